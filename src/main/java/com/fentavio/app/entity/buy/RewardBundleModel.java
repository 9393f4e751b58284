package com.fentavio.app.entity.buy;

import android.os.Bundle;

/**
 * The extras bundle of a rewarded-video ad's onRewardArrived callback.
 */
public class RewardBundleModel {
    private String rewardName;
    private int rewardAmount;
    private float rewardPropose;
    private int serverErrorCode;
    private String serverErrorMsg;

    public RewardBundleModel(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        rewardName = bundle.getString("reward_extra_key_reward_name");
        rewardAmount = bundle.getInt("reward_extra_key_reward_amount");
        rewardPropose = bundle.getFloat("reward_extra_key_reward_propose");
        serverErrorCode = bundle.getInt("reward_extra_key_error_code");
        serverErrorMsg = bundle.getString("reward_extra_key_error_msg");
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public float getRewardPropose() {
        return rewardPropose;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public String getServerErrorMsg() {
        return serverErrorMsg;
    }

}
