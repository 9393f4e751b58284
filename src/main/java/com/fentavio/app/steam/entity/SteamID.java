package com.fentavio.app.steam.entity;

import com.fentavio.app.steam.enums.EAccountType;
import com.fentavio.app.steam.enums.EUniverse;

/**
 * A Steam account id: account number, instance, universe and account type, packed into 64 bits as Steam does.
 */
public class SteamID {
    private long accountId;
    private long instance;
    private EUniverse universe;
    private EAccountType type;

    public SteamID(long accountId, long instance, EUniverse universe, EAccountType type) {
        this.accountId = accountId;
        this.instance = instance;
        this.universe = universe;
        this.type = type;
    }

    public long getAccountId() {
        return accountId;
    }

    /** Bits 0-31 account id, 32-51 instance, 52-55 account type, 56-63 universe. */
    public long convertToUInt64() {
        long id = accountId & 0xFFFFFFFFL;
        id |= (instance & 0xFFFFFL) << 32;
        id |= ((long) (type == null ? 0 : type.code()) & 0xFL) << 52;
        id |= ((long) (universe == null ? 0 : universe.code()) & 0xFFL) << 56;
        return id;
    }

    public long toSteamId64() {
        return convertToUInt64();
    }

    public long getSteamId64() {
        return convertToUInt64();
    }
}
