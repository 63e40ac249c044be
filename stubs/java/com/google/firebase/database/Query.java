// Stand-in for a Firebase Realtime Database query: children of a location filtered on one child value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Listening throws unless both orderByChild and equalTo are set and the location exists; the real
 * SDK listens anywhere and reports no data as empty.
 */
public class Query {
    final List<String> path;
    private final String orderKey;
    private final String equalValue;

    Query(List<String> path, String orderKey, String equalValue) {
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderKey, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(listener);
    }

    DataSnapshot snapshot() {
        Map<String, Object> matching = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) FirebaseDatabase.read(path)).entrySet()) {
            if (equalValue.equals(((Map<?, ?>) child.getValue()).get(orderKey))) {
                matching.put((String) child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(matching.isEmpty() ? null : matching);
    }
}
