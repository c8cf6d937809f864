/*
 * Lays out a RecyclerView as a vertical stack of equal-height cards, driven by one pixel scroll
 * offset. onLayoutChildren measures the first item to get the card height, clamps the offset and
 * calls fill. scrollVerticallyBy clamps and moves the offset, then calls fill again. From the
 * offset, fill works out which card is pinned at the top and how far it has shrunk and faded. It
 * places the following cards at their scrolled positions and recycles any view it did not reuse.
 */
package radio.fm.web.cbien.web._partagecard;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
 * Vertical card stack: cards are laid one under the other; the top card stays pinned while
 * it scrolls off, shrinking and fading as the next card slides over it.
 * Every card takes the height of the first one.
 */
public class VegaLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Scale and alpha that the pinned card reaches just as the next card fully covers it.
     */
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    private int scrollOffset = 0;
    private int itemHeight = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is recycled and the offset is reset, so a later refill starts
        // from the top.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Position 0 is measured only to get the card height; it is scrapped again, and fill lays
        // it out if it is visible.
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemHeight = getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);
        // Clamps the offset after a data or size change; for example, 3 cards of 200 px in a 500
        // px view can scroll at most 100 px.
        scrollOffset = Math.min(scrollOffset, maxScroll(state));
        fill(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        // Keeps the offset within 0..maxScroll and returns only the part of dy actually used; for
        // example, offset 90, max 100 and dy 30 give offset 100 and return 10.
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, maxScroll(state)));
        int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Not clamped here; the layout this requests runs onLayoutChildren, which limits the
        // offset to the maximum.
        scrollOffset = position * itemHeight;
        requestLayout();
    }

    private int maxScroll(RecyclerView.State state) {
        int visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Total stack height minus visible height, never negative, so a stack shorter than the
        // view cannot scroll.
        return Math.max(0, state.getItemCount() * itemHeight - visibleHeight);
    }

    // Lays out the visible cards for the current scroll offset and recycles the others.
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int top = getPaddingTop();
        int bottomLimit = getHeightMode() == View.MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : getHeight() - getPaddingBottom();
        // Example: card height 200 and offset 250 give pinned card 1 with fraction 0.25, so its
        // scale is 0.975 and its alpha 0.875, while card 2 sits 150 px below the top.
        int firstPosition = itemHeight > 0 ? scrollOffset / itemHeight : 0;
        float fraction = itemHeight > 0 ? (scrollOffset % itemHeight) / (float) itemHeight : 0f;

        for (int position = firstPosition; position < count; position++) {
            int itemTop = top + position * itemHeight - scrollOffset;
            // The pinned card is always added; later cards stop at the first one that starts at or
            // past the bottom limit, which has no bound when the height is unspecified.
            if (position > firstPosition && itemTop >= bottomLimit) {
                break;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left = getPaddingLeft();
            int right = left + getDecoratedMeasuredWidth(child);
            if (position == firstPosition) {
                layoutDecoratedWithMargins(child, left, top, right, top + getDecoratedMeasuredHeight(child));
                float scale = 1f - (1f - MIN_SCALE) * fraction;
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(1f - (1f - MIN_ALPHA) * fraction);
            } else {
                layoutDecoratedWithMargins(child, left, itemTop, right, itemTop + getDecoratedMeasuredHeight(child));
                child.setScaleX(1f);
                child.setScaleY(1f);
                child.setAlpha(1f);
            }
        }

        // Copied because recycling a view changes the scrap list; any view still scrapped was not
        // reused by this pass.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }
}
