package com.fentavio.app.steam.network;

import java.util.ArrayDeque;

/**
 * Lends out packet buffers and takes them back when a {@link
 * com.fentavio.app.steam.utils.CloseableHandle} is closed, so buffers are reused.
 */
public class Connection {
    private static final int PACKET_SIZE = 4096;
    private static final int MAX_POOLED = 16;

    private final ArrayDeque<Packet> pool = new ArrayDeque<>();

    public synchronized Packet obtain() {
        Packet packet = pool.poll();
        return packet != null ? packet : new Packet(PACKET_SIZE);
    }

    public synchronized void release(Packet packet) {
        packet.reset();
        if (pool.size() < MAX_POOLED) {
            pool.push(packet);
        }
    }
}
