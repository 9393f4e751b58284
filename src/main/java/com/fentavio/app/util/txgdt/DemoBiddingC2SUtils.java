package com.fentavio.app.util.txgdt;

import com.fentavio.app.util.LogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/** Client-side bidding of reward ads: compares the ad's price with the floor and logs the outcome. */
public class DemoBiddingC2SUtils {
    /** Lowest price (ECPM, in cents) the app accepts for a reward ad. */
    public static final int FLOOR_ECPM = 300;

    public static void reportBiddingWinLoss(RewardVideoAD ad) {
        if (ad == null) {
            return;
        }
        int ecpm = ad.getECPM();
        boolean win = ecpm >= FLOOR_ECPM;
        LogUtil.getInstance().i("reward ad bidding " + (win ? "win" : "loss") + ": ecpm=" + ecpm + " level=" + ad.getECPMLevel());
    }
}
