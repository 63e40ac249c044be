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

/**
 * The tree lives only in this process's memory, with no persistence, network or offline queue, and
 * onCancelled is never called. unlisten removes the listener, by identity, from every query it was
 * added to, not only from the query whose removeEventListener was called.
 */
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

    /** JSON objects become maps; strings stay as they are. */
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

    /** Stores the value and calls each listener whose query value changed. */
    static synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Registration registration : valueListeners) {
            DataSnapshot snapshot = registration.query.snapshot();
            if (!Objects.equals(registration.lastValue, snapshot.value)) {
                deliver(registration, snapshot);
            }
        }
    }

    static synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Keeps the listener on the query and calls it now and after every change of its value. */
    static synchronized void listen(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        valueListeners.add(registration);
        deliver(registration, query.snapshot());
    }

    /** Stops calling the listener. */
    static synchronized void unlisten(ValueEventListener listener) {
        valueListeners.removeIf(registration -> registration.listener == listener);
    }

    /** Posts the value to the listener on the main thread. */
    private static void deliver(final Registration registration, final DataSnapshot snapshot) {
        registration.lastValue = snapshot.value;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** Changes no map in place, so a value read earlier stays as it was. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>((Map<String, Object>) node);
        map.put(path.get(index), put(map.get(path.get(index)), path, index + 1, value));
        return map;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object lastValue;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
