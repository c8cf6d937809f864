/*
 * Extends Holder with an adapter and item tap and long-press listeners, so list-like holders can
 * show items and report touches.
 */
package radio.fm.web.cbien.web.dialogplus;

import android.widget.BaseAdapter;

public interface HolderAdapter extends Holder {

    void setAdapter(BaseAdapter adapter);

    void setOnItemClickListener(OnHolderListener listener);

    void setOnItemLongClickListener(OnHolderLongClickListener listener);
}
