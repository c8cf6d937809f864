package radio.fm.web.cbien.web.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The bubble of a chat message from another user (layout chat_user2_item): a RelativeLayout
 * holding the message text, its time and its status. Its background is the bubble shape,
 * tinted by the adapter.
 */
public class ChatLayout extends RelativeLayout {

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
