/*
 * Draw title data; the presenter stores i as the selected draw id.
 */
package com.welvalix.lottery.model;

/**
 * Title of a draw: i is the draw id passed to fetchLottery, d its name and dt its date text.
 */
public class RLotteryTitle {

    public long i;
    public String d;
    public String dt;
}
