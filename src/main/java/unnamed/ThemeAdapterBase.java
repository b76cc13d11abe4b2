/*
 * Base class for RecyclerView adapters backed by a plain object array. It supplies item lookup by
 * position only.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * A list adapter over a fixed array of items; subclasses make and bind the rows.
 */
public abstract class ThemeAdapterBase extends RecyclerView.Adapter {
    private Object[] items;

    public ThemeAdapterBase(Object[] items) {
        // Keeps the caller's array itself, not a copy, so changes to its elements show through
        // getItem.
        this.items = items;
    }

    public Object getItem(int position) {
        return items[position];
    }
}
