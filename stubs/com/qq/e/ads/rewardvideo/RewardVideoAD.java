// Stand-in for the GDT / YLH ad SDK (com.qq.e, not served): a reward video; loadAD never brings one and answers through onError on the main thread.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    /** Code of every failed load: no ad network is reachable in this build. */
    public static final int CODE_UNAVAILABLE = -1;

    private final RewardVideoADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NegativeFeedbackListener negativeFeedbackListener;
    private ServerSideVerificationOptions serverSideVerificationOptions;
    private LoadAdParams loadAdParams;
    private int bidECPM;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            mainHandler.post(() -> listener.onError(new AdError(CODE_UNAVAILABLE, "ads are not available in this build")));
        }
    }

    /** Nothing is ever loaded. */
    public boolean isValid() {
        return false;
    }

    /** Nothing to show: no ad is ever loaded. */
    public void showAD() {
    }

    public int getRewardAdType() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public int getECPM() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }

    public void setBidECPM(int price) {
        this.bidECPM = price;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
        this.negativeFeedbackListener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.serverSideVerificationOptions = options;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }
}
