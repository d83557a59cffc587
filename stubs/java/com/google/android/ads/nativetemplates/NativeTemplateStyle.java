// Stand-in for the native ad templates' NativeTemplateStyle (no registry serves it here); written from the app's callers.
package com.google.android.ads.nativetemplates;

/**
 * Styling for a TemplateView; the app sets none.
 */
public class NativeTemplateStyle {
    private NativeTemplateStyle() {
    }

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
