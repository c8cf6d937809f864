package radio.fm.web.cbien.web.inbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling list shown behind an inbox layout: the inbox opens over it and
 * fades it back in while it is dragged away.
 */
public class InboxBackgroundScrollView extends ScrollView {

    public InboxBackgroundScrollView(Context context) {
        super(context);
    }

    public InboxBackgroundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InboxBackgroundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
