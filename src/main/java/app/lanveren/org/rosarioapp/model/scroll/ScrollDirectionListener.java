/*
 * Reports a ListView's scroll direction to a DirectionListener by comparing, on each onScroll
 * callback, the first visible item index and the first child's top offset with the values kept
 * from the previous callback. Both stored values start at zero, so the first callback is judged
 * against item 0 at offset 0.
 */
package app.lanveren.org.rosarioapp.model.scroll;

import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollDirectionListener implements AbsListView.OnScrollListener {

    private int threshold;
    private DirectionListener listener;
    private ListView listView;

    private int previousTop;
    private int previousFirstVisible;

    public ScrollDirectionListener(ListView listView, int threshold, DirectionListener listener) {
        this.listView = listView;
        this.threshold = threshold;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Returns 0 when the list has no child views, as when it is empty.
     */
    private int firstChildTop() {
        return listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int top = firstChildTop();

        if (firstVisibleItem == previousFirstVisible) {
            // Same first item: only report once the offset moved past the threshold
            if (Math.abs(previousTop - top) > threshold) {
                // With threshold 20, previousTop 40 and top 10 differ by 30 and previousTop is
                // greater, so onScrollDown fires; a change of 20 or less fires nothing.
                if (previousTop <= top) {
                    listener.onScrollUp();
                } else {
                    listener.onScrollDown();
                }
            }

        } else if (firstVisibleItem <= previousFirstVisible) {
            listener.onScrollUp();
        } else {
            listener.onScrollDown();
        }

        // Stored after every callback, so the threshold applies to the change between consecutive
        // callbacks, not to the total drift.
        previousTop = top;
        previousFirstVisible = firstVisibleItem;
    }

    public interface DirectionListener {
        void onScrollUp();

        void onScrollDown();
    }
}
