// Stand-in for Firebase Authentication (not served here): email/password accounts and the signed-in session kept in memory for the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Fails when the email is taken; else makes the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // This stub accepts any email and password, while Firebase rejects a badly formed email or
        // a password shorter than six characters.
        return complete(email, password, true);
    }

    /** Fails on an unknown email or a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return complete(email, password, false);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    Task<Void> reload(final FirebaseUser user) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                synchronized (FirebaseAuth.this) {
                    if (currentUser != user || users.get(user.getEmail()) != user) {
                        source.setException(new Exception("The user's session is no longer valid."));
                        return;
                    }
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /** The task completes on the main thread, as Firebase's does. */
    private Task<AuthResult> complete(final String email, final String password, final boolean create) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                FirebaseUser user;
                synchronized (FirebaseAuth.this) {
                    user = users.get(email);
                    if (create && user != null) {
                        // Firebase fails here with a FirebaseAuthUserCollisionException and a
                        // wrong sign-in with a FirebaseAuthException subclass; this stub uses
                        // plain Exception, so checks on the exception type never match.
                        source.setException(new Exception("The email address is already in use by another account."));
                        return;
                    }
                    if (!create && (user == null || !passwords.get(email).equals(password))) {
                        source.setException(new Exception("The email address or the password is wrong."));
                        return;
                    }
                    if (create) {
                        user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
                        users.put(email, user);
                        passwords.put(email, password);
                    }
                    currentUser = user;
                }
                source.setResult(new AuthResult(user));
            }
        });
        return source.getTask();
    }
}
