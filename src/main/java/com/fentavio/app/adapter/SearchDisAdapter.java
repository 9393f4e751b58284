/*
 * Renders discussion search results, one row per DiscussListBean.DiscussionsDTO supplied through
 * setDiscussions. Each bind sets the title through ChatMessageTextView together with the current
 * chat user name. It also shows a parsed preview of the first message, the message and user
 * counts, and a nine-grid of the first message's URLs. Views that may be empty are hidden or shown
 * explicitly on every bind, because holders are recycled. Tapping a row reports its current
 * adapter position to the listener given by setListener.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.plugin.richedit.RichEditUtil;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.ninegridview.NineGridViewGroup;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchDisAdapter extends RecyclerView.Adapter<SearchDisAdapter.ViewHolder> {

    private final Context context;

    private OnPositionClickListener listener;
    private List<DiscussListBean.DiscussionsDTO> discussions;

    public SearchDisAdapter(Context context){
        this.context=context;
    }

    public void setListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    public void setDiscussions(List<DiscussListBean.DiscussionsDTO> discussions) {
        this.discussions = discussions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_discuss, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolders, int position) {
        DiscussListBean.DiscussionsDTO discussionsDTO = discussions.get(position);

        viewHolders.title.setMessageText(discussionsDTO.getFname(), Config.getChatUserName(), context, 1);

        if (discussionsDTO.getFirstMessage() != null && discussionsDTO.getFirstMessage().getMsg() != null) {
            String msg = discussionsDTO.getFirstMessage().getMsg();
            // Only the text before the first "$$" is previewed; for example, "hi$$x" previews
            // "hi". Splitting with limit -1 keeps empty pieces, so split[0] exists even for
            // "$$tail", which gives an empty preview.
            if (msg.contains("$$")) {
                String[] split = msg.split("\\$\\$", -1);
                viewHolders.message.setPlainMessage(RichEditUtil.parse(split[0]));
            } else {
                viewHolders.message.setPlainMessage(RichEditUtil.parse(msg));
            }
            viewHolders.message.setVisibility(View.VISIBLE);
        } else {
            // Hidden when there is no first message text, so a recycled holder does not keep
            // another row's preview.
            viewHolders.message.setVisibility(View.GONE);
        }

        // Shows one less than getMsgs; for example, 5 is shown as "4".
        viewHolders.msgCount.setText(String.valueOf(discussionsDTO.getMsgs() - 1));
        viewHolders.userCount.setText(String.valueOf(discussionsDTO.getUsersCount()));

        if (discussionsDTO.getFirstMessage() != null && discussionsDTO.getFirstMessage().getUrls() != null && discussionsDTO.getFirstMessage().getUrls().size() > 0) {
            // The URL list is cast to ArrayList, so getUrls must return an ArrayList for this
            // branch to run.
            ArrayList<DiscussListBean.DiscussionsDTO.FirstMessageDTO.UrlsDTO> urlsDTO = (ArrayList<DiscussListBean.DiscussionsDTO.FirstMessageDTO.UrlsDTO>) discussionsDTO.getFirstMessage().getUrls();
            if (urlsDTO != null && urlsDTO.size() > 0) {
                ArrayList<NineGridItem> list = new ArrayList<>();
                for (DiscussListBean.DiscussionsDTO.FirstMessageDTO.UrlsDTO udto : urlsDTO) {
                    String url = udto.getUrl();
                    // Each URL string fills all three NineGridItem arguments.
                    list.add(new NineGridItem(url, url, udto.getUrl()));
                }
                NineGridPreviewHelper nineGridPreviewHelper = new NineGridPreviewHelper(list);
                viewHolders.nineGrid.setAdapter(nineGridPreviewHelper);
                viewHolders.nineGrid.setMode(0);
                viewHolders.nineGrid.setVisibility(View.VISIBLE);
            }
        } else {
            // Hidden when there are no URLs, so a recycled holder does not show another row's
            // images.
            viewHolders.nineGrid.setVisibility(View.GONE);
        }
        viewHolders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so it reflects any moves
                // since binding.
                listener.onPositionClick(viewHolders.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return discussions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ChatMessageTextView message, title;
        public final NineGridViewGroup nineGrid;
        public final TextView msgCount;
        public final TextView userCount;

        public ViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.content);
            title = view.findViewById(R.id.item_title);
            nineGrid = view.findViewById(R.id.nineGrid);
            msgCount = view.findViewById(R.id.item_msg);
            userCount = view.findViewById(R.id.item_user);
        }

    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
}
