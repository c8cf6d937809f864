// Stand-in for Firebase Realtime Database's DatabaseReference (not served here): reads and writes one location of the in-memory tree.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, 0);
    }

    /** path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.concat(this.path, FirebaseDatabase.split(path)));
    }

    /** A child location with a new unique, time-ordered key (nothing is written). */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return key();
    }

    /** Stores the value (maps, lists, strings, numbers, booleans or objects by their public fields and getters); null removes. */
    public void setValue(Object value) {
        synchronized (db) {
            db.write(path, Mapper.toTree(value));
            db.fire();
        }
    }

    /** Each key is a path relative to this location, such as "/ref" or "a/b". */
    public void updateChildren(Map<String, Object> update) {
        synchronized (db) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                db.write(FirebaseDatabase.concat(path, FirebaseDatabase.split(e.getKey())), Mapper.toTree(e.getValue()));
            }
            db.fire();
        }
    }

    /** doTransaction runs on the current value; its result is written, then onComplete gets the new value on the main thread. */
    public void runTransaction(final Transaction.Handler handler) {
        final DataSnapshot snapshot;
        synchronized (db) {
            Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
            db.write(path, result.data.value);
            db.fire();
            snapshot = new DataSnapshot(getKey(), db.read(path));
        }
        FirebaseDatabase.post(() -> handler.onComplete(null, true, snapshot));
    }
}
