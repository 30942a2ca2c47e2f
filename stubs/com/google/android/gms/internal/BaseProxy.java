/* Stand-in for the play-services base of a binder proxy: it holds the remote binder and its descriptor. */
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public class BaseProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
