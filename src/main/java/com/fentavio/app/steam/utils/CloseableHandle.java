package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.network.Connection;
import com.fentavio.app.steam.network.Packet;

import java.io.Closeable;
import java.io.IOException;

/**
 * Represents a closeable disposable handle to packet object
 */
public class CloseableHandle implements Closeable {

	private Connection owner;
	private Packet resource;

	/**
	 * Constructs new closeable wrapper of packet resource
	 * @param owner connection that resource returns
	 * @param resource resource that handle wraps
	 */
	public CloseableHandle(Connection owner, Packet resource) {
		this.owner = owner;
		this.resource = resource;
	}

	@Override
	public void close() throws IOException {
		// Clearing both fields makes close idempotent: a second call releases nothing, so the
		// packet is never returned twice.
		if (resource != null && owner != null) {
			owner.release(resource);
			resource = null;
			owner = null;
		}
	}

}
