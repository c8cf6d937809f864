/*
 * Owns the overlay windows for the bubbles and a shared trash view, all added to the system
 * WindowManager. Builder sets the trash layout and an init callback. initialize adds the hidden
 * trash once, and addBubble gives each bubble its own params and attaches it. The drag and release
 * calls from BubbleLayout show and hide the trash and remove a bubble dropped on it. Removing the
 * last bubble also removes the trash.
 */
package radio.fm.web.cbien.web.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ajoute les bulles et la corbeille en superposition par le WindowManager.
 */
public class BubblesManager {

    private final Context context;
    private final WindowManager windowManager;
    private int trashLayoutResourceId;
    private OnInitializedCallback initializationCallback;
    private View trashView;
    private final List<BubbleLayout> bubbles = new ArrayList<>();

    /**
     * Private, so instances come only from Builder.
     */
    private BubblesManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void initialize() {
        // The trash is added at most once, and only when a layout was set; without a trash, no
        // drop ever removes a bubble.
        if (trashLayoutResourceId != 0 && trashView == null) {
            trashView = LayoutInflater.from(context).inflate(trashLayoutResourceId, null);
            trashView.setVisibility(View.GONE);
            // The trash is not touchable and not focusable; it only marks the drop area.
            WindowManager.LayoutParams params = buildLayoutParams(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(trashView, params);
        }
        if (initializationCallback != null) {
            initializationCallback.onInitialized();
        }
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        // Bubbles can be touched but never take focus, so key input stays with whatever is
        // underneath.
        WindowManager.LayoutParams params = buildLayoutParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        // The bubble keeps and edits these same params while it is dragged, so its position is
        // read and written in one place.
        bubble.attach(this, windowManager, params);
        bubbles.add(bubble);
        windowManager.addView(bubble, params);
    }

    public void removeBubble(BubbleLayout bubble) {
        // Unknown or already removed bubbles are ignored, so a second removal does nothing.
        if (!bubbles.remove(bubble)) {
            return;
        }
        windowManager.removeView(bubble);
        // The trash is gone once the last bubble leaves; initialize must run again before later
        // drops can remove bubbles.
        if (bubbles.isEmpty() && trashView != null) {
            windowManager.removeView(trashView);
            trashView = null;
        }
        // The remove listener runs after the bubble's window has been removed.
        bubble.notifyBubbleRemoved();
    }

    void onBubbleDragged(BubbleLayout bubble) {
        if (trashView != null) {
            trashView.setVisibility(View.VISIBLE);
        }
    }

    /** Cache la corbeille ; supprime la bulle si elle est lachee dessus (retourne alors true). */
    boolean onBubbleReleased(BubbleLayout bubble) {
        if (trashView == null) {
            return false;
        }
        boolean overTrash = isOverTrash(bubble);
        trashView.setVisibility(View.GONE);
        if (overTrash) {
            removeBubble(bubble);
        }
        return overTrash;
    }

    private boolean isOverTrash(BubbleLayout bubble) {
        int[] location = new int[2];
        trashView.getLocationOnScreen(location);
        Rect trashRect = new Rect(location[0], location[1],
                location[0] + trashView.getWidth(), location[1] + trashView.getHeight());
        bubble.getLocationOnScreen(location);
        // A bubble is over the trash when its centre lies inside the trash's screen rectangle; for
        // example, a 60 px bubble at 500,1700 is tested at 530,1730.
        return trashRect.contains(location[0] + bubble.getWidth() / 2, location[1] + bubble.getHeight() / 2);
    }

    private static WindowManager.LayoutParams buildLayoutParams(int flags) {
        int type;
        // Overlays must use TYPE_APPLICATION_OVERLAY from Android O on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                flags,
                PixelFormat.TRANSLUCENT);
    }

    public static class Builder {

        private final BubblesManager bubblesManager;

        public Builder(Context context) {
            bubblesManager = new BubblesManager(context);
        }

        public Builder setTrashLayout(int trashLayoutResourceId) {
            bubblesManager.trashLayoutResourceId = trashLayoutResourceId;
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback callback) {
            bubblesManager.initializationCallback = callback;
            return this;
        }

        public BubblesManager build() {
            return bubblesManager;
        }
    }
}
