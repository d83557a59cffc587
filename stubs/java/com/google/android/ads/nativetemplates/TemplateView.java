// Stand-in for the native ad templates' TemplateView (no registry serves it here); written from the app's callers.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * An empty frame that a layout can hold in place of a native ad. No native ad ever loads here,
 * so the setters are never reached and do nothing.
 */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    public void setStyles(NativeTemplateStyle styles) {
    }
}
