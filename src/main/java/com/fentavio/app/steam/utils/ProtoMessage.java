/*
 * Wraps a packet treated as protobuf: the constructor keeps the type and raw payload, then parses
 * the payload's header with PacketParser to copy out the target and source job ids.
 */
package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.messages.PacketMsg;
import com.fentavio.app.steam.messages.PacketParser;
import com.fentavio.app.steam.enums.EMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ProtoMessage implements PacketMsg {

	private EMsg msgType;
	private byte[] payload;
	private long jobIdTarget;
	private long jobIdSource;

	/**
	 * Initializes a new instance of the {@link ProtoMessage}.
	 *
	 * @param msgType Message type.
	 * @param payload Payload as an array of bytes.
	 */
	public ProtoMessage(EMsg msgType, byte[] payload) throws IOException {
		this.msgType = msgType;
		// The array is kept as given, and getPayload returns that same array.
		this.payload = payload;

		PacketParser parser = new PacketParser();

		// An IOException from parsing leaves the constructor, so no message object is returned.
		try (ByteArrayInputStream ms = new ByteArrayInputStream(payload)) {
			parser.read((ms));

			jobIdTarget = parser.getHeader().getJobidTarget();
			jobIdSource = parser.getHeader().getJobidSource();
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
		return true;
	}
}
