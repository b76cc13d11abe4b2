/*
 * Callback for a theme item; isLongClick tells a long press apart from a plain tap.
 */
package unnamed;

import android.view.View;

public interface OnThemeClickListener {
    void onThemeClick(View view, int position, boolean isLongClick);
}
