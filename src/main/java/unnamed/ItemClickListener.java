/*
 * Callback for a click on an item view, given the view and its position.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
