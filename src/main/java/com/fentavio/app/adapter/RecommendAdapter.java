/*
 * Fills recommendation rows with an image, a title and a remark. Row taps go to
 * RecommendItemClickListener with the current adapter position. The listener is public and can be
 * cleared with releaseListener.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.RecommendModel;
import com.fentavio.app.util.ImageUtil;
import com.fentavio.app.util.LogUtil;

public class RecommendAdapter extends BaseQuickAdapter<RecommendModel.ContentBean, BaseViewHolder> {

    private LogUtil logUtil = LogUtil.getInstance();
    private Context context;
    private ImageUtil imageUtil;

    public RecommendAdapter(Context context) {
        // Passes null as the initial data, so rows appear only once items are given to the base
        // adapter.
        super(R.layout.item_recommend_layout, null);
        // The image loader gets the application context rather than the constructor's context.
        this.imageUtil = new ImageUtil(BaseApplication.getContext());
        this.context = context;
    }

    public interface RecommendItemClickListener {
        void onItemClick(int position);
    }

    public RecommendItemClickListener listener;

    public void setListener(RecommendItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecommendModel.ContentBean recommendBean) {
        // An exception is printed and leaves the rest of the row unfilled.
        try {
            ImageView imageView = baseViewHolder.getView(R.id.item_img);
            imageUtil.loadImageOrPlaceholder(imageView, recommendBean.getShowUrl());
            baseViewHolder.setText(R.id.item_content, recommendBean.getTitle());
            baseViewHolder.setText(R.id.item_remark, recommendBean.getRemark());
            View item = baseViewHolder.getView(R.id.item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so releaseListener should run only once rows
                    // can no longer be tapped.
                    listener.onItemClick(baseViewHolder.getAdapterPosition());
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void releaseListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
