// Stand-in for SpinKit's Sprite (no registry serves SpinKit here); written from the app's callers.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A loading drawable painted with one colour. A ProgressBar animates it by stepping its level
 * from 0 to 10000, so subclasses draw the frame that the current level stands for.
 */
public abstract class Sprite extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Sprite() {
        paint.setColor(0xFF4A90E2);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Every level is a new frame, so the drawable is redrawn.
     */
    @Override
    protected boolean onLevelChange(int level) {
        return true;
    }
}
