/*
 * Binds achievement entries into rows with an icon, a name, a description, a date and a rounded
 * percentage. Placeholders are used when an entry has no achievement data.
 */
package com.fentavio.app.adapter.userinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.userinfo.ChatSteamAchieveBean;
import com.fentavio.app.util.Config;

import java.math.BigDecimal;
import java.util.List;

public class SteamAchieveAdapter extends BaseQuickAdapter<ChatSteamAchieveBean.ContentBean, BaseViewHolder> {

  //context
  private final Context context;

  /**
   * 构造函数
   *
   * @param data
   * @param context
   */
  public SteamAchieveAdapter(List<ChatSteamAchieveBean.ContentBean> data, Context context) {
    super(R.layout.item_chat_steam_achieve_layout, data);
    this.context = context;
    // Stable ids are off, so RecyclerView does not track items by id.
    setHasStableIds(false);
  }

  @Override
  protected void convert(BaseViewHolder helper, ChatSteamAchieveBean.ContentBean item) {
    SimpleDraweeView icon = helper.getView(R.id.item_avatar);
    TextView name = helper.getView(R.id.item_name);
    TextView des = helper.getView(R.id.item_des);
    TextView date = helper.getView(R.id.item_date);
    TextView rate = helper.getView(R.id.item_rate);
    //信息不为空
    if (item.getSteamAppAchv() != null) {
      icon.setImageURI(item.getSteamAppAchv().getIcon());
      name.setText(item.getSteamAppAchv().getDisplayName());
      if (item.getSteamAppAchv().getDescription() != null){
        des.setVisibility(View.VISIBLE);
        des.setText(item.getSteamAppAchv().getDescription());
      }else {
        // INVISIBLE rather than GONE keeps the description's space in the layout, and setting the
        // text resets any earlier value.
        des.setVisibility(View.INVISIBLE);
        des.setText(item.getSteamAppAchv().getDescription());
      }

      date.setText(item.getSteamAppAchv().getCreateTime());
      if (item.getSteamAppAchv().getPercent() != null) {
        // Rounded half up to a whole number, so 37.5 gives "38%" and 37.49 gives "37%".
        rate.setText(item.getSteamAppAchv().getPercent().setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");
      } else {
        rate.setText("~");
      }
    } else {
      // Every field is reset to a placeholder, so a recycled row shows nothing from an earlier
      // entry.
      icon.setImageURI(Config.DEFAULT_AVATAR);
      name.setText("未知");
      des.setVisibility(View.INVISIBLE);
      date.setText("~");
      rate.setText("~");
    }
  }

}
