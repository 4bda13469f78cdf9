// Stand-in for Google Mobile Ads (not served here): no ad ever loads, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The Mobile Ads code for "no ad to show". */
    private static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            // Fails at once on the calling thread, whereas the real ad reports its load later.
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
