/*
 * Binds GameBean items the same way as CdkMoreLikeAdapter, with an added price line. Each row
 * shows the image, the name and the minimum price after the currency prefix.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.util.Config;

public class CdkMoreLikeAllAdapter extends BaseQuickAdapter<GameBean, BaseViewHolder> {
    private Context context;
    public CdkMoreLikeAllAdapter(Context context) {
        super(R.layout.item_cdk_more_like_all_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameBean item) {
        SimpleDraweeView image = helper.getView(R.id.item_gameAva);
        String gameAva = item.getGameAva();
        if (!TextUtils.isEmpty(gameAva)) {
            // Only the part before the first "!!" is loaded. An empty avatar leaves the previous
            // image in place.
            if (gameAva.contains("!!")) {
                String[] split = gameAva.split("!!");
                image.setImageURI(split[0]);
            } else {
                image.setImageURI(gameAva);
            }
        }
        helper.setText(R.id.item_gameName, item.getGameName());
        // A null minimum price is shown as "0" after the currency prefix rather than as the text
        // "null".
        helper.setText(R.id.item_gameProce , Config.MONEY + (item.getMiniPrice() == null ? "0" : item.getMiniPrice()));
    }
}
