package radio.fm.web.cbien.web.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radio.fm.web.cbien.web.business.web.SplashScreen;

// An alarm went off: the app starts (without its start-up ad) and the next alarm is scheduled
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {
    public static Boolean startAlarm = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        startAlarm = true;
        context.startActivity(new Intent(context, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        context.sendBroadcast(new Intent(context, AlarmServiceBroadcastReciever.class));
    }
}
