/*
 * Binds one blind box per listing row: seller avatar and name, box number, recycle support,
 * remaining draws, a strip of game pictures, the name, a countdown to the draw end and the
 * per-draw price in a custom font. Each bound countdown view is collected, so refreshCountDown can
 * stop all of them at once. Each bind also stops a reused countdown before restarting it. A tap on
 * a game picture reaches ItemClickListener as the row's adapter position, not the picture's.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.BlindBoxBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.countdown.CountDownView;
import com.fentavio.app.widget.emotion.BlindBoxGamePicView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BlindBoxListAdapter extends BaseQuickAdapter<BlindBoxBean, BaseViewHolder> {
    /**
     * Used for colour lookups and, in the constructor, for the asset manager that loads the font.
     */
    private Context context;
    /**
     * Holds the countdown view of the most recently bound row.
     */
    private CountDownView countDownView;
    /**
     * Every countdown view bound so far, so refreshCountDown stops all of them.
     */
    private final List<CountDownView> countDownViews = new ArrayList<>();
    /**
     * Loaded once in the constructor from fonts/arch.ttf and applied only to the price text.
     */
    private Typeface typeface;//数字字体

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ItemClickListener itemClickListener;

    /**
     * The id argument is the row's adapter position, as passed by dispatchItemClick.
     */
    public interface ItemClickListener {
        void onItemClick(int id, BaseQuickAdapter adapter);
    }

    public BlindBoxListAdapter(Context context) {
        super(R.layout.item_blind_box_list_layout, null);
        this.context = context;
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/arch.ttf");
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BlindBoxBean item) {

        try {

            SimpleDraweeView ava = (SimpleDraweeView) helper.getView(R.id.item_sellerava);

            // An empty avatar falls back to Config.DEFAULT_AVATAR. Both branches set the view
            // visible, so a reused row is never left hidden.
            if (TextUtils.isEmpty(item.getAva())) {
                ava.setVisibility(View.VISIBLE);
                ava.setImageURI(Config.DEFAULT_AVATAR);
            } else {
                ava.setVisibility(View.VISIBLE);
                ava.setImageURI(item.getAva());
            }

            TextView nameSeller = (TextView) helper.getView(R.id.item_seller_name);
            if (TextUtils.isEmpty(item.getNameSeller())) {
                nameSeller.setText("默认昵称");
            } else {
                nameSeller.setText(item.getNameSeller());
            }

            TextView chestNo = (TextView) helper.getView(R.id.item_seller_no);
            // Each optional view gets its visibility set in both branches, because a reused row
            // would otherwise keep the previous box's state.
            if (TextUtils.isEmpty(item.getChestNo())) {
                chestNo.setVisibility(View.GONE);
            } else {
                chestNo.setVisibility(View.VISIBLE);
                chestNo.setText("No." + item.getChestNo());
            }

            SimpleDraweeView lava = (SimpleDraweeView) helper.getView(R.id.item_sellerlava);

            if (TextUtils.isEmpty(item.getLava())) {
                lava.setVisibility(View.GONE);
            } else {
                lava.setVisibility(View.VISIBLE);
                lava.setImageURI(item.getLava());
            }

            TextView recycle = (TextView) helper.getView(R.id.item_recycle);

            if ("1".equals(item.getRecycleFlag())) {
                // The rate is multiplied by 100 and rounded half up to a whole number. For
                // example, 0.855 becomes 85.5 and then 86, giving 支持回收86%.
                recycle.setText("支持回收" + item.getRecycleRate().multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");
                recycle.setTextColor(ContextCompat.getColor(context, R.color.text_red));
                recycle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_red)));
            } else {
                recycle.setText("不支持回收");
                recycle.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                recycle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_gray)));
            }


            // Example: a total of 100, 5 recycled and 30 drawn gives 剩余75/总计100.
            TextView tvChestOpenCount = helper.getView(R.id.tvChestOpenCount);
            //剩余=总计+回收计数-开盒计数；
            int remainDraw = item.getTotalDraw() + item.getRecycleTx() - item.getCurDraw();
            //总计
            int totalDraw = item.getTotalDraw();

            // Infinity codes S and L hide the count; any other value, including null, shows it.
            if ("S".equals(item.getInfinity()) || "L".equals(item.getInfinity())) {
                tvChestOpenCount.setVisibility(View.GONE);
            } else {
                tvChestOpenCount.setVisibility(View.VISIBLE);
                tvChestOpenCount.setText("剩余" + remainDraw + "/总计" + totalDraw);
            }

            if (!TextUtils.isEmpty(item.getGameAva())) {
                // Game images arrive as one string joined by "!!". When Lava is present,
                // Config.EMPTY is appended as one extra entry, giving the picture view one more
                // slot than there are images. When GameAva is empty, the picture view is hidden.
                String avaList[] = item.getGameAva().split("!!");
                // The split array is copied into an ArrayList because Arrays.asList is fixed-size
                // and the extra entry may be appended.
                List gameAva = new ArrayList();
                gameAva.addAll(Arrays.asList(avaList));
                if (!TextUtils.isEmpty(item.getLava())) {
                    gameAva.add(Config.EMPTY);
                }
                BlindBoxGamePicView blindBoxGamePicView = (BlindBoxGamePicView) helper.getView(R.id.item_pic);
                blindBoxGamePicView.setVisibility(View.VISIBLE);
                blindBoxGamePicView.setData(gameAva, "BlindBox");

                // The tapped picture's position is ignored; dispatchItemClick reports the row
                // instead.
                blindBoxGamePicView.setOnItemClickListener(position -> dispatchItemClick(helper, position));
            } else {
                helper.getView(R.id.item_pic).setVisibility(View.GONE);
            }

            TextView countryTypeText = helper.getView(R.id.item_name);
            countryTypeText.setText(item.getName());

            LinearLayout countDownLayout = helper.getView(R.id.countDownLayout);
            // The field is overwritten on every bind and ends up holding whichever row bound last.
            // refreshCountDown uses the list instead.
            countDownView = helper.getView(R.id.countDownTime);
            // Views do not override equals, so contains compares references. A reused view is
            // added once, and the list grows only when a new view instance is bound.
            if (!countDownViews.contains(countDownView)) {
                countDownViews.add(countDownView);
            }
            // Stopped before anything else, so a reused view stops the previous box's countdown
            // even when the new box has already ended and the layout is hidden.
            countDownView.stop();
            SimpleDateFormat countDownFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long stampTime;
            long offTime;

            stampTime = item.getDrawEnd();
            // DrawEnd is compared with System.currentTimeMillis, so it is treated as epoch
            // milliseconds; a value at or before now hides the countdown.
            offTime = stampTime - System.currentTimeMillis();

            if (offTime > 0) {
                countDownLayout.setVisibility(View.VISIBLE);
                int backgroundColor;

                // 剩余时间超过 12 小时用浅色背景
                if (offTime > 43200000L) {
                    backgroundColor = R.color.text_blue3;
                } else {
                    backgroundColor = R.color.text_darkblue3;
                }
                //设置背景
                countDownLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.getContext(), backgroundColor)));
                // The target is passed as a yyyy-MM-dd HH:mm:ss string formatted from DrawEnd.
                // calculateRemaining runs before start, and the listener is attached afterwards
                // with both callbacks empty.
                countDownView
                        .setBackgroundRes(backgroundColor)
                        .setColonTextColor("#ffffff")
                        .setTextColor("#ffffff")
                        .setColonTextSize(9f)
                        .setTextSize(9f)
                        .setTargetDate(countDownFormatter.format(new Date(stampTime)))
                        .calculateRemaining().start()
                        .setListener(new CountDownView.CountDownListener() {
                            public void onShow() {

                            }

                            public void onFinish() {

                            }
                        });
            } else {
                countDownLayout.setVisibility(View.GONE);
            }

            TextView chestPrice = helper.getView(R.id.tvChestPrice);
            // OncePrice is turned into a string and passed through StringUtil.subZeroAndDot before
            // the currency prefix is added. A null price throws here and is caught below, so the
            // font is not applied.
            chestPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getOncePrice().toString()));
            chestPrice.setTypeface(typeface);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the row matters here. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a
     * row is being removed, and with no listener set the tap is ignored.
     */
    private void dispatchItemClick(final BaseViewHolder helper, int position) {

        if (itemClickListener != null) {
            itemClickListener.onItemClick(helper.getAdapterPosition(), this);
        }
    }

    // 停止倒计时
    public void refreshCountDown() {
        //倒计时停止
        for (CountDownView view : countDownViews) {
            // Stops every view collected by convert. The views stay in the list, and the next bind
            // of each restarts its countdown if that box has not ended.
            view.stop();
        }
    }


}
