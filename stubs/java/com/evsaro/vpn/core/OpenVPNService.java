/*
 * Stand-in for the VPN library's service: a stand-in written from this app's callers
 * (MainActivity, BaseApplication, LaunchVPN). The tunnel itself is a plain stand-in: no VPN device
 * exists here and no packets are carried. Started for a profile, it reports the connecting and
 * connected states for that profile's server and records the profile as connected.
 */
package com.evsaro.vpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

/**
 * Reports are made at once, on the main thread, from onStartCommand and stopVPN.
 */
public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "com.evsaro.vpn.START_SERVICE";
    public static final String EXTRA_PROFILE_UUID = "com.evsaro.vpn.profileUUID";

    /**
     * True from a connection until stopVPN. The app sets it too.
     */
    public static boolean mStarted = false;

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    /**
     * The action START_SERVICE binds the LocalBinder; others get what VpnService gives.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return mBinder;
        }
        return super.onBind(intent);
    }

    /**
     * Connects the profile named by EXTRA_PROFILE_UUID; without a saved profile it stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null
                : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE_UUID));
        if (profile == null) {
            stopVPN();
            return START_NOT_STICKY;
        }
        String server = profile.mConnections[0].mServerName;
        VpnStatus.updateStateString("WAIT", "Connecting to " + server, 0,
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, null);

        mStarted = true;
        ProfileManager.setConnectedVpnProfile(this, profile);
        VpnStatus.setConnectedVPN(profile.getUUID().toString());
        VpnStatus.updateStateString("CONNECTED", "Connected to " + server, 0,
                ConnectionStatus.LEVEL_CONNECTED, null);
        return START_NOT_STICKY;
    }

    public void stopVPN() {
        mStarted = false;
        VpnStatus.updateStateString("NOPROCESS", "No process running", 0,
                ConnectionStatus.LEVEL_NOTCONNECTED, null);
        stopSelf();
    }
}
