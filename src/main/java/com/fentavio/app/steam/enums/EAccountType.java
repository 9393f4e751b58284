package com.fentavio.app.steam.enums;

/**
 * Kinds of Steam account, as the Steam protocol numbers them.
 */
public enum EAccountType {
	Invalid(0),
	Individual(1),
	Multiseat(2),
	GameServer(3),
	AnonGameServer(4),
	Pending(5),
	ContentServer(6),
	Clan(7),
	Chat(8),
	ConsoleUser(9),
	AnonUser(10);

	public int code() {
		return this.code;
	}

	public static EAccountType from(int code) {
		for (EAccountType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}

	private final int code;

	private EAccountType(int code) {
		this.code = code;
	}
}
