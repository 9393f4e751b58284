// Stand-in for the GDT / YLH ad SDK (com.qq.e, not served): told when the user complained about an ad.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
