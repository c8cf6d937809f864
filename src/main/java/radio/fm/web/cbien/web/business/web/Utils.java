/*
 * Shuts the app down: sets BaseActivity.killapp, stops playback and ForegroundService, removes the
 * floating bubble when both manager and view exist, and finishes each activity MyApp tracks.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class Utils {

    // Stops the player and the background notification, removes the bubble and finishes the app's screens
    public static void closeApp(Context context) {
        BaseActivity.killapp = true;
        MainActivity.stopPlayer();
        context.stopService(new Intent(context, ForegroundService.class));
        BaseActivity.isForgroundServiceStarted = false;
        if (BaseActivity.bubblesManager != null && BaseActivity.bubbleView != null) {
            BaseActivity.bubblesManager.removeBubble(BaseActivity.bubbleView);
        }
        BaseActivity.isBubbleAdded = false;
        // Iterates over a copy, because each finished activity is later removed from
        // MyApp.activities by its destroy callback.
        for (Activity activity : new ArrayList<>(MyApp.activities)) {
            activity.finish();
        }
    }
}
