/*
 * One winning number; search compares letter exactly and parses winningNum as a long.
 */
package com.welvalix.lottery.model;

/**
 * A winning number: its letter and its six digit figure.
 */
public class Number {

    public String letter;
    public String winningNum;
}
