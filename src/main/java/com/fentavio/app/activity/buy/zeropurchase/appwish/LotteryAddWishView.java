/*
 * Lists the callbacks WishlistPresenter uses to drive the add-to-wishlist screen: account display,
 * login launch, dialog and toast control, tip loading, wishlist results and step retries.
 */
package com.fentavio.app.activity.buy.zeropurchase.appwish;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface LotteryAddWishView {
    void onSteamInfoLoaded(String name, String id);
    void onSteamLoggedOut();
    void onLoginCheckRequested();
    void onWishStatusChecked(boolean hasWished);
    void onWishListLoaded(String json);
    void showCheckingDialog();
    void launchSteamLogin();
    void onWarning(String message);
    void showToast(String message);
    void dismissCheckingDialog();
    void onVerificationPending();
    void onRefreshRequested();
    void onTipInfoLoaded(BaseModel<TipInfoNetModel> data, String message);
    /**
     * The implementing activity parses the second argument as a handler message code and sends the
     * first as its text.
     */
    void onMessageWithCode(String code, String message);
}
