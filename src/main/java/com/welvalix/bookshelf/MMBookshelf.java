/*
 * Sets up process-wide state when the application starts. The static block loads the native reader
 * library and enables vector resources before any instance exists. onCreate then copies the
 * language and ad preferences into static fields, calls the native method, configures the shared
 * networking client and initialises ads. The native call depends on the static initializer having
 * already loaded the library.
 */
package com.welvalix.bookshelf;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.welvalix.bookshelf.utils.AdHelper;
import com.welvalix.bookshelf.utils.AppPreferences;

import com.androidnetworking.AndroidNetworking;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import java.util.Arrays;

public class MMBookshelf extends MultiDexApplication {

    // Implemented in libreader; bound by name through JNI.
    public native void a802013b();

    public static boolean isAppEngLanguage = true;
    public static String a81924b;
    public static String c32384d;
    public static String s49583f;
    public static boolean isAdmobEnabled;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        System.loadLibrary("reader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        isAppEngLanguage = appPreferences.isEnglishLanguage();
        isAdmobEnabled = appPreferences.isAdmobEnabled();
        a802013b();

        Context context = getApplicationContext();
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        // Starts from MODERN_TLS and widens it to every TLS version and cipher suite the socket
        // has enabled. This single spec is the only one the client is given.
        ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        specBuilder.allEnabledTlsVersions();
        specBuilder.allEnabledCipherSuites();
        clientBuilder.connectionSpecs(Arrays.asList(specBuilder.build()));
        AndroidNetworking.initialize(context, clientBuilder.build());
        AdHelper.initAds(this);
    }
}
