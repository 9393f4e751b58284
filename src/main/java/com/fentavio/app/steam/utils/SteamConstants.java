/*
 * Holds one public, mutable static prefix string for use elsewhere.
 */
package com.fentavio.app.steam.utils;

public class SteamConstants {
    /**
     * Prefix code.
     */
    public static String codePrefix = "6465";

}
