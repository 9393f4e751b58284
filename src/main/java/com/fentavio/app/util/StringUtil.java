package com.fentavio.app.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text helpers: number display, masking, format checks, and the coupon message of the chat.
 */
public class StringUtil {
    /** A chat message that carries a coupon: "coupon_red|&lt;coupon id&gt;|&lt;title&gt;". */
    public static final String COUPON_RED_PREFIX = "coupon_red|";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A number as text without trailing zeros or a trailing dot ("12.50" to "12.5", "3.00" to "3"). */
    public static String subZeroAndDot(String s) {
        if (s == null) {
            return "";
        }
        if (s.indexOf('.') > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * The discount of price against the original price: as the percent taken off ("-30%") when
     * percentStyle is true, or as the Chinese "折" figure ("7折") when false. "" when either is
     * missing.
     */
    public static String getDiscount(BigDecimal price, BigDecimal oriPrice, boolean percentStyle) {
        if (price == null || oriPrice == null || oriPrice.signum() == 0) {
            return "";
        }
        BigDecimal ratio = price.divide(oriPrice, 4, BigDecimal.ROUND_HALF_UP);
        if (percentStyle) {
            BigDecimal off = BigDecimal.ONE.subtract(ratio).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            return "-" + off.toPlainString() + "%";
        }
        BigDecimal zhe = ratio.multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP);
        return subZeroAndDot(zhe.toPlainString()) + "折";
    }

    /** The library picture when there is one, else the plain one. */
    public static String getSteamPic(String pic, String fallback) {
        return TextUtils.isEmpty(pic) ? fallback : pic;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isInteger(String s) {
        return s != null && s.trim().matches("-?\\d+");
    }

    public static boolean isNumber(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** The middle of a name hidden: "a***z"; one or two characters keep the first. */
    public static String maskMiddle(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.length() <= 2) {
            return s.charAt(0) + "*";
        }
        return s.charAt(0) + "***" + s.charAt(s.length() - 1);
    }

    /** A phone number with its middle four digits hidden: "138****5678". Keeps a leading "@". */
    public static String subAddressFour(String mobile) {
        if (mobile == null) {
            return "";
        }
        String prefix = "";
        String m = mobile.trim();
        if (m.startsWith("@")) {
            prefix = "@";
            m = m.substring(1);
        }
        if (m.length() < 11) {
            return prefix + m;
        }
        return prefix + m.substring(0, 3) + "****" + m.substring(7);
    }

    /** True for a chat message that carries a coupon. */
    public static boolean couponRedCheck(String msg) {
        return msg != null && msg.startsWith(COUPON_RED_PREFIX);
    }

    /** The parts of a coupon message: [ "coupon_red", coupon id, title... ]. */
    public static List<String> getCouponRedId(String msg) {
        if (!couponRedCheck(msg)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(msg.split("\\|")));
    }
}
