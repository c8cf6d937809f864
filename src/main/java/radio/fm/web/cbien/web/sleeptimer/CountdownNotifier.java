package radio.fm.web.cbien.web.sleeptimer;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification du compte a rebours du minuteur d'arret automatique.
 */
public class CountdownNotifier {

    /** Identifiant de la notification du compte a rebours. */
    public static final int NOTIFICATION_ID = 5002;

    private static CountdownNotifier instance;

    private final NotificationManager notificationManager;

    private CountdownNotifier(Context context) {
        this.notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized CountdownNotifier get(Context context) {
        if (instance == null) {
            instance = new CountdownNotifier(context);
        }
        return instance;
    }

    /** Retire la notification du compte a rebours. */
    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
