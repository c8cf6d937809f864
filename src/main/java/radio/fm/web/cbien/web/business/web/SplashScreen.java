/*
 * Runs the launch screen, which holds the app until radios, application properties, language
 * strings and a chat sign-in result are all ready, then opens the main screen. onCreate prepares
 * preferences and permissions and starts reading blocked authors, which in turn loads the shared
 * posts. After the permission result, startApp reads the stored data versions, signs in to chat
 * and reads the Firebase "versions" node. For each data kind, that callback either loads the local
 * copy or clears it and downloads it again. Every loader sets its own ready flag and calls
 * startMainActivity, which goes on only once all flags agree. Static lists and properties keep the
 * loaded data for other screens, while a Timer drives a progress ring.
 */
package radio.fm.web.cbien.web.business.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web._progressbar2.CircleProgressBar;
import radio.fm.web.cbien.web.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.cbien.web.chat.BlockedPostUsers;
import radio.fm.web.cbien.web.chat.Partage;
import radio.fm.web.cbien.web.chat.User;
import radio.fm.web.cbien.web.coppa.dialog.DatePickerDialog;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Application;
import radio.fm.web.cbien.web.model.Language;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.model.RadioIcon;
import radio.fm.web.cbien.web.model.Versions;
import radio.fm.web.cbien.web.sleeptimer.CountdownNotifier;
import radio.fm.web.cbien.web.util.PlayerChecker;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

/**
 * Instance fields hold the state of one launch, such as the ready flags, the version numbers and
 * the progress timer. Static fields outlive the activity, so onCreate resets the ones that must
 * start fresh on each launch.
 */
public class SplashScreen extends SplashBaseActivity {
    /**
     * Created and registered in initNetworkListener. onDestroy unregisters it only when it is
     * non-null, because startApp may never have run.
     */
    public NetworkChangeReceiver receiver;
    int countResponse = 0;
    int countRecieved = -1;
    boolean alreadyCheckStarted = false;
    int index = 0;
    List<PlayerChecker> threads = new ArrayList();
    ImageView image;
    /**
     * Replaced by new lists in loadRadioFromLocal instead of being cleared, so a screen still
     * holding the old list keeps the old contents.
     */
    public static List<Radio> listRadio = new ArrayList();
    public static List<Radio> listRadioPopulaire = new ArrayList();
    public static List<Radio> listRadioLocal = new ArrayList();
    public static List<Radio> listRadioPartage = new ArrayList();
    public static List<Radio> listIndisponible = new ArrayList();
    public static List<Partage> partageList = new ArrayList();
    /**
     * Holds the last child of the "versions" node parsed in getFirebaseVersions; with several
     * children, the last one read wins.
     */
    public static Versions versions;
    /**
     * Filled key by key from the application entries and then handed to
     * AppSpecificData.changeSpecifiqueProperties.
     */
    public static Properties prop = new Properties();
    /**
     * Each of the four language tables holds one value column (value1 to value4) per language key,
     * built in loadLanguageFromLocalBase.
     */
    public static Properties languageProp1 = new Properties();
    public static Properties languageProp2 = new Properties();
    public static Properties languageProp3 = new Properties();
    public static Properties languageProp4 = new Properties();
    String email;
    String password;
    public static String appName = "";
    /**
     * Set true only when checkConnexion shows the offline dialog. The network receiver uses it to
     * know that loading must be restarted once a connection returns.
     */
    public static Boolean isConnectionDisabled = Boolean.valueOf(false);
    public static int selectedTheme = 1;
    /**
     * startMainActivity does nothing unless this is true. The timeout handler, jump and jump2 set
     * it to true before calling the gate.
     */
    public static Boolean isJump = Boolean.valueOf(true);
    /**
     * Compared against AppBaseData.LIMIT_SHOWN_SPLASH_AD in isSplashAdAuthorized, and reset to
     * zero in onCreate on each launch.
     */
    public static Integer countShownOpenAds = Integer.valueOf(0);
    public static Boolean isMainActivityOpened = Boolean.valueOf(false);
    public static Boolean loadNewVersion = Boolean.valueOf(false);
    public static Boolean reloadAds = Boolean.valueOf(false);
    CircleProgressBar progressStartApp;
    public List<BlockedPostUsers> blockedPostUsersList = new ArrayList();
    String sql = "";
    /**
     * These three ready flags are each set by their loadXFromLocalBase method. startMainActivity
     * needs all three to be true, plus either auth flag.
     */
    Boolean isRadioExist = Boolean.valueOf(false);
    Boolean isApplicationDataExist = Boolean.valueOf(false);
    Boolean isDataLanguageExist = Boolean.valueOf(false);
    /**
     * Stored versions are read from preferences in startApp, with -2 when a key was never written.
     * Null means the data must be downloaded again, and it also lets getFirebaseRadios store
     * entries.
     */
    Long dataBaseVersionRadios = null;
    Long dataBaseVersionRadiosIcons = null;
    Long dataBaseVersionLanguages = null;
    Long dataBaseVersionApplications = null;
    /**
     * Versions read from the server; startMainActivity writes them into preferences once
     * everything is ready.
     */
    Long newVersionApplication = null;
    Long newVersionLanguage = null;
    Long newVersionRadio = null;
    Long newVersionRadioIcon = null;
    Boolean pass = Boolean.valueOf(false);
    /**
     * dateDebut and dateFin bound the progress timer's run, and dateSystem is refreshed on each
     * tick to check that bound.
     */
    Date dateDebut;
    private DatabaseReference mPartageReference;
    Date dateFin;
    Date dateSystem;
    /**
     * The five possible progress increments, filled by setTab1 or setTab2; on each tick the timer
     * picks one of them at random.
     */
    Integer[] progressSteps = new Integer[5];
    TextView progressText1;
    /**
     * Set in onStop and cleared in onRestart. jump checks and sets it so that one return from the
     * background makes only one gate attempt.
     */
    private boolean hasPaused = false;
    int count = -1;
    private int currentPage = 0;
    /**
     * For any message it handles while the main screen is not open yet, the stored countTimeOut
     * goes up by one, isJump is forced true and the gate is tried. The gate still waits for every
     * ready flag. isSplashAdAuthorized compares countTimeOut with MAX_TIMEOUT.
     */
    public Handler timeoutHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (!SplashScreen.isMainActivityOpened.booleanValue()) {
                int countTimeOut = SplashScreen.this.pref.getInt("countTimeOut", 0) + 1;
                SplashScreen.this.edit.putInt("countTimeOut", countTimeOut);
                SplashScreen.this.edit.commit();
                SplashScreen.isJump = Boolean.valueOf(true);
                SplashScreen.this.startMainActivity();
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as
            // Handler.Callback defines.
            return false;
        }
    });

    /**
     * Reacts to connectivity broadcasts while the splash is registered. When offline it hands over
     * to checkConnexion. When back online after a recorded loss, it signs in again, refetches the
     * versions, clears the flag and closes the dialog.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Only this exact status text from NetworkUtil counts as offline; any other text is
            // treated as connected.
            if ("Not connected to Internet".equals(NetworkUtil.getConnectivityStatusString(context))) {
                SplashScreen.this.checkConnexion();
                return;
            }
            // The restart runs only after a recorded loss, so repeated "connected" broadcasts do
            // not fetch everything again.
            if (SplashScreen.isConnectionDisabled.booleanValue()) {
                SplashScreen.this.connectToChat();
                SplashScreen.this.getFirebaseVersions();
            }
            SplashScreen.isConnectionDisabled = Boolean.valueOf(false);
            if (SplashScreen.this.alertDialog != null) {
                SplashScreen.this.alertDialog.dismiss();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on which ad provider AdsSpecificData reports.
        if (AdsSpecificData.isAdmob()) {
            setContentView(R.layout.activity_startup_ad);
        } else {
            setContentView(R.layout.activity_startup_hw);
        }
        // Static flags survive while the process lives, so they are reset here before this launch
        // uses them.
        countShownOpenAds = Integer.valueOf(0);
        BaseActivity.killapp = Boolean.valueOf(false);
        loadNewVersion = Boolean.valueOf(false);
        reloadAds = Boolean.valueOf(true);
        this.progressStartApp = (CircleProgressBar) findViewById(R.id.progress_start_app);
        this.progressText1 = (TextView) findViewById(R.id.progress_text1);
        this.progressText1.setText("1 %");
        // Keeps the first registered activity; a later SplashScreen instance does not replace a
        // non-null reference.
        if (SplashBaseActivity.activity == null) {
            SplashBaseActivity.activity = this;
        }
        // Preferences must be ready before the consent values below and
        // initSelectedBackgroundChoice read them.
        SplashBaseActivity.initSharedPreference();
        isMainActivityOpened = Boolean.valueOf(false);
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = SplashBaseActivity.pref.getBoolean("isRequestLocationInEeaOrUnknown", false);
        SplashBaseActivity.consentInformationSelected = SplashBaseActivity.pref.getBoolean("consentInformationSelected", false);
        SplashBaseActivity.consentInformationPersonalized = SplashBaseActivity.pref.getBoolean("consentInformationPersonalized", true);
        initSelectedBackgroundChoice();
        AdsSpecificData.addTestDevice();
        // Starts the asynchronous read of blocked authors; when it completes it loads the shared
        // posts through getPartages.
        listIndisponible = new ArrayList();
        getBlockedPostUsers();
        // In the code here, startApp runs only from onRequestPermissionsResult with request code
        // 1234, so data loading starts after this permission path finishes.
        if (BaseActivity.isSystemAlertPermissionGranted(this)) {
            checkPerms();
        } else {
            checkDrawOverlayPerms();
        }
        this.image = (ImageView) findViewById(R.id.image);
        // Cleared on each launch so radio checks elsewhere start as not done.
        this.edit.putBoolean("radiosChecked", false);
        this.edit.commit();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Removes pending timeout messages (what 1001) so the main screen is not forced open while the
     * splash is in the background, and marks the pause for onRestart.
     */
    public void onStop() {
        super.onStop();
        this.timeoutHandler.removeMessages(1001);
        this.hasPaused = true;
    }

    /**
     * A value listener that is removed at the end of its first onDataChange, so it acts like a
     * one-time read of the "radios" node.
     */
    private void getFirebaseRadios() {
        final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference("radios");
        postRef.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears the stored radios first, so entries that were removed on the server do
                // not stay in the local copy.
                Rbase.deleteRadioData();
                Map<String, Object> data = (Map) dataSnapshot.getValue();
                Gson gson = new Gson();
                for (String key : data.keySet()) {
                    Radio radio = gson.fromJson(gson.toJsonTree(data.get(key)), Radio.class);
                    // A radio is stored only when it is visible or the user is authorized, and
                    // only while dataBaseVersionRadios is null; the versions callback sets it to
                    // null just before calling this method.
                    if ((radio.isRadioVisible() || AppBaseData.IS_USER_AUTHORIZED) && SplashScreen.this.dataBaseVersionRadios == null) {
                        Rbase.createRadio(radio);
                    }
                }
                postRef.removeEventListener(this);
                // Rebuilds the static lists from what was just stored and marks radios ready for
                // the gate.
                SplashScreen.this.loadRadioFromLocalBase();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Same one-time pattern for the "radios-icons" node. Only icons that are visible, or any icon
     * for an authorized user, are stored, and loadRadioFromLocalBase then sets the radio ready
     * flag again.
     */
    private void getFirebaseRadiosIcons() {
        final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference("radios-icons");
        postRef.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> data = (Map) dataSnapshot.getValue();
                Gson gson = new Gson();
                for (String key : data.keySet()) {
                    RadioIcon radioIcon = gson.fromJson(gson.toJsonTree(data.get(key)), RadioIcon.class);
                    if (radioIcon.isRadioVisible() || AppBaseData.IS_USER_AUTHORIZED) {
                        Rbase.createRadioIcon(radioIcon);
                    }
                }
                postRef.removeEventListener(this);
                SplashScreen.this.loadRadioFromLocalBase();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * One-time read of the "languages" node. The local language data is replaced entry by entry,
     * then the language tables are rebuilt from it.
     */
    private void getFirebaseLanguage() {
        final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference("languages");
        postRef.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Rbase.deleteLanguageData();
                Map<String, Object> data = (Map) dataSnapshot.getValue();
                Gson gson = new Gson();
                for (String key : data.keySet()) {
                    Rbase.createLanguage(gson.fromJson(gson.toJsonTree(data.get(key)), Language.class));
                }
                postRef.removeEventListener(this);
                SplashScreen.this.loadLanguageFromLocalBase();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * One-time read of the "applications" node. The local application entries are replaced, then
     * prop is rebuilt and the ready flag is set.
     */
    private void getFirebaseApplications() {
        final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference("applications");
        postRef.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Rbase.deleteApplicationData();
                Map<String, Object> data = (Map) dataSnapshot.getValue();
                Gson gson = new Gson();
                for (String key : data.keySet()) {
                    Rbase.createApplication(gson.fromJson(gson.toJsonTree(data.get(key)), Application.class));
                }
                postRef.removeEventListener(this);
                SplashScreen.this.loadApplicationFromLocalBase();
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Compares server and stored versions for radios, icons, applications and languages, and for
     * each kind either loads the local copy or downloads it again. Every path ends in a loader
     * that sets a ready flag and calls the gate.
     */
    private void getFirebaseVersions() {
        final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference("versions");
        postRef.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> data = (Map) dataSnapshot.getValue();
                Gson gson = new Gson();
                // Keeps the short 10000 progress run from restarting when several kinds are
                // already up to date. Each download branch still restarts the ring with 80000.
                Boolean progressStarted = Boolean.valueOf(false);
                for (String key : data.keySet()) {
                    SplashScreen.versions = gson.fromJson(gson.toJsonTree(data.get(key)), Versions.class);
                    // While offline, each child is skipped, so nothing loads until a reconnect
                    // calls this method again.
                    if (!SplashScreen.this.isNetworkAvailable()) {
                        continue;
                    }
                    if (SplashScreen.versions != null) {
                        SplashScreen.this.newVersionRadio = SplashScreen.versions.getVersionRadios();
                        SplashScreen.this.newVersionRadioIcon = SplashScreen.versions.getVersionRadiosIcons();
                        SplashScreen.this.newVersionApplication = SplashScreen.versions.getVersionApplications();
                        SplashScreen.this.newVersionLanguage = SplashScreen.versions.getVersionLanguages();
                        // Local data already up to date: load it directly
                        if (SplashScreen.this.newVersionRadio != null && SplashScreen.this.dataBaseVersionRadios != null && SplashScreen.this.newVersionRadio.equals(SplashScreen.this.dataBaseVersionRadios)) {
                            if (!progressStarted.booleanValue()) {
                                SplashScreen.this.startProgress(10000);
                            }
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.loadRadioFromLocalBase();
                        }
                        if (SplashScreen.this.newVersionApplication != null && SplashScreen.this.dataBaseVersionApplications != null && SplashScreen.this.newVersionApplication.equals(SplashScreen.this.dataBaseVersionApplications)) {
                            if (!progressStarted.booleanValue()) {
                                SplashScreen.this.startProgress(10000);
                            }
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.loadApplicationFromLocalBase();
                        }
                        if (SplashScreen.this.newVersionLanguage != null && SplashScreen.this.dataBaseVersionLanguages != null && SplashScreen.this.newVersionLanguage.equals(SplashScreen.this.dataBaseVersionLanguages)) {
                            if (!progressStarted.booleanValue()) {
                                SplashScreen.this.startProgress(10000);
                            }
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.loadLanguageFromLocalBase();
                        }
                        // Local data missing or outdated: fetch it from Firebase
                        if (SplashScreen.this.newVersionRadio != null && (SplashScreen.this.dataBaseVersionRadios == null || !SplashScreen.this.newVersionRadio.equals(SplashScreen.this.dataBaseVersionRadios) || SplashScreen.this.dataBaseVersionRadios.equals(-2L))) {
                            SplashScreen.this.startProgress(80000);
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.dataBaseVersionRadios = null;
                            Rbase.deleteRadioData();
                            SplashScreen.this.getFirebaseRadios();
                        }
                        // Icons are downloaded again under the same rule, but there is no local
                        // load branch for them when their versions match.
                        if (SplashScreen.this.newVersionRadioIcon != null && (SplashScreen.this.dataBaseVersionRadiosIcons == null || !SplashScreen.this.newVersionRadioIcon.equals(SplashScreen.this.dataBaseVersionRadiosIcons) || SplashScreen.this.dataBaseVersionRadiosIcons.equals(-2L))) {
                            SplashScreen.this.startProgress(80000);
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.dataBaseVersionRadiosIcons = null;
                            SplashScreen.this.getFirebaseRadiosIcons();
                        }
                        if (SplashScreen.this.newVersionApplication != null && (SplashScreen.this.dataBaseVersionApplications == null || !SplashScreen.this.newVersionApplication.equals(SplashScreen.this.dataBaseVersionApplications) || SplashScreen.this.dataBaseVersionApplications.equals(-2L))) {
                            SplashScreen.this.startProgress(80000);
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.dataBaseVersionApplications = null;
                            Rbase.deleteApplicationData();
                            SplashScreen.this.getFirebaseApplications();
                        }
                        if (SplashScreen.this.newVersionLanguage != null && (SplashScreen.this.dataBaseVersionLanguages == null || !SplashScreen.this.newVersionLanguage.equals(SplashScreen.this.dataBaseVersionLanguages) || SplashScreen.this.dataBaseVersionLanguages.equals(-2L))) {
                            SplashScreen.this.startProgress(80000);
                            progressStarted = Boolean.valueOf(true);
                            SplashScreen.this.dataBaseVersionLanguages = null;
                            Rbase.deleteLanguageData();
                            SplashScreen.this.getFirebaseLanguage();
                        }
                        // Skips the fallback below, which is only for a child that parsed to a
                        // null Versions.
                        continue;
                    }
                    // With no usable server version, any kind that has a stored version is loaded
                    // from the local copy instead.
                    if (SplashScreen.this.newVersionRadio == null && SplashScreen.this.dataBaseVersionRadios != null) {
                        SplashScreen.this.startProgress(80000);
                        progressStarted = Boolean.valueOf(true);
                        SplashScreen.this.loadRadioFromLocalBase();
                    }
                    if (SplashScreen.this.newVersionApplication == null && SplashScreen.this.dataBaseVersionApplications != null) {
                        SplashScreen.this.startProgress(80000);
                        progressStarted = Boolean.valueOf(true);
                        SplashScreen.this.loadApplicationFromLocalBase();
                    }
                    if (SplashScreen.this.newVersionLanguage == null && SplashScreen.this.dataBaseVersionLanguages != null) {
                        SplashScreen.this.startProgress(80000);
                        progressStarted = Boolean.valueOf(true);
                        SplashScreen.this.loadLanguageFromLocalBase();
                    }
                    // When nothing came from the server and all four stored versions are -2 (never
                    // saved), the local data is loaded anyway and the versions become -1. Example:
                    // the gate sees stored -2, not -1, so it saves -1 for each kind.
                    if (SplashScreen.this.newVersionRadio == null && SplashScreen.this.dataBaseVersionRadios.equals(-2L) && SplashScreen.this.newVersionRadioIcon == null && SplashScreen.this.dataBaseVersionRadiosIcons.equals(-2L) && SplashScreen.this.newVersionApplication == null && SplashScreen.this.dataBaseVersionApplications.equals(-2L) && SplashScreen.this.newVersionLanguage == null && SplashScreen.this.dataBaseVersionLanguages.equals(-2L)) {
                        SplashScreen.this.startProgress(80000);
                        SplashScreen.this.loadRadioFromLocalBase();
                        SplashScreen.this.loadApplicationFromLocalBase();
                        SplashScreen.this.loadLanguageFromLocalBase();
                        SplashScreen.this.sendInfo("Source Data : Apk", "Source Data : Apk", "Source Data : Apk");
                        SplashScreen.this.newVersionRadio = Long.valueOf(-1);
                        SplashScreen.this.newVersionRadioIcon = Long.valueOf(-1);
                        SplashScreen.this.newVersionApplication = Long.valueOf(-1);
                        SplashScreen.this.newVersionLanguage = Long.valueOf(-1);
                        SplashScreen.isFromApk = Boolean.valueOf(true);
                    }
                }
                // Removing the listener after the loop makes this a one-time read of "versions".
                postRef.removeEventListener(this);
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * A key that appears twice keeps its last value. The properties are passed to AppSpecificData
     * together with the saved email before the ready flag is set.
     */
    public void loadApplicationFromLocalBase() {
        for (Application application : Rbase.getListApplication()) {
            prop.put(application.getKey(), application.getValue());
        }
        AppSpecificData.changeSpecifiqueProperties(prop, SplashBaseActivity.pref.getString("email", ""));
        this.isApplicationDataExist = Boolean.valueOf(true);
        startMainActivity();
    }

    public void loadLanguageFromLocalBase() {
        for (Language language : Rbase.getListLanguage()) {
            // Properties is a Hashtable and rejects null keys or values, so an entry is copied
            // into a table only when both its key and that column's value are present.
            if (!(language.getKey() == null || language.getValue1() == null)) {
                languageProp1.put(language.getKey(), language.getValue1());
            }
            if (!(language.getKey() == null || language.getValue2() == null)) {
                languageProp2.put(language.getKey(), language.getValue2());
            }
            if (!(language.getKey() == null || language.getValue3() == null)) {
                languageProp3.put(language.getKey(), language.getValue3());
            }
            if (!(language.getKey() == null || language.getValue4() == null)) {
                languageProp4.put(language.getKey(), language.getValue4());
            }
        }
        this.isDataLanguageExist = Boolean.valueOf(true);
        // The four tables are handed to Keys only after the loop, so Keys receives complete
        // tables.
        Keys.changeLanguageProperties(languageProp1, languageProp2, languageProp3, languageProp4);
        startMainActivity();
    }

    /**
     * Wraps the list rebuild with the ready flag and a gate attempt. Both the radio download and
     * the icon download call it.
     */
    public void loadRadioFromLocalBase() {
        loadRadioFromLocal();
        this.isRadioExist = Boolean.valueOf(true);
        startMainActivity();
    }

    public void loadRadioFromLocal() {
        listRadio = new ArrayList();
        listRadioPopulaire = new ArrayList();
        listRadioPartage = new ArrayList();
        listRadioLocal = new ArrayList();
        // Radios of the local or shared type go to listRadioLocal and all others go to
        // listRadioPopulaire. Hidden radios are skipped unless the user is authorized, and
        // listRadioPartage stays empty here.
        for (Radio radio : Rbase.getListRadio()) {
            if (radio.isRadioVisible() || AppBaseData.IS_USER_AUTHORIZED) {
                listRadio.add(radio);
                if (AppBaseData.RADIO_LOCAL.equals(radio.getTypeRadio()) || AppBaseData.RADIO_PARTAGE.equals(radio.getTypeRadio())) {
                    listRadioLocal.add(radio);
                } else {
                    listRadioPopulaire.add(radio);
                }
            }
        }
        sendInfo("Source Data : Local", "Source Data : Local", "Source Data : Local");
        // Each list is sorted in ascending getPosRad order through compareTo, so every included
        // radio needs a non-null position.
        Collections.sort(listRadioLocal, new Comparator<Radio>() {
            public int compare(Radio x, Radio y) {
                return x.getPosRad().compareTo(y.getPosRad());
            }
        });
        Collections.sort(listRadioPopulaire, new Comparator<Radio>() {
            public int compare(Radio x, Radio y) {
                return x.getPosRad().compareTo(y.getPosRad());
            }
        });
        Collections.sort(listRadioPartage, new Comparator<Radio>() {
            public int compare(Radio x, Radio y) {
                return x.getPosRad().compareTo(y.getPosRad());
            }
        });
        Collections.sort(listRadio, new Comparator<Radio>() {
            public int compare(Radio x, Radio y) {
                return x.getPosRad().compareTo(y.getPosRad());
            }
        });
    }

    /**
     * Offline with a dialog: the loss is recorded and the dialog is rebuilt before showing, so
     * text changed by earlier button clicks is replaced by the warning again. Online: the dialog
     * is just dismissed.
     */
    public void checkConnexion() {
        if (!isNetworkAvailable() && this.alertDialog != null) {
            isConnectionDisabled = Boolean.valueOf(true);
            this.alertDialog.dismiss();
            initSwitDialogueNetwork();
            this.alertDialog.show();
        } else if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
    }

    /**
     * Builds the offline warning dialog. Quitting sets killapp and finishes the activity. Retrying
     * checks the network again and either restarts loading with a success state or switches to an
     * error state.
     */
    public void initSwitDialogueNetwork() {
        this.alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(Keys.PAS_CONNEXION).setContentText(Keys.VERIFIER_CONNEXION).setCancelText(Keys.QUITER).setConfirmText(Keys.REESSAYER).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                BaseActivity.killapp = Boolean.valueOf(true);
                SplashScreen.this.finish();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Back online: sign-in and the versions read start again, and the dialog becomes a
                // success notice with only an OK button and no listeners.
                if (SplashScreen.this.isNetworkAvailable()) {
                    SplashScreen.this.connectToChat();
                    SplashScreen.this.getFirebaseVersions();
                    sweetAlertDialog.setTitleText(Keys.CONNEXION_ETABLIE).setContentText("").setConfirmText("OK").showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    return;
                }
                // Still offline: the title gains " !", the dialog turns to the error type and the
                // quit action is attached again.
                sweetAlertDialog.setTitleText(Keys.PAS_CONNEXION + " !").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        BaseActivity.killapp = Boolean.valueOf(true);
                        SplashScreen.this.finish();
                    }
                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }

    /**
     * Releases what this screen started: the network receiver, the dialogs, the countdown
     * notification and the progress timer, so no more ticks are posted after destruction.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        CountdownNotifier.get(this).cancelNotification();
        if (timerRadioIndisponible != null) {
            timerRadioIndisponible.cancel();
        }
    }

    public void initNetworkListener() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.receiver = new NetworkChangeReceiver();
        registerReceiver(this.receiver, filter);
    }

    /**
     * Main loading sequence, reached after the permission result. It sets up the dialog, Firebase
     * handles and Rbase, reads the stored versions, then either signs in and reads versions or
     * shows the offline dialog.
     */
    public void startApp() {
        ((TextView) findViewById(R.id.version_text)).setText(getVersionName());
        initNetworkListener();
        this.email = getResources().getString(R.string.email);
        this.password = getResources().getString(R.string.password);
        appName = AppSpecificData.APP_NAME;
        initSwitDialogueNetwork();
        BaseActivity.mDatabase = FirebaseDatabase.getInstance().getReference();
        BaseActivity.mAuth = FirebaseAuth.getInstance();
        Rbase.init(getApplicationContext());
        // -2 is the default when no version was ever saved; getFirebaseVersions treats -2 as a
        // reason to download again.
        this.dataBaseVersionRadios = Long.valueOf(SplashBaseActivity.pref.getLong("dataBaseVersionRadios", -2));
        this.dataBaseVersionRadiosIcons = Long.valueOf(SplashBaseActivity.pref.getLong("dataBaseVersionRadiosIcons", -2));
        this.dataBaseVersionLanguages = Long.valueOf(SplashBaseActivity.pref.getLong("dataBaseVersionLanguages", -2));
        this.dataBaseVersionApplications = Long.valueOf(SplashBaseActivity.pref.getLong("dataBaseVersionApplications", -2));
        // While "initDatabaseGreen4" is missing or "true", every stored version is dropped to null
        // to force a full download. It is then set to "false", so this happens only once.
        if (SplashBaseActivity.pref.getString("initDatabaseGreen4", "true").equals("true")) {
            this.dataBaseVersionRadios = null;
            this.dataBaseVersionRadiosIcons = null;
            this.dataBaseVersionLanguages = null;
            this.dataBaseVersionApplications = null;
        }
        this.edit.putString("initDatabaseGreen4", "false");
        this.edit.commit();
        listRadio = new ArrayList();
        checkUser();
        if (isNetworkAvailable()) {
            connectToChat();
            // Authorized users always download all four kinds again, whatever versions are stored.
            if (AppBaseData.IS_USER_AUTHORIZED) {
                this.dataBaseVersionRadios = null;
                this.dataBaseVersionRadiosIcons = null;
                this.dataBaseVersionLanguages = null;
                this.dataBaseVersionApplications = null;
            }
            getFirebaseVersions();
        } else {
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            }
            initSwitDialogueNetwork();
            this.alertDialog.show();
        }
    }

    /**
     * Writes users/<uid> with the name part of the email and the full email. setValue replaces
     * whatever that node held.
     */
    private void onAuthSuccess(FirebaseUser user) {
        writeNewUser(user.getUid(), usernameFromEmail(user.getEmail()), user.getEmail());
    }

    private void writeNewUser(String userId, String name, String email) {
        BaseActivity.mDatabase.child("users").child(userId).setValue(new User(name, email));
    }

    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        }
        return email;
    }

    /**
     * Each path sets an auth flag and calls the gate, so the gate's auth condition can be met
     * whether chat is on or off. Chat off, no saved email, no current user, or a disconnected mark
     * all count as a failed sign-in.
     */
    public void connectToChat() {
        SplashBaseActivity.initSharedPreference();
        if (AppBaseData.IS_CHAT_ENABLED) {
            String email = SplashBaseActivity.pref.getString("email", "");
            // the password is not stored: Firebase Auth keeps the signed-in session, checked again here
            final FirebaseUser user = BaseActivity.mAuth.getCurrentUser();
            // Defaults to true, so without a stored value the user is treated as signed out and no
            // reload is tried.
            Boolean isDisconnected = Boolean.valueOf(SplashBaseActivity.pref.getBoolean("isDisconnected", true));
            if (!(email == null || email.equals("") || user == null || isDisconnected.booleanValue())) {
                // Asynchronous reload. On success the user record is written and success is set if
                // a user is still signed in; otherwise both flags keep their earlier values. On
                // failure it is marked as failed.
                user.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            SplashScreen.this.onAuthSuccess(user);
                            BaseActivity.mDatabase = FirebaseDatabase.getInstance().getReference();
                            BaseActivity.mAuth = FirebaseAuth.getInstance();
                            if (BaseActivity.mAuth.getCurrentUser() != null) {
                                BaseActivity.isAuthSuccess = Boolean.valueOf(true);
                                BaseActivity.isAuthFailed = Boolean.valueOf(false);
                            }
                        } else {
                            BaseActivity.isAuthSuccess = Boolean.valueOf(false);
                            BaseActivity.isAuthFailed = Boolean.valueOf(true);
                        }
                        SplashScreen.this.startMainActivity();
                    }
                });
                return;
            }
            BaseActivity.mDatabase = FirebaseDatabase.getInstance().getReference();
            BaseActivity.mAuth = FirebaseAuth.getInstance();
            BaseActivity.isAuthSuccess = Boolean.valueOf(false);
            BaseActivity.isAuthFailed = Boolean.valueOf(true);
            startMainActivity();
            return;
        }
        BaseActivity.isAuthSuccess = Boolean.valueOf(false);
        BaseActivity.isAuthFailed = Boolean.valueOf(true);
        startMainActivity();
    }

    public void startMainActivity() {
        startMainActivity(null);
    }

    /**
     * The gate every loader, the auth callback, the timeout and jump call. It goes on only when
     * radios, application data and languages are ready, an auth result exists and isJump is true.
     * Each new version is then saved unless the stored one is -1, consent is requested, and the
     * main screen opens.
     */
    public void startMainActivity(Integer second) {
        if (this.isRadioExist.booleanValue() && this.isApplicationDataExist.booleanValue() && this.isDataLanguageExist.booleanValue() && (BaseActivity.isAuthSuccess.booleanValue() || BaseActivity.isAuthFailed.booleanValue())) {
            if (isJump.booleanValue()) {
                if (this.newVersionRadio != null) {
                    // Example: stored 5, new 6 saves 6. Stored null after a download also saves.
                    // Only a stored -1 blocks the write.
                    if (this.dataBaseVersionRadios == null || !this.dataBaseVersionRadios.equals(-1L)) {
                        this.edit.putLong("dataBaseVersionRadios", this.newVersionRadio.longValue());
                        this.edit.commit();
                    }
                }
                if (this.newVersionRadioIcon != null) {
                    if (this.dataBaseVersionRadiosIcons == null || !this.dataBaseVersionRadiosIcons.equals(-1L)) {
                        this.edit.putLong("dataBaseVersionRadiosIcons", this.newVersionRadioIcon.longValue());
                        this.edit.commit();
                    }
                }
                if (this.newVersionApplication != null) {
                    if (this.dataBaseVersionApplications == null || !this.dataBaseVersionApplications.equals(-1L)) {
                        this.edit.putLong("dataBaseVersionApplications", this.newVersionApplication.longValue());
                        this.edit.commit();
                    }
                }
                if (this.newVersionLanguage != null) {
                    if (this.dataBaseVersionLanguages == null || !this.dataBaseVersionLanguages.equals(-1L)) {
                        this.edit.putLong("dataBaseVersionLanguages", this.newVersionLanguage.longValue());
                        this.edit.commit();
                    }
                }
                // With personalized consent, the Mobile Ads SDK is initialized before the main
                // screen opens. Otherwise the main screen opens at once.
                new GDPRUtils(this, null, false, new IAfterGDPR() {
                    public void completed(boolean personalized) {
                        if (personalized) {
                            MobileAds.initialize(SplashBaseActivity.activity.getApplicationContext(), new OnInitializationCompleteListener() {
                                public void onInitializationComplete(InitializationStatus status) {
                                    SplashBaseActivity.openMainActivity();
                                }
                            });
                        } else {
                            SplashBaseActivity.openMainActivity();
                        }
                    }
                }).consentRequest();
            }
        }
    }

    /**
     * Returns for example "Version 1.2" from the package info, or an empty string when the package
     * lookup fails.
     */
    public String getVersionName() {
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version != null) {
            return "Version " + version;
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1235 is handled: the overlay request flag is cleared and the
        // permission check goes on.
        if (requestCode == 1235) {
            BaseActivity.requestForDrawOverlay = Boolean.valueOf(false);
            checkPerms();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1234, startApp runs whatever the user granted, so the app loads even
        // when permissions are refused.
        if (requestCode == 1234) {
            startApp();
        }
    }

    /**
     * Looks in listRadio, then listRadioLocal, then listRadioPartage, and returns the first radio
     * whose trimmed reference equals the trimmed argument, so " abc " matches "abc". Returns null
     * when none match.
     */
    public static Radio getRadioByReferenceName(String reference) {
        for (Radio radio : listRadio) {
            if (reference.trim().equals(radio.getReference().trim())) {
                return radio;
            }
        }
        for (Radio radio : listRadioLocal) {
            if (reference.trim().equals(radio.getReference().trim())) {
                return radio;
            }
        }
        for (Radio radio : listRadioPartage) {
            if (reference.trim().equals(radio.getReference().trim())) {
                return radio;
            }
        }
        return null;
    }

    /**
     * The argument is added to the start time as seconds, so 10000 puts the end about 2.8 hours
     * away and 80000 about 22 hours away; reaching 100 usually stops the ring first. Only 6000
     * selects the larger steps.
     */
    public void startProgress(final int seconde) {
        if (seconde == 6000) {
            setTab2();
        } else {
            setTab1();
        }
        // The timer is shared, so each call cancels the previous one; only one timer drives the
        // ring, and it restarts at 1%.
        if (timerRadioIndisponible != null) {
            timerRadioIndisponible.cancel();
        }
        timerRadioIndisponible = new Timer();
        // Created on the calling thread, so each tick's UI update is posted back to that thread's
        // looper instead of running on the Timer thread.
        final Handler handler = new Handler();
        this.dateDebut = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.dateDebut);
        calendar.add(Calendar.SECOND, seconde);
        this.dateFin = calendar.getTime();
        this.dateSystem = new Date();
        if (this.progressStartApp == null) {
            this.progressStartApp = (CircleProgressBar) findViewById(R.id.progress_start_app);
            this.progressText1 = (TextView) findViewById(R.id.progress_text1);
        }
        this.progressStartApp.setProgress(1);
        this.progressText1.setText("1 %");
        timerRadioIndisponible.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        SplashScreen.this.dateSystem = new Date();
                        // Math.random is in [0, 1), so scaling by the array length of 5 gives an
                        // index from 0 to 4.
                        int rang = (int) (((double) SplashScreen.this.progressSteps.length) * Math.random());
                        int step = SplashScreen.this.progressSteps[rang].intValue();
                        // Stops at 100 instead of overshooting. Example: progress 97 with step 4
                        // gives 101, which is at least 100, so the ring is set to 100 and the
                        // timer cancelled.
                        if (SplashScreen.this.dateSystem.after(SplashScreen.this.dateFin) || SplashScreen.this.progressStartApp.getProgress() + step >= 100) {
                            SplashScreen.timerRadioIndisponible.cancel();
                            SplashScreen.this.progressStartApp.setProgress(100);
                            SplashScreen.this.progressText1.setText("100 %");
                            return;
                        }
                        SplashScreen.this.progressStartApp.setProgress(SplashScreen.this.progressStartApp.getProgress() + step);
                        SplashScreen.this.progressText1.setText(SplashScreen.this.progressStartApp.getProgress() + " %");
                    }
                });
            }
        }, 0, 1500);
    }

    /**
     * Small steps from 1 to 5, used for every duration except 6000.
     */
    public void setTab1() {
        this.progressSteps[0] = Integer.valueOf(1);
        this.progressSteps[1] = Integer.valueOf(2);
        this.progressSteps[2] = Integer.valueOf(3);
        this.progressSteps[3] = Integer.valueOf(4);
        this.progressSteps[4] = Integer.valueOf(5);
    }

    /**
     * Larger steps from 5 to 12, used only when startProgress gets 6000.
     */
    public void setTab2() {
        this.progressSteps[0] = Integer.valueOf(5);
        this.progressSteps[1] = Integer.valueOf(8);
        this.progressSteps[2] = Integer.valueOf(12);
        this.progressSteps[3] = Integer.valueOf(10);
        this.progressSteps[4] = Integer.valueOf(7);
    }

    public void checkUser() {
        String userName = null;
        // AUTHORIZED_USER holds names separated by ";", which are compared with the name part of
        // the saved email.
        String myPseudonymes = SplashBaseActivity.pref.getString("AUTHORIZED_USER", null);
        String myEmail = SplashBaseActivity.pref.getString("email", null);
        if (myEmail != null) {
            userName = usernameFromEmail(myEmail);
        }
        if (!(myPseudonymes == null || userName == null)) {
            for (String myPseudonyme : myPseudonymes.split(";")) {
                if (myPseudonyme.equals(userName)) {
                    break;
                }
            }
        }
    }

    /**
     * The default is 2 when the overlay permission is granted and 1 otherwise. A stored 2 or 3
     * without permission becomes 1, and a stored 3 with permission becomes 2. Other stored values
     * pass through unchanged, and the result is written back.
     */
    private void initSelectedBackgroundChoice() {
        int choice = 1;
        if (BaseActivity.isSystemAlertPermissionGranted(this)) {
            choice = 2;
        }
        MainActivity.selectedBackgroundChoice = SplashBaseActivity.pref.getInt("selectedBackgroundChoice", choice);
        if (MainActivity.selectedBackgroundChoice == 2 && !BaseActivity.isSystemAlertPermissionGranted(this)) {
            MainActivity.selectedBackgroundChoice = 1;
        }
        if (MainActivity.selectedBackgroundChoice == 3 && !BaseActivity.isSystemAlertPermissionGranted(this)) {
            MainActivity.selectedBackgroundChoice = 1;
        }
        if (MainActivity.selectedBackgroundChoice == 3 && BaseActivity.isSystemAlertPermissionGranted(this)) {
            MainActivity.selectedBackgroundChoice = 2;
        }
        this.edit.putInt("selectedBackgroundChoice", MainActivity.selectedBackgroundChoice);
        this.edit.commit();
    }

    /**
     * Only when the provider is not AdMob. The hasPaused check makes repeated calls after one
     * return try the gate only once.
     */
    public void jump() {
        if (!AdsSpecificData.isAdmob()) {
            isJump = Boolean.valueOf(true);
            if (!this.hasPaused) {
                this.hasPaused = true;
                startMainActivity();
            }
        }
    }

    /**
     * Retries the gate with isJump forced true, whatever the provider or pause state.
     */
    public void jump2() {
        isJump = Boolean.valueOf(true);
        startMainActivity();
    }

    /**
     * Clearing hasPaused before jump lets a return from the background try the gate once more.
     */
    protected void onRestart() {
        super.onRestart();
        this.hasPaused = false;
        jump();
    }

    /**
     * Checks run in a fixed order, and the first failing rule returns false. The open count is
     * updated before the other checks, but not when splash ads are off. It grows only while it is
     * at most 100, so it stops at 101.
     */
    public static Boolean isSplashAdAuthorized(Context context) {
        SplashBaseActivity.initSharedPreference();
        if (!AdsSpecificData.SHOW_SPLASH_AD) {
            return Boolean.valueOf(false);
        }
        Integer countOpenApp = Integer.valueOf(SplashBaseActivity.pref.getInt("countOpenApp", 0));
        Integer countTimeOut = Integer.valueOf(SplashBaseActivity.pref.getInt("countTimeOut", 0));
        if (countOpenApp.intValue() <= 100) {
            countOpenApp = Integer.valueOf(countOpenApp.intValue() + 1);
            SplashBaseActivity.edit.putInt("countOpenApp", countOpenApp.intValue());
            SplashBaseActivity.edit.commit();
        }
        if (countTimeOut.intValue() > AdsSpecificData.MAX_TIMEOUT) {
            return Boolean.valueOf(false);
        }
        if (AlarmAlertBroadcastReciever.startAlarm != null && AlarmAlertBroadcastReciever.startAlarm.booleanValue()) {
            return Boolean.valueOf(false);
        }
        if (BaseActivity.killapp.booleanValue() || BaseActivity.killapp.booleanValue()) {
            return Boolean.valueOf(false);
        }
        if (AppBaseData.SHOW_SPLASH_AD_ONLY_ONES) {
            return Boolean.valueOf(false);
        }
        if (countShownOpenAds.intValue() > AppBaseData.LIMIT_SHOWN_SPLASH_AD.intValue()) {
            return Boolean.valueOf(false);
        }
        // Needs the overlay permission, Android 9 (P) or lower, or an already opened main screen,
        // together with enough opens. Example: with a frequency of 3, the third open is the first
        // that can show an ad.
        if ((BaseActivity.isSystemAlertPermissionGranted(context) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || isMainActivityOpened.booleanValue()) && countOpenApp.intValue() >= AppBaseData.FREQUENCE_TO_SHOW_SPLASH_AD.intValue()) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    // The blocked and reported authors, read before the shares are filtered
    private void getBlockedPostUsers() {
        // One-time read of blocked-post-users/rma. The list holds at most that one object, and
        // getPartages runs only afterwards, because its filters read this list.
        FirebaseDatabase.getInstance().getReference("blocked-post-users").child("rma").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                SplashScreen.this.blockedPostUsersList = new ArrayList();
                if (dataSnapshot.getValue() != null) {
                    SplashScreen.this.blockedPostUsersList.add(dataSnapshot.getValue(BlockedPostUsers.class));
                }
                try {
                    // Exceptions from getPartages are printed instead of escaping the Firebase
                    // callback.
                    SplashScreen.this.getPartages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Loads the shared posts from Firebase when no cache exists or the launch counter is a
     * multiple of CHECK_PARTAGE_EVERTY, and from the cached JSON otherwise. Example: with 5,
     * counters 0, 5 and 10 fetch and the rest use the cache.
     */
    private void getPartages() {
        String partages = SplashBaseActivity.pref.getString("partageList", null);
        Integer checkPratage = Integer.valueOf(SplashBaseActivity.pref.getInt("checkedPartage", 0));
        partageList = new ArrayList();
        if (partages == null || checkPratage.intValue() % AppBaseData.CHECK_PARTAGE_EVERTY.intValue() == 0) {
            listRadioPartage = new ArrayList();
            this.mPartageReference = FirebaseDatabase.getInstance().getReference().child("partages");
            this.mPartageReference.addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // An empty node gives an empty map, so the loop and the cache write still run.
                    Map<String, Object> partageMap = dataSnapshot.getValue() != null ? (Map) dataSnapshot.getValue() : new HashMap();
                    Gson gson = new Gson();
                    for (String key : partageMap.keySet()) {
                        Partage partage = Partage.mapToPartage((Map) partageMap.get(key));
                        // Missing approval and signal flags default to false, so the equals calls
                        // in the filter do not hit null.
                        if (partage.isApprouved == null) {
                            partage.setApprouved(Boolean.valueOf(false));
                        }
                        if (partage.isDeletedBySignal == null) {
                            partage.setDeletedBySignal(Boolean.valueOf(false));
                        }
                        // A post is kept when it has a uid, is not deleted, was not blocked by the
                        // current user, is approved or by the saved user or the user is
                        // authorized, was not removed by signals, and its author is neither
                        // blocked by the current user nor over the signal limit.
                        if (partage.getUid() != null && partage.isDeleted.equals(Boolean.valueOf(false)) && (((partage.blockedBy == null || !partage.blockedBy.containsKey(SplashScreen.this.getCurrentUserName())) && (partage.isApprouved.equals(Boolean.valueOf(true)) || SplashScreen.this.getSavedUser().equals(partage.getAuthor()) || AppBaseData.IS_USER_AUTHORIZED)) && partage.isDeletedBySignal.equals(Boolean.valueOf(false)) && !SplashScreen.this.isUserPostsBlocked(SplashScreen.this.getCurrentUserName(), partage.getAuthor()).booleanValue() && !SplashScreen.this.isUserPostsSignaled(SplashScreen.this.getCurrentUserName(), partage.getAuthor()).booleanValue())) {
                            SplashScreen.partageList.add(partage);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Newest date first. A dated post sorts before an undated one, and two
                        // undated posts are ordered by author in descending order. List.sort
                        // exists only from Android 7 (N), so older versions keep map order.
                        SplashScreen.partageList.sort(new Comparator<Partage>() {
                            public int compare(Partage o1, Partage o2) {
                                if (o1.getDate() == null || o2.getDate() == null) {
                                    return o1.getDate() != null ? -1 : o2.getDate() != null ? 1 : o2.getAuthor().compareTo(o1.getAuthor());
                                }
                                return Long.compare(o2.getDate().getTime(), o1.getDate().getTime());
                            }
                        });
                    }
                    // The raw map is cached unfiltered, so the filters run again on each launch
                    // with the blocks in force at that time.
                    SplashScreen.this.edit.putString("partageList", new JSONObject(partageMap).toString());
                    SplashScreen.this.edit.commit();
                    SplashScreen.this.mPartageReference.removeEventListener(this);
                }

                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            // Gson reads the cache back into nested maps, which mapToPartage takes like the
            // Firebase map.
            Map<String, Object> map = (Map) new Gson().fromJson(partages, HashMap.class);
            for (String key : map.keySet()) {
                Partage partage = Partage.mapToPartage((Map) map.get(key));
                if (partage.isApprouved == null) {
                    partage.setApprouved(Boolean.valueOf(false));
                }
                if (partage.isDeletedBySignal == null) {
                    partage.setDeletedBySignal(Boolean.valueOf(false));
                }
                if (partage.getUid() != null && partage.isDeleted.equals(Boolean.valueOf(false)) && (((partage.blockedBy == null || !partage.blockedBy.containsKey(getCurrentUserName())) && (partage.isApprouved.equals(Boolean.valueOf(true)) || getSavedUser().equals(partage.getAuthor()) || AppBaseData.IS_USER_AUTHORIZED)) && partage.isDeletedBySignal.equals(Boolean.valueOf(false)) && !isUserPostsBlocked(getCurrentUserName(), partage.getAuthor()).booleanValue() && !isUserPostsSignaled(getCurrentUserName(), partage.getAuthor()).booleanValue())) {
                    partageList.add(partage);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                partageList.sort(new Comparator<Partage>() {
                    public int compare(Partage o1, Partage o2) {
                        if (o1.getDate() == null || o2.getDate() == null) {
                            return o1.getDate() != null ? -1 : o2.getDate() != null ? 1 : o2.getAuthor().compareTo(o1.getAuthor());
                        }
                        return Long.compare(o2.getDate().getTime(), o1.getDate().getTime());
                    }
                });
            }
        }
        // The counter goes up on every call, right away, before any asynchronous fetch finishes.
        Integer nextCheckedPartage = Integer.valueOf(checkPratage.intValue() + 1);
        SplashBaseActivity.edit.putInt("checkedPartage", nextCheckedPartage.intValue());
        SplashBaseActivity.edit.commit();
    }

    /**
     * Returns the name part of the signed-in user's email, or "--" when there is no user or no
     * email.
     */
    private String getCurrentUserName() {
        if (FirebaseAuth.getInstance() == null || FirebaseAuth.getInstance().getCurrentUser() == null || FirebaseAuth.getInstance().getCurrentUser().getEmail() == null) {
            return "--";
        }
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        if (email.contains("@")) {
            return email.split("@")[0];
        }
        return email;
    }

    /**
     * Uses the email saved in MainActivity's preferences. An empty saved email passes through
     * usernameFromEmail and gives an empty string.
     */
    public String getSavedUser() {
        String email = MainActivity.pref.getString("email", "");
        if (email == null && email.equals("")) {
            return email;
        }
        return usernameFromEmail(email);
    }

    /**
     * blockedUsers maps an author to the users who blocked them. Example: if "bob" maps to
     * ["ana"], posts by bob are hidden for ana only.
     */
    public Boolean isUserPostsBlocked(String currentUser, String authorUser) {
        if (this.blockedPostUsersList == null || this.blockedPostUsersList.size() == 0) {
            return Boolean.valueOf(false);
        }
        for (BlockedPostUsers b : this.blockedPostUsersList) {
            if (!(b.blockedUsers == null || b.blockedUsers.size() <= 0 || b.blockedUsers.get(authorUser) == null)) {
                for (String blockingUser : b.blockedUsers.get(authorUser)) {
                    if (blockingUser != null && blockingUser.equals(currentUser)) {
                        return Boolean.valueOf(true);
                    }
                }
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * True when an author's signal list has more entries than COUNT_SIGNALER, whoever the current
     * user is. Example: with a limit of 3, four signals hide the author's posts for everyone.
     */
    public Boolean isUserPostsSignaled(String currentUser, String authorUser) {
        if (this.blockedPostUsersList == null || this.blockedPostUsersList.size() == 0) {
            return Boolean.valueOf(false);
        }
        for (BlockedPostUsers b : this.blockedPostUsersList) {
            if (!(b.signaledUsers == null || b.signaledUsers.size() <= 0 || b.signaledUsers.get(authorUser) == null || b.signaledUsers.get(authorUser).size() <= AppBaseData.COUNT_SIGNALER.intValue())) {
                return Boolean.valueOf(true);
            }
        }
        return Boolean.valueOf(false);
    }
}
