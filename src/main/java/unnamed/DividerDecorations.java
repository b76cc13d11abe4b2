/*
 * Builds RecyclerView item decorations; the grid one computes each cell's offsets from its adapter
 * position alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decorations for the media lists.
 */
public class DividerDecorations {

    /**
     * Puts spacingDp between the cells of a grid of spanCount columns, none at its outer edges.
     * Each cell gives up the same width, so all columns stay equally wide.
     */
    public static RecyclerView.ItemDecoration createGridSpacing(Context context, int spacingDp, final int spanCount) {
        final int spacing = UiUtils.dpToPx(context, spacingDp);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                // Neighbouring cells' right and left offsets add up to spacing. With spacing 12 px
                // and 3 columns, column 0 gets left 0 and right 8, column 1 gets 4 and 4, and
                // column 2 gets 8 and 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Only cells past the first row get a top gap, so there is no space above the
                // grid.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        };
    }
}
