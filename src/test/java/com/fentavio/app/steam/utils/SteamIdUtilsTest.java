package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.entity.SteamID;
import com.fentavio.app.steam.enums.EAccountType;
import com.fentavio.app.steam.enums.EUniverse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Steam id conversions: the logon's SteamID64, the account id and the s.team/p/ friend code the login link builds. */
public class SteamIdUtilsTest {

    @Test
    public void steamId64AndAccountIdConvertBothWays() {
        long steamId64 = new SteamID(0x1234ABCDL, 1, EUniverse.Public, EAccountType.Individual).convertToUInt64();
        assertEquals(76561197960265728L + 0x1234ABCDL, steamId64);
        assertEquals(String.valueOf(0x1234ABCDL), SteamIdUtils.toAccountId(String.valueOf(steamId64)));
    }

    @Test
    public void friendCodeMapsHexDigitsAndSplitsInTheMiddle() {
        assertEquals("cdfg-pqrt", SteamIdUtils.toFriendCode(String.valueOf(0x1234ABCDL)));
        assertEquals("khq-rtch", SteamIdUtils.toFriendCode("123456789"));
        assertEquals("p", SteamIdUtils.toFriendCode("10"));
    }
}
