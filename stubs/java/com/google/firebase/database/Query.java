// Stand-in for a Firebase Realtime Database query: children of a location filtered on one child value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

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

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = FirebaseDatabase.read(path);
        if (equalValue == null || !(value instanceof Map)) {
            return new DataSnapshot(key, equalValue == null ? value : null);
        }
        Map<String, Object> matching = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            Object childValue = child.getValue();
            if (orderKey != null) {
                childValue = childValue instanceof Map ? ((Map<?, ?>) childValue).get(orderKey) : null;
            }
            if (Objects.equals(equalValue, childValue)) {
                matching.put((String) child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(key, matching.isEmpty() ? null : matching);
    }
}
