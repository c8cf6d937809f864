package radio.fm.web.cbien.web.chat;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per author, the users who blocked all the author's posts, and the users who reported the author
 * (node "blocked-post-users/rma").
 */
@IgnoreExtraProperties
public class BlockedPostUsers {
    public Map<String, List<String>> blockedUsers = new HashMap<>();
    public Map<String, List<String>> signaledUsers = new HashMap<>();

    public BlockedPostUsers() {
    }

    public Map<String, List<String>> getBlockedUsers() {
        return blockedUsers;
    }

    public Map<String, List<String>> getSignaledUsers() {
        return signaledUsers;
    }
}
