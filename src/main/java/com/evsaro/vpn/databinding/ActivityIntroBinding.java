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
 * View binding for layout activity_intro, in the shape the Android build generates.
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
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIntroBinding bind(@NonNull View rootView) {
        Button next = rootView.findViewById(R.id.next);
        if (next == null) {
            throw new NullPointerException("Missing required view with ID: next");
        }
        ViewPager pager = rootView.findViewById(R.id.pager);
        if (pager == null) {
            throw new NullPointerException("Missing required view with ID: pager");
        }
        return new ActivityIntroBinding((LinearLayout) rootView, next, pager);
    }
}
