/*
 * Callbacks through which a wish-list presenter hands each loaded page, or a message, to its
 * screen.
 */
package com.fentavio.app.activity.me.buyer.gamewish;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;

public interface GameWishListView {
    public void onWishListLoaded(BaseModel<HotGameBean> data);
    public void showMessage(String desc);
}
