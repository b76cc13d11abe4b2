/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. onInterceptTouchEvent
 * feeds events to a GestureDetector and reports a click on the child under the touch when the
 * detector signals a single tap up. Long presses come from the detector's own onLongPress, which
 * looks up the child under the press point. Interception always returns false, so the RecyclerView
 * keeps handling scrolls and touches itself.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickHandler implements RecyclerView.OnItemTouchListener {
    private ItemTouchListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickHandler(Context context, final RecyclerView recyclerView, ItemTouchListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes gestureDetector.onTouchEvent return true for the
                        // tap-up event, which is the signal onInterceptTouchEvent waits for.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        final View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && listener != null) {
                            listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector only sees events that land on a child while a
        // listener is set; touches over empty space never reach it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildPosition(childView));
        }
        // Never claims the gesture, so onTouchEvent here is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


}
