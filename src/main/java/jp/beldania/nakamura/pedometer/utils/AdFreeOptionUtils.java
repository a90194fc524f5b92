/*
 * Keeps the ad-free purchase flag in a private preferences file and checks for a separate
 * license-key app. If that app is installed, the check also launches its confirmation activity.
 * The flag and the license check are independent, so the license check never reads or writes the
 * stored purchase flag.
 */
package jp.beldania.nakamura.pedometer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AdFreeOptionUtils {

    private static final String PREF_NAME = "ad_free_option";
    private static final String PREF_KEY_PURCHASED = "purchased";

    private static final String LICENSE_KEY_APP_ID = "com.example.pedometer.key";
    private static final String LICENSE_KEY_ACTIVITY_CLASS = "com.example.pedometer.key.ActivityConfirmation";

    /**
     * 広告非表示オプションを購入済みかどうかを確認します。
     *
     * @param context <code>Context</code>
     * @return 購入済みなら<code>true</code>
     */
    public static boolean isAdFreeOptionPurchased(Context context) {

        // Mode 0 is Context.MODE_PRIVATE, and the flag reads false until setAdFreeOptionPurchased
        // has stored a value.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        return pref.getBoolean(PREF_KEY_PURCHASED, false);
    }

    /**
     * 広告非表示オプションを購入済みかどうかをSharedPreferencesに保存します。
     *
     * @param context <code>Context</code>
     * @param isPurchased 購入済みなら<code>true</code>
     */
    public static void setAdFreeOptionPurchased(Context context, boolean isPurchased) {

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_KEY_PURCHASED, isPurchased);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate isAdFreeOptionPurchased call already sees the new value.
        editor.apply();
    }

    /**
     * 動作権限用アプリがインストールされているかを確認し、インストールされている場合にそのアプリを起動します。
     *
     * @param context <code>Context</code>
     * @return 動作権限用アプリがインストールされている場合は<code>true</code>
     */
    public static boolean checkLicenseKeyInstalled(Context context) {

        boolean isInstalled = true;

        try {

            // Only used as a presence test, because getApplicationInfo throws
            // NameNotFoundException when the package is not installed.
            context.getPackageManager().getApplicationInfo(LICENSE_KEY_APP_ID, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

            isInstalled = false;
        }

        if (isInstalled) {

            try {

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setAction(Intent.CATEGORY_LAUNCHER);

                intent.setClassName(LICENSE_KEY_APP_ID, LICENSE_KEY_ACTIVITY_CLASS);
                // NEW_TASK is required because the given Context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                context.startActivity(intent);

            } catch (RuntimeException e) {

                e.printStackTrace();
            }
        }

        return isInstalled;
    }
}
