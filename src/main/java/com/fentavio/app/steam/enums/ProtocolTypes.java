/*
 * Treats the constants as bit flags: from splits an integer mask into a set, and code(EnumSet) ORs
 * a set back into a mask.
 */
package com.fentavio.app.steam.enums;

import java.util.EnumSet;

/**
 * TCP=1, UDP=2, and WebSocket=4
 */
public enum ProtocolTypes {
    TCP(1), UDP(2), WEB_SOCKET(4);

    static final public EnumSet<ProtocolTypes> ALL = EnumSet.of(TCP, UDP, WEB_SOCKET);

    final private int code;

    private ProtocolTypes(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    static public EnumSet<ProtocolTypes> from(int code) {
        EnumSet<ProtocolTypes> set = EnumSet.noneOf(ProtocolTypes.class);
        for (ProtocolTypes type : ProtocolTypes.values()) {
            // A flag is added only when all its bits are set; e.g. mask 5 gives {TCP, WEB_SOCKET},
            // and an unknown bit such as 8 is ignored.
            if ((type.code & code) == type.code) {
                set.add(type);
            }
        }
        return set;
    }

    static public int code(EnumSet<ProtocolTypes> protocols) {
        int mask = 0;
        for (ProtocolTypes protocol : protocols) {
            mask |= protocol.code();
        }
        return mask;
    }
}
