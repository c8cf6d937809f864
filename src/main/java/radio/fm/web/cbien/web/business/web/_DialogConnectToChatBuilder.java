/*
 * Builds a non-cancelable AlertDialog from a view, a title and two button labels, for
 * _DialogConnectToChat to wrap.
 */
package radio.fm.web.cbien.web.business.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class _DialogConnectToChatBuilder extends AlertDialog.Builder {

    public _DialogConnectToChatBuilder(Context context) {
        super(context);
    }

    public AlertDialog.Builder customBuilder(View view, String title, String positiveText, String negativeText) {
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (DialogInterface dialog, int which) -> {
                    dialog.cancel();
                });
    }
}
