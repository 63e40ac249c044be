// Stand-in for a location in the Firebase Realtime Database stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * setValue stores every public field, static ones included, and never reads getters. Null, strings
 * and maps are not stored the way the real SDK stores them.
 */
public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(pathString);
        return new DatabaseReference(childPath);
    }

    /** Stores the object here as its public fields. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> properties = new TreeMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                properties.put(field.getName(), field.get(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not read the fields of " + value.getClass().getName(), e);
        }
        FirebaseDatabase.write(path, properties);
        return Tasks.forResult(null);
    }
}
