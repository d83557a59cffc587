/*
 * Gives typed access to the intro screen's ViewPager and next button. IntroActivity calls the
 * one-argument inflate, sets getRoot as its content and wires pager and next, so bind must find
 * both ids in R.layout.activity_intro before a binding exists.
 */
package com.evsaro.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evsaro.vpn.R;

/**
 * View binding for res/layout/activity_intro.xml.
 *
 * Written by hand in the shape the Android build generates: one final field per view id,
 * named in camelCase.
 */
public final class ActivityIntroBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button next;

    @NonNull
    public final ViewPager pager;

    private ActivityIntroBinding(@NonNull LinearLayout rootView, @NonNull Button next,
            @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.next = next;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // There is no parent and nothing is attached, so the caller places the root itself, as
        // IntroActivity does with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind gets the layout root. The addView below then
        // attaches it, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every id under rootView; a missing required view throws with its id name.
     */
    @NonNull
    public static ActivityIntroBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id just searched, so a break leaves it naming the missing view for
        // the message below.
        missingId: {
            id = R.id.next;
            Button next = rootView.findViewById(id);
            if (next == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root of activity_intro is not a
            // LinearLayout.
            return new ActivityIntroBinding((LinearLayout) rootView, next, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
