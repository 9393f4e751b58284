/*
 * Runs one Steam login on its own thread. run builds a client, a callback manager and a logon
 * handler, registers four event handlers, connects, and then pumps callbacks in one-second waits
 * while isRunning holds. onConnected builds the logon details, using a saved login key in place of
 * the password when one exists, and sends the logon. onLoggedOn turns the result code into a
 * LoginHelper with a status, a message and a result map, and stores it in SteamConfig.loginHelpers
 * under the username. On success it also writes the AES-encrypted session data to a per-user JSON
 * file, and the success, disconnect and logoff paths clear isRunning to end the loop.
 */
package com.fentavio.app.util.steam;

import com.alibaba.fastjson.JSON;
import com.fentavio.app.steam.callback.LogOnEvent;
import com.fentavio.app.steam.callback.LoggedOffEvent;
import com.fentavio.app.steam.config.SteamConfig.SteamConfig;
import com.fentavio.app.steam.connect.ConnectedEvent;
import com.fentavio.app.steam.connect.DisconnectedEvent;
import com.fentavio.app.steam.connect.LogOnHandler;
import com.fentavio.app.steam.connect.SteamClient;
import com.fentavio.app.steam.entity.LogOnDetails;
import com.fentavio.app.steam.entity.LoginHelper;
import com.fentavio.app.steam.enums.EResult;
import com.fentavio.app.steam.utils.CallbackManager;
import com.fentavio.app.steam.utils.FileUtils;
import com.fentavio.app.steam.utils.Logger;
import com.fentavio.app.util.AESUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

//继承了线程类，所以可以使用多线程的方式进行业务逻辑操作
public class SteamLogin extends Thread {

    /**
     * Loop flag for run; it is set true just before connecting and cleared by the disconnect
     * handler, the logoff handler and a successful logon.
     */
    private boolean isRunning;
    private Logger log = Logger.getInstance();
    private SteamClient steamClient;
    private LogOnHandler steamUser;
    private CallbackManager manager;
    /**
     * Credentials from the caller; their username is the key for every result written to
     * SteamConfig.loginHelpers.
     */
    private LogOnDetails details;
    /**
     * Prefix joined directly to the username and ".json", so a directory value needs its trailing
     * separator, e.g. "/store/" plus "bob" gives "/store/bob.json".
     */
    private String path;
    public SteamLogin(LogOnDetails details,String path)
    {
        this.details =details;
        this.path =path;

    }
    @Override
    public void run() {
        //创建SteamClient对象
        steamClient = new SteamClient();
        //创建回调管理器
        manager = new CallbackManager(steamClient);
        //从steamClient中获取LogOnHandler对象
        steamUser = steamClient.getHandler(LogOnHandler.class);
        //下面是添加一些定制的回调函数

        manager.addHandler(ConnectedEvent.class, event -> onConnected(event));
        // All four handlers are registered before connect is called.
        manager.addHandler(DisconnectedEvent.class, event -> onDisconnected(event));
        manager.addHandler(LogOnEvent.class, event -> onLoggedOn(event));
        manager.addHandler(LoggedOffEvent.class, event -> onLoggedOff(event));
        //这里是设置是否运行
        isRunning = true;
        log.info("连接到steam");
        // 连接到steam网络
        try {
            steamClient.connect();
        }catch (Exception e1)
        {
            // A failed connect records status 07 for this username and returns before the callback
            // loop, so the thread ends without any logon attempt.
            LoginHelper helper = new LoginHelper();
            helper.setTxStatus("07");
            helper.setResult("出现未知错误请重新登录");
            SteamConfig.loginHelpers.put(details.getUsername(),helper);
            return;
        }


        //判断是否运行当中
        while (isRunning) {
            //不断运行回调管理器的运行回调
            manager.runWaitCallbacks(1000L);
        }
    }



    //定制回调函数连接成功函数
    private void onConnected(ConnectedEvent event) {
        // A fresh details object is filled instead of sending the caller's one, so only the fields
        // set below are sent.
        LogOnDetails logOnDetails = new LogOnDetails();
        //设置账号
        logOnDetails.setUsername(details.getUsername());

        // The key file is resolved against the working directory, not against path; when it
        // exists, its first line is sent as the login key and the password is left unset.
        File loginKeyFile =new File("loginkey.txt");
        if(loginKeyFile.exists())
        {
            try {
                //获取登录key
                Scanner scanner = new Scanner(loginKeyFile);
                try {
                    //设置登录密钥,进行登录steam
                    logOnDetails.setLoginKey(scanner.nextLine());
                } finally {
                    if (scanner != null) scanner.close();
                }
            } catch (FileNotFoundException e1) {
                // If opening the file fails after the exists check, the logon still goes ahead
                // with neither a key nor a password.
                e1.printStackTrace();
            }
        }else {
            //账号密码是必需要填写的参数
            logOnDetails.setPassword(details.getPassword());
        }
        // Both codes are copied as given, whether or not a login key was used.
        logOnDetails.setTwoFactorCode(details.getTwoFactorCode());
        logOnDetails.setAuthCode(details.getAuthCode());
        //设置记住密码
        logOnDetails.setShouldRememberPassword(true);
        log.info("连接成功正在登录 "+logOnDetails.toString()+"用户");
        // 账号登录的时候
        steamUser.logOn(logOnDetails);
    }

    //定制回调函数断开连接函数
    private void onDisconnected(DisconnectedEvent event) {
        // Clearing the flag ends the loop in run once the current runWaitCallbacks call returns,
        // and that also ends the thread.
        isRunning = false;
    }

    //定制的回调函数是否已经登录
    private void onLoggedOn(LogOnEvent event) {
        log.info(path);
        LoginHelper helper = new LoginHelper();
        // The switch uses the numeric code, while the 63/88/85 branch below compares enum
        // constants to tell those cases apart.
        int code =  event.getResult().code();
        log.info(code + "code" );
        //定义一个map添加一些返回数据，显示登录的状态和用户信息
        Map<String,String> map = new HashMap<>();
        //根据登录结果码进行处理
        switch (code) {
            // 如果登录的状态码为1就是登录成功
            case 1:
                // Only this branch puts the client, handler, manager and steam IDs into the
                // helper; every other outcome stores a helper without them.
                helper.setResult("登录成功");
                helper.setSteamClient(steamClient);
                helper.setSteamUser(steamUser);
                helper.setManager(manager);
                helper.setUserName(details.getUsername());
                helper.setSteamId64(String.valueOf(event.getSteamId().getSteamId64()));
                // 当状态码等于1的时候返回空，说明已经登录了无需输入验证
                helper.setType("");
                helper.setTxStatus("20");
                helper.setSteamID(steamClient.getSteamID());
                helper.setCreateTime(new Date());
                // 这里只打印获取到的会话数据字段名，不输出cookie值
                log.info(steamClient.getSessionData().keySet().toString());
                //定义cookiemap
                Map<String,String> cmap = new HashMap<>();
                //获取cookie
                cmap = steamClient.getSessionData();
                //设置steamId和accountId,填写到返回数据中
                cmap.put("steamId",String.valueOf(steamClient.getSteamID().getSteamId64()));
                // In the cookie string below, steamRememberLogin takes the steamLogin value; any
                // missing session key is concatenated as the text "null".
                cmap.put("accountId",String.valueOf(steamClient.getSteamID().getAccountId()));
                //拼接=号组成cookie
                String cookie = "sessionid=" + cmap.get("sessionid") + ";steamRememberLogin=" + cmap.get("steamLogin") + ";steamLoginSecure=" + cmap.get("steamLoginSecure") + ";";
                //填写cookie到map中
                cmap.put("cookie", cookie);
                //添加username
                cmap.put("username", details.getUsername());
                //把steamid添加到返回数据中
                map.put("steamId", String.valueOf(steamClient.getSteamID().getSteamId64()));
                //添加登录状态
                map.put("result", "登录成功");
                //添加登录状态码
                map.put("txStatus", "20");
                //组装cookie放到返回数据中
                map.put("cookie", JSON.toJSONString(cmap));
                //转换成json格式
                String json = JSON.toJSONString(cmap);
                //设置json的存储地址
                String jsonPath = path+details.getUsername()+".json";
                //声明一个json的加密变量
                String encryptedJson = null;
                // cmap now also holds steamId, accountId, cookie and username, so the map's cookie
                // entry and the file content serialize the same data. A failed encryption leaves
                // encryptedJson null, which skips the write.
                try {
                    //进行aes加密
                    encryptedJson = AESUtils.aesEncrypt(json,"YOUR_AES_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //进行用户名+.json的文件名存储cookie
                if (encryptedJson == null) {
                    log.info("cookie加密失败，未保存cookie文件");
                } else if (isInStorageFolder(jsonPath)) {
                    // The write happens only when the resolved file sits directly in the storage
                    // directory, so a username with separators or ".." segments is not written.
                    FileUtils.writeString(jsonPath,encryptedJson);
                } else {
                    log.info("用户名无效，未保存cookie文件");
                }
                log.info("登录成功！");
                //登录成功后停止回调循环
                isRunning = false;
                break;
            // These three codes set nothing: a helper with no status and an empty map is still
            // stored, and the loop keeps running.
            case 2:
            case 20:
            case 48:
                break;
            case 5:
                //设置登录状态为密码错误
                helper.setTxStatus("04");
                //设置返回数据
                helper.setResult("您输入的账号密码错误！请核实您的账号密码!");
                map.put("result","您输入的账号密码错误！请核实您的账号密码!");
                map.put("txStatus","04");
                log.info("您输入的账号密码错误！请核实您的账号密码！");
                // 断开steamClient 的连接
                steamClient.disconnect();
                break;
            case 65:
                //设置登陆状态 - 令牌错误
                helper.setTxStatus("03");
                helper.setResult("您输入的令牌错误!");
                map.put("result","您输入的令牌错误!");
                map.put("txStatus","03");
                steamClient.disconnect();
                break;
            // Two-factor need or mismatch takes priority and gives type 1 with status 01; the
            // email case gives type 2 with status 02. Each of these paths then disconnects the
            // client.
            case 63:
            case 88:
            case 85:
                //判断类型
                boolean needsEmailCode = event.getResult()  == EResult.AccountLogonDenied;
                boolean needsTwoFactorCode = event.getResult()  == EResult.AccountLoginDeniedNeedTwoFactor;
                boolean twoFactorCodeMismatch = event.getResult()  == EResult.TwoFactorCodeMismatch;
                //  可能会出现两种类型的认证码，需要返回不同的提示
                if(needsEmailCode || needsTwoFactorCode || twoFactorCodeMismatch) {
                    //判断是否需要手机令牌验证
                    if (needsTwoFactorCode || twoFactorCodeMismatch) {
                        helper.setType("1");
                        //设置登陆状态 - 1 需要输入令牌
                        helper.setTxStatus("01");
                        helper.setResult("您还没输入手机令牌!");
                        map.put("result","您还没输入手机令牌!");
                        map.put("txStatus","01");
                    } else if (needsEmailCode) {
                        //设置登陆状态 - 2 需要输入邮箱令牌
                        helper.setTxStatus("02");
                        helper.setType("2");
                        helper.setResult("您还没输入邮箱令牌!");
                        map.put("result", "您还没输入邮箱令牌!");
                        map.put("txStatus", "02");
                    }
                }
                steamClient.disconnect();
                break;
            case 84:
                helper.setType("3");
                //设置登陆状态
                helper.setTxStatus("06");
                helper.setResult("来自于您网络的登录失败次数过多，请稍后再试");
                map.put("result","来自于您网络的登录失败次数过多，请稍后再试");
                map.put("txStatus","06");
                // Like the default branch, this one does not disconnect, so the loop continues
                // until a disconnect or logoff event arrives.
                break;
            default:
                //设置登陆状态 - 不知名原因导致
                helper.setTxStatus("05");
                helper.setResult("无法登录steam");
                map.put("result","无法登录steam！");
                map.put("txStatus","05");
                break;
        }
        // The map is attached in every case, and it stays empty for codes 2, 20 and 48.
        helper.setMaps(map);
        //按用户名保存登录结果
        SteamConfig.loginHelpers.put(details.getUsername(),helper);
        // Logs "1" only after the success branch, the only one that sets the handler, and "2"
        // otherwise.
        log.info("helper"+ (helper.getSteamUser()!=null?"1":"2"));
    }
    //判断文件是否直接位于path所指的存储目录中
    private boolean isInStorageFolder(String filePath) {
        try {
            File target = new File(filePath).getCanonicalFile();
            // Appending "_" makes the parent the directory path names: for "/store/", the base is
            // "/store" and "/store/bob.json" matches, while username "../x" resolves to "/x.json",
            // whose parent "/" fails.
            File base = new File(path + "_").getAbsoluteFile().getParentFile().getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }
    //定制回调函数LoggedOff的回调函数
    private void onLoggedOff(LoggedOffEvent event) {
        // A logoff ends the callback loop in the same way a disconnect does.
        log.info("Logged off of Steam: " + event.getReason());
        isRunning = false;
    }
}
