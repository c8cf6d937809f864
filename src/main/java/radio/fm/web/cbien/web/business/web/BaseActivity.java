/*
 * Base activity for the app's screens that keeps playback visible after the user leaves the app:
 * when the last activity stops it starts a foreground service and, with overlay permission, shows
 * a floating bubble, and on resume it may stop that service again. Most state lives in static
 * fields shared by every subclass, along with static views and flags read from MainActivity: the
 * bubble manager and view, preference handles, auth and shutdown flags, and a cache of decoded
 * station logos. onCreate must run first, because it sets the preferences and the activity and
 * notification managers that later callbacks use. Static helpers draw a station's logo or name
 * into an icon, and removeConnectedUserAndKillApp decrements a chat post counter in Firebase
 * before closing the app.
 */
package radio.fm.web.cbien.web.business.web;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.cbien.web.SweetAlert.SweetAlertDialog;
import radio.fm.web.cbien.web.alarm.AlarmServiceBroadcastReciever;
import radio.fm.web.cbien.web.bubbles.BubbleLayout;
import radio.fm.web.cbien.web.bubbles.BubblesManager;
import radio.fm.web.cbien.web.bubbles.OnInitializedCallback;
import radio.fm.web.cbien.web.chat.Post;
import radio.fm.web.cbien.web.model.AppBaseData;
import radio.fm.web.cbien.web.model.Radio;
import radio.fm.web.cbien.web.sleeptimer.CountdownNotifier;
import radio.fm.web.cbien.web.sleeptimer.TimerManager;
import radio.fm.web.cbien.web.utils.Keys;
import radio.fm.web.model.AppSpecificData;

import static radio.fm.web.cbien.web.business.web.MainActivity.SELECTED_THEME_BACKGROUND;
import static radio.fm.web.cbien.web.business.web.MainActivity.SELECTED_THEME_FORGROUND;
import static radio.fm.web.cbien.web.business.web.MainActivity.isEditModeStarted;
import static radio.fm.web.cbien.web.business.web.MainActivity.isStartStepViewerFromSettings;
import static radio.fm.web.cbien.web.business.web.MainActivity.selectedBackgroundChoice;
import static radio.fm.web.cbien.web.business.web.MainActivity.selectedIconeChoice;
import static radio.fm.web.cbien.web.business.web.MainActivity.stopPlayer;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav1;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav2;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav3;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav4;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav5;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav6;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav7;
import static radio.fm.web.cbien.web.business.web.MainActivity.textFav8;
import static radio.fm.web.cbien.web.business.web.MainActivity.vibrateAnimation;

public class BaseActivity extends AppCompatActivity {
    /**
     * Root reference for the "posts" lookup in removeConnectedUserAndKillApp; it is not assigned
     * in this class and must be set before that method runs with chat enabled.
     */
    public static DatabaseReference mDatabase      ;
    public static FirebaseAuth mAuth;
    /**
     * Reset to false each time a bubble is added.
     */
    protected static Boolean isBackPressed = false;
    /**
     * True while a bubble is shown; the remove listener closes the app only while it is still
     * true, and a bubble click sets it false first so that removing the bubble on click does not
     * close the app.
     */
    private static Boolean closeBubble = false;
    /**
     * Stops addNewBubble from adding a second bubble; cleared by onStart and by a bubble click so
     * the next background period can add one again.
     */
    public static Boolean isBubbleAdded= false;
    public static Boolean isAuthSuccess= false;
    public static Boolean isAuthFailed= false;
    public static Boolean isDisconnected= false;
    /**
     * Station currently selected. When null, the bubble shows the app logo, onResume leaves the
     * service running, and shutdown skips the post transaction.
     */
    public static Radio defaultRadio ;
    public static String lastRadioKey=null ;
    /**
     * Both handles are replaced by each activity's onCreate, so they point at the most recently
     * created activity's preferences.
     */
    public static SharedPreferences pref1;
    public static SharedPreferences.Editor edit1;
    /**
     * Read in onResume to decide whether to stop the service; this class never sets it.
     */
    public static Boolean isForgroundServiceStarted = false;
    /**
     * When true, onStop neither starts the service nor adds a bubble.
     */
    public static Boolean killapp=false;
    public static Boolean isMainActivityStarted=false;
    /**
     * True while the overlay settings screen opened by checkDrawOverlayPerms is in front, so
     * leaving the app for it does not start the service or bubble; request code 1235 clears it in
     * onActivityResult.
     */
    public static Boolean requestForDrawOverlay=false;
    ActivityManager activityManager;
    /**
     * Decoded logos keyed by station reference, shared by every call to setRadioImage and never
     * evicted.
     */
    static Map<String,Bitmap> mapBitMap=  new HashMap<>();


    public SweetAlertDialog alertDialog;

    private ProgressDialog mProgressDialog;


    public NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything else so that pref1 and edit1 are ready for subclass code that
        // follows super.onCreate.
        initSharedPreference();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Read from the application context, so the manager does not depend on this activity's
        // lifetime.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }





    @Override
    protected void onStart() {
        super.onStart();
        MyApp.activityStarted();

        // Back in the foreground, any bubble is hidden and its badge reset rather than removed
        // from the manager; clearing isBubbleAdded lets the next onStop build a fresh one.
        if(bubbleView!=null)
        {

            if(bubble_text!=null) {
                bubble_text.setText("0");
                bubble_text.setVisibility(View.INVISIBLE);
            }
            bubbleView.setVisibility(View.INVISIBLE);

            isBubbleAdded = false;


        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Must be reported before the background check below, or this activity would still count
        // as started.
        MyApp.activityStopped();

        // On API 33+ the service starts when notifications are granted or overlay permission is
        // missing. Example: notifications denied but overlay granted skips the service and only
        // adds the bubble.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(MyApp.isApplicationOnBackground() && !killapp && !requestForDrawOverlay)
            {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED || !isSystemAlertPermissionGranted(this))
                {

                    // Choice 1 starts only the service; any other value also adds the bubble when
                    // overlay permission is held.
                    if( selectedBackgroundChoice==1)
                    {
                        startForgroundService();
                    }
                    else
                    {

                        startForgroundService();
                        if(isSystemAlertPermissionGranted(this)) addNewBubble();

                    }
                }
                else
                {
                    addNewBubble() ;
                }
            }

        }
        else
        {

            // Below API 33 no notification permission exists, so the service always starts once
            // the app is in the background.
            if(MyApp.isApplicationOnBackground() && !killapp && !requestForDrawOverlay)
            {
                if( selectedBackgroundChoice==1)
                {
                    startForgroundService();
                }
                else
                {

                    startForgroundService();
                    if(isSystemAlertPermissionGranted(this)) addNewBubble();

                }
            }
      }

    }

     /**
      * Sends the start action to ForegroundService; API 26+ requires startForegroundService for a
      * service started while the app is in the background.
      */
     public void startForgroundService()
    {
        Intent startIntent = new Intent(this, ForegroundService.class);
        startIntent.setAction("radio.action.startforeground");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(startIntent);
        } else {
            this.startService(startIntent);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }




    @Override
    protected void onResume() {
        super.onResume();

        // The service is stopped only when it was started, a station is selected, and the first
        // running process reports foreground importance or better (a lower importance value means
        // more important).
        if(isForgroundServiceStarted)
            {

                if(defaultRadio !=null)
                {
                        // Uses activityManager from onCreate.
                        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                        if (appProcesses != null) {

                                ActivityManager.RunningAppProcessInfo foregroundAppProcess = appProcesses.get(0);
                                if (foregroundAppProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                                        Intent stopIntent = new Intent(this, ForegroundService.class);
                                        stopIntent.setAction("radio.action.stopforeground");
                                        this.startService(stopIntent);
                                }
                        }
                }
            }

  }
    /**
     * Builds and shows the floating bubble once per background period, and only with overlay
     * permission. The badge shows the sum from countNewComment, and the face shows the current
     * station or the app logo.
     */
    public void addNewBubble()
    {
        if (!isBubbleAdded && isSystemAlertPermissionGranted(this)) {
            isBackPressed = false;
            // Dropping the old manager forces initializeBubblesManager to build a new one instead
            // of reusing it.
            bubblesManager = null;

            initializeBubblesManager();
            bubbleView =
                    (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout, null);
            ImageView imageView = bubbleView.findViewById(R.id.avatar);
            AutofitTextView txtValue = bubbleView.findViewById(R.id.text_value);

            bubble_text= bubbleView.findViewById(R.id.bubble_text);

            Long summm = countNewComment();

            // A total of zero hides the badge instead of showing "0".
            if(summm>0)
            {
             bubble_text.setText(summm.toString());
             bubble_text.setVisibility(View.VISIBLE);

            }
            else{bubble_text.setVisibility(View.INVISIBLE);}


            if(defaultRadio != null)
            {
                setRadioImage(defaultRadio,getApplicationContext(),imageView,txtValue);
            }
            else
            {
                // Clearing both the resource and the drawable removes any earlier station image
                // before the app logo is set as background.
                imageView.setImageResource(0);
                imageView.setImageDrawable(null);
                imageView.setBackground(getResources().getDrawable(R.drawable.logo_app));

            }
            bubbleView.setOnBubbleRemoveListener(
                    new BubbleLayout.OnBubbleRemoveListener() {
                        @Override
                        public void onBubbleRemoved(BubbleLayout bubble) {
                            // Runs only when the bubble is removed while still armed, that is, not
                            // through a click: it cancels the sleep timer and its countdown
                            // notification, then shuts the app down.
                            if(closeBubble !=null && closeBubble){
                                if(TimerManager.get(getApplicationContext()) != null)
                                {
                                    TimerManager. get(getApplicationContext()).cancelTimer();

                                }

                                if(CountdownNotifier.get(getApplicationContext())!= null)
                                {
                                    CountdownNotifier. get(getApplicationContext()).cancelNotification();

                                }


                                removeConnectedUserAndKillApp();

                            }

                        }
                    });
            bubbleView.setOnBubbleClickListener(
                    new BubbleLayout.OnBubbleClickListener() {
                        @Override
                        public void onBubbleClick(BubbleLayout bubble) {
                            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                            // required; the reorder flags bring an existing MainActivity forward.
                            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                            mainIntent.setAction(Intent.ACTION_MAIN);
                            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            getApplicationContext().startActivity(mainIntent);
                            // Disarms the remove listener before removeBubble runs, so closing the
                            // bubble by click does not close the app.
                            closeBubble = false;
                            isBubbleAdded=false;
                            if (bubblesManager != null) {
                                bubblesManager.removeBubble(bubble);
                            }

                        }
                    });
            // Flags are set before addBubble so that a removal arriving right after it is handled
            // as a removal that closes the app.
            isBubbleAdded = true;
            bubbleView.setShouldStickToWall(true);
            closeBubble = true;
            bubblesManager.addBubble(bubbleView, 60,20);

        }


    }
    /**
     * Builds a manager only when none exists and overlay permission is held, with a trash layout
     * as the drop target. The initialization callback does nothing, and initialize must be called
     * before bubbles can be added.
     */
    protected void initializeBubblesManager() {
        if (bubblesManager == null && isSystemAlertPermissionGranted(this)) {
            bubblesManager = new BubblesManager.Builder(getApplicationContext())
                    .setTrashLayout(R.layout.bubble_trash_layout)
                    .setInitializationCallback(
                            new OnInitializedCallback() {
                                @Override
                                public void onInitialized() {
                                }
                            })
                    .build();
            bubblesManager.initialize();

        }
    }
    /**
     * Explicit broadcast to AlarmServiceBroadcastReciever with no receiver permission.
     */
    protected void callMathAlarmScheduleService() {
        Intent myIntent = new Intent(this, AlarmServiceBroadcastReciever.class);
        sendBroadcast(myIntent, null);
    }



    /**
     * Draws a station into an icon in one of two modes. Text mode shows the name on a colored
     * oval; it is used when icon choice is 2, the logo is hidden, the reference is "vide", no
     * Base64 logo is stored, or the step viewer is on. Otherwise it shows a round logo on a
     * background tinted with the logo's dominant color. Any exception, such as a bad color string
     * or an undecodable logo, falls back to text mode with a stroke.
     */
    public static void setRadioImage(Radio selectedRadio,Context context,ImageView icon,TextView  txtValue)
    {
         // The Base64 logo is stored in SplashBaseActivity.pref under the station reference plus
         // "_bitmap", and is read only when the logo is visible.
         String  b64bitmap= selectedRadio.isLogoVisible()?SplashBaseActivity.pref.getString(selectedRadio.getReference()+"_bitmap", null):null;
        try {

            if(selectedIconeChoice==2  || !selectedRadio.isLogoVisible() || selectedRadio.getReference().equals("vide")|| b64bitmap ==null || isStartStepViewerFromSettings)
            {
                //------------------- Write Title in Text  View
                if(txtValue !=null)
                {
                    txtValue.setVisibility(View.VISIBLE);
                    txtValue.setText(selectedRadio.getLibelle());
                    txtValue.setTypeface(null, Typeface.BOLD);



                    // The placeholder "vide" station uses the theme colors; other stations parse
                    // their own color strings, which throws on a malformed value.
                    txtValue.setTextColor(selectedRadio.getReference().equals("vide")?SELECTED_THEME_FORGROUND:Color.parseColor(selectedRadio.getForeground()));
                    // In edit mode, only icons whose content description appears in the fav list
                    // vibrate; for example, "fav3" is found and its label animates.
                    if(isEditModeStarted!=null && isEditModeStarted)  {if("fav1,fav2,fav3,fav4,fav5,fav6,fav7,fav8,fav9,".contains(icon.getContentDescription())) {txtValue.startAnimation(vibrateAnimation);    }}
                }


                icon.setImageResource(0);
                icon.setImageDrawable(null);
                // mutate gives this icon its own drawable copy, so setColor below does not recolor
                // every view sharing the oval resource.
                icon.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval).mutate());

                ((GradientDrawable) icon.getBackground()).setColor(selectedRadio.getReference().equals("vide")?SELECTED_THEME_BACKGROUND:Color.parseColor(selectedRadio.getBackgroundColor()));
            }
            else
            {
                if (selectedRadio.isLogoVisible())
                {
                    if(txtValue !=null){

                        // The label is hidden in logo mode, so its edit-mode animation is stopped
                        // too.
                        if(isEditModeStarted)  { if("fav1,fav2,fav3,fav4,fav5,fav6,fav7,fav8,fav9,".contains(icon.getContentDescription())) {txtValue.clearAnimation();    }}

                        txtValue.setVisibility(View.GONE);
                    }

                    icon.setImageResource(0);
                    icon.setImageDrawable(null);
                    Bitmap bitmap;


                    // A cache hit skips Base64 decoding.
                    if(mapBitMap.get(selectedRadio.getReference())!=null)
                    {
                        bitmap= mapBitMap.get(selectedRadio.getReference());
                        // SRC_IN replaces the background's colors with the dominant color while
                        // keeping its oval shape.
                        icon.getBackground().setColorFilter(new PorterDuffColorFilter(getDominantColor(bitmap), PorterDuff.Mode.SRC_IN));
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        // A 180 px radius turns any square bitmap up to 360 px wide into a circle.
                        roundedBitmapDrawable.setCornerRadius(180F);
                        icon.setImageDrawable(roundedBitmapDrawable);

                    }
                    else
                    {
                        // A null decode result is cached too, but it counts as a miss next time;
                        // getDominantColor then throws and the catch path draws text instead.
                        bitmap = getBitMapFromString(b64bitmap);
                        mapBitMap.put(selectedRadio.getReference(),bitmap);
                        icon.getBackground().setColorFilter(new PorterDuffColorFilter(getDominantColor(bitmap), PorterDuff.Mode.SRC_IN));
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        roundedBitmapDrawable.setCornerRadius(180F);
                        icon.setImageDrawable(roundedBitmapDrawable);


                    }


                }


            }

        } catch (Exception e) {


            // Fallback for any failure above: it always uses the station's own colors, even for
            // "vide".
            if(txtValue !=null)
            {
                txtValue.setVisibility(View.VISIBLE);
                txtValue.setText(selectedRadio.getLibelle());
                txtValue.setTypeface(null, Typeface.BOLD);
                txtValue.setTextColor(Color.parseColor(selectedRadio.getForeground()));

                if(isEditModeStarted!=null && isEditModeStarted)  {if("fav1,fav2,fav3,fav4,fav5,fav6,fav7,fav8,fav9,".contains(icon.getContentDescription())) {txtValue.startAnimation(vibrateAnimation);    }}

            }



            if(icon!=null)
            {
                icon.setImageResource(0);
                icon.setImageDrawable(null);
                // A 3 px stroke in the foreground color outlines the oval in this fallback.
                icon.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval).mutate());
                ((GradientDrawable) icon.getBackground()).setColor(Color.parseColor(selectedRadio.getBackgroundColor()));
                ((GradientDrawable) icon.getBackground()).setStroke(3,Color.parseColor(selectedRadio.getForeground()));
            }
        }

    }
    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }
    /**
     * When analytics is enabled, logs an event named paramName with one string parameter of the
     * same name set to ChoiceOpt; otherwise it does nothing.
     */
    public void sendInfo(String paramName,String ChoiceOpt, String folder)
    {
        if(AppBaseData.IS_FIREBASE_ANALYTICS_ENABLED)
        {
            Bundle bundle = new Bundle();
            bundle.putString(paramName, ChoiceOpt);
            MyApp.firebaseAnalyticstracker().logEvent(paramName, bundle);
        }
    }


    /**
     * Creates one non-cancelable dialog per activity on first use and reuses it afterwards.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");

        }

        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Requires a signed-in Firebase user; getCurrentUser returns null otherwise and this call
     * throws.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


    /**
     * When auth succeeded, chat is enabled and the station has a post key, it stops the player,
     * decrements that post's starCount in a transaction and closes the app once the transaction
     * finishes. In every other case it closes the app at once.
     */
    public void removeConnectedUserAndKillApp()
    {
        if(isAuthSuccess && AppBaseData.IS_CHAT_ENABLED)
        {
            if(defaultRadio !=null && defaultRadio.getPostkey()!=null){
                DatabaseReference postRef = mDatabase.child("posts").child(defaultRadio.getPostkey());
                stopPlayer();

                postRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {

                        // Firebase may first run the transaction with no cached value; returning
                        // success unchanged lets it retry with the server's value.
                        Post p = mutableData.getValue(Post.class);
                        if (p == null) {
                            return Transaction.success(mutableData);
                        }

                        p.starCount = p.starCount - 1;
                        // Clamps at zero: a count of 0 becomes -1 and is stored as 0.
                        if(p.starCount <0) p.starCount =0;
                        // Set value and report transaction success
                        mutableData.setValue(p);
                        return Transaction.success(mutableData);

                    }

                    // The app closes whether the transaction committed, failed or was aborted.
                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed,
                                           DataSnapshot dataSnapshot) {
                        // Transaction completed
                        Utils.closeApp(getApplicationContext());

                    }
                });

            }
            else
            {
                Utils.closeApp(getApplicationContext());

            }

        }
        else {

            Utils.closeApp(getApplicationContext());

        }

    }


    /**
     * Sums the numbers shown on MainActivity's eight fav labels; a null label adds 0. Example:
     * "2", "0" and "5" give 7. Empty or non-numeric text makes Long.valueOf throw
     * NumberFormatException.
     */
    public Long countNewComment()
    {
        Long summm= Long.valueOf(0);

        summm+=textFav1!=null && textFav1.getText()!=null?Long.valueOf(textFav1.getText().toString()):0;
        summm+=textFav2!=null && textFav2.getText()!=null?Long.valueOf(textFav2.getText().toString()):0;
        summm+=textFav3!=null && textFav3.getText()!=null?Long.valueOf(textFav3.getText().toString()):0;
        summm+=textFav4!=null && textFav4.getText()!=null?Long.valueOf(textFav4.getText().toString()):0;
        summm+=textFav5!=null && textFav5.getText()!=null?Long.valueOf(textFav5.getText().toString()):0;
        summm+=textFav6!=null && textFav6.getText()!=null?Long.valueOf(textFav6.getText().toString()):0;
        summm+=textFav7!=null && textFav7.getText()!=null?Long.valueOf(textFav7.getText().toString()):0;
        summm+=textFav8!=null && textFav8.getText()!=null?Long.valueOf(textFav8.getText().toString()):0;
        return summm;

    }


    private void initSharedPreference()
    {

        // Private preferences file named by AppSpecificData.RADIO_PREFS.
        pref1 = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit1 =pref1.edit();


    }


    //-----------------------  CheckPermission ---------------------------------------------------
    public static final String[] ALL_PERMISSIONS_TIRAMISU =
            new String[] {
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.POST_NOTIFICATIONS
            };
    /**
     * Same list without POST_NOTIFICATIONS, used on API 23 to 32.
     */
    public static final String[] ALL_PERMISSIONS_LOLLIPOP_MR1 =
            new String[] {
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED
            };
    /**
     * Before API 23 the overlay permission is granted at install, so the check always passes.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        final int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }
    /**
     * Opens the system overlay settings page for this package when permission is missing;
     * requestForDrawOverlay stays set until request code 1235 returns.
     */
    public void checkDrawOverlayPerms(){

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(BaseActivity.this)) {
                requestForDrawOverlay =true;
                Intent myIntent=new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent,1235);
            }
        }

    }

    /**
     * Stops at the first permission not granted and requests the whole list under code 1234. On
     * API 33+ a rationale dialog is shown first when the system asks for one for
     * POST_NOTIFICATIONS, whichever permission was missing. API 22 and below request nothing.
     */
    public void checkPerms() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){

            for (String permission : ALL_PERMISSIONS_TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale( this,
                            Manifest.permission.POST_NOTIFICATIONS)){
                        AlertDialog.Builder   builder=  new AlertDialog.Builder(BaseActivity.this);
                        builder.setMessage(Keys.PERMISSION_NOTIFICATION_MESSAGE);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(BaseActivity.this, ALL_PERMISSIONS_TIRAMISU, 1234);


                            }
                        });
                        builder.create().show();
                    }

                    else{

                        requestPermissions(ALL_PERMISSIONS_TIRAMISU, 1234);
                    }
                    return;
                }
            }

        }
        else

        {  if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : ALL_PERMISSIONS_LOLLIPOP_MR1) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(ALL_PERMISSIONS_LOLLIPOP_MR1, 1234);
                    return;
                }
            }
        }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the overlay settings page re-enables the onStop handling.
        if(requestCode ==1235){
             requestForDrawOverlay=false;
            }
        // Request code 101 starts the foreground service.
        if(requestCode ==101 ){

            startForgroundService();

        }


    }


    /**
     * Only passes results to the superclass; code 1234 results get no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);


    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not an image.
     */
    public static Bitmap getBitMapFromString(String b64StringBitMap) {
        byte[] decodedString = Base64.decode(b64StringBitMap, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        return bitmap;
    }

    public static int getDominantColor(Bitmap bitmap) {

        // Scaling to 1x1 with filtering blends the pixels into one color, roughly the average; for
        // example, half red and half blue gives a purple. The temporary bitmap is recycled and the
        // source is left untouched.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }




    /**
     * Bubble objects are static, so any activity's onStart can hide a bubble that another activity
     * added.
     */
    public static BubblesManager bubblesManager;
    public static BubbleLayout bubbleView;
    public static TextView bubble_text;
}
