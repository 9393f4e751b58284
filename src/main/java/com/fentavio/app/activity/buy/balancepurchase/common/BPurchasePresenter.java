/*
 * Keeps a BPurchaseView, the hosting FragmentActivity and two singleton clients, all set in the
 * constructor. The field named accountApi holds the ChatRequests instance, and tokenApi holds
 * ApiManager.
 */
package com.fentavio.app.activity.buy.balancepurchase.common;

import androidx.fragment.app.FragmentActivity;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.util.LogUtil;

public class BPurchasePresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private ApiManager tokenApi;
    private ChatRequests accountApi;
    private BPurchaseView view;
    private FragmentActivity activity;

    public BPurchasePresenter(BPurchaseView view, FragmentActivity activity){
        this.view = view;
        this.tokenApi = ApiManager.getInstance();
        this.accountApi = ChatRequests.getInstance();
        this.activity = activity;
    }

}
