/*
 * Decides how the app starts. On the first launch it shows a language picker; once a language is
 * stored, or straight away on later launches, it warms up RepositoryFactory and AppComponent off
 * the main thread and then opens the main screen. proceedToMain then acts on launch-intent extras,
 * opening the lottery screen or a link. onDestroy disposes the pending startup work so it cannot
 * open the main screen after the splash is gone.
 */
package com.welvalix.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.repository.AppComponent;
import com.welvalix.bookshelf.repository.RepositoryFactory;
import com.welvalix.bookshelf.utils.ActivityNavigator;
import com.welvalix.bookshelf.utils.AppPreferences;
import com.welvalix.bookshelf.utils.AppUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {

    private Disposable subscription;

    private void loadWithDelay(int delay) {
        // The map runs on the io scheduler, so creating the singletons and sleeping for delay
        // milliseconds never blocks the UI. The delay is 200 on normal launches and 0 right after
        // a language is picked.
        subscription =
            Observable.just(true).map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean aBoolean) throws Exception {
                    RepositoryFactory.getInstance(getApplicationContext());
                    AppComponent.getInstance(getApplicationContext());
                    Thread.sleep(delay);

                    return true;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    proceedToMain();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    proceedToMain();
                }
            });
    }

    private void setupLanguageSelection() {
        if (!AppPreferences.getInstance(this).isAppLanguageSet()) {
            final View languageView =
                LayoutInflater.from(this).inflate(R.layout.view_language, null);
            RadioGroup rgLanguage = languageView.findViewById(R.id.rgLanguage);
            rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any choice other than the English button stores the non-English language.
                    // Marking the language as set makes later launches skip this picker.
                    boolean isEngLanguage = checkedId == R.id.rbEnglish;
                    AppPreferences.getInstance(SplashActivity.this)
                        .setAppEnglishLanguage(isEngLanguage);
                    AppPreferences.getInstance(SplashActivity.this)
                        .markAppLanguageSet();
                    languageView.setVisibility(View.GONE);
                    loadWithDelay(0);
                }
            });
            ((FrameLayout) findViewById(R.id.viewLangContainer)).addView(languageView);
        } else {
            loadWithDelay(200);
        }
    }

    private void proceedToMain() {
        ActivityNavigator.openMain(this);
        finish();
        Intent intent = getIntent();
        // A true check_lottery extra opens the lottery screen and returns, so a link extra in the
        // same intent is ignored. The intent is still readable after finish().
        if (intent.hasExtra("check_lottery")) {
            boolean checkLottery = intent.getBooleanExtra("check_lottery", false);
            if (checkLottery) {
                ActivityNavigator.openLottery(this);
                return;
            }
        }
        if (intent.hasExtra("link")) {
            String link = intent.getStringExtra("link");
            AppUtils.openUrl(this, link);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash);
        setupLanguageSelection();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroy();
    }
}
