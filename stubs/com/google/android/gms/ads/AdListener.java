/* Stand-in for the ad SDK's ad listener (not served here). */
package com.google.android.gms.ads;

public class AdListener {

    // the ad was closed
    public void a() {
    }
}
