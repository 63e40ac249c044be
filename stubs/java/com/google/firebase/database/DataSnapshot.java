// Stand-in for a copy of the data at a Firebase Realtime Database location, read back into objects.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getValue throws on a location with no data, where the real SDK gives null. It also throws on a
 * property that has no public field, which the SDK only logs and skips.
 */
public class DataSnapshot {
    final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Object child : ((Map<?, ?>) value).values()) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }

    /** Builds the object and fills its public fields from the stored properties. */
    public <T> T getValue(Class<T> valueType) {
        try {
            T result = valueType.getConstructor().newInstance();
            for (Map.Entry<?, ?> property : ((Map<?, ?>) value).entrySet()) {
                valueType.getField((String) property.getKey()).set(result, property.getValue());
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not build " + valueType.getName(), e);
        }
    }
}
