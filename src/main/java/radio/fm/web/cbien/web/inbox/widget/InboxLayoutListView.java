/*
 * An InboxLayoutBase whose draggable content is a ListView; it creates that list and decides when
 * a vertical drag may begin.
 */
package radio.fm.web.cbien.web.inbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An inbox panel holding a ListView.
 */
public class InboxLayoutListView extends InboxLayoutBase<ListView> {

    public InboxLayoutListView(Context context) {
        super(context);
    }

    public InboxLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createDragableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForDrag(float dy) {
        // A drag starts only at an edge. A positive dy needs the list at its top, where it cannot
        // scroll up. Zero or negative dy needs it at its bottom. Example: dy 12 on a list scrolled
        // down a few rows gives false.
        return dy > 0 ? !mDragableView.canScrollVertically(-1) : !mDragableView.canScrollVertically(1);
    }

    /**
     * Passes the adapter straight to the inner ListView.
     */
    public void setAdapter(ListAdapter adapter) {
        mDragableView.setAdapter(adapter);
    }
}
