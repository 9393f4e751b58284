/*
 * Binds user records into rows with an avatar, a name and, when enabled at construction, a follow
 * button. The button's label and tint depend on each user's isFollow flag. Avatar and name taps
 * are filtered for fast repeat clicks and then reach onItemClick, while follow taps reach
 * onFollowClick directly; both use the holder's current position. The listener is used on every
 * tap, so setListener must come before any tap.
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
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.util.List;
import java.util.UUID;

public class ChatFansAdapter extends BaseQuickAdapter<ChatAttentionBean.DataBean.UsersBean, BaseViewHolder> {

  //context
  private final Context context;
  //class
  private ChatFansListener listener;
  //想，是否需要显示关注
  private boolean showFollow;

  /**
   * 构造函数
   *
   * @param data
   * @param context
   */
  public ChatFansAdapter(List<ChatAttentionBean.DataBean.UsersBean> data, Context context, boolean showFollow) {
    super(R.layout.item_chat_follows_layout, data);
    this.context = context;
    // There is no setter, so the button's visibility is fixed for this adapter's lifetime.
    this.showFollow = showFollow;
  }

  /**
   * 设置监听
   *
   * @param listener
   */
  public void setListener(ChatFansAdapter.ChatFansListener listener) {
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
      LogUtil.getInstance().e(item.isFollow());
      // In this adapter a false isFollow shows "+ 关注" tinted green, and a true one shows "已关注"
      // tinted dark gray.
      if (!item.isFollow()) {
        follow.setText("+ 关注");
        int[] colorArray = new int[]{context.getColor(R.color.text_green),
          context.getColor(R.color.text_green)};
        // Pressed and enabled states share one color, so pressing does not change the tint.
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
      // The avatar's ETag is passed as the uuid parameter, so the URL stays the same until the
      // avatar changes.
      url = Config.CHAT_ALL_URL + "/avatar/" + item.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + item.getAvatarETag();
    } else {
      // A random UUID replaces a missing ETag. The URL then differs on every bind and is not
      // matched to an earlier image request.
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
    // Follow taps bypass the repeat-click filter used for avatar and name taps.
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
      // Quick repeat taps, as reported by Util.isFastDoubleClick, are ignored.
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
  public interface ChatFansListener {
    //item点击
    void onItemClick(int pos);
    //关注点击
    void onFollowClick(int pos);
  }
}
