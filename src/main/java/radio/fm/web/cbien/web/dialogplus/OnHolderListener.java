/*
 * Callback receiving a tapped item, its view and its position.
 */
package radio.fm.web.cbien.web.dialogplus;

import android.view.View;

public interface OnHolderListener {

    void onItemClick(Object item, View view, int position);
}
