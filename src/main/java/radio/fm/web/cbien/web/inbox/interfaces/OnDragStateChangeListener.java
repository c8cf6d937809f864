package radio.fm.web.cbien.web.inbox.interfaces;

import radio.fm.web.cbien.web.inbox.widget.InboxLayoutBase;

/**
 * Told each time the drag state of an inbox layout changes.
 */
public interface OnDragStateChangeListener {

    void dragStateChange(InboxLayoutBase.DragState state);
}
