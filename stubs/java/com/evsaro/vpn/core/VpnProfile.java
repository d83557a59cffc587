/*
 * Stand-in for the VPN library's profile: a stand-in written from this app's callers
 * (ProfileFetcher, MainActivity), with the fields they set and read. ProfileManager saves it with
 * Java serialization.
 */
package com.evsaro.vpn.core;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

/**
 * A named VPN profile: its servers, credentials, the apps it leaves out (or lets in) and the
 * config directives ConfigParser kept besides the servers.
 */
public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final UUID mUuid = UUID.randomUUID();

    public String mName;
    public String mCountryCode;
    public int mOrder;
    public Connection[] mConnections = new Connection[0];
    public String mUsername;
    public String mPassword;
    /**
     * Package names; mAllowedAppsVpnAreDisallowed true means these apps bypass the VPN.
     */
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed;
    /**
     * The config's directives other than remote, proto and port, one a line, inline blocks as
     * written.
     */
    public String mCustomConfigOptions = "";

    public UUID getUUID() {
        return mUuid;
    }
}
