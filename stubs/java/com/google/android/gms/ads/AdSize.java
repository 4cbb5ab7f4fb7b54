package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner size (ads are not rebuilt). */
public final class AdSize {
    /**
     * Carries no width or height.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
