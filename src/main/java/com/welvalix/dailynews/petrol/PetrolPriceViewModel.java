/*
 * Loads the petrol price list from the repository on an IO thread and exposes it as LiveData,
 * along with loading and error flags. fetchBranches resets both flags, cancels any earlier request
 * and subscribes again. The success path parses the JSON into branches, and each failure path
 * raises the error flag. Results are posted from the background thread, and onCleared drops the
 * pending request.
 */
package com.welvalix.dailynews.petrol;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.dailynews.model.PBranch;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PetrolPriceViewModel extends AndroidViewModel {
    private Application application;
    private MutableLiveData<List<PBranch>> branchesData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingData = new MutableLiveData<>();
    private MutableLiveData<Boolean> errorData = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    public PetrolPriceViewModel(Application application) {
        super(application);
        this.application = application;
        fetchBranches();
    }

    private void parseBranches(JSONArray jsonArray) {
        // Loading ends before parsing, so a JSON failure still clears the spinner.
        loadingData.postValue(false);
        try {
            branchesData.postValue(PBranch.createBranchList(jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
            errorData.postValue(true);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    public LiveData<List<PBranch>> getBranchesData() {
        return branchesData;
    }

    public LiveData<Boolean> getErrorData() {
        return errorData;
    }

    public LiveData<Boolean> getLoadingData() {
        return loadingData;
    }

    public void fetchBranches() {
        // setValue works only on the main thread, so this method must be called from it. The
        // subscription callbacks use postValue instead.
        errorData.setValue(false);
        loadingData.setValue(true);
        // Drops a request still in flight so its late result cannot overwrite the new one.
        disposables.clear();
        Disposable disposable = RepositoryFactory.getInstance(application)
                .getPetrolPriceList()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray jsonArray) throws Exception {
                        parseBranches(jsonArray);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Loading is cleared before the error is set, so the message view ends up
                        // showing the error.
                        loadingData.postValue(false);
                        errorData.postValue(true);
                    }
                });

        disposables.add(disposable);
    }
}
