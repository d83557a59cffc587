/*
 * Gives typed access to the five views of R.layout.activity_privacy: a CheckBox, two Buttons, a
 * TextView and a LinearLayout. Both inflate overloads lead into bind, which searches for each id
 * in turn and creates an instance only after all are found, so no field can be null.
 */
package com.evsaro.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsaro.vpn.R;

/**
 * View binding for res/layout/activity_privacy.xml.
 *
 * Written by hand in the shape the Android build generates: one final field per view id,
 * named in camelCase.
 */
public final class ActivityPrivacyBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind requires it to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox accept;

    @NonNull
    public final Button agree;

    @NonNull
    public final Button close;

    @NonNull
    public final TextView privacy;

    @NonNull
    public final LinearLayout topBar;

    private ActivityPrivacyBinding(@NonNull LinearLayout rootView,
            @NonNull CheckBox accept,
            @NonNull Button agree,
            @NonNull Button close,
            @NonNull TextView privacy,
            @NonNull LinearLayout topBar) {
        this.rootView = rootView;
        this.accept = accept;
        this.agree = agree;
        this.close = close;
        this.privacy = privacy;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the result is the layout's own root. When
        // attachToParent is true, addView attaches it to parent, which must then be non-null.
        View root = inflater.inflate(R.layout.activity_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every id under rootView; a missing required view throws with its id name.
     */
    @NonNull
    public static ActivityPrivacyBinding bind(@NonNull View rootView) {
        // Holds the id whose lookup failed when a break leaves the block.
        int id;
        // Each check breaks to the throw on the first missing view, so this order decides which id
        // is reported when several are absent.
        missingId: {
            id = R.id.accept;
            CheckBox accept = rootView.findViewById(id);
            if (accept == null) {
                break missingId;
            }

            id = R.id.agree;
            Button agree = rootView.findViewById(id);
            if (agree == null) {
                break missingId;
            }

            id = R.id.close;
            Button close = rootView.findViewById(id);
            if (close == null) {
                break missingId;
            }

            id = R.id.privacy;
            TextView privacy = rootView.findViewById(id);
            if (privacy == null) {
                break missingId;
            }

            id = R.id.topBar;
            LinearLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            // The cast raises ClassCastException if the inflated root is not a LinearLayout.
            return new ActivityPrivacyBinding((LinearLayout) rootView, accept, agree, close,
                    privacy, topBar);
        }
        // Example: if accept and topBar are both missing, the break comes at accept, so the
        // message ends with id/accept and topBar is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
