/*
 * Runs as an Android started service that, on the explicit start action, promotes itself to the
 * foreground with an ongoing low-importance notification naming the current default radio. On the
 * stop action it leaves the foreground, removes the notification and stops itself. It records
 * whether it is in the foreground in the shared static BaseActivity.isForgroundServiceStarted,
 * which onDestroy also clears. A null intent or any other action does nothing. START_NOT_STICKY
 * means the system does not recreate the service after killing it.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import radio.algerie.direct.fm.web.R;
import radio.fm.web.model.AppSpecificData;

// While the app is in the background: a notification with the current radio, which opens the main screen
public class ForegroundService extends Service {
    /**
     * Id the foreground notification is posted under; a later notification posted with the same id
     * replaces it.
     */
    public static final int NOTIFICATION_ID = 101;
    private static final String CHANNEL_ID = "radio";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "radio.action.startforeground".equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // Notification channels exist only from Android O (API 26). Creating the channel again
            // with the same id on each start is allowed and only updates its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppSpecificData.APP_NAME, NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
            // stacking a new one.
            Intent mainIntent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The text is empty while no default radio is set. FLAG_IMMUTABLE stops the receiver
            // from filling in the pending intent; recent Android versions require its mutability
            // to be stated.
            builder.setContentTitle(AppSpecificData.APP_NAME)
                    .setContentText(BaseActivity.defaultRadio != null ? BaseActivity.defaultRadio.getLibelle() : "")
                    .setSmallIcon(R.drawable.logo_app)
                    .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE))
                    .setOngoing(true);
            startForeground(NOTIFICATION_ID, builder.build());
            BaseActivity.isForgroundServiceStarted = true;
        } else if (intent != null && "radio.action.stopforeground".equals(intent.getAction())) {
            // true also removes the notification.
            stopForeground(true);
            stopSelf();
            BaseActivity.isForgroundServiceStarted = false;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.isForgroundServiceStarted = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, only start intents.
        return null;
    }
}
