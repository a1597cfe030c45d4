/*
 * Picks each page's look from its offset. Beyond one page width the page is hidden, and at or left
 * of center it is shown unchanged. Right of center it is held in place and scaled down.
 */
package fr.solrivo.commonlib.widgetcontroller.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The leaving page stays in place, fades and shrinks behind the incoming one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // Scale runs linearly from 1 at position 0 to MIN_SCALE at 1: at 0.5 it is 0.75 + 0.25
            // × 0.5 = 0.875, with alpha 0.5.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays where it is while its alpha and
            // scale drop.
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
