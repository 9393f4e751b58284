/*
 * Binds each LotteryActBean to one row of the task list. The row shows an icon chosen by type, a
 * name split on "$" into up to two lines, a progress note that depends on type, and an action
 * button whose label and tint depend on status and round counters. BaseQuickAdapter calls convert
 * for each visible row, and a recycled view gets every field set again on each call. The stored
 * context is used only to resolve the button tint colors.
 */
package com.fentavio.app.adapter.zerobuy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.buy.LotteryActBean;

import java.math.BigDecimal;

public class LotteryActAdapter extends BaseQuickAdapter<LotteryActBean, BaseViewHolder> {

    private Context context;

    public LotteryActAdapter(Context context) {
        // Passing null starts the adapter with no rows until data is supplied through
        // BaseQuickAdapter.
        super(R.layout.item_zerobuy_lottery_act_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryActBean item) {
        ImageView actIcon = helper.getView(R.id.actIcon);
        if ("SSR".equals(item.getType())) {
            actIcon.setImageResource(R.mipmap.icon_zerobuy_act_two);
        } else {
            actIcon.setImageResource(R.mipmap.icon_zerobuy_act_one);
        }
        TextView actName = helper.getView(R.id.actName);
        // The "$" is escaped because split takes a regex, and only the first two pieces are shown:
        // "A$B$C" shows "A" and "B" on two lines. Java drops trailing empty pieces, so "A$" gives
        // one piece and shows "A".
        String[] strings = item.getCont().split("\\$");
        if (strings.length > 1) {
            actName.setText(strings[0] + "\n" + strings[1]);
        } else {
            actName.setText(strings[0]);
        }
        TextView actProcess = helper.getView(R.id.actProcess);

        if ("SSR".equals(item.getType())) {
            // ROUND_DOWN with scale 0 truncates toward zero, so a processing value of 3.7 becomes
            // 3.
            BigDecimal processing = item.getProcessing().setScale(0, BigDecimal.ROUND_DOWN);

            int showSSR = processing.intValue();

            if (item.getUserRound() != null) {
                // Worked example: processing 5 and userRound 3 give 5 - 3 + 1 = 3 claimable.
                // Without a userRound, the truncated processing value is shown as it is.
                showSSR = showSSR - item.getUserRound().intValue() + 1;
            }
            actProcess.setText("(可领取" + showSSR + ")");
        } else if(item.getType().contains("amt") || item.getType().contains("tx")){
            // A null or empty status shows zero regardless of processing.
            if (!TextUtils.isEmpty(item.getStatus())) {
                BigDecimal processing = item.getProcessing().setScale(0, BigDecimal.ROUND_DOWN);
                if (item.getType().contains("tx")) {
                    actProcess.setText("(" + processing + "笔)");
                } else {
                    actProcess.setText("(" + processing + "元)");
                }
            } else {
                if (item.getType().contains("tx")) {
                    actProcess.setText("(0笔)");
                } else {
                    actProcess.setText("(0元)");
                }
            }
        } else {
            actProcess.setText("");
        }

        TextView actButton = helper.getView(R.id.actButton);
        String status = item.getStatus();
        if ("01".equals(status)) {
            if ("appWish".equals(item.getType())) {
                actButton.setText("继续任务");
                actButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_black)));
            } else {
                // The counter appears only for rounds 2 to 98, and userRound - 1 counts finished
                // rounds: userRound 3 and round 5 give "进行中 (2/5)".
                if (item.getRound().intValue() > 1 && item.getRound().intValue() < 99) {
                    actButton.setText("进行中 (" + (item.getUserRound().intValue() - 1) + "/" + item.getRound() + ")");
                } else {
                    actButton.setText("进行中");
                }
                actButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bg_gray4)));
            }
        } else if ("11".equals(status)) {
            if (item.getRound().intValue() > 1 && item.getRound().intValue() < 99) {
                // When userRound has reached round, the final round is shown as userRound itself
                // (5/5). Otherwise the count is one less, as in the in-progress label.
                if (item.getRound().equals(item.getUserRound())) {
                    actButton.setText("领取 (" + item.getUserRound() + "/" + item.getRound() + ")");
                } else {
                    actButton.setText("领取 (" + (item.getUserRound().intValue() - 1) + "/" + item.getRound() + ")");
                }
            } else {
                actButton.setText("领取");
            }
            actButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_black)));
        } else if ("20".equals(status)) {
            actButton.setText("已完成");
            actButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bg_gray4)));
        } else if ("40".equals(status)) {
            actButton.setText("已超时");
            actButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bg_gray4)));
        } else {
            if ("Adv".equals(item.getType())) {
                actButton.setText("观看视频");
            } else {
                actButton.setText("参与任务");
            }
            actButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_black)));
        }

    }
}
