/*
 * Runs a car lookup on the IO scheduler and exposes the outcome as three LiveData streams: a list
 * of field values, a loading flag and an error message. searchCar sets loading on the calling main
 * thread and cancels any earlier request. The response then reaches parseResult on a background
 * thread, which is why later updates use postValue. Values follow the order of jsonKeys, so each
 * one lines up with the title at the same index in car_info_titles.
 */
package com.welvalix.dailynews.cc;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ErrorHandler;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCheckViewModel extends AndroidViewModel {

    /**
     * Holds the current search subscription so a new search or onCleared can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private MutableLiveData<List<String>> results;

    private Application application;

    private List<String> carInfoTitles;

    // a null key leaves an empty value at that position
    private String[] jsonKeys = new String[]{"rno", "mdl", "gar", "eng", "eno", "typ", "col", "ful", "whe", "yrs", null, "nam", "qtr", "loc", "exp"};


    public CarCheckViewModel(Application application) {
        super(application);
        this.application = application;
        results = new MutableLiveData<>();

        carInfoTitles = Arrays.asList(application.getResources().getStringArray(R.array.car_info_titles));

    }

    private void parseResult(JSONObject jsonObject) {

        try {
            // When the response's found flag is false, only the not-found message is posted.
            if (jsonObject.getBoolean("found")) {
                List<String> values = new ArrayList<>();
                for (String key : jsonKeys) {
                    if (key != null) {
                        // getString throws if a key is missing. That sends the whole response to
                        // the catch, so no partial list is posted.
                        values.add(jsonObject.getString(key));
                    } else {
                        values.add(null);
                    }

                }
                this.results.postValue(values);
            } else {
                errorMessage.postValue(application.getString(R.string.car_not_found));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage.postValue(application.getString(R.string.error_load_lottery));
        }
        // Runs on the found, not-found and parse-error paths, so loading is cleared after each of
        // them.
        loading.postValue(false);
    }


    public void searchCar(String query) {
        // setValue must run on the main thread, so searchCar has to be called from the UI.
        loading.setValue(true);
        errorMessage.setValue(null);

        // Disposes any earlier search so its late response can't overwrite this one.
        disposables.clear();

        // No observeOn is applied, so both callbacks run on an IO thread.
        Disposable subscription = RepositoryFactory.getInstance(application).searchCar(query)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JSONObject>() {

                       @Override
                       public void accept(JSONObject jsonObject) {
                           parseResult(jsonObject);
                       }
                   },

                        new ErrorHandler() {
                            @Override
                            public void showMessage(String message) {
                                // The error path clears loading itself, because parseResult is
                                // never reached.
                                loading.postValue(false);
                                errorMessage.postValue(message);
                            }
                        }
                );

        disposables.add(subscription);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Cancels a pending request once the screen is finished for good.
        disposables.clear();
    }

    public MutableLiveData<List<String>> getResults() {
        return results;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public List<String> getCarInfoTitles() {
        return carInfoTitles;
    }
}
