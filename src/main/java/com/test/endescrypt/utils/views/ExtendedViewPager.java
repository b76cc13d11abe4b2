/*
 * A ViewPager that adds nothing to the pager's own behaviour and carries DefaultTransformer, a
 * page transformer that callers install to show pages in the pager's normal slide. Because it
 * undoes every property the slideshow transformers touch, swapping it in ends any slideshow effect
 * at once.
 */
package com.test.endescrypt.utils.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gallery's pager, with the transformer that shows its pages plainly.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The plain sliding pages. It also puts back every page property the slideshow transformers
     * change, so pages look normal again once a slideshow ends.
     */
    public static class DefaultTransformer implements ViewPager.PageTransformer {

        public static DefaultTransformer create() {
            return new DefaultTransformer();
        }

        @Override
        public void transformPage(View page, float position) {
            // Every call writes the same values whatever the position, so the page sits where the
            // pager's own scrolling puts it. The pivot goes back to the page centre, which any
            // later scale or rotation turns around.
            page.setTranslationX(0f);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(0f);
        }
    }
}
