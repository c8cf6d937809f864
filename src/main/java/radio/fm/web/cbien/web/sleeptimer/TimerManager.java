/*
 * A process-wide singleton around AlarmManager for the sleep timer, built once from the
 * application context. cancelTimer rebuilds the broadcast intent and request code that identify
 * the pending sleep-timer alarm, and cancels it if one exists.
 */
package radio.fm.web.cbien.web.sleeptimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Minuteur d'arret automatique (sleep timer) programme par l'AlarmManager.
 */
public class TimerManager {

    /** Action de l'intent diffuse a la fin du minuteur. */
    public static final String ACTION_SLEEP_TIMER = "radio.fm.web.cbien.web.sleeptimer.ACTION_SLEEP_TIMER";
    /**
     * The request code, together with the intent's action and package, identifies the pending
     * intent. A lookup only finds it if all of these match the values used when the alarm was set.
     */
    private static final int REQUEST_CODE = 5001;

    private static TimerManager instance;

    private final Context context;
    private final AlarmManager alarmManager;

    private TimerManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized TimerManager get(Context context) {
        if (instance == null) {
            instance = new TimerManager(context);
        }
        return instance;
    }

    /** Annule le minuteur programme (s'il existe). */
    public void cancelTimer() {
        Intent intent = new Intent(ACTION_SLEEP_TIMER).setPackage(context.getPackageName());
        // FLAG_NO_CREATE returns the existing pending intent or null, and never makes a new one.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, so it is added only on those versions.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
        // Null means no timer is pending, so there is nothing to cancel. Otherwise the alarm is
        // removed and the pending intent is cancelled too, so a later FLAG_NO_CREATE lookup
        // returns null.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
