// Stand-in for Firebase Realtime Database's Transaction (not served here): the handler and result of runTransaction.
package com.google.firebase.database;

public class Transaction {

    private Transaction() {
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }

    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
