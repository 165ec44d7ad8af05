/*
 * Copies a prize description and one winning number into a Serializable hit. This lets a list of
 * hits travel in the result dialog's fragment arguments.
 */
package com.welvalix.lottery.model;

import java.io.Serializable;

/**
 * A search hit: the prize description with the winning letter and number that matched.
 */
public class Result implements Serializable {

    public String description;
    public String letter;
    public String winningNum;

    public Result(String description, Number number) {
        this.description = description;
        this.letter = number.letter;
        this.winningNum = number.winningNum;
    }
}
