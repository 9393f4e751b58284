package com.fentavio.app.activity.buy.mall.c2cmarket.createorder;

import android.content.Context;
import android.text.TextUtils;

import com.fentavio.app.util.Constant;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens a WeChat mini program page, as the pay screens do for the WeChat mini-program payment
 * ("HMwa"). ghId is the mini program's original id (gh_...) from the server's pay data, path the
 * page with its query. The three-argument forms go through the app's own WeChat app id
 * (Constant.WX_PAY_APP); the four-argument forms through the WeChat app id the server names.
 * Always the release build of the mini program.
 */
public final class MiniProgramLauncher {

    private MiniProgramLauncher() {
    }

    public static boolean launch(Context context, String ghId, String path) {
        return launch(context, Constant.WX_PAY_APP, ghId, path);
    }

    public static boolean launch(Context context, String wxAppId, String ghId, String path) {
        if (context == null || TextUtils.isEmpty(ghId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, TextUtils.isEmpty(wxAppId) ? Constant.WX_PAY_APP : wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }

    public static boolean launchMiniProgram(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean launchMiniProgram(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean openMiniProgram(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean openMiniProgramWithApp(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean launchMiniProgramByGhId(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean launchMiniProgramWithoutAppId(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean open(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean openMiniProgramByGhId(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean openWxMiniProgram(Context context, String ghId, String path) {
        return launch(context, ghId, path);
    }

    public static boolean launchWithAppId(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean openHfMiniProgram(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean openMiniProgram(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean openMiniProgramForApp(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean openMiniProgramWithAppId(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }

    public static boolean openWithAppId(Context context, String wxAppId, String ghId, String path) {
        return launch(context, wxAppId, ghId, path);
    }
}
