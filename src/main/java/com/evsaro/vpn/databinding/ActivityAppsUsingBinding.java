/*
 * Gives typed access to the five views of R.layout.activity_apps_using: count, list, progress,
 * reset and toolbar. Both inflate overloads build the view tree and pass its root to bind, which
 * finds each view by id and calls the private constructor only after all five are found, so every
 * public field of an instance is non-null.
 */
package com.evsaro.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.evsaro.vpn.R;

/**
 * View binding for res/layout/activity_apps_using.xml.
 *
 * Written by hand in the shape the Android build generates: one final field per view id,
 * named in camelCase.
 */
public final class ActivityAppsUsingBinding implements ViewBinding {
    /**
     * Kept private, and getRoot returns it typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView count;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button reset;

    @NonNull
    public final Toolbar toolbar;

    private ActivityAppsUsingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView count,
            @NonNull RecyclerView list,
            @NonNull ProgressBar progress,
            @NonNull Button reset,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.count = count;
        this.list = list;
        this.progress = progress;
        this.reset = reset;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppsUsingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppsUsingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so this returns the layout's own root, not parent. Parent
        // only supplies layout params, and the addView below does the attaching, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_apps_using, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every id under rootView; a missing required view throws with its id name.
     */
    @NonNull
    public static ActivityAppsUsingBinding bind(@NonNull View rootView) {
        // After a break this still holds the id that failed, and the message below names it.
        int id;
        // Any null lookup breaks to the throw after this block, so reaching the return means all
        // five views exist.
        missingId: {
            id = R.id.count;
            TextView count = rootView.findViewById(id);
            if (count == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.reset;
            Button reset = rootView.findViewById(id);
            if (reset == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityAppsUsingBinding((LinearLayout) rootView, count, list, progress,
                    reset, toolbar);
        }
        // Example: with no reset button in the layout, id is R.id.reset at the break, so the
        // message ends with the resource name in package:type/entry form, here ending in id/reset.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
