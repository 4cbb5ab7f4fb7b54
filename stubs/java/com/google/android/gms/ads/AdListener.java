package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener (ads are not rebuilt): no ad ever calls it. */
public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }
}
