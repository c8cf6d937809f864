/*
 * Holds one chat message for display: its text, sender kind, status, author, time and key, plus a
 * date that drives a per-day separator. Values arrive through setters, and the two maps and
 * isDeleted can also be set directly. getFormatedDate formats the date passed to setDate, so
 * setDate must run before it.
 */
package radio.fm.web.cbien.web.firebase.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * A chat message as shown in the chat list (built from a Comment).
 */
public class ChatMessage {
    /**
     * Shared by every instance. SimpleDateFormat keeps mutable state, which is why getFormatedDate
     * locks on it. It uses the default locale and time zone.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

    private String messageUuid;
    private String messageText;
    private Status messageStatus;
    private UserType userType;
    /**
     * A separate long from date; nothing in this class keeps the two in step.
     */
    private long messageTime;
    private String key;
    private Date date;
    private String author;
    /**
     * Set by the caller; this class never derives it from the date.
     */
    private boolean separateurVisible;
    /**
     * Both maps are String-to-Boolean, public, with setters but no getters.
     */
    public Map<String, Boolean> countSignaler;
    public Map<String, Boolean> blockedBy;
    public Boolean isDeleted;

    public String getMessageUuid() {
        return messageUuid;
    }

    public void setMessageUuid(String messageUuid) {
        this.messageUuid = messageUuid;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** The day of the message, shown on the separator above the first message of each day. */
    public String getFormatedDate() {
        // Locks the shared formatter because format changes its internal calendar. A null date
        // (setDate never called) makes format throw. The result is two-digit day, two-digit month
        // and four-digit year, joined by slashes.
        synchronized (DAY_FORMAT) {
            return DAY_FORMAT.format(date);
        }
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isSeparateurVisible() {
        return separateurVisible;
    }

    public void setSeparateurVisible(boolean separateurVisible) {
        this.separateurVisible = separateurVisible;
    }

    public void setCountSignaler(Map<String, Boolean> countSignaler) {
        this.countSignaler = countSignaler;
    }

    public void setBlockedBy(Map<String, Boolean> blockedBy) {
        this.blockedBy = blockedBy;
    }
}
