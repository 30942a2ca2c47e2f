/*
 * Checks the app.dynamic wrapper. A locally wrapped object comes back unchanged, and asInterface
 * gives the local wrapper for its own binder and a Proxy for any other binder. Unwrapping a Proxy
 * reads the binder's single declared field, and binders with any other layout are refused.
 */
package com.dev.mini_comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import app.dynamic.ObjectWrapper;
import app.dynamic.Proxy;
import app.dynamic.WrappedObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The object wrapper of app.dynamic. */
@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    /**
     * Its one declared field is what unwrap returns for a Proxy around it.
     */
    static class OneField extends Binder {
        private final String value = "remote";
    }

    /**
     * The second field makes the count wrong, so unwrap refuses this binder.
     */
    static class TwoFields extends Binder {
        private final String value = "remote";
        private final int other = 1;
    }

    @Test
    public void wrapUnwrapsLocallyAndAsInterfaceTellsBindersApart() {
        Object value = new Object();
        ObjectWrapper wrapped = WrappedObject.wrap(value);
        assertSame(value, WrappedObject.unwrap(wrapped));

        assertNull(ObjectWrapper.Stub.asInterface(null));
        assertSame(wrapped, ObjectWrapper.Stub.asInterface(wrapped.asBinder()));
        ObjectWrapper remote = ObjectWrapper.Stub.asInterface(new OneField());
        assertTrue(remote instanceof Proxy);
        assertEquals("remote", WrappedObject.unwrap(remote));
    }

    @Test
    public void unwrapRefusesABinderWithOtherThanOneField() {
        // A plain Binder is refused as well as the one with two fields.
        for (Binder binder : new Binder[] {new TwoFields(), new Binder()}) {
            IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                    () -> WrappedObject.unwrap(ObjectWrapper.Stub.asInterface(binder)));
            assertTrue(refused.getMessage().startsWith("Unexpected number of IObjectWrapper declared fields"));
        }
    }
}
