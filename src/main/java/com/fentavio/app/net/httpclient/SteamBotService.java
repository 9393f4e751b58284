package com.fentavio.app.net.httpclient;

import com.fentavio.app.net.steambot.SteamHosts;
import com.fentavio.app.net.steambot.SteamUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs in to the Steam web site the way its login page does (fetch the RSA key, post the
 * encrypted password with any Steam Guard code) and runs the account requests the token screens
 * need. Each instance keeps its own cookies, so the session of one sign-in stays together.
 * Calls block: run them off the main thread.
 */
public class SteamBotService {
    private final Map<String, List<Cookie>> cookies = new HashMap<>();
    private final OkHttpClient client;

    public SteamBotService() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new SteamHosts())
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        synchronized (cookies) {
                            List<Cookie> stored = cookies.get(url.host());
                            if (stored == null) {
                                stored = new ArrayList<>();
                                cookies.put(url.host(), stored);
                            }
                            for (Cookie cookie : list) {
                                for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
                                    if (it.next().name().equals(cookie.name())) {
                                        it.remove();
                                    }
                                }
                                stored.add(cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        synchronized (cookies) {
                            List<Cookie> stored = cookies.get(url.host());
                            return stored == null ? new ArrayList<Cookie>() : new ArrayList<>(stored);
                        }
                    }
                })
                .build();
    }

    private static String withSlash(String domain) {
        return domain.endsWith("/") ? domain : domain + "/";
    }

    private String cookie(String host, String name) {
        synchronized (cookies) {
            List<Cookie> stored = cookies.get(host);
            if (stored != null) {
                for (Cookie cookie : stored) {
                    if (cookie.name().equals(name)) {
                        return cookie.value();
                    }
                }
            }
        }
        return null;
    }

    private String post(String url, FormBody body, String cookieHeader) throws IOException {
        Request.Builder request = new Request.Builder().url(url).post(body)
                .header("X-Requested-With", "XMLHttpRequest");
        if (cookieHeader != null) {
            request.header("Cookie", cookieHeader);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body() == null ? "" : response.body().string();
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray || value == JSONObject.NULL) {
                value = value == JSONObject.NULL ? null : value.toString();
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * The RSA key the login page encrypts the password with: publickey_mod, publickey_exp,
     * timestamp, token_gid (and success). Empty when Steam could not be reached.
     */
    public Map<String, String> getrsakey(String username, String domain) {
        Map<String, String> result = new HashMap<>();
        try {
            FormBody body = new FormBody.Builder()
                    .add("username", username == null ? "" : username)
                    .add("donotcache", String.valueOf(System.currentTimeMillis()))
                    .build();
            JSONObject json = new JSONObject(post(withSlash(domain) + "login/getrsakey/", body, null));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, String.valueOf(json.opt(key)));
            }
        } catch (Exception e) {
            result.put("message", String.valueOf(e.getMessage()));
        }
        return result;
    }

    /**
     * Posts the sign-in. The answer of Steam (success, requires_twofactor, emailauth_needed,
     * captcha_needed, message, ...) comes back as a map, with the session cookies (sessionid,
     * steamLoginSecure) added on success.
     *
     * @param encryptedPassword the password encrypted with the RSA key, base64
     * @param rsaKey            the map getrsakey gave (its timestamp goes along)
     */
    public Map<String, Object> LoginSteams(String username, String password, String domain, String emailAuth,
                                           String emailSteamId, String loginFriendlyName, String twoFactorCode,
                                           String captchaText, String encryptedPassword, Map<String, String> rsaKey) {
        Map<String, Object> result = new HashMap<>();
        try {
            String timestamp = rsaKey == null ? null : rsaKey.get("timestamp");
            FormBody body = new FormBody.Builder()
                    .add("username", username == null ? "" : username)
                    .add("password", encryptedPassword == null ? "" : encryptedPassword)
                    .add("twofactorcode", twoFactorCode == null ? "" : twoFactorCode)
                    .add("emailauth", emailAuth == null ? "" : emailAuth)
                    .add("loginfriendlyname", loginFriendlyName == null ? "" : loginFriendlyName)
                    .add("captchagid", "-1")
                    .add("captcha_text", captchaText == null ? "" : captchaText)
                    .add("emailsteamid", emailSteamId == null ? "" : emailSteamId)
                    .add("rsatimestamp", timestamp == null ? "" : timestamp)
                    .add("remember_login", "true")
                    .add("donotcache", String.valueOf(System.currentTimeMillis()))
                    .build();
            String url = withSlash(domain) + "login/dologin/";
            result.putAll(toMap(new JSONObject(post(url, body, null))));
            String host = HttpUrl.get(url).host();
            String secure = cookie(host, "steamLoginSecure");
            if (secure != null) {
                result.put("steamLoginSecure", secure);
            }
            String session = cookie(host, "sessionid");
            if (session != null) {
                result.put("sessionid", session);
            }
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", String.valueOf(e.getMessage()));
        }
        return result;
    }

    /**
     * Opens the site so it hands out a session: {"session": sessionid}, or null when it gave
     * none. A cookie text given is sent along.
     */
    public Map<String, String> getSession(String cookie, String domain) {
        try {
            Request.Builder request = new Request.Builder().url(withSlash(domain));
            if (cookie != null) {
                request.header("Cookie", cookie);
            }
            try (Response ignored = client.newCall(request.build()).execute()) {
                String session = cookie(HttpUrl.get(withSlash(domain)).host(), "sessionid");
                if (session == null) {
                    return null;
                }
                Map<String, String> map = new HashMap<>();
                map.put("session", session);
                return map;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The address of the signed-in user's community profile (the site redirects /my/ there), or
     * null.
     */
    public String getSteamUserUrl(String session, String steamLoginSecure) {
        OkHttpClient noRedirect = client.newBuilder().followRedirects(false).followSslRedirects(false).build();
        Request request = new Request.Builder().url("https://steamcommunity.com/my/")
                .header("Cookie", "sessionid=" + session + "; steamLoginSecure=" + steamLoginSecure)
                .build();
        try (Response response = noRedirect.newCall(request).execute()) {
            String location = response.header("Location");
            if (location == null || location.contains("/login")) {
                return null;
            }
            return location.endsWith("/") ? location.substring(0, location.length() - 1) : location;
        } catch (IOException e) {
            return null;
        }
    }

    /** Asks Steam to e-mail the account's emergency (backup) codes; Steam's answer as a map. */
    public Map<String, Object> emergency(String session) {
        return twoFactorRequest("https://store.steampowered.com/twofactor/manage_action",
                new FormBody.Builder().add("action", "actuallynone").add("sessionid", session == null ? "" : session).build(),
                session);
    }

    /** Generates new backup codes, confirmed with the e-mailed code; Steam's answer as a map. */
    public Map<String, Object> generateEmergencyCodes(String session, String code) {
        return twoFactorRequest("https://store.steampowered.com/twofactor/manage_action",
                new FormBody.Builder().add("action", "generate_emergency_codes")
                        .add("authcode", code == null ? "" : code)
                        .add("sessionid", session == null ? "" : session).build(),
                session);
    }

    private Map<String, Object> twoFactorRequest(String url, FormBody body, String session) {
        Map<String, Object> result = new HashMap<>();
        try {
            String text = post(url, body, session == null ? null : "sessionid=" + session);
            result.put("success", true);
            result.put("body", text);
        } catch (Exception e) {
            result.put("success", false);
            result.put("message", String.valueOf(e.getMessage()));
        }
        return result;
    }

    /** The page that sets the profile's privacy. */
    public String getPrivacyUrl(String steamId) {
        return SteamUrls.getInstance().getPrivacyUrl(steamId);
    }
}
