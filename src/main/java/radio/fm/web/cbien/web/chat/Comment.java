package radio.fm.web.cbien.web.chat;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;
import java.util.Map;

/**
 * Firebase maps nodes to this class through its public fields and the no-argument constructor.
 * Unknown properties in a node are ignored.
 */
@IgnoreExtraProperties
public class Comment {
    public Boolean isDeleted = false ;//can delete a comment just by set this property true,
    // no need to remove this comment in the array reply
    public String uid;
    public String author;
    public String text;
    public Date date;
    /**
     * Maps reporter uid to true; each uid appears at most once.
     */
    public Map<String, Boolean>countSignaler;
    /**
     * Maps blocker username to true.
     */
    public Map<String, Boolean>blockedBy;
    public Comment() {}

    public Comment(String uid, String author, String text, Date date) {
        this.uid = uid;
        this.author = author;
        this.text = text;
        this.date = date;
    }
}
