/*
 * Binds user records into rows with an avatar and a name. When enabled at construction, each row
 * also gets a follow button whose label and tint follow the user's isFollow flag. Avatar and name
 * taps pass through a fast-repeat-click filter before reaching onItemClick, while follow taps go
 * to onFollowClick unfiltered; both pass the holder's current position. The listener is used on
 * every tap, so setListener must be called before rows can be tapped.
 */
package com.fentavio.app.adapter.userinfo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.List;
import java.util.UUID;

public class ChatAttentionAdapter extends BaseQuickAdapter<ChatAttentionBean.DataBean.UsersBean, BaseViewHolder> {

  //context
  private final Context context;
  //class
  private ChatAttentionListener listener;
  //想，是否需要显示关注
  private boolean showFollow;

  /**
   * 构造函数
   *
   * @param data
   * @param context
   */
  public ChatAttentionAdapter(List<ChatAttentionBean.DataBean.UsersBean> data, Context context, boolean showFollow) {
    super(R.layout.item_chat_follows_layout, data);
    this.context = context;
    // Fixed for the adapter's lifetime. There is no setter, so showing or hiding the button needs
    // a new adapter.
    this.showFollow = showFollow;
  }

  /**
   * 设置监听
   *
   * @param listener
   */
  public void setListener(ChatAttentionAdapter.ChatAttentionListener listener) {
    this.listener = listener;
  }

  @Override
  protected void convert(BaseViewHolder helper, ChatAttentionBean.DataBean.UsersBean item) {
    SimpleDraweeView avatar = helper.getView(R.id.item_avatar);
    TextView name = helper.getView(R.id.item_name);
    TextView follow = helper.getView(R.id.item_focus);
    //Change status
    if (showFollow) {
      //Show
      follow.setVisibility(View.VISIBLE);
      //Status
      if (item.isFollow()) {
        // Here a true isFollow gives the "+ 关注" label with a green tint, and false gives "已关注"
        // with dark gray.
        follow.setText("+ 关注");
        int[] colorArray = new int[]{context.getColor(R.color.text_green),
          context.getColor(R.color.text_green)};
        // The same color is given for the pressed and enabled states, so the tint does not shift
        // while the button is held down.
        int[][] stateArray = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}};
        ColorStateList colorStateList = new ColorStateList(stateArray, colorArray);
        follow.setBackgroundTintList(colorStateList);
      } else {
        follow.setText("已关注");
        int[] colorArray = new int[]{context.getColor(R.color.text_darkgray),
          context.getColor(R.color.text_darkgray)};
        int[][] stateArray = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}};
        ColorStateList colorStateList = new ColorStateList(stateArray, colorArray);
        follow.setBackgroundTintList(colorStateList);
      }
    } else {
      //隐藏
      follow.setVisibility(View.GONE);
    }
    //url
    String url = "";
    if (item.getAvatarETag() != null) {
      // The ETag goes into the uuid parameter, so the URL changes only when the avatar's tag does.
      url = Config.CHAT_ALL_URL + "/avatar/" + item.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + item.getAvatarETag();
    } else {
      // Without an ETag a random UUID is appended. Every bind then produces a different URL, and
      // the image request is never matched to one made for an earlier bind.
      url = Config.CHAT_ALL_URL + "/avatar/" + item.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
    }
    avatar.setImageURI(url);
    name.setText(item.getName());
    //事件
    follow.setOnClickListener(v -> onFollowClick(helper, v));
    avatar.setOnClickListener(v -> onAvatarClick(helper, v));
    name.setOnClickListener(v -> onNameClick(helper, v));

  }

  /**
   * 关注事件
   *
   * @param helper
   * @param v
   */
  private void onFollowClick(BaseViewHolder helper, View v) {
    // No repeat-click filter is applied here, so every tap on the follow button reaches the
    // listener.
    listener.onFollowClick(helper.getAdapterPosition());
  }

  /**
   * Item Avatar Click
   *
   * @param helper
   * @param v
   */
  private void onAvatarClick(BaseViewHolder helper, View v) {
    //快速重复点击不执行操作
    if (Util.isFastDoubleClick()) {
      return;
    }
    listener.onItemClick(helper.getAdapterPosition());
  }

  /**
   * Item Name Click
   *
   * @param helper
   * @param v
   */
  private void onNameClick(BaseViewHolder helper, View v) {
    //快速重复点击不执行操作
    if (Util.isFastDoubleClick()) {
      return;
    }
    listener.onItemClick(helper.getAdapterPosition());
  }


  /**
   * Callback Listener
   */
  public interface ChatAttentionListener {
    //item点击
    void onItemClick(int pos);

    //关注点击
    void onFollowClick(int pos);
  }
}
