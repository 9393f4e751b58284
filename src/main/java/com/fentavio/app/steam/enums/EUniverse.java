/*
 * Maps Steam universe codes to enum constants and back; from scans the values in order.
 */
package com.fentavio.app.steam.enums;

/**
 * Steam Universe Codes
 */
public enum EUniverse {
	Invalid(0), Public(1), Beta(2), Internal(3), Dev(4), Max(5);

	public int code() {
		return this.code;
	}

	public static EUniverse from(int code) {
		for (EUniverse type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		// Unknown codes, such as 6 or -1, yield null.
		return null;
	}

	private final int code;

	private EUniverse(int code) {
		this.code = code;
	}
}
