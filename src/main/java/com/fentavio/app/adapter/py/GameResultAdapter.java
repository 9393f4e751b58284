package com.fentavio.app.adapter.py;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.HotGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the game search results: cover and name. setData with loadType 1 replaces the rows, with
 * 2 appends the given page.
 */
public class GameResultAdapter extends RecyclerView.Adapter<GameResultAdapter.ViewHolder> {

    private final Context context;
    private final List<HotGameBean.ContentBean> games = new ArrayList<>();
    private GameClickListener clickListener;

    public GameResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HotGameBean.ContentBean> data, int loadType) {
        if (loadType != 2) {
            games.clear();
        }
        if (data != null) {
            games.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(GameClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        HotGameBean.ContentBean game = games.get(position);
        holder.name.setText(game.getGameName());
        if (game.getGameAva() != null) {
            holder.cover.setImageURI(game.getGameAva());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.gameResultCover);
            name = itemView.findViewById(R.id.gameResultName);
        }
    }

    public interface GameClickListener {
        void onItemClick(int pos);
    }
}
