// Stand-in for Firebase Realtime Database: one in-memory tree for the whole process, seeded from seed.json beside it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private static final List<Registration> valueListeners = new ArrayList<>();
    /** The tree starts from seed.json beside this class. */
    private static Object root = seed();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    private static Object seed() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            return tree(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("could not read the database seed", e);
        }
    }

    /** JSON objects become maps; strings, numbers and booleans stay as they are. */
    private static Object tree(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            return json;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, tree(((JSONObject) json).get(key)));
        }
        return map;
    }

    static synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Registration registration : valueListeners) {
            deliver(registration);
        }
    }

    static synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Keeps the listener on the query and calls it now and after every change of its value. */
    static synchronized void listen(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        valueListeners.add(registration);
        deliver(registration);
    }

    /** Posts the query's value to the listener unless the listener already had that value. */
    private static void deliver(final Registration registration) {
        final DataSnapshot snapshot = registration.query.snapshot();
        if (registration.delivered && Objects.equals(registration.lastValue, snapshot.value)) {
            return;
        }
        registration.lastValue = snapshot.value;
        registration.delivered = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (node instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) node) {
                list.add(copy(item));
            }
            return list;
        }
        return node;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;
        boolean delivered;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
