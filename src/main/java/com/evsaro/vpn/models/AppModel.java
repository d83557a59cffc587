/*
 * Holds one app entry's name, package name and icon, all fixed at construction, plus an active
 * flag that setActive can change afterwards.
 */
package com.evsaro.vpn.models;

import android.graphics.drawable.Drawable;

public class AppModel {
    private final String name;
    private final String packageName;
    private final Drawable icon;
    /**
     * This is the only non-final field, so it is the one piece of state that can change on a
     * shared instance.
     */
    private boolean isActive;

    public AppModel(
            String name,
            String packageName,
            Drawable icon,
            boolean isActive
    ) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.isActive = isActive;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }
}
