/*
 * Callback receiving a long-pressed item, its view and its position.
 */
package radio.fm.web.cbien.web.dialogplus;

import android.view.View;

public interface OnHolderLongClickListener {

    void onItemLongClick(Object item, View view, int position);
}
