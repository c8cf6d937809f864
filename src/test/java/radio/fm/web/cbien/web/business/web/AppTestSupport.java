package radio.fm.web.cbien.web.business.web;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.exoplayer2.Player;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.model.AppSpecificData;

/** Starts the app as a user does, on a fresh remote database stand-in, and serves a WAV stream on 127.0.0.1. */
public class AppTestSupport {
    public static final String SAMPLE_DATABASE = "stubs/sample-database.json";
    public static ActivityController<SplashScreen> splashController;
    public static ActivityController<MainActivity> mainController;

    /** Fresh stand-ins (remote database from the sample file, no accounts) and the app's statics as at a first start. */
    public static void reset() throws Exception {
        // Empties each class's shared "instance" field so that nothing from an earlier test is
        // reused. The next use builds a new instance that reads the file named below.
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // This is set after the instances are cleared and before the splash screen starts. The
        // sample file is therefore what the first database read sees.
        System.setProperty("firebase.database.file", SAMPLE_DATABASE);
        // The player is stopped before the statics below are reset, while it can still reach them.
        MainActivity.stopPlayer();
        SplashBaseActivity.pref = null;
        SplashBaseActivity.edit = null;
        SplashBaseActivity.activity = null;
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = false;
        SplashBaseActivity.consentInformationSelected = false;
        SplashScreen.isJump = true;
        SplashScreen.listRadio = new ArrayList<>();
        SplashScreen.listRadioLocal = new ArrayList<>();
        SplashScreen.listRadioPopulaire = new ArrayList<>();
        BaseActivity.defaultRadio = null;
        BaseActivity.killapp = false;
        BaseActivity.isAuthSuccess = false;
        BaseActivity.isAuthFailed = false;
        BaseActivity.isForgroundServiceStarted = false;
        BaseActivity.isBubbleAdded = false;
        BaseActivity.requestForDrawOverlay = false;
        AppBaseData.IS_USER_AUTHORIZED = false;
        AdsSpecificData.IS_USER_AUTHORIZED = false;
        AdsSpecificData.SPLASHAD_LEVEL = 1L;
        // 2 selects the French names and texts, as the data layer test shows with "Nom FR" and
        // "Quitter".
        AppSpecificData.LANGUAGE = 2;
        MainActivity.isStartStepViewerFromSettings = false;
        // animations off, as on a test device: Robolectric plays an animation's frames at once and moves the clock with them
        ValueAnimator.setDurationScale(0);
        // This runs last, once every static is back to its first-start value.
        startProviders();
    }

    /** Android makes the manifest's providers at process start; Robolectric makes them only on first use. */
    static void startProviders() throws Exception {
        for (ProviderInfo provider : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its manifest entry, so its authority resolves as on a
            // device. The share test's content URI depends on this.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Launches the splash screen and answers its permission request as a user would. */
    public static SplashScreen launchSplash() {
        // setup() drives the activity through create, start and resume, as a launch does.
        splashController = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = splashController.get();
        idle();
        // Either way, the permission answer arrives. The request codes must match the ones
        // SplashScreen checks. The empty arrays report no permission as granted.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            splash.onRequestPermissionsResult(1234, new String[0], new int[0]);
        } else {
            splash.onActivityResult(1235, Activity.RESULT_CANCELED, null);
            splash.onRequestPermissionsResult(1234, new String[0], new int[0]);
        }
        idle();
        // Drops started intents that name no component, so openMain's next intent is the one
        // naming MainActivity.
        while (shadowOf(splash).peekNextStartedActivity() != null
                && shadowOf(splash).peekNextStartedActivity().getComponent() == null) {
            shadowOf(splash).getNextStartedActivity();
        }
        return splash;
    }

    /** The activity the splash screen opened, started. */
    public static MainActivity openMain(SplashScreen splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        if (intent == null || !MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the main screen was not opened: " + intent);
        }
        // the splash screen finished itself: it pauses, the main screen shows, then it stops and goes
        boolean finished = splash.isFinishing() && splash == splashController.get();
        if (finished) {
            splashController.pause();
        }
        // The main screen is created and resumed between the splash screen's pause and its stop.
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        if (finished) {
            splashController.stop().destroy();
        }
        idle();
        return mainController.get();
    }

    /** The user leaves the main screen (the process lifecycle sees the app stop), then starts the app from the launcher. */
    public static SplashScreen leaveAndStartAgain() {
        mainController.pause().stop();
        // Moving the clock a second lets delayed work run, so the stop is seen before the next
        // launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return launchSplash();
    }

    /** From the launcher to the main screen on the sample catalogue. */
    public static MainActivity startApp() throws Exception {
        reset();
        return openMain(launchSplash());
    }

    /** Fills a radio form's name and URL fields. */
    public static void fill(Dialog form, String name, String url) {
        ((EditText) form.findViewById(R.id.input_edit_text_radio_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_edit_text_radio_url)).setText(url);
    }

    // A form's stream check polls its player every second (a real timer) until the stream is ready or about ten
    // seconds passed. A live radio stays ready; so once the player is ready its clock is held.
    public static void waitForStreamCheck(Dialog form, Supplier<Player> player) throws InterruptedException {
        // Real time, twice the check's ten seconds, so a stalled check ends the loop instead of
        // hanging the test.
        long end = System.currentTimeMillis() + 20000;
        while (form.findViewById(R.id.btn_validate).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            // While the player is ready, only due tasks run and the clock is not moved. Otherwise
            // each pass moves it 1 ms so the player's timed work goes on.
            if (player.get() != null && player.get().getPlaybackState() == Player.STATE_READY) {
                idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            }
            // Gives the real one-second timer and the player's threads time to run between passes.
            Thread.sleep(10);
        }
        idle();
    }

    // Validates the filled form, then closes it with its cancel button while the stream check runs. The check's timer is
    // a real one ticking every second: this waits past its next tick and returns what failed on other threads meanwhile.
    public static List<Throwable> cancelDuringStreamCheck(Dialog form) throws InterruptedException {
        // Written from other threads while the test thread may be reading.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A failure on the timer's thread would otherwise go unseen by the test. Collecting it
        // lets the caller assert that none happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            form.findViewById(R.id.btn_validate).performClick();
            form.findViewById(R.id.btn_cancel).performClick();
            idle();
            // 1.5 s is longer than the timer's one-second period, so at least one tick falls after
            // the cancel.
            Thread.sleep(1500);
            idle();
        } finally {
            // Restored even if a click throws, so later tests keep the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Serves a minute of generated 8 kHz mono PCM WAV to each request on 127.0.0.1 (a live stream stays ready); returns its URL. */
    public static String serveWav() throws Exception {
        // Port 0 takes any free port. The socket is bound to loopback only, with a backlog of 10.
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        // 8000 samples a second for 60 s gives 480000 samples, or 960000 data bytes plus a 44-byte
        // header.
        final byte[] wav = wav(8000 * 60);
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        byte[] request = new byte[4096];
                        // The request is read once and ignored. Every path gets the same body.
                        socket.getInputStream().read(request);
                        OutputStream out = socket.getOutputStream();
                        // Content-Length and "Connection: close" give one response per connection.
                        // The try block closes the socket after each one.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: " + wav.length
                                + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                        out.write(wav);
                        out.flush();
                    }
                }
            } catch (Exception e) {
                // server closed
            }
        });
        // A daemon thread, so the blocked accept() does not keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/stream.wav";
    }

    private static byte[] wav(int samples) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes("US-ASCII"));
        // The RIFF size counts everything after this field: 4 bytes of "WAVE", 24 for the fmt
        // chunk and 8 for the data header make 36. For 480000 samples that is 960036.
        writeInt(out, 36 + samples * 2, 4);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        // fmt chunk of 16 bytes: PCM format 1, one channel, 8000 Hz, and 16000 bytes a second
        // (8000 × 1 channel × 2 bytes). Then a block align of 2 and 16 bits per sample.
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 16000, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        out.write("data".getBytes("US-ASCII"));
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine at amplitude 8000 of 32767. A negative sample is written as the low
            // bytes of its two's complement, so -8000 becomes C0 E0.
            writeInt(out, (int) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000)), 2);
        }
        return out.toByteArray();
    }

    /**
     * Little-endian, low byte first, and only the lowest "bytes" bytes are kept. For example,
     * 16000 over 4 bytes is 80 3E 00 00.
     */
    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
