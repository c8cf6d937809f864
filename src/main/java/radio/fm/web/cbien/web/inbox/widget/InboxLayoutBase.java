package radio.fm.web.cbien.web.inbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import radio.fm.web.cbien.web.inbox.interfaces.OnDragStateChangeListener;

/**
 * A panel holding a scrolling view that opens over a background list, coming out of the
 * item that was touched. Dragged vertically past its end (top or bottom of its content),
 * it follows the finger; let go further than the close distance, it closes.
 */
public abstract class InboxLayoutBase<T extends View> extends FrameLayout {

    /**
     * CANCLOSE means the panel has been dragged at least the close distance, so letting go closes
     * it.
     */
    public enum DragState {
        CANCLOSE,
        CANNOTCLOSE
    }

    private static final long ANIM_DURATION = 300L;

    protected T mDragableView;

    private InboxBackgroundScrollView mBackgroundScrollView;
    private OnDragStateChangeListener mOnDragStateChangeListener;
    /**
     * This is in pixels and is set through setCloseDistance.
     */
    private int mCloseDistance;
    private int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private DragState mDragState;

    public InboxLayoutBase(Context context) {
        super(context);
        init(context);
    }

    public InboxLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragableView = createDragableView(context);
        addView(mDragableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Creates the scrolling view held by the panel. */
    protected abstract T createDragableView(Context context);

    /** Whether the content is at its end in the direction of the move, so the panel may be dragged. */
    protected abstract boolean isReadyForDrag(float dy);

    public void setBackgroundScrollView(InboxBackgroundScrollView backgroundScrollView) {
        mBackgroundScrollView = backgroundScrollView;
    }

    /** Distance in dp the panel must be dragged to close when let go. */
    public void setCloseDistance(int closeDistanceDp) {
        // The dp value becomes pixels; for example, 100 dp at density 3 gives 300 px.
        mCloseDistance = (int) (closeDistanceDp * getResources().getDisplayMetrics().density);
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        mOnDragStateChangeListener = listener;
    }

    /** Shows the panel, growing out of the given view of the background list. */
    public void openWithAnim(View from) {
        // Cancelling keeps an unfinished close from running its end action and hiding the panel
        // again.
        animate().cancel();
        mDragState = null;
        mDragging = false;
        // The offset is cleared first so the panel's own position is measured without the leftover
        // translation.
        setTranslationY(0);
        int[] fromLocation = new int[2];
        int[] location = new int[2];
        from.getLocationOnScreen(fromLocation);
        getLocationOnScreen(location);
        setVisibility(VISIBLE);
        // The start offset is the vertical gap to the touched item. For example, an item at y 600
        // and the panel at y 200 means it starts 400 px lower.
        setTranslationY(fromLocation[1] - location[1]);
        setAlpha(0f);
        // The background list stays hidden while the panel is open. mBackgroundScrollView must be
        // set before opening or closing.
        mBackgroundScrollView.setAlpha(0f);
        animate().translationY(0).alpha(1f).setDuration(ANIM_DURATION).start();
    }

    /** Slides the panel away (in the direction it was dragged, down otherwise) and hides it. */
    public void closeWithAnim() {
        animate().cancel();
        mDragging = false;
        setDragState(DragState.CANCLOSE);
        mBackgroundScrollView.setAlpha(1f);
        // A panel dragged upward leaves upward, and any other leaves downward, by its full height.
        float to = getTranslationY() < 0 ? -getHeight() : getHeight();
        animate().translationY(to).alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                // The panel's state is restored after hiding so the next open starts clean.
                setTranslationY(0);
                setAlpha(1f);
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the panel's own translation changes
                // during a drag.
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the inner scrolling view once a drag starts.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfReady(ev);
                    break;
                }
                // dy is measured from where the drag started, so the panel does not jump by the
                // touch slop.
                float dy = ev.getRawY() - mDownY;
                setTranslationY(dy);
                // The background fades in with the distance. For example, with a close distance of
                // 300 px, a 150 px drag gives alpha 0.5.
                mBackgroundScrollView.setAlpha(Math.min(1f, Math.abs(dy) / mCloseDistance));
                setDragState(Math.abs(dy) >= mCloseDistance ? DragState.CANCLOSE : DragState.CANNOTCLOSE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mDragState == DragState.CANCLOSE) {
                        closeWithAnim();
                    } else {
                        // Short of the close distance, the panel snaps back and the background is
                        // hidden again.
                        mBackgroundScrollView.setAlpha(0f);
                        animate().translationY(0).setDuration(ANIM_DURATION).start();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void startDragIfReady(MotionEvent ev) {
        float dy = ev.getRawY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && isReadyForDrag(dy)) {
            mDragging = true;
            // The start point is moved to where the drag begins.
            mDownY = ev.getRawY();
            setDragState(DragState.CANNOTCLOSE);
        }
    }

    private void setDragState(DragState state) {
        // The listener is told only of real changes.
        if (state != mDragState) {
            mDragState = state;
            if (mOnDragStateChangeListener != null) {
                mOnDragStateChangeListener.dragStateChange(state);
            }
        }
    }
}
