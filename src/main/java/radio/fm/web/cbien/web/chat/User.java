/*
 * Firebase model of a chat user with public username and email fields; the empty constructor lets
 * the database mapper create it.
 */
package radio.fm.web.cbien.web.chat;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A chat user (node "users/<uid>").
 */
@IgnoreExtraProperties
public class User {
    public String username;
    public String email;

    public User() {
    }

    public User(String username, String email) {
        this.username = username;
        this.email = email;
    }
}
