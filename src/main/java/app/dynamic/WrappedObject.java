/*
 * Carries any value across the ObjectWrapper interface. wrap stores the value in the final field
 * of a new Stub, and unwrap hands it straight back when given that same local object. For any
 * other ObjectWrapper, unwrap looks at the binder's class by reflection, requires exactly one
 * non-synthetic declared field, makes it accessible and reads the value from it.
 */
package app.dynamic;

import android.os.IBinder;

import java.lang.reflect.Field;

public final class WrappedObject<T> extends ObjectWrapper.Stub {
    private final T value;

    private WrappedObject(T t) {
        value = t;
    }

    public static <T> ObjectWrapper wrap(T t) {
        return new WrappedObject(t);
    }

    public static <T> T unwrap(ObjectWrapper wrappedObject) {
        if (wrappedObject instanceof WrappedObject) {
            return (T) ((WrappedObject) wrappedObject).value;
        }
        // remote binder: read the value from its single non-synthetic field
        IBinder asBinder = wrappedObject.asBinder();
        Field[] declaredFields = asBinder.getClass().getDeclaredFields();
        Field field = null;
        int i = 0;
        for (Field field2 : declaredFields) {
            // Synthetic fields are left out of the count. With two real fields, i becomes 2 and
            // the call throws.
            if (!field2.isSynthetic()) {
                i++;
                field = field2;
            }
        }
        if (i != 1) {
            throw new IllegalArgumentException("Unexpected number of IObjectWrapper declared fields: " + declaredFields.length);
        } else if (field.isAccessible()) {
            throw new IllegalArgumentException("IObjectWrapper declared field not private!");
        } else {
            field.setAccessible(true);
            try {
                // The cast to T is unchecked, so a value of the wrong type only fails later, where
                // the caller uses it.
                return (T) field.get(asBinder);
            } catch (NullPointerException e) {
                throw new IllegalArgumentException("Binder object is null.", e);
            } catch (IllegalAccessException e2) {
                throw new IllegalArgumentException("Could not access the field in remoteBinder.", e2);
            }
        }
    }
}
