/*
 * Checks that a Partage keeps every field through two paths: writing its toMap result to the
 * database and reading it back through mapToPartage, then turning that read map into JSON and back
 * through Gson, which yields numbers as Double. check asserts the same expected values after each
 * path.
 */
package radio.fm.web.cbien.web.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PartageTest {

    @Test
    public void shareSurvivesTheDatabaseAndTheCachedJson() {
        DatabaseReference partages = FirebaseDatabase.getInstance().getReference("partages");
        // The new push key serves both as the child name and as the share's reference.
        String key = partages.push().getKey();
        Map<String, Boolean> countSignaler = new HashMap<>();
        countSignaler.put("nadia", true);
        countSignaler.put("karim", true);
        // The date carries 123 milliseconds, so any loss of precision would show up in check.
        Partage partage = new Partage("uid1", key, "amine", "Radio Oran", "http://127.0.0.1:8089/oran.wav", "#00838F",
                "#FFFFFF", new Date(1700000000123L), false, false, true, countSignaler, "AAAA", null);
        Map<String, Object> update = new HashMap<>();
        // A "/"+key entry in updateChildren writes only that one child of partages.
        update.put("/" + key, partage.toMap());
        partages.updateChildren(update);

        final Map<String, Object>[] read = new Map[1];
        partages.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = (Map<String, Object>) dataSnapshot.getValue();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The read callback runs only once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        check(Partage.mapToPartage((Map<String, Object>) read[0].get(key)), key);

        // SplashScreen.getPartages caches the feed as JSON and reads it back with Gson (numbers as Double)
        Map<String, Object> cached = new Gson().fromJson(new JSONObject(read[0]).toString(), HashMap.class);
        check(Partage.mapToPartage((Map<String, Object>) cached.get(key)), key);
    }

    private void check(Partage p, String key) {
        assertEquals("uid1", p.getUid());
        assertEquals(key, p.getReference());
        assertEquals("amine", p.getAuthor());
        assertEquals("Radio Oran", p.getName());
        assertEquals("http://127.0.0.1:8089/oran.wav", p.getUrl());
        assertEquals("#00838F", p.getBackgroundColor());
        assertEquals("#FFFFFF", p.getForeground());
        assertEquals("AAAA", p.getIconBitMap());
        // After Gson the millis come back as a Double, 1.700000000123E12, which is exactly
        // representable because it is below 2^53, so mapToPartage must give back the same long.
        assertEquals(1700000000123L, p.getDate().getTime());
        assertFalse(p.isDeleted);
        assertFalse(p.isDeletedBySignal);
        assertTrue(p.isApprouved);
        // Both reporters survive; the map is not reduced to a count.
        assertEquals(2, p.getCountSignaler().size());
        assertTrue(p.getCountSignaler().get("nadia"));
        // The null blockedBy stays null through both paths.
        assertNull(p.blockedBy);
    }
}
