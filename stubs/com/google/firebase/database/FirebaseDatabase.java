// Stand-in for Firebase Realtime Database (not served here): one in-memory JSON tree, optionally loaded from the file named by -Dfirebase.database.file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database.file");
            if (file != null) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    instance.root = Mapper.toTree(new Gson().fromJson(reader, Object.class));
                } catch (Exception e) {
                    throw new RuntimeException("Cannot load the database from " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * Keys are not checked here for '.', '#', '$', '[' or ']', which the SDK rejects in paths.
     */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String k : path.split("/")) {
            if (!k.isEmpty()) keys.add(k);
        }
        return keys;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> keys = new ArrayList<>(a);
        keys.addAll(b);
        return keys;
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    /** Writes a tree value (null removes); parents left without children disappear. Call fire() after the writes. */
    synchronized void write(List<String> path, Object value) {
        root = with(root, path, 0, value);
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = Mapper.newNode();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** A unique key, ordered by creation time: 8 characters of time then 12 random ones. */
    synchronized String pushKey() {
        // Two keys made in the same millisecond get times one millisecond apart here, whereas the
        // SDK keeps the time and increments the random part of the previous key.
        long t = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = t;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 8; i < 20; i++) key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        return new String(key);
    }

    synchronized void register(Query query, Object listener, boolean once) {
        Registration r = new Registration(query, listener);
        if (!once) registrations.add(r);
        update(r, true);
    }

    /**
     * Removes the listener from every location it was added to, whereas the SDK's
     * removeEventListener removes it only from the query it is called on.
     */
    synchronized void unregister(Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** Sends the events that the last writes caused to every listener whose data changed. */
    synchronized void fire() {
        for (Registration r : new ArrayList<>(registrations)) update(r, false);
    }

    private void update(final Registration r, boolean initial) {
        final Object now = r.query.value();
        Object before = r.last;
        if (!initial && (now == null ? before == null : now.equals(before))) return;
        r.last = now;
        final String key = r.query.key();
        if (r.listener instanceof ValueEventListener) {
            final ValueEventListener l = (ValueEventListener) r.listener;
            post(r, () -> l.onDataChange(new DataSnapshot(key, now)));
            return;
        }
        final ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> old = children(before), cur = children(now);
        for (final Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) post(r, () -> l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue())));
        }
        String prev = null;
        for (final Map.Entry<String, Object> e : cur.entrySet()) {
            final String p = prev;
            Object o = old.get(e.getKey());
            if (o == null) post(r, () -> l.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), p));
            else if (!o.equals(e.getValue())) post(r, () -> l.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), p));
            prev = e.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** Listeners are called on the main thread, and not after they were removed. */
    private static void post(final Registration r, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) event.run();
        });
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    private static class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;
        Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
