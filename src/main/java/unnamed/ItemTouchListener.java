/*
 * Callback pair for an item view's short click and long press, each given the view and its
 * position.
 */
package unnamed;

import android.view.View;

public interface ItemTouchListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
