/*
 * Animates ViewPager pages by their position, where 0 is centred and ±1 is one page off. Both
 * pages fade and scale in place.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slideshow "fade": the pages stay in place and cross-fade, the leaving one shrinking a little
 * and the coming one growing back to full size.
 */
public class ScaleFadeTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Exactly ±1 already counts as hidden.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        float visible = 1 - Math.abs(position);
        // Cancels the pager's own scrolling, so both pages sit on the screen.
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(visible);
        // At position 0.5, visible is 0.5, so the alpha is 0.5 and the scale is 0.75 + 0.25 × 0.5
        // = 0.875.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * visible;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
