// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database): one in-process tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Maps are never changed once in the tree: a write copies the maps along its path.
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** For tests: empties the tree and drops every listener. */
    public static synchronized void reset() {
        for (Registration r : registrations) {
            r.removed = true;
        }
        registrations.clear();
        root = null;
    }

    /**
     * Every write is applied and none is refused, while the library's server may reject one under
     * its security rules and undo its local events.
     */
    static synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = put(root, e.getKey(), 0, e.getValue());
        }
        for (Registration r : registrations) {
            Object value = get(root, r.path);
            if (!Objects.equals(value, r.last)) {
                r.last = value;
                deliver(r, value);
            }
        }
    }

    static synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        Registration r = new Registration(path, listener);
        r.last = get(root, path);
        if (!once) {
            registrations.add(r);
        }
        deliver(r, r.last);
    }

    static synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.path.equals(path) && r.listener.equals(listener)) {
                r.removed = true;
                it.remove();
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void deliver(final Registration r, final Object value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!r.removed) {
                    r.listener.onDataChange(new DataSnapshot(r.path, value));
                }
            }
        });
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        String key = path.get(i);
        Object child = put(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object last;
        boolean removed;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
