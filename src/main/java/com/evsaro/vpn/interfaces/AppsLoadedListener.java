/*
 * Callback interface that receives a list of AppModel entries once they are loaded.
 */
package com.evsaro.vpn.interfaces;

import com.evsaro.vpn.models.AppModel;

import java.util.List;

public interface AppsLoadedListener {
    void onAppsLoaded(List<AppModel> apps);
}
