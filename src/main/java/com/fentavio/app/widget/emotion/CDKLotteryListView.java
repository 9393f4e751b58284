/*
 * Lists lottery results in a vertical RecyclerView, one row per result with an avatar, a name and
 * a prize line. init creates the layout manager and the inner adapter, and both share the data
 * list that setData replaces before refreshing every row. Only the two- and three-argument
 * constructors run init, and layout inflation uses the two-argument one.
 */
package com.fentavio.app.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.CDKLotteryResultBean;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CDKLotteryListView extends RecyclerView {
    private Context context;
    private List<CDKLotteryResultBean> data;
    private CDKLotteryAdapter adapter;
    private OnListItemClickListener emotionClickListener;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Leaves context, data and the adapter unset, so getData returns null and setData has no
     * adapter to update on an instance built this way.
     */
    public CDKLotteryListView(Context context) {
        super(context);
    }

    public CDKLotteryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CDKLotteryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        // Starts empty so the list shows no rows before setData is called.
        data = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        adapter = new CDKLotteryAdapter(context);
        adapter.setData(data);
        setAdapter(adapter);
    }

    public List<CDKLotteryResultBean> getData() {
        return data;
    }

    /**
     * Shares the caller's list with the adapter and redraws every row; no diffing is done. A null
     * list fails in getItemCount.
     */
    public void setData(List<CDKLotteryResultBean> data) {
        this.data = data;
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    class CDKLotteryAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CDKLotteryResultBean> data;
        public CDKLotteryAdapter(Context context) {
            this.context = context;
        }
        public void setData(List<CDKLotteryResultBean> data){
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_cdklottery_result_layout,parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            CDKLotteryResultBean b = data.get(position);
            // Fresco loads the avatar from the URI string on each bind, replacing any image left
            // by a recycled row.
            viewHolder.image.setImageURI(b.getAva());
            viewHolder.nameText.setText(b.getName());
            // The prize name is wrapped in a fixed prefix and closing bracket, e.g. prize "X"
            // shows as "—— 《X》"; a null prize prints as "null" through string concatenation.
            viewHolder.prizeText.setText("—— 《"+b.getPrize()+"》");
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView image;
            private TextView nameText;
            private TextView prizeText;

            public ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                nameText = itemView.findViewById(R.id.item_name);
                prizeText = itemView.findViewById(R.id.item_prize);
            }
        }
    }
    /**
     * Declares no methods.
     */
    public interface OnListItemClickListener {

    }
    public void setOnEmotionClickListener(OnListItemClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }
}
