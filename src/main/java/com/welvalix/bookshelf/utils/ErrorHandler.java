/*
 * Turns an Rx error into one user message and hands it to showMessage, which each subscriber
 * implements: any IOException gets the fixed network text, any other error its own message, and an
 * error without a message the generic text.
 */
package com.welvalix.bookshelf.utils;

import io.reactivex.functions.Consumer;

import java.io.IOException;

/**
 * Error callback of an Rx subscription: turns the throwable into a message for showMessage.
 */

public abstract class ErrorHandler implements Consumer<Throwable> {

    private static final String MESSAGE_NETWORK = "Could not get data from the server. Please check your connection and try again.";
    private static final String MESSAGE_UNKNOWN = "Something went wrong. Please try again.";

    @Override
    public void accept(Throwable throwable) {
        String message;
        if (throwable instanceof IOException) {
            // Failed connections, timeouts and unsuccessful HTTP responses.
            message = MESSAGE_NETWORK;
        } else if (throwable.getMessage() != null) {
            message = throwable.getMessage();
        } else {
            message = MESSAGE_UNKNOWN;
        }
        showMessage(message);
    }

    public abstract void showMessage(String message);
}
