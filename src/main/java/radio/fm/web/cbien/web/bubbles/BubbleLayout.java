/*
 * Handles dragging, tapping and release of one overlay view whose window position lives in the
 * LayoutParams it gets from BubblesManager. A press records the start position. Once the finger
 * passes the touch slop, each move shifts the window by the finger's offset and tells the manager,
 * which shows the trash. On release, a tap becomes a click. A drag instead asks the manager
 * whether the bubble was dropped on the trash; if it was not, the bubble may snap to the nearer
 * side edge.
 */
package radio.fm.web.cbien.web.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Bulle flottante affichee au-dessus des autres applications : elle se deplace au doigt,
 * se colle au bord de l'ecran, et est supprimee quand on la lache sur la corbeille.
 */
public class BubbleLayout extends FrameLayout {

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    private OnBubbleRemoveListener onBubbleRemoveListener;
    private OnBubbleClickListener onBubbleClickListener;
    private boolean shouldStickToWall = true;

    private BubblesManager bubblesManager;
    private WindowManager windowManager;
    private WindowManager.LayoutParams viewParams;

    /**
     * Distance in pixels a finger may move before a press counts as a drag.
     */
    private final int touchSlop;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private boolean moved;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStick) {
        shouldStickToWall = shouldStick;
    }

    /**
     * Called by BubblesManager.addBubble; until then the view has no window params, and touches
     * get the default handling.
     */
    void attach(BubblesManager manager, WindowManager windowManager, WindowManager.LayoutParams params) {
        this.bubblesManager = manager;
        this.windowManager = windowManager;
        this.viewParams = params;
    }

    void notifyBubbleRemoved() {
        if (onBubbleRemoveListener != null) {
            onBubbleRemoveListener.onBubbleRemoved(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewParams == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = viewParams.x;
                initialY = viewParams.y;
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift view-relative ones.
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - initialTouchX);
                int dy = (int) (event.getRawY() - initialTouchY);
                // Small moves are swallowed so a slightly shaky tap still counts as a click; once
                // the bubble has moved, every later move is applied.
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                moved = true;
                viewParams.x = initialX + dx;
                viewParams.y = initialY + dy;
                windowManager.updateViewLayout(this, viewParams);
                bubblesManager.onBubbleDragged(this);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                } else if (!bubblesManager.onBubbleReleased(this) && shouldStickToWall) {
                    goToWall();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still lets the manager hide the trash, and the manager removes
                // the bubble if it sits over the trash; no snap happens.
                if (moved) {
                    bubblesManager.onBubbleReleased(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onBubbleClickListener != null) {
            onBubbleClickListener.onBubbleClick(this);
        }
        return true;
    }

    private void goToWall() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares the bubble's centre with the middle of the screen; for example, on a 1080 px
        // screen a 100 px bubble at x 300 has its centre at 350, which is less than 540, so it
        // goes to x 0, while at x 600 it goes to 980.
        if (viewParams.x + getWidth() / 2 < screenWidth / 2) {
            viewParams.x = 0;
        } else {
            viewParams.x = screenWidth - getWidth();
        }
        windowManager.updateViewLayout(this, viewParams);
    }
}
