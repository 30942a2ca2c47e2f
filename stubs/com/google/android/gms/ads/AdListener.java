/* Stand-in for the ad SDK's ad listener (not served here). */
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The SDK class also has onAdLoaded and other empty hooks.
     */
    public void onAdClosed() {
    }
}
