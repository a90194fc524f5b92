/*
 * Stand-in for Google Mobile Ads (not served here): the ad events the app listens for.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
