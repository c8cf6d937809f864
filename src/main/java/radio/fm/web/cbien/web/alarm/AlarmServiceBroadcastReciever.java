/*
 * Finds the active alarm in the app database that rings soonest and registers one wake-up
 * broadcast for it with the AlarmManager. onReceive loads every alarm, asks nextTime for each
 * active one's next ring time measured from the current moment, and keeps the earliest. The
 * scheduled broadcast goes to AlarmAlertBroadcastReciever with the alarm id, and that receiver
 * broadcasts back here, so each ring schedules the following one.
 */
package radio.fm.web.cbien.web.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import radio.fm.web.cbien.web.business.web.Rbase;
import radio.fm.web.cbien.web.model.Alarm;
import radio.fm.web.cbien.web.model.DaoMaster;

// Schedules the next active alarm of the database with the AlarmManager
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarm next = null;
        long nextTime = Long.MAX_VALUE;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, Rbase.DATABASE_NAME);
        List<Alarm> alarms = new DaoMaster(helper.getWritableDb()).newSession().getAlarmDao().loadAll();
        helper.close();
        for (Alarm alarm : alarms) {
            // A null Active flag counts as switched off.
            if (alarm.getActive() == null || !alarm.getActive()) {
                continue;
            }
            long time = nextTime(alarm, Calendar.getInstance());
            if (time < nextTime) {
                nextTime = time;
                next = alarm;
            }
        }
        // With no active alarm nothing is set, and a broadcast already set earlier is not
        // cancelled here.
        if (next == null) {
            return;
        }
        Intent alert = new Intent(context, AlarmAlertBroadcastReciever.class).putExtra("alarm", next.getId());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so set
        // replaces the previously scheduled alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alert, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
    }

    // Next time of the alarm from now on, on one of its days (Calendar.DAY_OF_WEEK numbers, ';'-separated; none: every day)
    static long nextTime(Alarm alarm, Calendar now) {
        // The clone keeps the caller's now unchanged and starts from today's date.
        Calendar time = (Calendar) now.clone();
        time.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        time.set(Calendar.MINUTE, alarm.getMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: now is Monday 10:00 (DAY_OF_WEEK 2) and the alarm is 07:30 on "4;6". Today's
        // 07:30 is not after now, so one day is added. Tuesday (3) is not in ";4;6;", so another
        // is added. Wednesday (4) matches and the loop stops. Wrapping both sides in ';' keeps one
        // day number from matching inside another entry.
        while (!time.after(now) || (alarm.getDays() != null && !alarm.getDays().isEmpty()
                && !(";" + alarm.getDays() + ";").contains(";" + time.get(Calendar.DAY_OF_WEEK) + ";"))) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        return time.getTimeInMillis();
    }
}
