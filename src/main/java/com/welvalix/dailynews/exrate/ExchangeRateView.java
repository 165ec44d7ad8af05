package com.welvalix.dailynews.exrate;

import com.welvalix.dailynews.model.BankOrRate;

import java.util.List;

/**
 * A {@link ExchangeRateView} class
 * that provides screen of all exchange rates
 *
 **/

public interface ExchangeRateView {

    void showLoading();

    void showRates(List<BankOrRate> rates, String updateText);

    /**
     * Lets the presenter read string resources, including JSON keys, without holding a Context.
     */
    String getStringResource(int id);

    void showError();
}
