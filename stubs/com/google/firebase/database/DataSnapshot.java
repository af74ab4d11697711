// Stand-in for com.google.firebase.database.DataSnapshot: an unchanging view of one node of the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final List<String> path;
    private final Object value;

    DataSnapshot(List<String> path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DataSnapshot child(String pathString) {
        List<String> childPath = DatabaseReference.join(path, pathString);
        return new DataSnapshot(childPath, FirebaseDatabase.get(value, childPath.subList(path.size(), childPath.size())));
    }

    public boolean hasChild(String pathString) {
        return child(pathString).value != null;
    }

    /** Children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Keys sort as plain strings, so "10" precedes "9"; the library puts integer-like keys
            // first, in numeric order.
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) key));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromTree(value, valueType);
    }
}
