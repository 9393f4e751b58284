/*
 * Binds GameBean items to BaseQuickAdapter rows showing a game image and name. The list starts
 * null and is supplied through the base adapter's data methods.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.GameBean;

public class CdkMoreLikeAdapter extends BaseQuickAdapter<GameBean, BaseViewHolder> {
    private Context context;
    public CdkMoreLikeAdapter(Context context) {
        super(R.layout.item_cdk_more_like_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameBean item) {
        SimpleDraweeView image = helper.getView(R.id.item_gameAva);
        String gameAva = item.getGameAva();
        if (!TextUtils.isEmpty(gameAva)) {
            // When the avatar string holds parts joined by "!!", only the first part is loaded, so
            // "a!!b" loads "a". An empty avatar leaves the image as the recycled row had it.
            if (gameAva.contains("!!")) {
                String[] split = gameAva.split("!!");
                image.setImageURI(split[0]);
            } else {
                image.setImageURI(gameAva);
            }
        }
        helper.setText(R.id.item_gameName, item.getGameName());
    }
}
