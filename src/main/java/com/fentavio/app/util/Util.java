package com.fentavio.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentavio.app.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * General helpers: the data cache (objects kept under a key in SharedPreferences), app and device
 * information, VPN checks, and small text and bitmap helpers.
 */
public class Util {
    private static final String DATA_CACHE = "fentavio_data_cache";
    private static final long DOUBLE_CLICK_MS = 500L;
    private static long lastClickTime = -DOUBLE_CLICK_MS;

    /** Keywords of VAC-protected games that can't be bought for another account. */
    private static final String[] BLACK_GAMES = {"counter-strike", "csgo", "cs:go", "cs2", "反恐精英", "dota"};

    // ---- data cache ----

    private static SharedPreferences cache(Context context) {
        return context.getApplicationContext().getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
    }

    /** Keeps a Serializable object under key; false when it can't be written. */
    public static boolean saveObject(Context context, Object obj, String key) {
        if (!(obj instanceof Serializable)) {
            return false;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            cache(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The object kept under key, or null. */
    public static Object readObject(Context context, String key) {
        String data = cache(context).getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isExistDataCache(Context context, String key) {
        return cache(context).contains(key);
    }

    public static boolean clearDataCache(Context context, String key) {
        return cache(context).edit().remove(key).commit();
    }

    // ---- app and device ----

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel the app was packed for (meta-data UMENG_CHANNEL), or "". */
    public static String getAppMetaData() {
        try {
            Context context = BaseApplication.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object ch = info.metaData.get("UMENG_CHANNEL");
                return ch == null ? "" : String.valueOf(ch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Last part of the package name ("app" for com.fentavio.app). */
    public static String getPackSimpleName(Context context) {
        String pkg = context.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    /** True when the app is the build for the given channel (package short name or channel meta-data). */
    public static boolean isPackVersion(Context context, String name) {
        if (context == null || name == null) {
            return false;
        }
        return name.equals(getPackSimpleName(context)) || name.equals(getAppMetaData());
    }

    /** App name and version, with "debug" for a debuggable build. */
    public static String appDebug(Activity activity) {
        ApplicationInfo info = activity.getApplicationInfo();
        CharSequence label = activity.getPackageManager().getApplicationLabel(info);
        boolean debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return label + " " + getVersionName(activity) + (debug ? " debug" : "");
    }

    public static int getDeviceSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo s : services) {
            if (s.service != null && className.equals(s.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- VPN ----

    /** A VPN interface (tun/ppp/pptp) is up. */
    public static boolean checkVpn() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && name != null && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The system reports a VPN network (any network carrying the VPN transport). */
    public static boolean checkVPN(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    /** The active network goes through a VPN. */
    public static boolean networkCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network active = cm.getActiveNetwork();
        NetworkCapabilities caps = active == null ? null : cm.getNetworkCapabilities(active);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** The device has a VPN interface up, by its usual names (tun0, ppp0). */
    public static boolean isDeviceInVPN() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // ---- input ----

    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        closeKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** True for a second click within 500 ms of the one before. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        if (0 < gap && gap < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---- text ----

    public static boolean isNumber(String s) {
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    /** A deal count for display: "0" for none, "1.2万" from ten thousand up. */
    public static String getDealNumDefault(String num) {
        if (TextUtils.isEmpty(num) || "null".equals(num)) {
            return "0";
        }
        try {
            BigDecimal n = new BigDecimal(num);
            if (n.compareTo(new BigDecimal(10000)) >= 0) {
                return n.divide(new BigDecimal(10000)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "万";
            }
            return n.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /** True when the keyword names a VAC-protected game. */
    public static boolean isBlackGame(String keyword) {
        if (keyword == null) {
            return false;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT).replace(" ", "");
        for (String g : BLACK_GAMES) {
            if (k.contains(g.replace(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    /** True when the price is below half of the reference price (the seller is asked to confirm). */
    public static boolean isPriceTip(String price, String originalPrice) {
        try {
            BigDecimal p = new BigDecimal(price.trim());
            BigDecimal o = new BigDecimal(originalPrice.trim());
            return p.multiply(new BigDecimal(2)).compareTo(o) < 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Area code ("cn", "ars", "ru", "tl", "ua") to the area's name without "区". */
    public static String getSteamAreaName(String area) {
        if (area == null) {
            return "";
        }
        switch (area.toLowerCase(Locale.ROOT)) {
            case "cn":
            case "cny":
                return "国";
            case "ars":
                return "阿根廷";
            case "ru":
            case "rub":
                return "俄罗斯";
            case "tl":
            case "try":
                return "土耳其";
            case "ua":
            case "uah":
                return "乌克兰";
            default:
                return area;
        }
    }

    /** Area name (as shown, or as Steam names the country) to the area code; "" when unknown. */
    public static String getSteamAreaSimple(String areaName) {
        if (areaName == null) {
            return "";
        }
        String a = areaName.trim();
        if (a.equals("国") || a.equals("国区") || a.contains("中国") || a.equalsIgnoreCase("China") || a.equalsIgnoreCase("CN")) {
            return "cn";
        } else if (a.contains("阿根廷") || a.equalsIgnoreCase("Argentina") || a.equalsIgnoreCase("AR")) {
            return "ars";
        } else if (a.contains("俄罗斯") || a.equalsIgnoreCase("Russia") || a.equalsIgnoreCase("Russian Federation") || a.equalsIgnoreCase("RU")) {
            return "ru";
        } else if (a.contains("土耳其") || a.equalsIgnoreCase("Turkey") || a.equalsIgnoreCase("Türkiye") || a.equalsIgnoreCase("TR")) {
            return "tl";
        } else if (a.contains("乌克兰") || a.equalsIgnoreCase("Ukraine") || a.equalsIgnoreCase("UA")) {
            return "ua";
        }
        return "";
    }

    /** Adds to list every piece of src found between start and end (e.g. each img src), and returns list. */
    public static List<String> getStrKey(String src, String start, String end, List<String> list) {
        if (src == null) {
            return list;
        }
        int from = 0;
        while (true) {
            int s = src.indexOf(start, from);
            if (s < 0) {
                break;
            }
            s += start.length();
            int e = src.indexOf(end, s);
            if (e < 0) {
                break;
            }
            list.add(src.substring(s, e));
            from = e + end.length();
        }
        return list;
    }

    /** The object's fields (own and inherited, not static) by name. */
    public static Map<String, Object> objectToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || map.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    map.put(f.getName(), f.get(obj));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    // ---- bitmap ----

    /** The bitmap re-encoded as JPEG at falling quality until it is at most 100 KB. */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        Bitmap out = BitmapFactory.decodeByteArray(data, 0, data.length);
        return out == null ? image : out;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Compares the installed version with another ("1.2.3"): 2 when the other is newer in its
     * first part, 1 when newer in a later part, 0 when equal, -1 when older.
     */
    public static int compareVersion(String local, String other) {
        if (TextUtils.isEmpty(local) || TextUtils.isEmpty(other)) {
            return 0;
        }
        String[] a = local.trim().split("\\.");
        String[] b = other.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parseIntSafe(a[i]) : 0;
            int y = i < b.length ? parseIntSafe(b[i]) : 0;
            if (y > x) {
                return i == 0 ? 2 : 1;
            }
            if (y < x) {
                return -1;
            }
        }
        return 0;
    }

    private static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
