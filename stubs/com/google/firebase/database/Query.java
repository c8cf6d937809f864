// Stand-in for Firebase Realtime Database's Query (not served here): listeners on a location, optionally on its last N children.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }

    /** Called once now with the current data, then after every change under this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.register(this, listener, true);
    }

    /** onChildAdded for each current child (in key order), then added, changed and removed children as they happen. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.register(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unregister(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The tree at this location, cut to the last children by key when limited. */
    Object value() {
        Object node = db.read(path);
        if (limit <= 0 || !(node instanceof TreeMap) || ((Map<?, ?>) node).size() <= limit) return node;
        TreeMap<String, Object> last = Mapper.newNode();
        for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) node).descendingMap().entrySet()) {
            if (last.size() == limit) break;
            last.put((String) e.getKey(), e.getValue());
        }
        return last;
    }
}
