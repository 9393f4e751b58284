package com.fentavio.app.steam.enums;

/**
 * Steam message types this app sends or handles, with their protocol numbers.
 */
public enum EMsg {
	ClientLogOnResponse(751),
	ClientLoggedOff(757),
	ClientAccountInfo(768),
	ClientSessionToken(850),
	ClientNewLoginKey(5463),
	ClientMarketingMessageUpdate2(5510),
	ClientLogon(5514),
	ClientWalletInfoUpdate(5528),
	ClientUpdateMachineAuth(5537),
	ClientRequestWebAPIAuthenticateUserNonce(5585),
	ClientRequestWebAPIAuthenticateUserNonceResponse(5586);

	public int code() {
		return this.code;
	}

	public static EMsg from(int code) {
		for (EMsg type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}

	private final int code;

	private EMsg(int code) {
		this.code = code;
	}
}
