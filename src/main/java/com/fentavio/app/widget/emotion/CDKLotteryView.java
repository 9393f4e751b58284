/*
 * Shows prize images in a three-column grid limited to six cells. When there are more than six
 * prizes, the sixth cell keeps its image but shows an overlay and a "+N" count that covers itself
 * and every hidden prize. init wires the grid and adapter to a shared list, and setData replaces
 * that list and refreshes all cells.
 */
package com.fentavio.app.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.discuss.DiscussPrizes;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CDKLotteryView extends RecyclerView {
    private Context context;
    private List<DiscussPrizes> data;
    private CDKLotteryAdapter adapter;
    private OnGridItemClickListener emotionClickListener;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Leaves context, data and the adapter unset; only the constructors that take an AttributeSet
     * call init.
     */
    public CDKLotteryView(Context context) {
        super(context);
    }

    public CDKLotteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CDKLotteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        data = new ArrayList<>();
        // Three columns, so the six-cell limit fills at most two rows.
        setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new CDKLotteryAdapter(context);
        adapter.setData(data);
        setAdapter(adapter);
    }

    public List<DiscussPrizes> getData() {
        return data;
    }

    /**
     * The adapter keeps this exact list; a null list fails when getItemCount calls size().
     */
    public void setData(List<DiscussPrizes> data) {
        this.data = data;
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    class CDKLotteryAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<DiscussPrizes> data;
        public CDKLotteryAdapter(Context context) {
            this.context = context;
        }
        public void setData(List<DiscussPrizes> data){
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_cdklottery_two_layout,parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            DiscussPrizes b = data.get(position);
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageURI(b.getImg());
            // Because getItemCount caps at 6, position 5 is the only one that can match. With 9
            // prizes that cell reads "+4", standing for positions 5 to 8. With exactly 6 prizes no
            // overlay appears.
            if(data.size() > 6 && position >= 5) {
                viewHolder.frontImage.setVisibility(View.VISIBLE);
                viewHolder.countText.setVisibility(View.VISIBLE);
                viewHolder.countText.setText("+" + (data.size() - 5) + "款");
            }else {
                // Hidden explicitly because recycled holders may still show the overlay from an
                // earlier binding.
                viewHolder.frontImage.setVisibility(View.GONE);
                viewHolder.countText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at six cells however long the list is; the extra prizes are only
            // counted on the sixth cell.
            if(data.size() > 6) {
                return 6;
            }
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView image;
            private TextView countText;
            private ImageView frontImage;
            public ViewHolder(View itemView) {
                super(itemView);
                frontImage = itemView.findViewById(R.id.item_front);
                image = itemView.findViewById(R.id.image);
                countText = itemView.findViewById(R.id.item_count);
            }
        }
    }
    public interface OnGridItemClickListener {

    }
    public void setOnEmotionClickListener(OnGridItemClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }
}
