// Stand-in for com.google.firebase.database.DatabaseReference: a path into the in-process tree of FirebaseDatabase.
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(join(path, pathString));
    }

    /** A child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, Mapper.toTree(value)));
    }

    public void removeValue() {
        setValue(null);
    }

    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        // Overlapping paths such as "a" and "a/b" are applied in turn; the library throws on them.
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(join(path, e.getKey()), Mapper.toTree(e.getValue()));
        }
        FirebaseDatabase.write(writes);
        if (listener != null) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }

    static List<String> join(List<String> base, String pathString) {
        List<String> result = new ArrayList<>(base);
        // Segments are not checked, so '.', '#', '$', '[' and ']' are accepted, while the library
        // throws on them.
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return Collections.unmodifiableList(result);
    }

    // 8 characters of time, then 12 random ones that count up within the same millisecond.
    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        // If the clock went back, the last time is reused so keys keep rising; the library takes
        // the new time.
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        } else {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
