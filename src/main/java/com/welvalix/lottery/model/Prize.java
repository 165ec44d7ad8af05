/*
 * One prize of a draw; search walks numberList and labels each hit with description.
 */
package com.welvalix.lottery.model;

import java.util.List;

/**
 * A prize of a draw with the winning numbers it was drawn for.
 */
public class Prize {

    public String description;
    public List<Number> numberList;
}
