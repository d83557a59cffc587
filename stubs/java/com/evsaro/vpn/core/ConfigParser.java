/*
 * Stand-in for the VPN library's config reader: a stand-in written from this app's caller
 * (ProfileFetcher). It does the reading for real: directives, comments and inline blocks.
 */
package com.evsaro.vpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads OpenVPN client config text with parseConfig, then builds a profile with convertProfile.
 * Lines starting with # or ; are comments; a line <tag> opens an inline block that </tag> closes.
 */
public class ConfigParser {

    /**
     * A config that can't be read as a client profile: an inline block left open, or no remote.
     */
    public static class ConfigParseError extends IOException {
        private static final long serialVersionUID = 1L;

        public ConfigParseError(String message) {
            super(message);
        }
    }

    /**
     * Every directive line, trimmed, in file order.
     */
    private final List<String> mDirectives = new ArrayList<>();
    /**
     * The inline blocks as written, tags included.
     */
    private final StringBuilder mInlineBlocks = new StringBuilder();

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && !line.startsWith("</") && line.endsWith(">")) {
                readInlineBlock(br, line.substring(1, line.length() - 1));
            } else {
                mDirectives.add(line);
            }
        }
    }

    private void readInlineBlock(BufferedReader br, String tag) throws IOException {
        StringBuilder block = new StringBuilder("<" + tag + ">\n");
        String line;
        while ((line = br.readLine()) != null) {
            block.append(line).append('\n');
            if (line.trim().equals("</" + tag + ">")) {
                mInlineBlocks.append(block);
                return;
            }
        }
        throw new ConfigParseError("Inline <" + tag + "> is not closed");
    }

    /**
     * One connection per remote directive ("remote host [port [proto]]"); a missing port or proto
     * comes from the port and proto directives, else 1194 over UDP. All other directives are kept
     * in mCustomConfigOptions.
     */
    public VpnProfile convertProfile() throws ConfigParseError {
        String port = "1194";
        String proto = "udp";
        List<String[]> remotes = new ArrayList<>();
        StringBuilder options = new StringBuilder();
        for (String line : mDirectives) {
            String[] directive = line.split("\\s+");
            switch (directive[0]) {
                case "remote":
                    if (directive.length > 1) {
                        remotes.add(directive);
                    }
                    break;
                case "port":
                    if (directive.length > 1) {
                        port = directive[1];
                    }
                    break;
                case "proto":
                    if (directive.length > 1) {
                        proto = directive[1];
                    }
                    break;
                default:
                    options.append(line).append('\n');
            }
        }
        if (remotes.isEmpty()) {
            throw new ConfigParseError("No remote in the config");
        }

        VpnProfile profile = new VpnProfile();
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] remote = remotes.get(i);
            Connection connection = new Connection();
            connection.mServerName = remote[1];
            connection.mServerPort = remote.length > 2 ? remote[2] : port;
            connection.mUseUdp = (remote.length > 3 ? remote[3] : proto).startsWith("udp");
            profile.mConnections[i] = connection;
        }
        profile.mCustomConfigOptions = options.append(mInlineBlocks).toString();
        return profile;
    }
}
