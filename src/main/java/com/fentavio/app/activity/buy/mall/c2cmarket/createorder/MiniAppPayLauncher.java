package com.fentavio.app.activity.buy.mall.c2cmarket.createorder;

import android.content.Context;

/**
 * The CD-key pay screen's entry to the WeChat mini-program payment; see MiniProgramLauncher.
 */
public final class MiniAppPayLauncher {

    private MiniAppPayLauncher() {
    }

    public static boolean openMiniProgram(Context context, String wxAppId, String ghId, String path) {
        return MiniProgramLauncher.launch(context, wxAppId, ghId, path);
    }

    public static boolean openDefaultMiniProgram(Context context, String ghId, String path) {
        return MiniProgramLauncher.launch(context, ghId, path);
    }
}
