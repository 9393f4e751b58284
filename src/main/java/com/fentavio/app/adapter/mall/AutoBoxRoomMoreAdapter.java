/*
 * Binds each AutoBoxRoomBean to the second room row layout. It has the same cancelContent summary
 * and time label as the first room adapter, and it also styles the status badge and uses per-round
 * texts once time runs out. convert first builds the coloured level text and the capped item
 * count. It then restores and restyles the status badge and finally picks the time label through
 * isExpired, getDayLabel and getHourMinute. The badge's original colours are kept in its view tag,
 * so recycled rows start from the layout defaults on every bind.
 */
package com.fentavio.app.adapter.mall;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoBoxRoomMoreAdapter extends BaseQuickAdapter<AutoBoxRoomBean, BaseViewHolder> {


    /**
     * Inflates item_mall_auto_box_room_two_layout for every row and starts with no data.
     */
    public AutoBoxRoomMoreAdapter() {
        super(R.layout.item_mall_auto_box_room_two_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxRoomBean item) {
        SimpleDraweeView simpleDraweeView = holder.getView(2131362729);
        simpleDraweeView.setImageURI(item.getAva());
        TextView textView = holder.getView(R.id.item_name);
        textView.setText(StringUtil.maskMiddle(item.getName()));

        TextView item_prize_name = holder.getView(R.id.item_prize_name);

        item_prize_name.setText(item.getSpuName() + " " + item.getSkuName());

        TextView sendInfo = holder.getView(R.id.item_send_info);
        TextView send_type = holder.getView(R.id.item_send_type);
        // When cancelContent parses to null, the count is hidden and send_type is cleared.
        JSONArray jsonArray = JSON.parseArray(item.getCancelContent());

        StringBuilder type = new StringBuilder();
        int cutCount = 0;
        if (jsonArray != null) {
            // Shown before the loop, so the count is visible even when the array is empty and
            // cutCount stays 0.
            sendInfo.setVisibility(View.VISIBLE);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String lv = jsonObject.getString("lv");
                // A missing "num" counts as 0.
                int num = 0;
                if (jsonObject.containsKey("num")){
                    num = jsonObject.getInteger("num");
                }

                // An empty default keeps the size checks working when "propName" is absent.
                JSONArray propName = new JSONArray();
                if (jsonObject.containsKey("propName")){
                    propName = jsonObject.getJSONArray("propName");
                }


                // Levels 1 and 2 always append their character and add num. Levels 3 to 5 need a
                // non-empty propName and add its size plus num. Other levels are skipped. Entries
                // {lv:"2",num:3} and {lv:"5",propName:[a]} give cutCount 3 + 1 = 4 and "紫金".
                if ("1".equals(lv)) {
                    cutCount += num;
                    type.append("蓝");
                } else if ("2".equals(lv)) {
                    cutCount += num;
                    type.append("紫");
                } else if ("3".equals(lv)) {
                    if(propName.size()!=0) {
                        cutCount += propName.size() + num;
                        type.append("粉");
                    }
                } else if ("4".equals(lv)) {
                    if(propName.size()!=0) {
                        cutCount += propName.size() + num;
                        type.append("红");
                    }
                } else if ("5".equals(lv)) {
                    if(propName.size()!=0) {
                        cutCount += propName.size() + num;
                        type.append("金");
                    }
                }

            }

            // Only the first occurrence of each character receives its colour span.
            SpannableString spannableString = new SpannableString(type.toString());
            if (type.toString().contains("蓝")) {
                int start = type.toString().indexOf("蓝");
                int end = start + "蓝".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (type.toString().contains("紫")) {
                int start = type.toString().indexOf("紫");
                int end = start + "紫".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#803ECA")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (type.toString().contains("粉")) {
                int start = type.toString().indexOf("粉");
                int end = start + "粉".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C32B87")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (type.toString().contains("红")) {
                int start = type.toString().indexOf("红");
                int end = start + "红".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E54144")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (type.toString().contains("金")) {
                int start = type.toString().indexOf("金");
                int end = start + "金".length();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FAA820")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            send_type.setText(spannableString);

            // The shown count is capped at the box quantity.
            if (cutCount > item.getBoxQuantity()) {
                sendInfo.setText(item.getBoxQuantity() + "件");
            } else {
                sendInfo.setText(cutCount + "件");
            }
        } else {
            // A null parse hides the count and clears the type text.
            sendInfo.setVisibility(View.GONE);
            send_type.setText("");
        }

        TextView status = holder.getView(R.id.item_status);
        String state = item.getUserStatus();
        status.setVisibility(View.VISIBLE);
        // The first bind records the layout's own text colours and background. Each later bind
        // restores them before the switch, so red styling from a "20" row does not carry over to a
        // recycled view showing "40".
        if (status.getTag() == null) {
            status.setTag(new Object[]{status.getTextColors(), status.getBackground()});
        }
        Object[] statusDefaults = (Object[]) status.getTag();
        status.setTextColor((ColorStateList) statusDefaults[0]);
        status.setBackground((Drawable) statusDefaults[1]);
        // "00" and unknown codes hide the badge. "01" gets a gray background, "20" gets red text
        // and a red background, and "40" keeps the restored defaults.
        if ("00".equals(state)) {
            status.setText("未参与");
            status.setVisibility(View.GONE);
        } else if ("01".equals(state)) {
            status.setText("已参与");
            status.setBackgroundResource(R.drawable.background_square_corner_gray);
        } else if ("20".equals(state)) {
            status.setText("已中奖");
            status.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
            status.setBackgroundResource(R.drawable.background_square_corner_red);
        } else if ("40".equals(state)) {
            status.setText("未中奖");
        } else {
            status.setVisibility(View.GONE);
        }

        TextView day = holder.getView(R.id.item_day);
        String time = item.getEndTime();
        String roomStatus = item.getStatus();

        // Second-round statuses count down to secondTime instead of endTime.
        if ("11".equals(roomStatus) || "12".equals(roomStatus)) {   //二轮抽奖  二轮开奖
            time = item.getSecondTime();
        }


        // Logs the chosen time string, which may be null or empty at this point.
        LogUtil.getInstance().e(time);

        if (!(TextUtils.isEmpty(time))) {  //字符串不为空

            day.setVisibility(View.VISIBLE);

            // After the time passes, "00" and "01" show the first-round text, "11" and "12" the
            // second-round text, "20" the ended text, and anything else a generic drawing text.
            if (isExpired(time)) {  //时间已结束

                if ("20".equals(roomStatus)) {   //已结束
                    day.setText("已结束");
                } else if ("00".equals(roomStatus)) {
                    day.setText("一轮开奖中");
                } else if ("01".equals(roomStatus)) {
                    day.setText("一轮开奖中");
                } else if ("11".equals(roomStatus)) {
                    day.setText("二轮开奖中");
                } else if ("12".equals(roomStatus)) {
                    day.setText("二轮开奖中");
                } else {                     //正在开奖
                    day.setText("正在开奖中");
                }
            } else {
                // Combines the day label with HH:mm, so a time today with time part "09:05:00"
                // reads "今天09:05开启".
                String studyTime = getDayLabel(time) + getHourMinute(time);

                day.setText(studyTime + "开启");
            }
        } else {
            day.setVisibility(View.GONE);
        }

    }


    /**
     * Parses the date again with a new formatter on each call. TimerUtil decides today or tomorrow
     * against now, and a parse failure returns the today label.
     */
    public String getDayLabel(String targetDateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date targetDate = dateFormat.parse(targetDateStr);
            Date now = new Date();

            // 如果targetDate是今天
            if (TimerUtil.isToday(targetDate, now)) {
                return "今天";
            }
            // 如果targetDate是明天
            else if (TimerUtil.isTomorrow(targetDate, now)) {
                return "明天";
            }
            // 其他情况
            else {
                return "其他日期";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "今天";
        }
    }


    /**
     * Needs a space followed by at least three colon-separated parts, otherwise the index lookups
     * throw. "x 09:05:00" gives "09:05".
     */
    private String getHourMinute(String dateTimeStr) {
        String[] dateTimeArr = dateTimeStr.split(" ");
        String timeStr = dateTimeArr[1]; // 时间部分
        String[] timeArr = timeStr.split(":");
        String hour = timeArr[0]; // 小时
        String minute = timeArr[1]; // 分钟
        String second = timeArr[2]; // 秒

        return hour + ":" + minute;
    }

    /**
     * A time equal to now is treated as expired. Unparseable text returns false, so convert then
     * formats it as an upcoming time.
     */
    public boolean isExpired(String targetTimeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date targetTime = dateFormat.parse(targetTimeStr);
            Date currentTime = new Date();
            if (targetTime.before(currentTime)) {
                // 目标时间早于当前时间，已过期
                return true;
            } else if (targetTime.after(currentTime)) {
                // 目标时间晚于当前时间，未过期
                return false;
            } else {
                // 目标时间等于当前时间，已过期
                return true;
            }
        } catch (ParseException e) {
            // 解析错误，视为未过期
            return false;
        }
    }
}
