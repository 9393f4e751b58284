/*
 * Renews the web session cookies of an account that is still connected through a client registered
 * by SteamLoginManager. refreshWebSession finds the LoginHelper in SteamConfig.clientMap by
 * upper-cased username and asks its handler for a new web API nonce. It then sets the four WebAPI
 * shark values, waits 2 s, and authenticates the nonce into sessionid, steamLogin and
 * steamLoginSecure. These go in plain form into userDetail and encrypted into the account's last
 * matching database row. The same userDetail object is returned in every case, unchanged when an
 * early check fails.
 */
package com.fentavio.app.steam.client;

import android.text.TextUtils;

import com.fentavio.app.steam.config.SteamGlobal.SteamConfig;
import com.fentavio.app.steam.config.WebAPI;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.database.SteamUserBeanDao;
import com.fentavio.app.steam.entity.LoginHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.steam.utils.SteamAuthUtils;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 *  更新session刷新令牌
 */
public class WebSessionRefresher {

    public static SteamUserDetail refreshWebSession(SteamUserDetail userDetail,String c_shark_sessionid,String c_shark_secure,String a_shark_sessionid,String token_a_shark_secure){
        LoginHelper loginHelper = SteamConfig.clientMap.get(userDetail.getUsername().toUpperCase());

        // Returns the input unchanged when no client is registered for the name, or when that
        // client has disconnected.
        if(loginHelper == null || loginHelper.getSteamClient() == null){
            LogUtil.getInstance().e("该账号没有登录信息不存在");
            return userDetail;
        }

        if(!loginHelper.getSteamClient().isConnected()){
            LogUtil.getInstance().e("该账号已断开Tcp连接");
            return userDetail;
        }

        LogUtil.getInstance().e(loginHelper.toString());

        // The 2-second pause below is the only wait between this request and reading
        // getWebApiNonce.
        loginHelper.getSteamUser().requestWebApiNonce();
        // An empty c_shark_sessionid resets all four WebAPI values to Config.EMPTY, even if the
        // other three arguments are set.
        if(TextUtils.isEmpty(c_shark_sessionid)){
            WebAPI.cSharkSessionId = Config.EMPTY;
            WebAPI.cSharkSecure = Config.EMPTY;
            WebAPI.aSharkSessionId = Config.EMPTY;
            WebAPI.tokenASharkSecure = Config.EMPTY;
        }else{
            WebAPI.cSharkSessionId = c_shark_sessionid;
            WebAPI.cSharkSecure = c_shark_secure;
            WebAPI.aSharkSessionId = a_shark_sessionid;
            WebAPI.tokenASharkSecure = token_a_shark_secure;
        }


        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns without refreshing.
            Thread.currentThread().interrupt();
            return userDetail;
        }

        try {
            LogUtil.getInstance().e("WebapiAuthenticateUserNonceBytes"+(loginHelper.getSteamUser().getWebApiNonce() != null));
            Map<String, String> result = SteamAuthUtils.authenticateUser(SteamConfig.sessionKey, loginHelper.getSteamUser().getWebApiNonce(), loginHelper.getSteamID());
            if(result == null){
                return userDetail;
            }
            LogUtil.getInstance().e(result.keySet().toString());

            userDetail.setSteamLogin(result.get("steamLogin"));
            userDetail.setSessionid(result.get("sessionid"));
            userDetail.setSteamLoginSecure(result.get("steamLoginSecure"));
            // Example: values a, b and c give
            // "sessionid=a;steamRememberLogin=b;steamLoginSecure=c;". The steamLogin value goes
            // under the steamRememberLogin name, and a missing key appears as "null".
            userDetail.setCookie("sessionid=" + result.get("sessionid") + ";"
                    + "steamRememberLogin=" + result.get("steamLogin") + ";"
                    + "steamLoginSecure=" + result.get("steamLoginSecure") + ";");


            String encryptName =AESUtils.aesEncrypt(userDetail.getUsername().toUpperCase(), SteamSessionHelper.aesKey);
            List<SteamUserBean> queryList = DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().
                    query(SteamUserBeanDao.Properties.FentaVioId.eq(Config.getUserId()),
                            SteamUserBeanDao.Properties.Username.eq(encryptName));

            // Picks the last matching row, as startLogin does. An empty list throws, and the catch
            // below only prints it, so userDetail is already updated but no row is written.
            SteamUserBean userBean = queryList.get(queryList.size() - 1);
            userBean.setSessionid(AESUtils.aesEncrypt(String.valueOf(result.get("sessionid")), SteamSessionHelper.aesKey));
            userBean.setSteamLogin(AESUtils.aesEncrypt(String.valueOf(result.get("steamLogin")), SteamSessionHelper.aesKey));
            userBean.setSteamLoginSecure(AESUtils.aesEncrypt(String.valueOf(result.get("steamLoginSecure")), SteamSessionHelper.aesKey));

            DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder().update(userBean);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return userDetail;
    }
}
