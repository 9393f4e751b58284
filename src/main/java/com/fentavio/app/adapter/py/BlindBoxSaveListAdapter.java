/*
 * Binds each saved blind-box entry to one list row: a checkbox, avatar, seller name and chest
 * number, a picture strip, a countdown to the draw end, and a price in a custom font. Callers
 * should call setMode before the list is bound, because convert reads mode on every bind and shows
 * the checkbox only in "saveList" mode. Taps on the checkbox and on any picture go to the
 * OnItemOperateListener, together with the row's position at the time of the tap. Any exception
 * while binding is printed and swallowed, so a row that fails partway keeps whatever values were
 * bound before the failure.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.database.BlindBoxSavaBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.countdown.CountDownView;
import com.fentavio.app.widget.emotion.BlindBoxGamePicView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BlindBoxSaveListAdapter extends BaseQuickAdapter<BlindBoxSavaBean, BaseViewHolder> {

    private String mode;
    private Context context;
    private Typeface typeface;
    /**
     * Holds only the countdown view of the row bound most recently; each call to convert
     * overwrites it.
     */
    private CountDownView countDownView;
    public BlindBoxSaveListAdapter.OnItemOperateListener listener;

    public void setListener(BlindBoxSaveListAdapter.OnItemOperateListener listener) {
        this.listener = listener;
    }

    public BlindBoxSaveListAdapter(Context context) {
        super(R.layout.item_blind_box_save_list_layout, null);
        this.context = context;
        // The font is loaded once per adapter and reused for every price, rather than being read
        // from assets on each bind.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/arch.ttf");
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BlindBoxSavaBean item) {
        try {
            ImageView check = helper.getView(R.id.item_checkBox);
            // An empty flagThree hides the box. "0" shows the normal icon and "1" the selected
            // icon. Any other non-empty value shows the box without changing its background.
            if (TextUtils.isEmpty(item.getFlagThree())) {
                check.setVisibility(View.GONE);
            } else {

                if ("saveList".equals(mode)) {
                    check.setVisibility(View.VISIBLE);
                    if ("0".equals(item.getFlagThree())) {
                        check.setBackgroundResource(R.mipmap.icon_check_normal);
                    } else if ("1".equals(item.getFlagThree())) {
                        check.setBackgroundResource(R.mipmap.icon_check_select);
                    }
                } else {
                    check.setVisibility(View.GONE);
                }

            }
            // The listener is attached on every bind, even when the box is hidden. It reads the
            // position only when the tap happens, so rows that have moved still report their
            // current index.
            check.setOnClickListener(view -> onCheckClick(helper, view));
            SimpleDraweeView ava = helper.getView(R.id.item_sellerava);
            if (TextUtils.isEmpty(item.getAva())) {
                ava.setVisibility(View.VISIBLE);
                ava.setImageURI(Config.DEFAULT_AVATAR);
            } else {
                ava.setVisibility(View.VISIBLE);
                ava.setImageURI(item.getAva());
            }
            TextView name = helper.getView(R.id.item_seller_name);
            if (TextUtils.isEmpty(item.getNameSeller())) {
                name.setText("默认昵称");
            } else {
                name.setText(item.getNameSeller());
            }
            TextView txNo = helper.getView(R.id.item_seller_no);
            if (TextUtils.isEmpty(item.getChestNo())) {
                txNo.setVisibility(View.GONE);
            } else {
                txNo.setVisibility(View.VISIBLE);
                txNo.setText("No." + item.getChestNo());
            }
            SimpleDraweeView pic = helper.getView(R.id.item_sellerlava);
            pic.setVisibility(View.GONE);
            TextView recyle = helper.getView(R.id.item_recycle);
            recyle.setText("不支持回收");
            recyle.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            recyle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_gray)));
            TextView infini = helper.getView(R.id.item_infini);
            // The remaining count is totalDraw + recycleTx - curDraw, so 100 + 5 - 30 gives 75. A
            // null or non-numeric field makes parseInt throw, and the catch below then skips the
            // pictures, title, countdown and price for this row.
            int remindDraw = (Integer.parseInt(item.getTotalDraw()) + Integer.parseInt(item.getRecycleTx())) - Integer.parseInt(item.getCurDraw());
            int totalDraw = Integer.parseInt(item.getTotalDraw());
            if ("S".equals(item.getInfinity()) || "L".equals(item.getInfinity())) {
                infini.setVisibility(View.GONE);
            } else {
                infini.setVisibility(View.GONE);
                infini.setText("剩余" + remindDraw + "/总计" + totalDraw);
            }
            // Picture addresses are joined by "!!", so "a.jpg!!b.jpg" yields two entries. An empty
            // string yields one empty entry, and a null value throws and is caught below.
            String[] pics = item.getGameAva().split("!!");
            List<String> images = new ArrayList<>();
            images.addAll(Arrays.asList(pics));
            BlindBoxGamePicView picView = helper.getView(R.id.item_pic);
            picView.setData(images, "BlindBox");
            // The index of the tapped picture is dropped; only the row position reaches the
            // listener.
            picView.setOnItemClickListener(pos -> onItemClick(helper, pos));
            TextView title = helper.getView(R.id.item_title);
            title.setText(item.getName());
            LinearLayout countDownLayout = helper.getView(R.id.countDownLayout);
            countDownView = helper.getView(R.id.countDownTime);
            // Stopping first keeps a recycled view's earlier timer from running on into this row.
            countDownView.stop();
            // The draw end is given to CountDownView as a formatted date string in the device's
            // default time zone, not as milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = item.getDrawEnd();
            long remain = time - System.currentTimeMillis();
            // If the draw end is now or already past, the countdown is hidden and its timer stays
            // stopped.
            if (remain > 0) {
                countDownLayout.setVisibility(View.VISIBLE);
                int color;
                // 12 hours is 43,200,000 ms. With 20 hours left the row uses text_blue3; with 5
                // hours left it uses text_darkblue3. The same colour tints both the layout and the
                // timer background.
                if (remain > 12 * 3600 * 1000L) {
                    color = R.color.text_blue3;
                } else {
                    color = R.color.text_darkblue3;
                }
                countDownLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.instance(), color)));
                countDownView.setBackgroundRes(color)
                        .setColonTextColor("#ffffff")
                        .setTextColor("#ffffff")
                        .setColonTextSize(9)
                        .setTextSize(9)
                        .setTargetDate(format.format(new Date(time)))
                        .calculateRemaining().start().setListener(new CountDownView.CountDownListener() {
                });
            } else {
                countDownLayout.setVisibility(View.GONE);
            }
            TextView price = helper.getView(R.id.item_price);
            // A null oncePrice throws here, which leaves the price text from the view's previous
            // binding.
            price.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getOncePrice().toString()));
            price.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCheckClick(BaseViewHolder helper, View view) {
        if (listener != null) {
            // The position is read when the tap happens and may be RecyclerView.NO_POSITION (-1);
            // it is passed on unchanged.
            listener.onCheckClick(helper.getAdapterPosition(), this);//获取索引
        }
    }

    private void onItemClick(BaseViewHolder helper, int pos) {
        if (listener != null) {
            listener.onItemClick(helper.getAdapterPosition(), this);//获取索引
        }
    }

    /**
     * Both callbacks receive the row position and this adapter, so the receiver can read or
     * refresh the data.
     */
    public interface OnItemOperateListener {

        void onItemClick(int position, BaseQuickAdapter adapter);

        void onCheckClick(int position, BaseQuickAdapter adapter);
    }
}
