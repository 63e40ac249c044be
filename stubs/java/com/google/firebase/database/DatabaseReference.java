// Stand-in for a location in the Firebase Realtime Database stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    /** Stores the value here; a null value, or an object without properties, removes the location. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, toTree(value));
        return Tasks.forResult(null);
    }

    /** Strings, booleans and numbers are stored as they are, maps and lists by element, any other object by its properties. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return value instanceof Double || value instanceof Float
                    ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toTree(item));
            }
            return list;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putProperty(map, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    putProperty(map, field.getName(), toTree(field.get(value)));
                }
            }
            for (Method method : value.getClass().getMethods()) {
                String name = DataSnapshot.propertyName(method.getName(), method.getName().startsWith("is") ? "is" : "get");
                if (name != null && method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())
                        && !name.equals("class") && !DataSnapshot.hasKeyIgnoringCase(map, name)) {
                    putProperty(map, name, toTree(method.invoke(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read the properties of " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putProperty(Map<String, Object> map, String name, Object value) {
        if (value != null) {
            map.put(name, value);
        }
    }
}
