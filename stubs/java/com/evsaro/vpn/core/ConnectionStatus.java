/*
 * Stand-in for the VPN library's connection levels: a stand-in written from this app's callers,
 * with only the levels the stand-in service and LaunchVPN report.
 */
package com.evsaro.vpn.core;

/**
 * The level a state report carries.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED
}
