/*
 * Gives typed access to the views of R.layout.activity_main, whose root is a DrawerLayout holding
 * TextViews, ImageViews, LinearLayouts, a ProgressBar, a FrameLayout, a NavigationView, a Toolbar
 * and a TemplateView. inflate builds the layout and passes the root to bind. bind checks each
 * required id in turn and calls the private constructor only after all of them are found. The root
 * also fills the drawerLayout field, and myTemplate is the one lookup allowed to return null. A
 * missing required view ends bind with an exception naming its id instead of a binding.
 */
package com.evsaro.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import com.evsaro.vpn.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.navigation.NavigationView;

/**
 * View binding for res/layout/activity_main.xml.
 *
 * Written by hand in the shape the Android build generates: one final field per view id,
 * named in camelCase.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Typed as DrawerLayout because the layout's root is one; getRoot returns this same object.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final FrameLayout adViewLayout;

    @NonNull
    public final TextView connect;

    @NonNull
    public final ImageView connectButton;

    @NonNull
    public final ImageView connectOutline;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView currentFlag;

    @NonNull
    public final TextView currentLocation;

    @NonNull
    public final TextView disconnect;

    /**
     * Not looked up: bind fills it with rootView itself, so drawerLayout and getRoot refer to the
     * same view.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ProgressBar loadingContent;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LinearLayout locationsLayout;

    /**
     * The only nullable field. bind stores whatever findViewById returns, so it is null when the
     * layout has no myTemplate view, and callers must check it before use.
     */
    @Nullable
    public final TemplateView myTemplate;

    @NonNull
    public final TextView navAppsUsing;

    @NonNull
    public final TextView navClose;

    @NonNull
    public final TextView navHelp;

    @NonNull
    public final TextView navPrivacy;

    @NonNull
    public final TextView navRate;

    @NonNull
    public final TextView navShare;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final TextView newIp;

    @NonNull
    public final ImageView purchase;

    @NonNull
    public final TextView realIp;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView txValse;

    /**
     * Arguments come in the same order as bind's lookups. Many share a type, such as the
     * TextViews, so swapping two would still compile but bind the wrong views.
     */
    private ActivityMainBinding(@NonNull DrawerLayout rootView,
            @NonNull FrameLayout adViewLayout,
            @NonNull TextView connect,
            @NonNull ImageView connectButton,
            @NonNull ImageView connectOutline,
            @NonNull LinearLayout container,
            @NonNull ImageView currentFlag,
            @NonNull TextView currentLocation,
            @NonNull TextView disconnect,
            @NonNull DrawerLayout drawerLayout,
            @NonNull ProgressBar loadingContent,
            @NonNull LinearLayout loadingLayout,
            @NonNull LinearLayout locationsLayout,
            @Nullable TemplateView myTemplate,
            @NonNull TextView navAppsUsing,
            @NonNull TextView navClose,
            @NonNull TextView navHelp,
            @NonNull TextView navPrivacy,
            @NonNull TextView navRate,
            @NonNull TextView navShare,
            @NonNull NavigationView navView,
            @NonNull TextView newIp,
            @NonNull ImageView purchase,
            @NonNull TextView realIp,
            @NonNull Toolbar toolbar,
            @NonNull TextView txValse) {
        // Only stores the references; all checking happened in bind, which is the sole caller
        // because the constructor is private.
        this.rootView = rootView;
        this.adViewLayout = adViewLayout;
        this.connect = connect;
        this.connectButton = connectButton;
        this.connectOutline = connectOutline;
        this.container = container;
        this.currentFlag = currentFlag;
        this.currentLocation = currentLocation;
        this.disconnect = disconnect;
        this.drawerLayout = drawerLayout;
        this.loadingContent = loadingContent;
        this.loadingLayout = loadingLayout;
        this.locationsLayout = locationsLayout;
        this.myTemplate = myTemplate;
        this.navAppsUsing = navAppsUsing;
        this.navClose = navClose;
        this.navHelp = navHelp;
        this.navPrivacy = navPrivacy;
        this.navRate = navRate;
        this.navShare = navShare;
        this.navView = navView;
        this.newIp = newIp;
        this.purchase = purchase;
        this.realIp = realIp;
        this.toolbar = toolbar;
        this.txValse = txValse;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must place the root in a
        // window or container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the inflated DrawerLayout rather than parent, which
        // bind's cast needs. When attachToParent is true, the root is added afterwards and parent
        // must not be null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every id under rootView; a missing required view throws with its id name.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup in progress so that the exception after the block can name
        // it.
        int id;
        // A null from any required lookup breaks straight to the throw after this block. The
        // return at its end is reached only if every required view was found.
        missingId: {
            id = R.id.adViewLayout;
            FrameLayout adViewLayout = rootView.findViewById(id);
            if (adViewLayout == null) {
                break missingId;
            }

            id = R.id.connect;
            TextView connect = rootView.findViewById(id);
            if (connect == null) {
                break missingId;
            }

            id = R.id.connectButton;
            ImageView connectButton = rootView.findViewById(id);
            if (connectButton == null) {
                break missingId;
            }

            id = R.id.connectOutline;
            ImageView connectOutline = rootView.findViewById(id);
            if (connectOutline == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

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

            id = R.id.disconnect;
            TextView disconnect = rootView.findViewById(id);
            if (disconnect == null) {
                break missingId;
            }

            // No search is needed here, since the root is the DrawerLayout. id is left unchanged,
            // and the cast throws ClassCastException for any other root type.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // Lookups resume here; id still holds R.id.disconnect until this line, but no break
            // can happen in between.
            id = R.id.loadingContent;
            ProgressBar loadingContent = rootView.findViewById(id);
            if (loadingContent == null) {
                break missingId;
            }

            id = R.id.loadingLayout;
            LinearLayout loadingLayout = rootView.findViewById(id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.locationsLayout;
            LinearLayout locationsLayout = rootView.findViewById(id);
            if (locationsLayout == null) {
                break missingId;
            }

            // No null check follows, so a missing myTemplate neither breaks nor fails. id is
            // overwritten on the next lookup, so the message can never name myTemplate.
            id = R.id.myTemplate;
            TemplateView myTemplate = rootView.findViewById(id);

            // Snake-case ids map to camelCase fields, so nav_apps_using becomes navAppsUsing.
            id = R.id.nav_apps_using;
            TextView navAppsUsing = rootView.findViewById(id);
            if (navAppsUsing == null) {
                break missingId;
            }

            id = R.id.nav_close;
            TextView navClose = rootView.findViewById(id);
            if (navClose == null) {
                break missingId;
            }

            id = R.id.nav_help;
            TextView navHelp = rootView.findViewById(id);
            if (navHelp == null) {
                break missingId;
            }

            id = R.id.nav_privacy;
            TextView navPrivacy = rootView.findViewById(id);
            if (navPrivacy == null) {
                break missingId;
            }

            id = R.id.nav_rate;
            TextView navRate = rootView.findViewById(id);
            if (navRate == null) {
                break missingId;
            }

            id = R.id.nav_share;
            TextView navShare = rootView.findViewById(id);
            if (navShare == null) {
                break missingId;
            }

            // findViewById searches the whole tree below rootView, so this view only has to exist
            // somewhere inside the DrawerLayout, at any depth.
            id = R.id.nav_view;
            NavigationView navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.newIp;
            TextView newIp = rootView.findViewById(id);
            if (newIp == null) {
                break missingId;
            }

            id = R.id.purchase;
            ImageView purchase = rootView.findViewById(id);
            if (purchase == null) {
                break missingId;
            }

            id = R.id.realIp;
            TextView realIp = rootView.findViewById(id);
            if (realIp == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.txValse;
            TextView txValse = rootView.findViewById(id);
            if (txValse == null) {
                break missingId;
            }

            // Reached only when every required lookup succeeded. rootView is cast again here and
            // is the same object stored as drawerLayout.
            return new ActivityMainBinding((DrawerLayout) rootView, adViewLayout, connect,
                    connectButton, connectOutline, container, currentFlag, currentLocation,
                    disconnect, drawerLayout, loadingContent, loadingLayout, locationsLayout,
                    myTemplate, navAppsUsing, navClose, navHelp, navPrivacy, navRate, navShare,
                    navView, newIp, purchase, realIp, toolbar, txValse);
        }
        // Example: if the layout lacks txValse, every earlier lookup succeeds and id is
        // R.id.txValse at the break, so the message ends with id/txValse.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
