package com.fentavio.app.steam.utils;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class containing utilities for SteamId manipulation
 * (account id and friend code).
 */
public class SteamIdUtils {
    /**
     * Alphanumeric regex (letters, digits, '-' and '_')
     */
    public static String alphanumRegex = "([A-Z]|[a-z]|[0-9]|-|_){0,}";

    /**
     * Regex string for email validation
     */
    public static String emailRegex = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";


    /**
     * Regex string matching 7-bit ASCII text
     */
    public static String asciiRegex = "\\p{ASCII}*";

    /**
     * Prefix code
     */
    public static String prefixCode = "3130";

    // Maps each hex digit to its friend code character
    private static Map<String,String> friendCodeAlphabet = new HashMap<String,String>() {
        {
            put("0", "b");
            put("1", "c");
            put("2", "d");
            put("3", "f");
            put("4", "g");
            put("5", "h");
            put("6", "j");
            put("7", "k");
            put("8", "m");
            put("9", "n");
            put("a", "p");
            put("b", "q");
            put("c", "r");
            put("d", "t");
            put("e", "v");
            put("f", "w");
        }
    };

    public static Logger log = Logger.getInstance();

    /**
     * Throws NumberFormatException for non-numeric input. For example, 76561197960265729 gives
     * "1".
     */
    public static String toAccountId(String userId) {
        long steamId64 = Long.parseLong(userId);

        // The account id is the SteamID64 minus the base value 0x0110000100000000

        return String.valueOf(steamId64 - 76561197960265728L);
    }

    /**
     * Turns a SteamID64 into a friend code: each hex digit is mapped to a letter,
     * with a dash inserted in the middle when longer than 3 characters
     * @param userId64 SteamID64 as decimal string
     * @return friend code
     */
    public static String toFriendCode(String userId64) {
        // BigInteger accepts the full unsigned 64-bit range. The hex output is lowercase with no
        // leading zeros, which matches the map keys.
        String hex = new BigInteger(userId64).toString((16));
        StringBuilder friendCode = new StringBuilder();
        char[] digits = hex.toCharArray();
        for (char c : digits) {
            String digit = "" + c;
            // map each hex digit to its friend code character
            friendCode.append(friendCodeAlphabet.get(digit));
        }

        int friendCodeLength = friendCode.length();

        // add a dash before last half of number (if long enough)
        if (friendCodeLength > 3) {
            // The dash goes at the floor midpoint: 7 letters give 3 before the dash and 4 after,
            // and 15 letters give 7 and 8.
            friendCode.insert((friendCodeLength / 2), "-");
        }

        // return result as string
        return friendCode.toString();
    }

}
