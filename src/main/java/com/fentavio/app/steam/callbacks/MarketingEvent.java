package com.fentavio.app.steam.callbacks;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted with the marketing messages Steam sends after logon. Each message in the payload is
 * laid out as: total length (int), id (long), url (zero-terminated), flags (int).
 */
public class MarketingEvent extends CallbackMsg {
    private final Date updateTime;
    private final List<Message> messages;

    public MarketingEvent(MarketingMessage body, byte[] payload) {
        this.updateTime = new Date(body.getMarketingMessageUpdateTime() * 1000L);
        List<Message> list = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(payload == null ? new byte[0] : payload).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < body.getCount() && buffer.remaining() >= 12; i++) {
            int start = buffer.position();
            int length = buffer.getInt();
            long id = buffer.getLong();
            StringBuilder url = new StringBuilder();
            while (buffer.hasRemaining()) {
                byte b = buffer.get();
                if (b == 0) {
                    break;
                }
                url.append((char) b);
            }
            int flags = buffer.remaining() >= 4 ? buffer.getInt() : 0;
            list.add(new Message(id, url.toString(), flags));
            if (length > 0 && start + length <= buffer.limit()) {
                buffer.position(start + length);
            }
        }
        this.messages = Collections.unmodifiableList(list);
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** One marketing message. */
    public static class Message {
        private final long id;
        private final String url;
        private final int flags;

        Message(long id, String url, int flags) {
            this.id = id;
            this.url = url;
            this.flags = flags;
        }

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getFlags() {
            return flags;
        }
    }
}
