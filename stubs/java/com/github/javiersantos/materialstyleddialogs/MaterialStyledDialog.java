// Stand-in for MaterialStyledDialogs' MaterialStyledDialog (no registry serves that library here); written from the app's callers.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * A dialog with a coloured header holding the title, a description and one positive button,
 * built with MaterialStyledDialog.Builder.
 */
public final class MaterialStyledDialog {
    private MaterialStyledDialog() {
    }

    /**
     * Run when the positive button is pressed, after the dialog is dismissed.
     */
    public interface OnPositiveCallback {
        void onPositive();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private CharSequence positiveText;
        private boolean cancelable = true;
        private int headerColorRes;
        private OnPositiveCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * HEADER_WITH_TITLE is the only style, so there is nothing to keep.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The dialog opens with the platform's own animation either way.
         */
        public Builder withDialogAnimation(boolean animate) {
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * @param colorRes a colour resource id for the header background
         */
        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        public Builder onPositive(OnPositiveCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public void show() {
            TextView header = new TextView(context);
            header.setText(title);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            if (headerColorRes != 0) {
                header.setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
                header.setTextColor(Color.WHITE);
            }
            new AlertDialog.Builder(context)
                    .setCustomTitle(header)
                    .setMessage(description)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, (dialog, which) -> {
                        if (onPositive != null) {
                            onPositive.onPositive();
                        }
                    })
                    .show();
        }
    }
}
