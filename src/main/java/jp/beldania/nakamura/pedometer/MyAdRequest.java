/*
 * Builds a plain AdRequest with no extra options, used for loading interstitial ads.
 */
package jp.beldania.nakamura.pedometer;

import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;

public class MyAdRequest {
    @NonNull public static AdRequest getMyAdRequest() {
        return new AdRequest.Builder()
                .build();
    }
}
