/*
 * Builds a random display nickname from two fixed string tables and a trailing digit.
 * randomNickname calls randomNicknameBase and appends one digit. randomNicknameBase picks one
 * prefix, and adds one suffix only when that prefix has five characters or fewer. Nothing is
 * shared between calls: each call builds its own tables and its own Random.
 */
package com.fentavio.app.activity.me.user.nickname;

import java.util.Random;

/**
 * 随机生成昵称
 */

public class NicknameGenerator {

    // 昵称末尾追加一位随机数字
    public static String randomNickname() {
        // A new Random is made on each call. nextInt(10) returns 0 to 9, so the result always ends
        // in exactly one decimal digit.
        Random random = new Random();
        int endNum = random.nextInt(10);
        // String plus int appends the digit as text. For example, a 4-char base with endNum 7
        // gives a 5-char name ending in '7'.
        return randomNicknameBase() + endNum;
    }

    /**
     * Picks one prefix uniformly at random and may append one suffix. Both tables are rebuilt on
     * every call and never modified, so the result depends only on the two random draws.
     */
    public static String randomNicknameBase(){
        String[] namePrefix = new String[]{"\u5343\u672c\u685c", "\u96fe\u53f6\u77e5\u79cb", "\u82b1\u95f4\u5c9a",
                "\u58a8\u67d3\u5343\u9e64", "\u7eb1\u96ea\u59ec", "\u51db\u51ac\u9171", "\u590f\u8749\u30ce\u58f0",
                "\u6708\u30ce\u96eb", "\u685c\u5439\u96ea", "\u51ac\u666f\u8272",
                "\u98a8\u5f85\u3061\u4ea4\u5dee\u70b9", "\u661f\u5c51\u30cf\u30a4\u30a6\u30a7\u30a4",
                "\u82b1\u706b\u30ce\u7d04\u675f", "\u9752\u3044\u9ce5\u306e\u68ee", "\u671d\u9727\u30ec\u30f3\u30ba",
                "\u79cb\u685c\u6284", "\u718a\u672c\u30b7\u30e5\u30ac\u30fc", "\u72d0\u706b\u30ec\u30e2\u30f3",
                "\u5b50\u732b\u96f2", "\u67f4\u72ac", "\u732b\u53c8", "\u4ef2\u5b59",
                "\u4eca\u5929\u4e0d\u8be5\u6e38\u620f", "\u80f8\u4e00\u7529\u5976\u56db\u6d77",
                "\u6625\u5f85\u3061\u30a6\u30b5\u30ae", "\u84bc\u3044\u9375", "\u685c\u6563\u308b",
                "\u6708\u6c88\u3080", "\u831c\u306e\u5098", "\u96f7\u795e\u30b9", "\u60aa\u9b54\u306e",
                "\u9b3c\u30f6\u5cf6", "\u5c11\u5973\u91ce\u5fc3\u5bb6", "\u67e0\u6aac\u5473\u5c11\u5973\u5fc3",
                "\u4e00\u8fb9\u73a9\u53bbi", "\u989c\u0f12", "\u5b50\u8f66", "\u989b\u5b59", "\u7aef\u6728",
                "\u7d2b\u8272\u4e91\u7ffc", "\u854e\u9ea6", "\u989c\u0f12\u6c50", "\u6d45\u0f12\u6b87", "\u58e4\u9a77",
                "\u548c\u83d3\u5b50", "\u5996\u602a\u54ea\u91cc\u9003i", "\u4e00\u66f2\u76f8\u601d\u4e3a\u541b\u62c2",
                "\u534a\u57ce\u4f24\u5fa1\u4f24\u9b42", "\u7efe\u9752\u4e1d", "\u203b\u9570\u7410\u25c7\u82af",
                "\u8e72\u5728\u575f\u5934\u5413\u9b3c", "\u4e0d\u52a0\u7cd6\u7684\u82e6\u5496\u5561",
                "\u5e8a\u67d3\u7ea2\u4e86\u5979\u54ed\u4e86", "\u871c\u67d1", "\u6cd5\u6d77\u7684\u5973\u513f",
                "\u7ea2\u674f\u7acb\u5899\u5934", "\u55f1\u5ab3\u5987\u6362\u7cd6\u7cd6",
                "\u6765\u5e74\u79cb\u98ce\u8d77", "\u96ea\u89c1\u5ddd", "\u9752\u7a7a\u5c7f",
                "\u98ce\u541f\u6d45\u590f", "\u30e9\u30d7", "\u56e3\u5b50", "\u91ce\u5fc3\u4e0e\u68a6\u60f3",
                "\u4e00\u61d2\u4f17\u886b\u5c0f", "\u5b66\u6821\u584c\u4e86\uff0c\u4fbf\u662f\u6674\u5929",
                "\u72d7\u5c3e\u5df4\u4e5f\u662f\u82b1", "\u4e8c\u903c\u9752\u5e74\u6b22\u4e50\u591a",
                "\u88ab\u7a9d\u63a2\u9669\u5bb6", "\u5148\u68ee\u522b\u800d\u5e05\u6211\u6709\u8001\u516c",
                "\u83ca\u82b1\u4ece\u6b64\u4e3a\u541b\u5f00", "\u51fa\u8f68\u4f73\u4eba", "\u5b89\u742a\u62c9\u5c4e",
                "\u665a\u7761\u963f\u59e8", "\u8ff7\u4eba\u5c0f\u5996\u602a", "\u6a58\u5b50.",
                "\u968f\u6027\u5c0f\u5929\u4f7f", "\u00b9\u4e2a\u751c\u59b9\u2078\u4e86", "\u8393\u6709\u661f\u661f",
                "\u522b\u634f\u6211\u8138", "\u7761\u4e0d\u591f\u7684\u61d2\u6d0b\u6d0b",
                "\ua9c1\u5b9d\u10e6\u5b9d\ua9c2", "\u6709\u5564\u9152\u809a\u7684\u4ed9\u5973", "\u714ebingo\u5b50",
                "\u5939\u80f8\u997c\u5e72", "\u9ad8\u7ea7\u6280\u5e08", "\u5996\u7cbe\u7537\u5b69",
                "\u6212\u7159\u611b\u4e0a\u9152", "\u628a\u4f60\u817f\u6253\u65b7", "\u4f59\u0fc2\u751f",
                "\u552f\u4e00\u00b0\ua9bf", "\u309e\u706c\u4eba\u510d\u4e0d\u80fd\u590d\u751f",
                "\u8584\u8377\u4e0d\u53ca\u4f60\u51c9", "\u5c0f\u54ed\u5305", "Food\u6d41\u6cb9", "bug\u9e2d\u9646"};
        // A few entries in this table appear twice, which doubles their chance of being drawn.
        String[] nameSuffix = new String[]{"\u30a4\u30cc", "\u306e\u30d7", "\u30ea", "\u30ea\u30f3", "\u30b7\u30e5\u30ac\u30fc",
                "\u30b7\u30e5", "\u30ac\u30fc", "\u535c", "\u4eba", "\u2074", "\u00b9", "\u2078", "\u02e3\u2070\u02e3",
                "(\u25cd\u2022\u1d17\u2022\u25cd)", "\u2122", "\u02e1\u1d43", "solo", "(\u02c7\u02c7)",
                "\u043c\u03b1\u03b4\u03bb", "(\u2267\u2207\u2266)", "\u30a7\u30a4", "\u30b7\u00b0", "\u310b\u3001",
                "\u0f3b\u3002", "\u03c7\u03b9\u03c5\u03c8", "\u1bc5", "\u141d", "\u2661\u20db", "\u1422\ua4b1",
                "L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64", "\u2665 \u02b0\u1d52\u207f\u1d49\u02b8", "\u2075\u00b2\u00ba",
                "\u00b2", "\u2075", "\u0295\u2022\u032b\u0361\u2022\u0294", "\u53e3", "\u5dfe", "\u5c71", "\u2e19",
                "L\u1d52\u1d5b\u1d49", "\u1d67\u2092\u1d64", "\u00b9\u00b3\u00b9\u2074\ua9bf", "\u00b3",
                "\u00b9\u1d9f\u2081\u2084", "\u0fd0", "\u273f", "\u09e1", "\u1d58\u1d3c\u1d58",
                "\u02b0\u1d52\u207f\u1d49", "\u2665 ", "\u10e6", "\u261e", "\u261a", "\u09f2", "\ua9c2", "\u0f3a",
                "\u0f12", "\u0f3b", "\u266a", "\u2669", "\u0e3f", "\u2601\ufe0f", "\u02e3\u2070\u02e3", "\u10e6",
                "\u306e", "\u02b0\u1d52\u207f\u1d49\u02b8"};

        int prefixLength = namePrefix.length;
        int suffixLength = nameSuffix.length;

        // Holds the name being built. After the prefix is appended, its length() equals the prefix
        // length in UTF-16 chars, and the check below relies on that.
        StringBuffer random = new StringBuffer();
        Random ran = new Random();

        // nickLength holds an index, not a length. nextInt(prefixLength) returns 0 to
        // prefixLength-1, so every prefix can be drawn and none is out of bounds.
        int nickLength = ran.nextInt(prefixLength);
        random.append(namePrefix[nickLength]);

        // Long prefixes stand alone: a 6-char prefix is returned as is, while a 3-char one falls
        // through and gets a suffix. The limit counts UTF-16 chars, not displayed glyphs.
        if (random.length() > 5) return random.toString();

        // The same bounds rule as the prefix draw, applied to the suffix table.
        int suffixLengthIndex = ran.nextInt(suffixLength);
        random.append(nameSuffix[suffixLengthIndex]);

        return random.toString();
    }
}
