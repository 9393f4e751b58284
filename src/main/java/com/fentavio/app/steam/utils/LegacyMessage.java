package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.messages.PacketMsg;
import com.fentavio.app.steam.enums.EMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class LegacyMessage implements PacketMsg {

	private EMsg msgType;
	private byte[] payload;
	private long jobIdTarget;
	private long jobIdSource;

	/**
	 * Initializes a new instance of the {@link LegacyMessage}.
	 *
	 * @param msgType Message type.
	 * @param payload Payload as an array of bytes.
	 */
	public LegacyMessage(EMsg msgType, byte[] payload) throws IOException {
		this.msgType = msgType;
		// The array is kept by reference, not copied.
		this.payload = payload;

		HeaderReader reader = new HeaderReader();

		// The header is parsed in the constructor, so any IOException from reading it surfaces at
		// construction.
		try (ByteArrayInputStream ms = new ByteArrayInputStream(payload)) {
			reader.read((ms));

			jobIdTarget = reader.getJobIdTarget();
			jobIdSource = reader.getJobIdSource();
		}
	}

	@Override
	public EMsg getMsgType() {
		return msgType;
	}

	@Override
	public byte[] getPayload() {
		return payload;
	}

	@Override
	public boolean isProto() {
		return false;
	}
}
