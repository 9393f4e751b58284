package com.fentavio.app.steam.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.database.SteamUserBeanDao;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;


import java.util.List;

/**
 * Background check that the user's Steam login (input "username"; the default account for
 * SteamSessionHelper.defaultUserName) is still usable. A stored session whose access token has
 * not expired answers "CHECK_STEAM_LOGIN" "20" with the account name; a stored login key is used
 * to sign in again through {@link SteamLoginManager}, which answers the same way; otherwise
 * "CHECK_STEAM_LOGIN" "01" asks the screen to let the user sign in.
 */
public class SteamLoginWorkerManager extends Worker {

    public SteamLoginWorkerManager(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String username = getInputData().getString("username");
        SteamLoginBean session = findSession(username);
        if (session != null && session.getExp() * 1000L > System.currentTimeMillis()) {
            SteamLoginManager.postCheck("20", session.getAccountName());
            return Result.success();
        }
        String name = session != null ? session.getAccountName() : username;
        SteamUserBean user = findUser(name);
        if (user != null && !TextUtils.isEmpty(user.getLoginKey())) {
            String plainName = name;
            try {
                String decrypted = AESUtils.aesDecrypt(user.getUsername(), SteamSessionHelper.aesKey);
                if (!TextUtils.isEmpty(decrypted)) {
                    plainName = decrypted;
                }
            } catch (Exception ignored) {
                // keep the name given
            }
            new SteamLoginManager().startLogin(plainName, "", "", user.getLoginKey(), "loginKey", "");
            return Result.success();
        }
        SteamLoginManager.postCheck("01");
        return Result.success();
    }

    private SteamLoginBean findSession(String username) {
        List<SteamLoginBean> logins = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
        boolean wantDefault = TextUtils.isEmpty(username) || SteamSessionHelper.defaultUserName.equals(username);
        SteamLoginBean found = null;
        for (SteamLoginBean login : logins) {
            if (wantDefault ? "1".equals(login.getDefaultAccount()) : username.equalsIgnoreCase(login.getAccountName())) {
                found = login;
            }
        }
        if (found == null && wantDefault && !logins.isEmpty()) {
            found = logins.get(logins.size() - 1);
        }
        return found;
    }

    private SteamUserBean findUser(String username) {
        if (TextUtils.isEmpty(username) || SteamSessionHelper.defaultUserName.equals(username)) {
            return null;
        }
        String encrypted;
        try {
            encrypted = AESUtils.aesEncrypt(username.toUpperCase(), SteamSessionHelper.aesKey);
        } catch (Exception e) {
            return null;
        }
        List<SteamUserBean> users = DaoQueryFactory.getInstance().getSteamUserBeanQueryBuilder()
                .query(SteamUserBeanDao.Properties.FentaVioId.eq(Config.getUserId()),
                        SteamUserBeanDao.Properties.Username.eq(encrypted));
        return users.isEmpty() ? null : users.get(users.size() - 1);
    }
}
