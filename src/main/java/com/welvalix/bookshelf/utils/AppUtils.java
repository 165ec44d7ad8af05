/*
 * Static helpers shared across screens: unit and number formatting, storage folder lookup, string
 * encryption with a key held in MMBookshelf, an update prompt, keyboard and font tweaks, and file
 * cleanup. No method keeps state of its own. encrypt and decrypt both read the algorithm name from
 * the same string resource and the key bytes from MMBookshelf, so their output only round-trips
 * while those two stay unchanged. deleteFiles builds on deleteFileAndRecord, and checkAppUpdate
 * builds on openUrl.
 */
package com.welvalix.bookshelf.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;

import com.naing.screencracker.R;
import com.welvalix.bookshelf.MMBookshelf;

import java.io.File;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {


    /**
     * Scales by display density and truncates toward zero: 10 dp at density 2.75 gives 27.5,
     * returned as 27 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }


    /**
     * Builds the path only; the folder is not created here and storage state is not checked.
     */
    public static File getAppDocumentsDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS + "/MMBookshelf");
    }

    public static File getStorageDir(Context context, StorageType storageType) {
        File storageDir;
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not writable, so callers must handle a null
        // folder.
        if (!Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return null;
        } else {
            File appStorageDir = context.getExternalFilesDir(null);
            switch (storageType) {
                // Thumbnails and shared files go to the same hidden .thumb subfolder under the
                // app's external files folder; books sit directly in that folder.
                case THUMBNAIL:
                case SHARE:
                    storageDir = new File(appStorageDir, ".thumb");
                    break;
                case BOOK:
                default:
                    storageDir = appStorageDir;
            }
            // Creates the folder, including any parents, on first use.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

        }
        return storageDir;
    }

    public static String toLocalizedNumber(int value) {
        // With English as the app language, plain ASCII digits are returned.
        if (MMBookshelf.isAppEngLanguage) return String.valueOf(value);
        String[] numberList = new String[]{"၀", "၁", "၂", "၃", "၄", "၅", "၆", "၇", "၈", "၉"};
        String valueString = "";
        // Peels off the lowest digit on each pass and prepends its entry from numberList: 205
        // yields 5, then 0, then 2, so the result reads 2-0-5. The do-while makes 0 produce one
        // digit. value must not be negative, since the remainder is used as an index.
        do {
            int remainder = value % 10;
            value = value / 10;
            valueString = numberList[remainder] + valueString;

        } while (value > 0);

        return valueString;
    }


    public static String formatFileSize(long size) {

        try {
            if (size < 1024) {
                return size + " B";
            }
            // exp is the largest power of 1024 not above size: 1536 gives exp 1 and "1.5 kB";
            // 5,000,000 gives exp 2 and "4.8 MB". The letter index is exp - 1 because sizes under
            // 1024 have already returned. Locale.ENGLISH keeps the decimal point a dot.
            int exp = (int) (Math.log(size) / Math.log(1024));
            return String.format(Locale.ENGLISH, "%.1f %cB", size / Math.pow(1024, exp), "kMGTPE".charAt(exp - 1));
        } catch (Exception e) {
            return String.valueOf(size);
        }
    }


    public static String generateKey(Context context) {
        // Joins the MMBookshelf value and the current time in milliseconds with "#", so calls made
        // in different milliseconds encrypt different text.
        StringBuilder strBuilder = new StringBuilder(MMBookshelf.s49583f).append("#").append(System.currentTimeMillis());

        return encrypt(context, strBuilder.toString()).trim();
    }

    /**
     * Reverses encrypt. The same resource string names both the key algorithm and the cipher
     * transformation, and the key bytes come from a81924b. Returns null on any failure.
     */
    public static String decrypt(Context context, String value) {
        String bbbString = context.getString(R.string.bbb);
        final SecretKeySpec KEY = new SecretKeySpec(MMBookshelf.a81924b.getBytes(), bbbString);
        try {
            Cipher cipher = Cipher.getInstance(bbbString);
            cipher.init(Cipher.DECRYPT_MODE, KEY);

            // Base64.DEFAULT decoding accepts the single-line NO_WRAP text that encrypt produces.
            byte[] decodeValue = Base64.decode(value, Base64.DEFAULT);
            // Uses the platform default charset, matching the getBytes call in encrypt.
            return new String(cipher.doFinal(decodeValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void checkAppUpdate(final Activity activity, final boolean forced, int serverVersionCode, String serverVersionName) {
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            // Compares only the trailing digits of the installed versionCode, as many as the
            // server code has. Installed 20105 with server 107 reads 105, and since 107 > 105 the
            // dialog appears. An installed code shorter than the server code makes substring
            // throw, and the catch below then shows no dialog.
            int length = String.valueOf(serverVersionCode).length();
            String str = String.valueOf(info.versionCode);
            int serverValue = Integer.parseInt(str.substring(str.length() - length));
            if (serverVersionCode > serverValue) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_update_available);
                builder.setMessage(String.format(activity.getString(R.string.message_version), serverVersionName));
                // A forced update can't be dismissed by back or outside taps; its negative button
                // finishes the activity instead of closing the dialog.
                builder.setCancelable(!forced);
                builder.setPositiveButton(R.string.title_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(activity, "https://www.app-vendor.example/book-shelf/update");
                    }
                });
                builder.setNegativeButton((forced ? R.string.title_update_exit : R.string.title_update_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (forced) {
                            activity.finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Context context, AppCompatEditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token to hide the soft keyboard, then clears focus from the
        // field.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    public static void setSearchFont(Context context, SearchView searchView) {
        try {

            // search_src_text is the text field inside the AppCompat SearchView. Any failure here
            // is swallowed and leaves the default typeface.
            EditText editText = searchView.findViewById(R.id.search_src_text);
            Typeface typeface = ResourcesCompat.getFont(context, R.font.pyidaungsubold);
            editText.setTypeface(typeface);

        } catch (Exception e) {
        }
    }

    public static void deleteFileAndRecord(Context context, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            // The record is removed by file name even when the file is already gone, so stale
            // entries are still cleared. Any exception is ignored.
            AppPreferences.getInstance(context).removeRecord(file.getName());
        } catch (Exception e) {

        }
    }

    public static void deleteFiles(Context context, String bookUrl, String thumbPath) {
        try {
            deleteFileAndRecord(context, new File(bookUrl));

            // Thumbnail paths starting with "http" are treated as remote, so only local thumbnail
            // files get deleted.
            if (!isUrl(thumbPath)) {
                File thumbFile = new File(thumbPath);
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
            }

        } catch (Exception e) {

        }
    }

    public static boolean isUrl(String checkStr) {
        // A plain prefix test, so both http and https addresses match.
        return checkStr.startsWith("http");
    }

    public static String encrypt(Context context, String value) {
        String bbbString = context.getString(R.string.bbb);
        final SecretKeySpec KEY = new SecretKeySpec(MMBookshelf.a81924b.getBytes(), bbbString);
        try {
            Cipher cipher = Cipher.getInstance(bbbString);
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            // Encrypts the platform-default bytes of value and Base64-encodes the result on one
            // line. Returns null on any failure.
            return new String(Base64.encode(cipher.doFinal(value.getBytes()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public enum StorageType {
        BOOK, THUMBNAIL, SHARE
    }

    public static String formatCount(long count) {
        try {
            if (count < 1000L) {
                return count + "";
            }
            // Uses powers of 1000 and rounds to a whole number followed by a plus sign: 2400 gives
            // exp 1 and "2k+", and 1,250,000 gives "1M+".
            int exp = (int) (Math.log(count) / Math.log(1000));
            return String.format(Locale.ENGLISH, "%.0f%c+", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
        } catch (Exception e) {
            return String.valueOf(count);
        }
    }


    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means OK just dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    public static void openUrl(final Context context, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            // If no app can handle the URI, the request is silently dropped.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


}
