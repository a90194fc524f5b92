package jp.beldania.nakamura.pedometer;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds what the screens share while the process lives: whether ads are off and how many screen
 * transitions have passed since the main screen was created.
 */
public class ApplicationPedometer extends Application {

    /** Set by MainActivity when the ad-free option is purchased or the licence key is installed. */
    public boolean flag_no_ad;

    private int screenTransitionCount;

    public void setScreenTransitionCount(int count) {
        screenTransitionCount = count;
    }

    /** Adds one transition and returns the new count. */
    public int incrementScreenTransitionCount() {
        return ++screenTransitionCount;
    }

    /** The versionName of this package, as the manifest gives it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
