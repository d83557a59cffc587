/*
 * Stand-in for the VPN library's server connection entry: a stand-in written from this app's
 * callers (ProfileFetcher, MainActivity), with the fields they set and read.
 */
package com.evsaro.vpn.core;

import java.io.Serializable;

/**
 * One server a profile connects to. The defaults are OpenVPN's own: port 1194 over UDP.
 */
public class Connection implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
}
