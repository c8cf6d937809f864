/*
 * Checks the data layer on Robolectric's Android: radios and their icons written through Rbase and
 * read back, remote settings parsed into the app's static fields, and the choice of language
 * texts. The settings tests write statics that other tests also read, so each test first sets the
 * values it depends on, and the last one puts LANGUAGE back.
 */
package radio.fm.web.cbien.web.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Properties;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.model.RadioIcon;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void radiosAndIconsAreStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        Rbase.init(context);
        Radio radio = new Radio(0, "ref1", 3L, "Radio Un", "Deux", "http://127.0.0.1/s.mp3", "mp3", "Fav", "true",
                "#111111", "#eeeeee", "true", "true", "desc", "post1", "true", "populaire", null);
        Rbase.createRadio(radio);
        // A user-added radio marked with AppBaseData.RADIO_LOCAL, so it counts as local and not as
        // part of the remote catalogue.
        Radio local = new Radio(0, "mine", 1L, "Mine", null, "http://127.0.0.1/m.mp3", null, null, "false",
                null, null, "false", "true", null, null, "false", AppBaseData.RADIO_LOCAL, null);
        Rbase.createRadio(local);
        Rbase.createRadioIcon(new Gson().fromJson("{reference:'ref1',iconBitMap:'AAAA',visible:'true'}", RadioIcon.class));

        // After deleting the radio data and adding ref1 again, two radios must remain. The test
        // expects the local radio to be kept and the remote ref1 to be removed, so the re-created
        // ref1 is not a third entry.
        Rbase.deleteRadioData();
        Rbase.createRadio(new Radio(0, "ref1", 3L, "Radio Un", "Deux", "http://127.0.0.1/s.mp3", "mp3", "Fav", "true",
                "#111111", "#eeeeee", "true", "true", "desc", "post1", "true", "populaire", null));
        List<Radio> radios = Rbase.getListRadio();
        assertEquals(2, radios.size());
        // The order returned by getListRadio is not relied on; the row is picked by its reference.
        Radio back = radios.get(0).getReference().equals("ref1") ? radios.get(0) : radios.get(1);
        assertEquals(Long.valueOf(3), back.getPosRad());
        assertEquals("Radio Un", back.getLibelle1());
        assertEquals("http://127.0.0.1/s.mp3", back.getUrl());
        assertEquals("mp3", back.getTypeStream());
        assertEquals("post1", back.getPostkey());
        assertEquals("#111111", back.getBackgroundColor());
        // Flags stored as the text "true" are expected to come back as booleans.
        assertTrue(back.isDefault());
        assertTrue(back.isLogoVisible());
        // The icon's bitmap text is expected in the radio preferences under the reference plus
        // "_bitmap", still there after the deletion above.
        assertEquals("AAAA", context.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE)
                .getString("ref1_bitmap", null));
    }

    @Test
    public void remoteSettingsChangeAppNameAndAuthorizeListedUser() {
        Properties props = new Properties();
        props.put("APP_NAME_FR", "Nom FR");
        props.put("APP_NAME_AR", "Nom AR");
        props.put("AUTHORIZED_USER", "alice;bob");
        props.put("COUNT_SIGNALER", "7");
        // The flag is static and may be true from an earlier test, so it is cleared before
        // checking that carol, who is not in the list, stays unauthorized.
        AppBaseData.IS_USER_AUTHORIZED = false;
        // LANGUAGE 1 selects the Arabic name and 2 selects the French one.
        props.put("LANGUAGE", "1");
        AppSpecificData.changeSpecifiqueProperties(props, "carol@mail.example");
        assertEquals("Nom AR", AppSpecificData.APP_NAME);
        assertFalse(AppBaseData.IS_USER_AUTHORIZED);
        assertEquals(Integer.valueOf(7), AppBaseData.COUNT_SIGNALER);
        props.put("LANGUAGE", "2");
        // bob is in the semicolon-separated list, so the address of that user is expected to
        // authorize.
        AppSpecificData.changeSpecifiqueProperties(props, "bob@mail.example");
        assertEquals("Nom FR", AppSpecificData.APP_NAME);
        assertTrue(AppBaseData.IS_USER_AUTHORIZED);
    }

    @Test
    public void languageTextsFollowTheChosenLanguage() {
        Properties ar = new Properties(), fr = new Properties(), en = new Properties(), def = new Properties();
        ar.put("QUITER", "خروج");
        fr.put("QUITER", "Quitter");
        def.put("QUITER", "Quit");
        AppSpecificData.LANGUAGE = 1;
        Keys.changeLanguageProperties(ar, fr, en, def);
        assertEquals("خروج", Keys.QUITER);
        AppSpecificData.LANGUAGE = 2;
        Keys.changeLanguageProperties(ar, fr, en, def);
        assertEquals("Quitter", Keys.QUITER);
        // en holds no QUITER, so language 3 is expected to fall back to the default set.
        AppSpecificData.LANGUAGE = 3;
        Keys.changeLanguageProperties(ar, fr, en, def);
        assertEquals("Quit", Keys.QUITER);
        // Restores the value reset() also sets, since LANGUAGE is a static that other tests read.
        AppSpecificData.LANGUAGE = 2;
    }
}
