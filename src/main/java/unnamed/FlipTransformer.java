package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slideshow "flip": the page turns over around its vertical centre line and the next page is on
 * its back.
 */
public class FlipTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float rotation = 180f * position;
        // Both pages stay in place; only the one facing the viewer is drawn.
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        // A far camera keeps the turning page from swelling over the screen.
        page.setCameraDistance(8000 * page.getResources().getDisplayMetrics().density);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
    }
}
