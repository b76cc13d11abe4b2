/*
 * A popup menu built in code. addItem appends styled TextView rows to one vertical LinearLayout,
 * show wraps that layout in a new PopupWindow at the anchor, and dismiss closes it. dismiss needs
 * show to have run first, because the window exists only from show on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu: a vertical list of rows with an icon and a title. Each row's view has the id it
 * was added with, so one click listener can tell the rows apart by View.getId().
 */
public class ActionPopup {
    private Context context;
    private LinearLayout list;
    private PopupWindow popupWindow;

    public ActionPopup(Context context) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rows show in the order they are added.
     */
    public void addItem(int id, CharSequence title, Drawable icon, View.OnClickListener listener) {
        // With 12 dp as the unit, each row gets 24 dp of padding on the left, 36 dp on the right
        // and 12 dp above and below, and the icon sits 12 dp from the title.
        int padding = UiUtils.dpToPx(context, 12);
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(title);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        item.setCompoundDrawablePadding(padding);
        item.setPadding(padding * 2, padding, padding * 3, padding);
        item.setOnClickListener(listener);
        list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the list below anchor, or above it where there is no room below. A focusable popup
     * takes the Back key; any popup closes on a touch outside it. onDismissListener is told when
     * it closes.
     */
    public void show(View anchor, boolean focusable, PopupWindow.OnDismissListener onDismissListener) {
        // The window wraps the list's size, so its width follows the widest row. Each show makes a
        // new window around the same list.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // PopupWindow sees touches outside it only when it has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xF0212121));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Closes the window made by the last show, after which the dismiss listener passed to show
        // runs.
        popupWindow.dismiss();
    }
}
