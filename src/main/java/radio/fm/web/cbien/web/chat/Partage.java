/*
 * Firebase Realtime Database model of a shared radio; @IgnoreExtraProperties makes the mapper skip
 * stored keys that have no matching field. toMap builds a key/value map using the field names, and
 * mapToPartage reads such a map back. mapToPartage also accepts the same map after a round trip
 * through cached JSON. The flags isDeleted, isDeletedBySignal, isApprouved and blockedBy are
 * public fields. The other values are private with getters and setters.
 */
package radio.fm.web.cbien.web.chat;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A radio shared with the community (node "partages/<reference>").
 */
@IgnoreExtraProperties
public class Partage {
    private String uid;
    private String reference;
    private String author;
    private String name;
    private String url;
    private String backgroundColor;
    private String foreground;
    private Date date;
    /**
     * Defaults to false, and mapToPartage keeps that default when the map has no value.
     * isDeletedBySignal and isApprouved stay null when absent.
     */
    public Boolean isDeleted = false;
    public Boolean isDeletedBySignal;
    public Boolean isApprouved;
    /**
     * Starts as an empty map, and mapToPartage keeps it empty when the key is absent. The full
     * constructor stores whatever it is given, null included.
     */
    private Map<String, Boolean> countSignaler = new HashMap<>();
    private String iconBitMap;
    /**
     * null unless set by the constructor or read from a map.
     */
    public Map<String, Boolean> blockedBy;

    /**
     * The Firebase mapper needs a public no-argument constructor to build instances.
     */
    public Partage() {
    }

    /**
     * Stores each argument as given, without copying the maps.
     */
    public Partage(String uid, String reference, String author, String name, String url, String backgroundColor,
                   String foreground, Date date, Boolean isDeleted, Boolean isDeletedBySignal, Boolean isApprouved,
                   Map<String, Boolean> countSignaler, String iconBitMap, Map<String, Boolean> blockedBy) {
        this.uid = uid;
        this.reference = reference;
        this.author = author;
        this.name = name;
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.foreground = foreground;
        this.date = date;
        this.isDeleted = isDeleted;
        this.isDeletedBySignal = isDeletedBySignal;
        this.isApprouved = isApprouved;
        this.countSignaler = countSignaler;
        this.iconBitMap = iconBitMap;
        this.blockedBy = blockedBy;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Values go in unconverted, so date stays a Date object and the two maps are the same
        // instances as the fields. The keys match the names mapToPartage reads.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("reference", reference);
        result.put("author", author);
        result.put("name", name);
        result.put("url", url);
        result.put("backgroundColor", backgroundColor);
        result.put("foreground", foreground);
        result.put("date", date);
        result.put("isDeleted", isDeleted);
        result.put("isDeletedBySignal", isDeletedBySignal);
        result.put("isApprouved", isApprouved);
        result.put("countSignaler", countSignaler);
        result.put("iconBitMap", iconBitMap);
        result.put("blockedBy", blockedBy);
        return result;
    }

    /**
     * Reads a share from a map of the database, or from the same map parsed back by Gson from the cached JSON
     * (numbers as Double, the date as its map with "time").
     */
    @SuppressWarnings("unchecked")
    public static Partage mapToPartage(Map<String, Object> map) {
        Partage partage = new Partage();
        partage.uid = (String) map.get("uid");
        partage.reference = (String) map.get("reference");
        partage.author = (String) map.get("author");
        partage.name = (String) map.get("name");
        partage.url = (String) map.get("url");
        partage.backgroundColor = (String) map.get("backgroundColor");
        partage.foreground = (String) map.get("foreground");
        // Example: a cached map {"time": 1.5E12} gives the Double 1.5E12, which becomes
        // 1500000000000 ms. Any other value, null included, leaves date null.
        Object date = map.get("date");
        if (date instanceof Map) {
            date = ((Map<String, Object>) date).get("time");
        }
        if (date instanceof Number) {
            // longValue drops any fraction of the Double that Gson produces.
            partage.date = new Date(((Number) date).longValue());
        }
        // Each cast here fails with ClassCastException if the stored value has another type.
        if (map.get("isDeleted") != null) {
            partage.isDeleted = (Boolean) map.get("isDeleted");
        }
        partage.isDeletedBySignal = (Boolean) map.get("isDeletedBySignal");
        partage.isApprouved = (Boolean) map.get("isApprouved");
        // Replaced only when present, so the empty default survives a missing key.
        if (map.get("countSignaler") != null) {
            partage.countSignaler = (Map<String, Boolean>) map.get("countSignaler");
        }
        partage.iconBitMap = (String) map.get("iconBitMap");
        // The unchecked cast does not check the entries, so a wrongly typed inner value fails only
        // when it is read.
        partage.blockedBy = (Map<String, Boolean>) map.get("blockedBy");
        return partage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public void setDeletedBySignal(Boolean deletedBySignal) {
        isDeletedBySignal = deletedBySignal;
    }

    public void setApprouved(Boolean approuved) {
        isApprouved = approuved;
    }

    public Map<String, Boolean> getCountSignaler() {
        return countSignaler;
    }

    public void setCountSignaler(Map<String, Boolean> countSignaler) {
        this.countSignaler = countSignaler;
    }

    public String getIconBitMap() {
        return iconBitMap;
    }

    public void setIconBitMap(String iconBitMap) {
        this.iconBitMap = iconBitMap;
    }
}
