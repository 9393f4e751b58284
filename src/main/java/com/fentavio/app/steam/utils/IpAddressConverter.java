package com.fentavio.app.steam.utils;

import java.net.InetAddress;

import in.dragonbra.javasteam.util.NetHelpers;

/**
 * IPv4 addresses as the Steam protocol carries them (one int).
 */
public class IpAddressConverter {

    private IpAddressConverter() {
    }

    /** The address as an int, or 0 for none. */
    public static int inetAddressToInt(InetAddress address) {
        return address == null ? 0 : NetHelpers.getIPAddress(address);
    }
}
