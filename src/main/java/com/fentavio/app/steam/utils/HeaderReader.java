package com.fentavio.app.steam.utils;

import in.dragonbra.javasteam.generated.ExtendedClientMsgHdr;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the extended header of a non-protobuf Steam message, which carries the job ids.
 */
public class HeaderReader {
    private final ExtendedClientMsgHdr header = new ExtendedClientMsgHdr();

    public void read(InputStream stream) throws IOException {
        header.deserialize(stream);
    }

    public long getJobIdTarget() {
        return header.getTargetJobID();
    }

    public long getJobIdSource() {
        return header.getSourceJobID();
    }
}
