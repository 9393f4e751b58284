/*
 * Holds the lookup table from bracketed emotion codes to drawable resource ids and answers lookups
 * by a numeric map type. Type 1 selects emojiMap, which the static block fills once. For listing,
 * any other type gets secondaryMap, which stays empty here, while a code lookup for any other type
 * is logged and fails. EmojiSpanHelper passes the matched token including its brackets, so keys
 * must keep that form.
 */
package com.fentavio.app.activity.chat.emotion.map;

import com.fentavio.app.R;
import com.fentavio.app.util.LogUtil;

import java.util.LinkedHashMap;

public class EmojiMaps {
    /**
     * Never filled in this class, so callers of getEmojiMap with any type other than 1 get an
     * empty map.
     */
    public static LinkedHashMap<String, Integer> secondaryMap = new LinkedHashMap<>();
    /**
     * A LinkedHashMap keeps insertion order, so anything that iterates it sees the codes in the
     * order they are put below.
     */
    public static LinkedHashMap<String, Integer> emojiMap = new LinkedHashMap<>();

    static {
        // 初始化主表情map
        emojiMap.put("[py110]", R.mipmap.pya);
        emojiMap.put("[py111]", R.mipmap.pyb);

        emojiMap.put("[py112]", R.mipmap.pyc);
        emojiMap.put("[py113]", R.mipmap.pyd);
        emojiMap.put("[py114]", R.mipmap.pye);
        emojiMap.put("[py115]", R.mipmap.pyf);

        emojiMap.put("[py116]", R.mipmap.pyh);
        emojiMap.put("[py117]", R.mipmap.pyi);
        emojiMap.put("[py118]", R.mipmap.pyj);
        emojiMap.put("[py119]", R.mipmap.pyk);

        emojiMap.put("[py120]", R.mipmap.pyl);
        emojiMap.put("[py121]", R.mipmap.pym);
        emojiMap.put("[py122]", R.mipmap.pyn);
        emojiMap.put("[py123]", R.mipmap.pyo);

        emojiMap.put("[py124]", R.mipmap.pyp);
        emojiMap.put("[py125]", R.mipmap.pyq);
        emojiMap.put("[py126]", R.mipmap.pys);
        emojiMap.put("[py127]", R.mipmap.pyu);

        emojiMap.put("[py128]", R.mipmap.pyv);
        emojiMap.put("[py129]", R.mipmap.pyw);
        emojiMap.put("[py130]", R.mipmap.pyy);
        emojiMap.put("[py131]", R.mipmap.pyz);

        emojiMap.put("[py132]", R.mipmap.pyaa);
        emojiMap.put("[py133]", R.mipmap.pyab);
        emojiMap.put("[py134]", R.mipmap.pyac);
        emojiMap.put("[py135]", R.mipmap.pyad);

        emojiMap.put("[py136]", R.mipmap.pyae);
        emojiMap.put("[py137]", R.mipmap.pyaf);
        emojiMap.put("[py138]", R.mipmap.pyag);
        emojiMap.put("[py139]", R.mipmap.pyah);

        emojiMap.put("[py140]", R.mipmap.pyaj);
        emojiMap.put("[py141]", R.mipmap.pyak);
        emojiMap.put("[py142]", R.mipmap.pyal);
        emojiMap.put("[py143]", R.mipmap.pyam);

        emojiMap.put("[py144]", R.mipmap.pyan);
        emojiMap.put("[py145]", R.mipmap.pyao);
        emojiMap.put("[py146]", R.mipmap.pyap);
        emojiMap.put("[py147]", R.mipmap.pyaq);

        emojiMap.put("[py148]", R.mipmap.pyau);
        emojiMap.put("[py149]", R.mipmap.pyav);
        emojiMap.put("[py150]", R.mipmap.pyaw);
        emojiMap.put("[py151]", R.mipmap.pyax);

        emojiMap.put("[py152]", R.mipmap.pyaz);
        emojiMap.put("[py153]", R.mipmap.pybb);
        emojiMap.put("[py154]", R.mipmap.pybc);
        emojiMap.put("[py155]", R.mipmap.pybd);

        emojiMap.put("[py156]", R.mipmap.pybe);
        emojiMap.put("[py157]", R.mipmap.pybf);
        // The keys jump from py157 to py167 here, and since iteration follows insertion, py167 to
        // py175 come before py158 to py166.
        emojiMap.put("[py167]", R.mipmap.pybg);
        emojiMap.put("[py168]", R.mipmap.pybh);

        emojiMap.put("[py169]", R.mipmap.pybi);
        emojiMap.put("[py170]", R.mipmap.pybj);
        emojiMap.put("[py171]", R.mipmap.pybk);
        emojiMap.put("[py172]", R.mipmap.pybl);

        emojiMap.put("[py173]", R.mipmap.pybm);
        emojiMap.put("[py174]", R.mipmap.pybn);
        emojiMap.put("[py175]", R.mipmap.pybo);
        emojiMap.put("[py158]", R.mipmap.pybs);

        emojiMap.put("[py159]", R.mipmap.pybt);
        emojiMap.put("[py160]", R.mipmap.pybv);
        emojiMap.put("[py161]", R.mipmap.pybw);
        emojiMap.put("[py162]", R.mipmap.pycc);

        emojiMap.put("[py163]", R.mipmap.pycd);
        emojiMap.put("[py164]", R.mipmap.pyce);
        emojiMap.put("[py165]", R.mipmap.pycf);
        emojiMap.put("[py166]", R.mipmap.pycg);


        // There are 91 codes in total, py110 through py200, with none repeated. Putting an
        // existing key again would replace its id without moving its place in the order.
        emojiMap.put("[py176]", R.mipmap.pybp);
        emojiMap.put("[py177]", R.mipmap.pybu);
        emojiMap.put("[py178]", R.mipmap.pybr);
        emojiMap.put("[py179]", R.mipmap.pych);

        emojiMap.put("[py180]", R.mipmap.pyci);
        emojiMap.put("[py181]", R.mipmap.pycj);
        emojiMap.put("[py182]", R.mipmap.pycm);
        emojiMap.put("[py183]", R.mipmap.pycl);

        emojiMap.put("[py184]", R.mipmap.pycn);
        emojiMap.put("[py185]", R.mipmap.pyco);
        emojiMap.put("[py186]", R.mipmap.pycp);
        emojiMap.put("[py187]", R.mipmap.pycq);

        emojiMap.put("[py188]", R.mipmap.pycr);
        emojiMap.put("[py189]", R.mipmap.pycs);
        emojiMap.put("[py190]", R.mipmap.pyct);
        emojiMap.put("[py191]", R.mipmap.pycu);

        emojiMap.put("[py192]", R.mipmap.pycv);
        emojiMap.put("[py193]", R.mipmap.pycw);
        emojiMap.put("[py194]", R.mipmap.pydd);
        emojiMap.put("[py195]", R.mipmap.pyde);

        emojiMap.put("[py196]", R.mipmap.pydf);
        emojiMap.put("[py197]", R.mipmap.pydg);
        emojiMap.put("[py198]", R.mipmap.pydj);
        emojiMap.put("[py199]", R.mipmap.pydk);

        emojiMap.put("[py200]", R.mipmap.pydm);
    }

    /**
     * 根据表情代码返回图片资源id
     *
     * @param mapType 表情map类型
     * @param code    String code
     * @return int resId, 找不到时为-1
     */
    public static int getEmojiResId(int mapType, String code) {
        // Boxed so that a missing key, which LinkedHashMap.get reports as null, can be told apart
        // from a real id.
        Integer imgId = null;
        switch (mapType) {
            case 1:
                imgId = emojiMap.get(code);
                break;
            // Any type other than 1 leaves imgId null, so the result is -1 after the log line.
            default:
                LogUtil.getInstance().e("the emojiMap is null!! Handle Yourself ");
                break;
        }
        // For example, code "[py110]" with type 1 returns the id of pya, while "[py999]", or any
        // code with type 2, returns -1.
        return imgId == null ? -1 : imgId;
    }

    /**
     * 获取map实例对象,内容不得为null
     *
     * @param mapType 表情map类型
     * @return LinkedHashMap & Integer
     */
    public static LinkedHashMap<String, Integer> getEmojiMap(int mapType) {
        LinkedHashMap<String, Integer> map = null;
        switch (mapType) {
            case 1:
                map = emojiMap;
                break;
            default:
                // Unlike getEmojiResId, an unknown type is not treated as an error here: it falls
                // back to secondaryMap, so the result is never null.
                map = secondaryMap;
                break;
        }
        return map;
    }
}
