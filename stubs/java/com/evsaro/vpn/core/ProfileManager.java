/*
 * Stand-in for the VPN library's profile store: a stand-in written from this app's callers
 * (ProfileFetcher, MainActivity, the stand-in OpenVPNService and LaunchVPN). It does its real
 * work: each profile is a serialized file in the app's files dir, and the list of their UUIDs is
 * kept in SharedPreferences, so a new process finds them.
 */
package com.evsaro.vpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Profiles are known by UUID; a name belongs to one profile at a time. Changes reach other
 * managers once saved with saveProfile and saveProfileList.
 */
public class ProfileManager {
    private static final String PREFS_NAME = "VPNList";
    private static final String LIST_KEY = "vpnlist";
    private static final String CONNECTED_KEY = "connectedProfile";
    private static final String FILE_EXTENSION = ".vp";

    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    private ProfileManager() {
    }

    /**
     * A manager holding the saved profiles, read afresh; a profile whose file can't be read is left
     * out.
     */
    public static ProfileManager getInstance(Context context) {
        ProfileManager manager = new ProfileManager();
        manager.loadProfiles(context);
        return manager;
    }

    private void loadProfiles(Context context) {
        Set<String> uuids = prefs(context).getStringSet(LIST_KEY, new HashSet<>());
        for (String uuid : uuids) {
            try (ObjectInputStream in = new ObjectInputStream(
                    new FileInputStream(profileFile(context, uuid)))) {
                VpnProfile profile = (VpnProfile) in.readObject();
                profiles.put(profile.getUUID().toString(), profile);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the profile in place of any other profile of the same name.
     */
    public void addProfile(VpnProfile profile) {
        VpnProfile old = getProfileByName(profile.mName);
        if (old != null) {
            profiles.remove(old.getUUID().toString());
        }
        profiles.put(profile.getUUID().toString(), profile);
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.mName != null && profile.mName.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * The saved profile of that UUID; null if none.
     */
    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    public void saveProfile(Context context, VpnProfile profile) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(profileFile(context, profile.getUUID().toString())))) {
            out.writeObject(profile);
        }
    }

    /**
     * Saves the list of profile UUIDs and deletes the files of profiles no longer in it.
     */
    public void saveProfileList(Context context) {
        prefs(context).edit().putStringSet(LIST_KEY, new HashSet<>(profiles.keySet())).apply();
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(FILE_EXTENSION) && !profiles.containsKey(
                    name.substring(0, name.length() - FILE_EXTENSION.length()))) {
                file.delete();
            }
        }
    }

    /**
     * Records the profile a connection is made with.
     */
    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(CONNECTED_KEY, profile.getUUID().toString()).apply();
    }

    /**
     * Clears the record of the connected profile.
     */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(CONNECTED_KEY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static File profileFile(Context context, String uuid) {
        return new File(context.getFilesDir(), uuid + FILE_EXTENSION);
    }
}
