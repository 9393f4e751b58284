package com.fentavio.app.steam.enums;

/**
 * Quality of a server.
 */
public enum ServerQuality {
	/**
	 * Only two states; there is no unknown or neutral value.
	 */
	GOOD, BAD
}
