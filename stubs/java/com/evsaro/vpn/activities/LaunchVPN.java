/*
 * Stand-in for the VPN library's launch activity: a stand-in written from this app's caller
 * (MainActivity). It asks for VPN permission when needed and starts the stand-in OpenVPNService
 * for the profile named by its extra.
 */
package com.evsaro.vpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.evsaro.vpn.core.ConnectionStatus;
import com.evsaro.vpn.core.OpenVPNService;
import com.evsaro.vpn.core.VpnStatus;

/**
 * Started with the profile UUID in EXTRA_KEY; finishes once the service is started or the
 * permission refused. A refusal reports USER_VPN_PERMISSION_CANCELLED.
 */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "com.evsaro.vpn.shortcutProfileUUID";

    private static final int START_VPN_PROFILE = 70;

    private String mUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUuid = getIntent().getStringExtra(EXTRA_KEY);

        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, START_VPN_PROFILE);
        } else {
            startVpn();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != START_VPN_PROFILE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            startVpn();
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED",
                    "VPN permission refused", 0, ConnectionStatus.LEVEL_NOTCONNECTED, null);
        }
        finish();
    }

    private void startVpn() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, mUuid);
        startService(intent);
    }
}
