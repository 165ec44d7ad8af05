/*
 * Loads the exchange rate JSON from the remote source and turns it into the flat list the view
 * shows. start() and refresh() both run loadRates, which shows loading, cancels any fetch still
 * pending and subscribes again. The response is parsed on the main thread and passed to showRates,
 * while a failed fetch or a JSON error ends in showError. destroy() disposes the subscription and
 * drops the view.
 */
package com.welvalix.dailynews.exrate;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.base.RemoteDataSource;
import com.welvalix.dailynews.model.Bank;
import com.welvalix.dailynews.model.BankOrRate;
import com.welvalix.dailynews.model.Rate;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ExchangeRatePresenterImpl} class
 * that provides presentation for all exchange rates
 *
 **/
public class ExchangeRatePresenterImpl implements ExchangeRatePresenter {

    private final RemoteDataSource repository;
    private ExchangeRateView view;
    private CompositeDisposable disposables;

    public ExchangeRatePresenterImpl(RemoteDataSource repository, ExchangeRateView view) {
        this.view = view;
        this.repository = repository;
        disposables = new CompositeDisposable();
    }


    /**
     * Builds the list in display order: each bank from k_banks followed by its rates, then the
     * k_cbm entry as a reference bank followed by its rates. A JSONException at any point discards
     * the partial list and shows the error instead.
     */
    private void parseRates(JSONObject response) {
        try {
            List<BankOrRate> rateList = new ArrayList<>();
            String updateText = "";

            try {
                // The time is in seconds, so it is multiplied by 1000 for Date; for example, 60
                // becomes 60000 ms. A missing key gives 0, and any failure here leaves updateText
                // empty rather than failing the parse.
                long updatedTime = response.optLong(view.getStringResource(R.string.k_updated_time), 0);
                // Formatted as day/month/year with a 12-hour clock, an AM/PM marker and the time
                // zone, then inserted into the message template with String.format.
                updateText = String.format(view.getStringResource(R.string.message_last_updated_time), new SimpleDateFormat("dd/MM/yyyy hh:mm a z").format(new Date(updatedTime*1000)));
            } catch(Exception ex) {
            }

            JSONArray banks = response.optJSONArray(view.getStringResource(R.string.k_banks));

            for(int i=0; i<banks.length(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                rateList.add(new Bank(bank, false));

                JSONArray rates = bank.getJSONArray(view.getStringResource(R.string.k_rates));
                for(int j=0; j<rates.length(); j++) {
                    JSONObject rate = rates.optJSONObject(j);
                    rateList.add(new Rate(rate));
                }
            }

            JSONObject cbm = response.getJSONObject(view.getStringResource(R.string.k_cbm));

            rateList.add(new Bank(cbm, true));

            JSONArray rates = cbm.getJSONArray(view.getStringResource(R.string.k_rates));
            for(int i=0; i<rates.length(); i++) {
                rateList.add(new Rate(rates.optJSONObject(i)));
            }

            view.showRates(rateList, updateText);
        } catch (JSONException ex) {
            view.showError();
        }
    }

    private void loadRates() {
        view.showLoading();
        // Clearing first cancels a fetch still running from an earlier call, so an older response
        // cannot overwrite a newer one.
        disposables.clear();

        // Fetches on the io scheduler and delivers on the main thread, because both callbacks
        // update views.
        Disposable disposable = repository.fetchConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject response) {
                                    parseRates(response);
                                }
                            }, 
                            new Consumer<Throwable>() {   
                                @Override
                                public void accept(Throwable t) {
                                    view.showError();
                                }
                            });

        disposables.add(disposable);
    }

    @Override
    public void start() {
        loadRates();
    }

    @Override
    public void destroy() {
        // Disposes the current subscription so its callbacks stop arriving before view is set to
        // null.
        disposables.clear();
        view = null;
    }

    @Override
    public void refresh() {
        loadRates();
    }
}
