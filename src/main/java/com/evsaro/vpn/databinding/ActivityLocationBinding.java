/*
 * Gives typed access to the views of R.layout.activity_location: an ImageView, a TextView, a
 * ProgressBar, a ListView and a Button. inflate builds the layout and always ends in bind. bind
 * looks up the five ids one after another and builds an instance only when none is missing;
 * otherwise it throws before the private constructor runs.
 */
package com.evsaro.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.evsaro.vpn.R;

/**
 * View binding for res/layout/activity_location.xml.
 *
 * Written by hand in the shape the Android build generates: one final field per view id,
 * named in camelCase.
 */
public final class ActivityLocationBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout, because bind casts the view it is given to that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView currentFlag;

    @NonNull
    public final TextView currentLocation;

    @NonNull
    public final ProgressBar loadingLocations;

    @NonNull
    public final ListView locationsList;

    @NonNull
    public final Button refresh;

    private ActivityLocationBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView currentFlag,
            @NonNull TextView currentLocation,
            @NonNull ProgressBar loadingLocations,
            @NonNull ListView locationsList,
            @NonNull Button refresh) {
        this.rootView = rootView;
        this.currentFlag = currentFlag;
        this.currentLocation = currentLocation;
        this.loadingLocations = loadingLocations;
        this.locationsList = locationsList;
        this.refresh = refresh;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form, with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false even when attachToParent is true, so the returned view is
        // the layout root that bind needs. Attaching is left to addView, and parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.activity_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every id under rootView; a missing required view throws with its id name.
     */
    @NonNull
    public static ActivityLocationBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labelled block, and id keeps the failed id for the
        // message.
        missingId: {
            // Lookups run in this fixed order and stop at the first null. If both currentFlag and
            // refresh are missing, only currentFlag is reported.
            id = R.id.currentFlag;
            ImageView currentFlag = rootView.findViewById(id);
            if (currentFlag == null) {
                break missingId;
            }

            id = R.id.currentLocation;
            TextView currentLocation = rootView.findViewById(id);
            if (currentLocation == null) {
                break missingId;
            }

            id = R.id.loadingLocations;
            ProgressBar loadingLocations = rootView.findViewById(id);
            if (loadingLocations == null) {
                break missingId;
            }

            id = R.id.locationsList;
            ListView locationsList = rootView.findViewById(id);
            if (locationsList == null) {
                break missingId;
            }

            id = R.id.refresh;
            Button refresh = rootView.findViewById(id);
            if (refresh == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded. A root that is not a LinearLayout
            // throws ClassCastException here.
            return new ActivityLocationBinding((LinearLayout) rootView, currentFlag,
                    currentLocation, loadingLocations, locationsList, refresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
