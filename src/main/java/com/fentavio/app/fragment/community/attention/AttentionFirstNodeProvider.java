/*
 * Renders the top-level folder rows of a node tree adapter, each showing a room avatar, the
 * folder's display name, a mention marker and an arrow whose angle follows the expanded state.
 * Tapping the row body reports the room to the registered listener. Tapping the choose view asks
 * the adapter to expand or collapse the node with payload 110, which comes back through the
 * payload overload of convert so the arrow animates instead of snapping. Both convert paths set
 * the arrow through rotateArrow.
 */
package com.fentavio.app.fragment.community.attention;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.util.Config;

import java.util.List;

public class AttentionFirstNodeProvider extends BaseNodeProvider {
    /**
     * Receives room taps; it must be set through setListener before a row body is tapped, because
     * the click handler calls it directly.
     */
    private OnRoomClickListener listener;

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Folder rows use view type 1, distinct from the 2 returned by
        // AttentionSecondNodeProvider, so the adapter can tell the two row kinds apart.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attention_node_first;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode item) {
        FolderNode folder = (FolderNode) item;
        SimpleDraweeView root = holder.getView(R.id.item_head);
        // An empty folder id falls back to the default avatar. Otherwise the room avatar URL
        // carries the chat user id and auth token as query parameters, and a non-null avatar etag
        // is appended as the uuid parameter.
        root.setImageURI(TextUtils.isEmpty(folder.getId()) ? Config.DEFAULT_AVATAR :
                folder.getAvatarEtag() != null ? Config.CHAT_ALL_URL + "/avatar/room/" + folder.getRoomId() + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + folder.getAvatarEtag() :
                        Config.CHAT_ALL_URL + "/avatar/room/" + folder.getRoomId() + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken());
        holder.setText(R.id.item_title, folder.getFname());
        // A full bind sets the arrow without animation, so a recycled row shows the right angle at
        // once.
        rotateArrow(holder, item, false);
        ImageView view = holder.getView(R.id.unRead);
        if (folder.getUnreadCount() > 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        ImageView userAt = holder.getView(R.id.userAt);
        // The mention marker shows only for a positive mention count; zero or negative counts hide
        // it.
        if (folder.getMentionCount() > 0) {
            userAt.setVisibility(View.VISIBLE);
        } else {
            userAt.setVisibility(View.INVISIBLE);
        }
        LinearLayout linearLayout = holder.getView(R.id.view);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a room id ignore taps and never reach the listener.
                if (TextUtils.isEmpty(folder.getRoomId())) return;
                listener.onRoomClick(folder.getRoomId(), folder.getName(), folder.getFname(), folder.getAvatarEtag());
                // Only the view is hidden here and the node's mention count is untouched, so a
                // later full rebind shows the marker again if the count is still positive.
                userAt.setVisibility(View.INVISIBLE);
            }
        });
        // The adapter position is read at tap time rather than bind time, so it stays current
        // after rows above are inserted or removed.
        holder.getView(R.id.choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payload 110 tells the partial update to animate the arrow
                getAdapter().expandOrCollapse(holder.getAdapterPosition(), true, true, 110);
            }
        });
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode item, List<?> list) {
        // Only an Integer payload equal to 110 animates the arrow; any other payload leaves the
        // row as it is.
        for (Object payload : list) {
            if (payload instanceof Integer && (int) payload == 110) {
                rotateArrow(holder, item, true);
            }
        }
    }

    /**
     * Reads the node's current expanded flag: expanded turns the arrow to 0 degrees and collapsed
     * to -90. With anim set, the view rotates over 200 ms with a decelerating curve; otherwise it
     * jumps straight to the angle.
     */
    private void rotateArrow(BaseViewHolder holder, BaseNode item, boolean anim) {
        FolderNode folder = (FolderNode) item;
        ImageView view = holder.getView(R.id.item_arr);
        if (folder.isExpanded()) {
            if (anim) {
                ViewCompat.animate(view)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(0f)
                        .start();
            } else {
                view.setRotation(0f);
            }
        } else {
            if (anim) {
                ViewCompat.animate(view)
                        .setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(-90f)
                        .start();
            } else {
                view.setRotation(-90f);
            }
        }
    }

    /**
     * Whole-item clicks do nothing here; taps are handled by the child-view listeners attached in
     * convert.
     */
    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode item, int position) {

    }

    /**
     * Called with the tapped folder's room id, name, display name (fname) and avatar etag, in that
     * order.
     */
    public interface OnRoomClickListener {
        void onRoomClick(String rid, String name, String chatName, String tag);
    }
}
