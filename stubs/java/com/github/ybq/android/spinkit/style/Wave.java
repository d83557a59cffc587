// Stand-in for SpinKit's Wave (no registry serves SpinKit here); written from the app's callers.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Five vertical bars whose heights rise and fall one after another, as a wave.
 */
public class Wave extends Sprite {
    private static final int BARS = 5;

    /**
     * Whole waves per level cycle, so the animation loops without a jump.
     */
    private static final int WAVES_PER_CYCLE = 3;

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float slot = bounds.width() / (float) BARS;
        float phase = getLevel() / 10000f * WAVES_PER_CYCLE * 2f * (float) Math.PI;
        for (int i = 0; i < BARS; i++) {
            // Each bar lags the previous one, and stays between 40% and 100% of the height.
            float scale = 0.7f + 0.3f * (float) Math.sin(phase - i * 0.8f);
            float half = bounds.height() * scale / 2f;
            float left = bounds.left + i * slot + slot * 0.2f;
            canvas.drawRect(left, bounds.exactCenterY() - half, left + slot * 0.6f,
                    bounds.exactCenterY() + half, paint);
        }
    }
}
