/*
 * Stand-in for an ad SDK that no registry serves: it loads and shows nothing.
 */
package cn.hhw.da.core;

import android.app.Activity;

public final class DaStar {
    private static final DaStar INSTANCE = new DaStar();

    /** How often an interstitial was asked for. */
    public int interstitialRequests;

    private DaStar() {
    }

    public static DaStar get() {
        return INSTANCE;
    }

    /** An interstitial ad: none is shown. */
    public void getDaCpAd(Activity activity) {
        interstitialRequests++;
    }

    /** A banner ad in the container named containerName: none is shown. */
    public void getDaBlsAd(Activity activity, String sizeKey, int size, String containerKey, String containerName) {
    }
}
