package com.andexert.library;

/**
 * Stand-in for com.andexert.library.RippleAnimationListener of the RippleView library: told when
 * the ripple of a touch has ended. Lollipin's KeyboardButtonView implements it.
 */
public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}
