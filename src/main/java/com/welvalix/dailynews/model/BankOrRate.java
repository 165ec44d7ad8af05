/*
 * Common base whose isBank flag tells a Bank (true) apart from a Rate (false).
 */
package com.welvalix.dailynews.model;

public abstract class BankOrRate {
    public boolean isBank;

    public BankOrRate(boolean isBank) {
        this.isBank = isBank;
    }
}
