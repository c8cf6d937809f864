/*
 * Drives the recordings screen as a user would on a started app. setUp writes fake recordings into
 * the app's external music folder; the helpers open the screen from the main menu, open one
 * radio's recordings panel and build list rows; each test then checks listing, playback, rename,
 * delete or share. The files hold only 16 bytes, so each one is registered with Robolectric's
 * media shadows together with a duration, which is what the screen's player and metadata reader
 * return. Every recording lasts ten seconds per minute of age, which makes the order and the
 * displayed lengths predictable.
 */
package radio.fm.web.cbien.web.business.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.web.cbien.web.business.web.AppTestSupport.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import radio.algerie.direct.fm.web.R;

@RunWith(RobolectricTestRunner.class)
public class EnregistrementActivityTest {

    private MainActivity main;
    private File chaine1Dir;
    private ActivityController<EnregistrementActivity> controller;
    private EnregistrementActivity screen;

    /** Recordings: chaine1 has three (c1_3 newest), jil-fm one, and a folder naming no radio has one. */
    @Before
    public void setUp() throws Exception {
        main = startApp();
        // The recording player is static, so one left over from a previous test is dropped before
        // the screen opens.
        EnregistrementActivity.mediaPlayerEnregistrement = null;
        // Index 0 is the primary external music folder, where the screen is expected to find one
        // folder per radio reference.
        File music = app().getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0];
        chaine1Dir = new File(music, "chaine1");
        for (int i = 1; i <= 3; i++) {
            recording(chaine1Dir, "chaine1_" + i + ".mp3", i);
        }
        recording(new File(music, "jil-fm"), "jil-fm_1.mp3", 1);
        // A folder whose name matches no radio of the sample catalogue; the first test expects it
        // to get no row.
        recording(new File(music, "inconnue"), "inconnue_1.mp3", 1);
    }

    private File recording(File dir, String name, int minute) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Any content will do, because playback goes through the shadows and not through the
            // bytes.
            out.write(new byte[16]);
        }
        // Fixed timestamps one minute apart, so chaine1_3 (minute 3) is the newest.
        f.setLastModified(1_600_000_000_000L + minute * 60_000L);
        // Minute 3 gives 30 000 ms, shown as 00:00:30; minute 2 gives 20 000 ms, shown as
        // 00:00:20.
        registerMedia(f.getAbsolutePath(), 10_000 * minute);
        return f;
    }

    private static void registerMedia(String path, int duration) {
        // Both the media player shadow and the metadata retriever shadow need the duration, since
        // neither reads the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }

    /** From the main screen's menu to the recordings screen. */
    private EnregistrementActivity openRecordings() {
        // Robolectric only records the started intent, so the screen is built from that intent
        // here; the default radio is expected as the defaultRadio extra.
        shadowOf(main).clickMenuItem(MainActivity.MENU_RECORDINGS);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EnregistrementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("chaine1", intent.getStringExtra("defaultRadio"));
        controller = Robolectric.buildActivity(EnregistrementActivity.class, intent).setup();
        screen = controller.get();
        idle();
        return screen;
    }

    /** The radio rows of the background list, by reference. */
    private LinearLayout radioRow(String reference) {
        LinearLayout list = screen.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Rows are matched by a tag stored under their own id; children without an id are
            // skipped.
            if (v.getId() != View.NO_ID && reference.equals(v.getTag(v.getId()))) {
                return (LinearLayout) v;
            }
        }
        // null means the radio has no row.
        return null;
    }

    private ListView openRadio(String reference) {
        radioRow(reference).performClick();
        idle();
        return recordings();
    }

    /** The list of recordings held by the inbox panel. */
    private ListView recordings() {
        // The panel's first child is taken as its scrolling list of recordings.
        return (ListView) ((ViewGroup) screen.findViewById(R.id.inboxlayout)).getChildAt(0);
    }

    private View row(ListView recordings, int position) {
        // Builds a fresh row straight from the adapter with no recycled view, so the check does
        // not wait for a layout pass.
        return recordings.getAdapter().getView(position, null, recordings);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordingsPerRadioNewestFirstAndBackClosesTheListThenTheScreen() {
        openRecordings();
        assertEquals("3", ((TextView) radioRow("chaine1").findViewById(R.id.radio_count)).getText().toString());
        assertEquals("1", ((TextView) radioRow("jil-fm").findViewById(R.id.radio_count)).getText().toString());
        assertNull(radioRow("inconnue"));

        ListView recordings = openRadio("chaine1");
        View inbox = screen.findViewById(R.id.inboxlayout);
        assertEquals(View.VISIBLE, inbox.getVisibility());
        assertEquals(3, recordings.getAdapter().getCount());
        View newest = row(recordings, 0);
        String libelle = SplashScreen.getRadioByReferenceName("chaine1").getLibelle();
        // Row 0 is chaine1_3: the radio's label plus its 30 s length.
        assertEquals(libelle + " (00:00:30)", text(newest, R.id.text1));
        assertEquals(new File(chaine1Dir, "chaine1_3.mp3").getAbsolutePath(), text(newest, R.id.path));
        assertEquals(screen.formatter.format(new File(chaine1Dir, "chaine1_3.mp3").lastModified()), text(newest, R.id.text2));
        // Position 2 holds the oldest file, chaine1_1, which confirms newest-first order.
        assertEquals(new File(chaine1Dir, "chaine1_1.mp3").getAbsolutePath(), text(row(recordings, 2), R.id.path));

        // The first back only hides the recordings panel; the second one finishes the screen.
        screen.onBackPressed();
        assertEquals(View.INVISIBLE, inbox.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playsPausesSeeksSkipsAndChangesTheVolume() {
        // startApp leaves the live radio player running; starting a recording is expected to
        // release it.
        assertTrue(MainActivity.player != null);
        openRecordings();
        ListView recordings = openRadio("chaine1");
        // Position 1 is chaine1_2, whose 20 s length fills the end time.
        row(recordings, 1).findViewById(R.id.play).performClick();
        assertNull(MainActivity.player);
        assertTrue(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());
        assertEquals(new File(chaine1Dir, "chaine1_2.mp3").getAbsolutePath(), screen.selectedPath);
        assertEquals("00:00:20", ((TextView) screen.findViewById(R.id.text_end)).getText().toString());

        View play = screen.findViewById(R.id.player_play_rec);
        play.performClick();
        assertFalse(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());
        play.performClick();
        assertTrue(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());

        SeekBar seekbar = screen.findViewById(R.id.seekbar2);
        seekbar.setProgress(5_000);
        // setProgress alone only moves the bar; the seek is expected to happen when the touch
        // ends, so the listener is called by hand.
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        idle();
        assertEquals(5_000, EnregistrementActivity.mediaPlayerEnregistrement.getCurrentPosition());

        // Next moves to an older file, from chaine1_2 to chaine1_1, and then wraps to the newest,
        // chaine1_3. Previous from there wraps back to chaine1_1, and playback keeps going
        // throughout.
        screen.findViewById(R.id.player_next_rec).performClick();
        assertEquals(new File(chaine1Dir, "chaine1_1.mp3").getAbsolutePath(), screen.selectedPath);
        screen.findViewById(R.id.player_next_rec).performClick();
        assertEquals(new File(chaine1Dir, "chaine1_3.mp3").getAbsolutePath(), screen.selectedPath);
        screen.findViewById(R.id.player_previous_rec).performClick();
        assertEquals(new File(chaine1Dir, "chaine1_1.mp3").getAbsolutePath(), screen.selectedPath);
        assertTrue(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());

        SeekBar volume = screen.findViewById(R.id.volumeSeekbar);
        // From 3, plus is expected to set the music stream volume to 4, and minus brings the bar
        // back to 3.
        volume.setProgress(3);
        screen.findViewById(R.id.player_volume_plus).performClick();
        assertEquals(4, ((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        screen.findViewById(R.id.player_volume_moins).performClick();
        assertEquals(3, volume.getProgress());
    }

    @Test
    public void closingTheScreenEndsThePlayerUpdates() {
        openRecordings();
        row(openRadio("chaine1"), 0).findViewById(R.id.play).performClick();
        screen.findViewById(R.id.player_next_rec).performClick();
        screen.findViewById(R.id.player_next_rec).performClick();
        screen.findViewById(R.id.player_previous_rec).performClick();
        // Two seconds of main-looper time give the periodic update a chance to post its next
        // message with what = 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.mHandler.hasMessages(0));

        screen.onBackPressed();
        screen.onBackPressed();
        // Once the panel and the screen are closed and destroyed, two more seconds must leave no
        // such message queued, which shows the update loop has stopped.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(screen.mHandler.hasMessages(0));
    }

    @Test
    public void unpluggingTheHeadsetPauses() {
        openRecordings();
        row(openRadio("chaine1"), 0).findViewById(R.id.play).performClick();
        // state 1 means a headset was plugged in, which must not pause playback; state 0 means it
        // was unplugged.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(EnregistrementActivity.mediaPlayerEnregistrement.isPlaying());
    }

    @Test
    public void renamesARecording() {
        openRecordings();
        row(openRadio("chaine1"), 0).findViewById(R.id.rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.editTextDialogUserInput);
        // The typed name contains an underscore, and the test expects the file to be saved with a
        // hyphen instead.
        input.setText("mon_emission");
        // The renamed file needs its duration registered before the rename, since the list is
        // rebuilt from disk right after.
        registerMedia(new File(chaine1Dir, "mon-emission.mp3").getAbsolutePath(), 30_000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(chaine1Dir, "chaine1_3.mp3").exists());
        assertTrue(new File(chaine1Dir, "mon-emission.mp3").exists());
        ListView recordings = recordings();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inboxlayout).getVisibility());
        // The file keeps its timestamp, so it is still first, now labelled with its new name.
        assertEquals("mon-emission (00:00:30)", text(row(recordings, 0), R.id.text1));
    }

    @Test
    public void deletesARecordingAfterConfirmation() {
        openRecordings();
        ListView recordings = openRadio("chaine1");
        row(recordings, 0).findViewById(R.id.delete1).performClick();
        // Deleting asks for confirmation first; nothing is removed until the confirm button is
        // clicked.
        assertTrue(screen.alertDialog.isShowing());
        screen.alertDialog.findViewById(R.id.sweet_confirm_button).performClick();
        idle();

        assertFalse(new File(chaine1Dir, "chaine1_3.mp3").exists());
        assertEquals(2, recordings.getAdapter().getCount());
        // The list shrinks in place to two rows, with chaine1_2 now first.
        assertEquals(new File(chaine1Dir, "chaine1_2.mp3").getAbsolutePath(), text(row(recordings, 0), R.id.path));
        screen.onBackPressed();
        // Going back to the radio list shows the updated count.
        assertEquals("2", ((TextView) radioRow("chaine1").findViewById(R.id.radio_count)).getText().toString());
    }

    @Test
    public void sharesARecordingThroughTheFileProvider() {
        // Registers a target for audio sends so the share has an app to resolve to.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "Share";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/mp3"), target);
        openRecordings();
        row(openRadio("chaine1"), 0).findViewById(R.id.share).performClick();

        // The share is wrapped in a chooser that holds the send intent.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is sent as a content URI from the app's FileProvider, with read permission
        // granted, and not as a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("radio.algerie.direct.fm.web.provider", uri.getAuthority());
        // The path ends with the radio folder and the file name of the newest recording.
        assertTrue(uri.getPath().endsWith("/chaine1/chaine1_3.mp3"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
