/*
 * Builds share text for game, card and coupon pages and hands it to OnekeyShare. Each public
 * builder checks an id first, then derives a savings label: a rounded percentage from a discount
 * or from the min and original prices, or a generic label when a value is missing. It assembles a
 * title from price, game name and, for games, a history-low tag, and picks a cover image. It then
 * composes a link on Config.PY_NET_URL carrying the id and the logged-in user's invite code. Every
 * builder ends in share(), which opens the share dialog on the MobSDK context.
 */
package com.fentavio.app.util.share.ShareUtil;

import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.math.BigDecimal;

public class ShareUtils {

    public static void shareGame(String appId, GameDetailsBean detailBean){
        // An empty or null appId only logs and returns, so no dialog is shown.
        if (TextUtils.isEmpty(appId)){
            LogUtil.getInstance().e("appId is null ");
            return;
        }
        String state = Config.EMPTY;
        // hisFlag picks the title prefix: "hn" gets the new-low tag and "hl" the matching-low tag.
        // Any other value, null included, leaves it empty, since equals is called on the literal.
        String style = detailBean.getHisFlag();
        if ("hn".equals(style))
            state="新史低！";
        else if ("hl".equals(style))
            state="平史低！";
        String share = Config.EMPTY;
        if (detailBean.getMiniPrice() != null && detailBean.getOriPrice() != null && detailBean.getOriPrice().signum() != 0){
            // Worked example: miniPrice 30, oriPrice 100 gives 0.30, then (1 - 0.30) x 100 = 70,
            // shown as "70%". Rounding to two places first keeps the percentage whole. A zero
            // oriPrice uses the generic discount label instead.
            BigDecimal dis = detailBean.getMiniPrice().divide(detailBean.getOriPrice(), 2, BigDecimal.ROUND_HALF_UP);
            dis = BigDecimal.ONE.subtract(dis).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            share = dis +"%";
        }else {
            share = "优惠折扣";
        }
        // With a price and flag "nh" the title opens with the "only" wording and the price. With a
        // price and any other flag it opens with the history tag and price. With no price it is
        // the tag, the name and the savings. Example: flag "hn", miniPrice 30, name X, share "70%"
        // gives 新史低！30元 《X》 立省70%.
        String title = detailBean.getMiniPrice() != null ? "nh".equals(style) ? "仅需"+detailBean.getMiniPrice().toString() + "元 《"+detailBean.getGameName() + "》 立省"+share :state + detailBean.getMiniPrice().toString() + "元 《"+detailBean.getGameName() + "》 立省"+share: state + "《"+detailBean.getGameName() + "》 立省"+share;
        String content = "来SteamPY发现最美丽的正版游戏价格。";
        // Prefers gameAva and falls back to gameAvaLib when it is null or empty.
        String url = !TextUtils.isEmpty(detailBean.getGameAva()) ? detailBean.getGameAva() : detailBean.getGameAvaLib();
        // appId and the invite code are concatenated as given into the query string.
        String linkUrl = Config.PY_NET_URL +"/share/game-share.html" + "?id=" + appId + "&inviteCode=" + Config.getLoginInvite();
        share(title, content, url, linkUrl, Config.PY_NET_URL);
    }

    /**
     * Same title, image and link rules as shareGame, but the savings come from keyDiscount and the
     * price from keyPrice of a GameDetailBean.
     */
    public static void shareGameTwo(String appId, GameDetailBean detailBean){
        if (TextUtils.isEmpty(appId)){
            LogUtil.getInstance().e("appId is null ");
            return;
        }
        String share = Config.EMPTY;
        if (detailBean.getKeyDiscount() != null){
            // keyDiscount is read as the fraction still paid: 0.25 gives (1 - 0.25) x 100 = 75,
            // shown as "75%", with setScale rounding half up to a whole number.
            BigDecimal dis = BigDecimal.ONE.subtract(detailBean.getKeyDiscount()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            share = dis +"%";
        }else {
            share = "优惠折扣";
        }
        String state = Config.EMPTY;
        String style = detailBean.getHisFlag();
        if ("hn".equals(style))
            state="新史低！";
        else if ("hl".equals(style))
            state="平史低！";
        String title = detailBean.getKeyPrice() != null ? "nh".equals(style) ? "仅需"+detailBean.getKeyPrice().toString() + "元 《"+detailBean.getGameName() + "》 立省"+share :state + detailBean.getKeyPrice().toString() + "元 《"+detailBean.getGameName() + "》 立省"+share: state + "《"+detailBean.getGameName() + "》 立省"+share;
        String content = "来SteamPY发现最美丽的正版游戏价格。";
        String url = !TextUtils.isEmpty(detailBean.getGameAva()) ? detailBean.getGameAva() : detailBean.getGameAvaLib();
        String linkUrl = Config.PY_NET_URL +"/share/game-share.html" + "?id=" + appId + "&inviteCode=" + Config.getLoginInvite();
        share(title, content, url, linkUrl, Config.PY_NET_URL);
    }

    /**
     * Shares a card page: no history tag is used, realPay supplies the price and avaLib the image.
     */
    public static void shareCard(String cardId, CupBoardCardBean detailBean){
        if (TextUtils.isEmpty(cardId)){
            LogUtil.getInstance().e("card id is null ");
            return;
        }
        String share = Config.EMPTY;
        if (detailBean.getDiscount() != null){
            // Same formula as for games: a discount of 0.8 gives "20%".
            BigDecimal dis = BigDecimal.ONE.subtract(detailBean.getDiscount()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            share = dis +"%";
        }else {
            share = "优惠折扣";
        }
        String title = detailBean.getRealPay() != null ? "仅需"+detailBean.getRealPay().toString() + "元 《"+detailBean.getGameName() + "》 立省"+share :"《"+detailBean.getGameName() + "》 立省"+share;
        String content = "来SteamPY发现最美丽的正版游戏价格。";
        String url = detailBean.getAvaLib();
        String linkUrl = Config.PY_NET_URL +"/share/card-share.html" + "?id=" + cardId+ "&inviteCode=" + Config.getLoginInvite();
        share(title, content, url, linkUrl, Config.PY_NET_URL);
    }

    public static void shareACT(String actId, CupBoardCardBean actData){
        // Here the check is on the data's own id, not on the actId argument; actId only reaches
        // the link as the act parameter.
        if (TextUtils.isEmpty(actData.getId())){
            LogUtil.getInstance().e("card id is null ");
            return;
        }
        String share = Config.EMPTY;
        if (actData.getDiscount() != null){
            BigDecimal dis = BigDecimal.ONE.subtract(actData.getDiscount()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            share = dis +"%";
        }else {
            share = "优惠折扣";
        }
        String title = actData.getRealPay() != null ? "仅需"+actData.getRealPay().toString() + "元 《"+actData.getGameName() + "》 立省"+share :"《"+actData.getGameName() + "》 立省"+share;
        String content = "来SteamPY发现最美丽的正版游戏价格。";
        String url = actData.getAvaLib();
        // Points at the coupon page, with id taken from actData and act carrying actId.
        String linkUrl = Config.PY_NET_URL + "/share/getCoupon.html" + "?id=" + actData.getId() + "&inviteCode=" + Config.getLoginInvite() + "&act=" + actId;
        share(title, content, url, linkUrl, Config.PY_NET_URL);
    }

    /**
     * url is used as the image address, and linkUrl as both the title link and the shared link.
     */
    public static void share(String title,String content,String url,String linkUrl,String siteUrl){
                OnekeyShare oks = new OnekeyShare();
        // 标题
                oks.setTitle(title);
        // 标题跳转链接
                oks.setTitleUrl(linkUrl);
        // 分享文本
                oks.setText(content);
        // 图片网络地址
                oks.setImageUrl(url);
        // 分享链接
                oks.setUrl(linkUrl);
        // 启动分享GUI
                oks.show(MobSDK.getContext());
    }
}
