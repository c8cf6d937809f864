// Stand-in for Firebase Realtime Database's DatabaseError (not served here): the in-memory database never fails, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
