/*
 * Stand-in for Google Mobile Ads (not served here): a request that carries nothing, since there is
 * no ad server to send it to.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
