/*
 * Stand-in for the VPN library's status hub: a stand-in written from this app's callers
 * (MainActivity, the stand-in OpenVPNService and LaunchVPN). It does its real work: it keeps the
 * last state and tells it to every state listener, including one added later.
 */
package com.evsaro.vpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports reach the listeners at once, on the thread that made them.
 */
public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId,
                         ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners =
            new CopyOnWriteArrayList<>();

    /**
     * The last state reported; null until the first report.
     */
    private static String lastState;
    private static String lastMessage;
    private static int lastResId;
    private static ConnectionStatus lastLevel;
    private static Intent lastIntent;

    /**
     * Adds the listener and, once any state has been reported, tells it the last one at once.
     */
    public static synchronized void addStateListener(StateListener listener) {
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
        if (lastState != null) {
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, lastIntent);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Nothing reports byte counts here: the stand-in service carries no packets.
     */
    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /**
     * Records the state and reports it to every state listener.
     */
    public static void updateStateString(String state, String message, int localizedResId,
                                         ConnectionStatus level, Intent intent) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = message;
            lastResId = localizedResId;
            lastLevel = level;
            lastIntent = intent;
        }
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, localizedResId, level, intent);
        }
    }

    /**
     * Tells every state listener the UUID of the profile now connected.
     */
    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }
}
