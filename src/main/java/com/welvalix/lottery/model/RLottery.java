/*
 * The whole response for one draw; the presenter caches it for searching and for the title popup.
 */
package com.welvalix.lottery.model;

import java.util.List;

/**
 * One lottery draw as the API sends it: its title, its prizes, and the titles of every draw for
 * the title popup.
 */
public class RLottery {

    public RLotteryTitle title;
    public List<Prize> prizes;
    public List<RLotteryTitle> titles;
}
