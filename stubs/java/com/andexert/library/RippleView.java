package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Stand-in for com.andexert.library.RippleView of the RippleView library, which lollipin's keypad
 * inflates around each key (view_keyboard_button) and no registry serves. It draws no ripple: each
 * touch that ends on it reports the end of its ripple to the listener. The report is posted, so
 * it comes after the click of the key, which the key handles itself while intercepting the touch.
 */
public class RippleView extends RelativeLayout {
    private RippleAnimationListener rippleAnimationListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Reported right after ACTION_UP; the library reports it only once its ripple animation
        // has been drawn.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (rippleAnimationListener != null) {
                        rippleAnimationListener.onRippleAnimationEnd();
                    }
                }
            });
        }
        // The whole touch is kept, so its end reaches this view.
        return true;
    }

    public void setRippleAnimationListener(RippleAnimationListener rippleAnimationListener) {
        this.rippleAnimationListener = rippleAnimationListener;
    }
}
