package radio.fm.web.cbien.web.chat;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The chat post of a radio (node "posts/<postkey>"): message and connected-user counters.
 */
@IgnoreExtraProperties
public class Post {
    public Long commentCount;
    public int starCount;

    public Post() {
    }
}
