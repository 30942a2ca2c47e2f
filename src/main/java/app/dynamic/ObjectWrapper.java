/*
 * Defines a Binder interface identified by one descriptor string, which Stub attaches to itself
 * and Proxy passes to its base class. asInterface turns an IBinder into an ObjectWrapper: it
 * returns the local object when the binder belongs to this process and wraps it in a Proxy
 * otherwise.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.BaseStub;

public interface ObjectWrapper extends IInterface {

    static class Stub extends BaseStub implements ObjectWrapper {
        public Stub() {
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy around nothing.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }
    }
}
