/* Stand-in for the ad SDK's start-up entry point d.j (not served here): nothing to start. */
package com.google.android.gms.ads;

import android.content.Context;

public class d {

    public static final d j = new d();

    public void a(Context context) {
    }
}
