/*
 * RecyclerView that decides during each gesture whether its parent may take the touch stream. A
 * vertical drag stays in the list while the list can scroll in that direction; once it cannot, the
 * gesture goes to the parent until the finger lifts.
 */
package radio.fm.web.cbien.web.business.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    private float startY;
    private boolean isScrolling = false;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // Blocks parent interception at touch-down so the list sees the start of every
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - startY;
                        // A finger moving down (positive delta) asks whether the list can scroll
                        // up. Once isScrolling is set, the parent keeps the gesture even if the
                        // list could scroll again.
                        if (!isScrolling && canScrollVertically((int) -deltaY)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        else
                        {
                            isScrolling =true;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset at gesture end so the next touch starts with the list in control.
                isScrolling = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
