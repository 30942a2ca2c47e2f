/*
 * Client-side ObjectWrapper that forwards calls to a binder, tagged with the same descriptor as
 * ObjectWrapper.Stub.
 */
package app.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.BaseProxy;

public final class Proxy extends BaseProxy implements ObjectWrapper {
    /**
     * Package-private, so the shown code creates it only in ObjectWrapper.Stub.asInterface.
     */
    Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
