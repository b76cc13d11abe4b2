/*
 * Rotates each page about its vertical axis by up to 90 degrees as it scrolls, and hides pages
 * more than one page away.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slideshow "cube": the pages turn like the faces of a cube, each around its edge shared with the
 * other.
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        // A page leaving to the left turns on its right edge; for example, position -0.5 gives -45
        // degrees about x = width.
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
