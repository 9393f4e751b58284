/*
 * Binds rows of user activity entries through BaseQuickAdapter. Each row shows the user's avatar,
 * a masked name and a time description followed by an action word chosen from the entry's numeric
 * action type.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.glide.GlideManager;

public class GameAppLogAdapter extends BaseQuickAdapter<SteamAppLogBean.ResultDTO.ContentDTO, BaseViewHolder> {
      private LogUtil logUtil = LogUtil.getInstance();
      private GlideManager glideManager = new GlideManager(BaseApplication.getContext());


      private Context context;

      public GameAppLogAdapter(Context context) {
            super(R.layout.item_game_app_log_layout_game, null);
            this.context = context;

      }
      /**
       * actType  1:购买    2:收藏    3:上架    4:查看
       */
      @Override
      protected void convert(BaseViewHolder helper, SteamAppLogBean.ResultDTO.ContentDTO item) {
            // Any exception, such as a null or empty name or a null action type, is logged through
            // logUtil and printed. Views after the failure keep a recycled holder's content.
            try {

                  SimpleDraweeView avatar = helper.getView(2131362729);
                  avatar.setImageURI(item.getAvatar());

                  // 用户名，只显示首尾字符
                  TextView tTvName = helper.getView(2131362878);
                  String name = item.getPersonaName();

                  // Keeps only the first and last character. "abc" becomes "a....c", and a
                  // one-character name "a" becomes "a....a".
                  tTvName.setText(name.substring(0,1)+"...."+name.substring(name.length()-1));
                  TextView tTxtDone = helper.getView(R.id.item_done);

                  // Starts as "查看", so an action type outside 1–4 still shows that word.
                  String act = "查看";
                  if(item.getActType().intValue() == 4){
                        act = "查看";
                  }else if(item.getActType().intValue() == 3){
                        act = "上架";
                  }else if(item.getActType().intValue() == 2){
                        act = "收藏";
                  }else if(item.getActType().intValue() == 1){
                        act = "购买";
                  }

                  tTxtDone.setText(item.getTimeDesc() + act);

            } catch (Exception e) {
                  logUtil.e(" app log 日志异常了" );
                  e.printStackTrace();
            }
      }



}
