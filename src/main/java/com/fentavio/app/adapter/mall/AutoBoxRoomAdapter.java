/*
 * Binds each AutoBoxRoomBean to a room row showing the avatar, masked name, prize name, a coloured
 * summary of the cancelContent entries, the user's status and a time label. convert turns
 * cancelContent into one character per counted level and an item count capped at the bean's box
 * quantity. It then picks the status and time texts from two-digit status codes. The time label
 * comes from isExpired, getDayLabel and getHourMinute, which each parse the same "yyyy-MM-dd
 * HH:mm:ss" text on their own. Visibility is set again on every bind because recycled row views
 * keep whatever the previous row left.
 */
package com.fentavio.app.adapter.mall;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoBoxRoomAdapter extends BaseQuickAdapter<AutoBoxRoomBean, BaseViewHolder> {


    /**
     * Inflates item_mall_auto_box_room_layout for every row and starts with no data.
     */
    public AutoBoxRoomAdapter() {
        super(R.layout.item_mall_auto_box_room_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxRoomBean item) {
        SimpleDraweeView simpleDraweeView = holder.getView(2131362729);
        simpleDraweeView.setImageURI(item.getAva());
        TextView textView = holder.getView(R.id.item_name);
        textView.setText(StringUtil.maskMiddle(item.getName()));

        TextView item_prize_name = holder.getView(R.id.item_prize_name);

        // String concatenation writes "null" for a missing spu or sku name, so no null check is
        // needed here.
        item_prize_name.setText(item.getSpuName() + " " + item.getSkuName());

        TextView sendInfo = holder.getView(R.id.item_send_info);
        TextView send_type = holder.getView(R.id.item_send_type);
        // cancelContent is a JSON array of objects with "lv" and optional "num" and "propName".
        // When it parses to null, the count is hidden and send_type is cleared.
        JSONArray jsonArray = JSON.parseArray(item.getCancelContent());

        StringBuilder type = new StringBuilder();
        int cutCount = 0;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String lv = jsonObject.getString("lv");

                // A missing "num" counts as 0, so an entry with only "lv" adds nothing for levels
                // 1 and 2.
                int num = 0;
                if (jsonObject.containsKey("num")){
                    num = jsonObject.getInteger("num");
                }

                // Defaults to an empty array so the size checks below still work when "propName"
                // is absent.
                JSONArray propName = new JSONArray();
                if (jsonObject.containsKey("propName")){
                    propName = jsonObject.getJSONArray("propName");
                }

                // Levels 1 and 2 add num and always append their character, even when num is 0.
                // For example, [{lv:"1",num:2},{lv:"3",num:1,propName:[a,b]}] gives cutCount 2 +
                // (2 + 1) = 5 and the text "蓝粉". Unknown levels are ignored.
                if ("1".equals(lv)) {
                    cutCount += num;
                    type.append("蓝");

                } else if ("2".equals(lv)) {
                    cutCount += num;
                    type.append("紫");
                } else if ("3".equals(lv)) {
                    // Levels 3 to 5 count only when propName is non-empty, and then add the number
                    // of names plus num.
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
            // Characters appear in the order the entries came. Each colour span covers only the
            // first occurrence found by indexOf, so a repeated character is coloured once.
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
            sendInfo.setVisibility(View.VISIBLE);

            // The displayed count never exceeds the box quantity: with cutCount 5 and a box
            // quantity of 4 the text is "4件".
            if (cutCount > item.getBoxQuantity()) {
                sendInfo.setText(item.getBoxQuantity() + "件");
            } else {
                sendInfo.setText(cutCount + "件");
            }
        } else {
            // An unparseable or empty cancelContent that gives null hides the count and blanks the
            // type text, so no stale values stay on a recycled row.
            sendInfo.setVisibility(View.GONE);
            send_type.setText("");
        }

        TextView status = holder.getView(R.id.item_status);
        String state = item.getUserStatus();
        // Made visible first because an earlier row may have hidden this recycled view.
        status.setVisibility(View.VISIBLE);
        // "00" and any unknown code hide the badge. "01", "20" and "40" show their labels.
        if ("00".equals(state)) {
            status.setText("未参与");
            status.setVisibility(View.GONE);
        } else if ("01".equals(state)) {
            status.setText("已参与");
        } else if ("20".equals(state)) {
            status.setText("已中奖");
        } else if ("40".equals(state)) {
            status.setText("未中奖");
        } else {
            status.setVisibility(View.GONE);
        }

        TextView day = holder.getView(R.id.item_day);
        String time = item.getEndTime();
        String roomStatus = item.getStatus();

        // Rooms in status "11" or "12" count down to secondTime instead of endTime.
        if ("11".equals(roomStatus) || "12".equals(roomStatus)) {
            time = item.getSecondTime();
        }

        if (!(TextUtils.isEmpty(time))) {  //字符串不为空

            day.setVisibility(View.VISIBLE);

            // Once the time has passed, the text depends only on roomStatus. Any code other than
            // "20", "00" or "11" shows "正在开奖".
            if (isExpired(time)) {  //时间已结束

                if ("20".equals(roomStatus)) {   //已结束
                    day.setText("已结束");
                }else if ("00".equals(roomStatus)){
                    day.setText("竞猜开始");
                } else if ("11".equals(roomStatus)) {  //2轮 抽奖中
                    day.setText("二轮抽奖");
                }else{        //正在开奖
                    day.setText("正在开奖");
                }
            } else {
                // For a future time whose time part is "18:30:45" and whose date is tomorrow, the
                // label reads "明天18:30开启".
                String studyTime = getDayLabel(time) + getHourMinute(time);

                day.setText(studyTime + "开启");
            }
        } else {
            day.setVisibility(View.GONE);
        }

    }


    /**
     * Parses the date with a new SimpleDateFormat on each call. It returns the today, tomorrow or
     * other-date label by asking TimerUtil to compare it with now, and it falls back to the today
     * label when parsing fails.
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
     * Takes the time as text, not as a parsed date. It needs a space followed by at least three
     * colon-separated parts, otherwise the index lookups throw. "x 18:30:45" gives "18:30".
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
     * Equal to now counts as expired. Unparseable text counts as not expired, which sends convert
     * to the future branch, where getDayLabel falls back to the today label.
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
