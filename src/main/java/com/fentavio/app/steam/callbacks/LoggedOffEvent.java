package com.fentavio.app.steam.callbacks;

import com.fentavio.app.steam.enums.EResult;

/**
 * The logoff as {@link com.fentavio.app.steam.connect.LogOnHandler} posts it; subscribers of
 * either LoggedOffEvent class receive it.
 */
public class LoggedOffEvent extends com.fentavio.app.steam.callback.LoggedOffEvent {

    public LoggedOffEvent(EResult result) {
        super(result);
    }
}
