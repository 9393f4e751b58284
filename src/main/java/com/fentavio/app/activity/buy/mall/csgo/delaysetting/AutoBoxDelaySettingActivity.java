/*
 * Sets up a delayed auto-box order. The screen shows the item, and the user picks an open time,
 * minimum gift counts for two levels, and props from a higher-level grid. onCreate builds the
 * views, then initData starts several presenter loads. Their results return through the
 * AutoBoxDelaySettingView callbacks and fill lowMinNum, highMinNum, delayTimeId and both grids. A
 * confirm click on chooseContent checks those fields, builds requestItems and asks the presenter
 * for a tip popup. onChooseContentClick then sends requestItems as JSON together with the time id
 * and the order id.
 */
package com.fentavio.app.activity.buy.mall.csgo.delaysetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.adapter.mall.AutoBoxSetPropAdapter;
import com.fentavio.app.adapter.mall.AutoBoxSetPropXAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.AutoBoxDelayDetailBean;
import com.fentavio.app.entity.mall.AutoBoxDelayTimeBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoBoxDelaySettingActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, AutoBoxDelaySettingView {
    private RelativeLayout rootLayout;
    private TextView mallNameText;
    private SimpleDraweeView mallLogo;
    private TextView priceText;
    private TextView typeText;
    private TextView chooseText;

    private Button dropdownButton;
    private Button dropdownButtonTwo;

    private EditText lowCountEdit;
    private EditText highCountEdit;
    private AutoBoxSetPropAdapter lowPropAdapter;
    private AutoBoxSetPropXAdapter highPropAdapter;

    private LinearLayout lowLayout;
    private LinearLayout highLayout;

    private View lowLine;
    private View highLine;

    private TextView lowPriceText;
    private TextView highPriceText;

    /**
     * The list last passed to highPropAdapter.setList. onItemClick indexes it by the tapped
     * position and changes each item's choose flag in place.
     */
    private List<AutoBoxSetPropBean> propBeans;
    /**
     * Five level entries rebuilt on each validated confirm click and read by onChooseContentClick.
     * It stays null until the first such click.
     */
    private List<Map<String, Object>> requestItems;

    /**
     * Names of the selected high-grid props, split by rarity and unusual flag. They fill propName
     * for levels 3, 4 and 5, and their total is the selected count passed to the tip popup.
     */
    private List<String> rareNames;
    private List<String> plainNames;
    private List<String> specialNames;

    /**
     * Minimum counts for levels 1 and 2, set by onCountSelected. They stay null until the count
     * limits arrive, and while null they block confirmation.
     */
    private String lowMinNum;
    private String highMinNum;
    /**
     * Id of the chosen open time. It is set from the first loaded slot or by onTimeSelected, and
     * must be non-empty before confirming.
     */
    private String delayTimeId;
    /**
     * Order id taken from the intent extras. It is used both to load the detail and to submit the
     * setting.
     */
    private String orderId;


    private AutoBoxDelaySettingPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity twice: once as the view and once as the second constructor argument.
     */
    protected AutoBoxDelaySettingPresenter newPresenter() {
        return new AutoBoxDelaySettingPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_csgo_delay_setting);
        // The presenter is created here if it is still null. It must exist before initViews, which
        // calls it.
        if (presenter == null) {
            presenter = newPresenter();
        }
        // Views are bound before any load starts, because the load callbacks write into them.
        initViews();
        initData();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.bjLayout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mallLogo = findViewById(R.id.accountLogo);
        mallNameText = findViewById(R.id.mallName);
        priceText = findViewById(R.id.choosePrice);
        typeText = findViewById(R.id.type);
        chooseText = findViewById(R.id.tvChoose);
        chooseText.setOnClickListener(this);
        findViewById(R.id.imgChoose).setOnClickListener(this);

        dropdownButton = findViewById(R.id.btnDropdown);
        dropdownButton.setOnClickListener(this);
        lowCountEdit = findViewById(R.id.editText);
        highCountEdit = findViewById(R.id.editTextTwo);
        dropdownButtonTwo = findViewById(R.id.btnDropdownTwo);
        dropdownButtonTwo.setOnClickListener(this);

        findViewById(R.id.lowButton).setOnClickListener(this);
        findViewById(R.id.highButton).setOnClickListener(this);
        lowLayout = findViewById(R.id.lowLayout);
        highLayout = findViewById(R.id.highLayout);
        highLine = findViewById(R.id.highLine);
        lowLine = findViewById(R.id.lowLine);
        findViewById(R.id.tvLow).setOnClickListener(this);
        findViewById(R.id.tvHigh).setOnClickListener(this);
        lowPriceText = findViewById(R.id.jgText);
        highPriceText = findViewById(R.id.sxText);
        findViewById(R.id.chooseContent).setOnClickListener(this);

        RecyclerView lowRecycler = findViewById(R.id.recylerView);
        GridLayoutManager lowLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 3);
        lowLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        lowRecycler.setLayoutManager(lowLayoutManager);
        lowPropAdapter = new AutoBoxSetPropAdapter();
        lowRecycler.setAdapter(lowPropAdapter);

        propBeans = new ArrayList<>();
        RecyclerView highRecycler = findViewById(R.id.recyclerViewHigh);
        GridLayoutManager highLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 3);
        highLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        highRecycler.setLayoutManager(highLayoutManager);
        highPropAdapter = new AutoBoxSetPropXAdapter();
        highRecycler.setAdapter(highPropAdapter);
        // Only the high grid gets an item click listener; no listener is set on the low grid here.
        highPropAdapter.setOnItemClickListener(this);
        rareNames = new ArrayList<>();
        plainNames = new ArrayList<>();
        specialNames = new ArrayList<>();

        // Both popups are prepared up front; later clicks only show them.
        presenter.showTimePopup(this);
        presenter.initTipPopup(this);
    }

    private void initData() {
        if (getIntent() != null) {
            String skuId = getIntent().getExtras().getString("skuId");
            orderId = getIntent().getExtras().getString("orderId");
            showLoading();
            // Starts five kinds of loads: the item detail, count limits for levels "1" and "2",
            // props for two rarity groups tagged "12" and "345", and the open times. onPropsLoaded
            // uses the tag to choose the grid. The loading shown above is hidden by onPropsLoaded
            // or showMessage.
            presenter.loadDelayDetail(orderId);
            presenter.loadCountLimits("1");
            presenter.loadCountLimits("2");
            presenter.loadSetProps(skuId, new String[]{"军规级", "受限"}, "12");
            presenter.loadSetProps(skuId, new String[]{"保密", "隐秘", "非凡"}, "345");
            presenter.loadDelayTimes();
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap within the fast-click window is dropped.
        if (Util.isFastDoubleClick()) return;
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tvChoose || v.getId() == R.id.imgChoose) {
            presenter.loadDelayTimesAndShow(this, rootLayout);
        } else if (v.getId() == R.id.btnDropdown) {
            presenter.showFirstCountMenu(this, dropdownButton);
        } else if (v.getId() == R.id.btnDropdownTwo) {
            presenter.showSecondCountMenu(this, dropdownButtonTwo);
        } else if (v.getId() == R.id.lowButton || v.getId() == R.id.tvLow) {
            // Shows the low tab and its underline and hides the high ones. The branch below does
            // the reverse.
            lowLayout.setVisibility(View.VISIBLE);
            highLayout.setVisibility(View.GONE);
            lowLine.setVisibility(View.VISIBLE);
            highLine.setVisibility(View.GONE);
        } else if (v.getId() == R.id.highButton || v.getId() == R.id.tvHigh) {
            lowLayout.setVisibility(View.GONE);
            highLayout.setVisibility(View.VISIBLE);
            lowLine.setVisibility(View.GONE);
            highLine.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.chooseContent) {
            // Checks run in this order: an open time is chosen, both minimums have loaded, then
            // each count meets its minimum. The first check that fails shows a toast and stops the
            // click.
            if (TextUtils.isEmpty(delayTimeId)) {
                toastShow("请选择开启时间");
                return;
            }
            String lowNum = lowCountEdit.getText().toString().trim();
            String highNum = highCountEdit.getText().toString().trim();
            // Keeps the BigDecimal comparisons below from being built with a null minimum.
            if (lowMinNum == null || highMinNum == null) {
                toastShow("数据加载中，请稍后重试");
                return;
            }
            // Compares numerically, not as text. For example, with lowMinNum "5", an input of "3"
            // gives compareTo -1, which shows the minimum-5 toast, while "05" passes.
            if (TextUtils.isEmpty(lowNum) || new BigDecimal(lowNum).compareTo(new BigDecimal(lowMinNum)) < 0) {
                toastShow("军规级赠送数量最低为" + lowMinNum);
                return;
            }
            if (TextUtils.isEmpty(highNum) || new BigDecimal(highNum).compareTo(new BigDecimal(highMinNum)) < 0) {
                toastShow("受限级赠送数量最低为" + highMinNum);
                return;
            }
            // Rebuilt on every click, so the latest counts and selections replace any earlier
            // request. Levels 1 and 2 send their counts with empty name arrays, and levels 3 to 5
            // send name arrays with num 0.
            requestItems = new ArrayList<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("lv", "1");
            map1.put("propName", new String[]{});
            map1.put("num", lowNum);
            requestItems.add(map1);


            Map<String, Object> map2 = new HashMap<>();
            map2.put("lv", "2");
            map2.put("propName", new String[]{});
            map2.put("num", highNum);
            requestItems.add(map2);


            Map<String, Object> map3 = new HashMap<>();
            map3.put("lv", "3");
            // ArrayList.toArray returns a new array, so later taps in the grid do not change a
            // request that is already built.
            map3.put("propName", rareNames.toArray());
            map3.put("num", 0);
            requestItems.add(map3);

            Map<String, Object> map4 = new HashMap<>();
            map4.put("lv", "4");
            map4.put("propName", plainNames.toArray());
            map4.put("num", 0);
            requestItems.add(map4);

            Map<String, Object> map5 = new HashMap<>();
            map5.put("lv", "5");
            map5.put("propName", specialNames.toArray());
            map5.put("num", 0);
            requestItems.add(map5);

            // For example, 2 rare, 1 plain and 0 special selections give "3".
            int setItem = rareNames.size() + plainNames.size() + specialNames.size();
            presenter.showTipPopup(this, rootLayout, lowNum, highNum, String.valueOf(setItem));
        }
    }

    @Override
    public void showMessage(String message) {
        // Any message also hides the loading indicator, so a failed load does not leave the
        // spinner showing.
        hideLoading();
        toastShow(message);
    }

    @Override
    public void onDelayDetailLoaded(BaseModel<AutoBoxDelayDetailBean> model) {
        // The detail is ignored unless the reply succeeded and has a result. The price is trimmed
        // by subZeroAndDot and prefixed with Config.MONEY.
        if (model.isSuccess() && model.getResult() != null) {
            String icon = model.getResult().getAva();
            String name = model.getResult().getNameSpu();
            String type = model.getResult().getNameSku();
            BigDecimal sku = model.getResult().getTxPrice();
            mallNameText.setText(name);
            String formatPrice = Config.MONEY + StringUtil.subZeroAndDot(sku.toString());
            priceText.setText(formatPrice);
            mallLogo.setImageURI(icon);
            typeText.setText(type);
        }
    }

    @Override
    public void onTimeSelected(String timeId, String displayTime) {
        // An empty id or time is ignored, which keeps the previous choice.
        if (!TextUtils.isEmpty(timeId) && !TextUtils.isEmpty(displayTime)) {
            delayTimeId = timeId;
            chooseText.setText(displayTime);
        }
    }

    @Override
    public void onCountSelected(String count, String level) {
        // Any level other than "1" is treated as level 2. The edit box is prefilled with the
        // minimum, so confirming without editing passes validation. For example, a count of "10"
        // sets both the label and the box to 10.
        if ("1".equals(level)) {
            lowMinNum = count;
            String lowContent = "军规级赠送数量(最低" + count + ")";
            lowPriceText.setText(lowContent);
            lowCountEdit.setText(count);
        } else {
            highMinNum = count;
            String highContent = "受限级赠送数量(最低" + count + ")";
            highPriceText.setText(highContent);
            highCountEdit.setText(count);
        }
    }

    @Override
    public void onPropsLoaded(List<AutoBoxSetPropBean> data, String propTypes) {
        // Each prop list hides loading, so the indicator disappears as soon as the first list
        // arrives.
        hideLoading();
        if ("12".equals(propTypes)) {
            lowPropAdapter.setList(data);
        } else {
            // propBeans now points to the list shown in the high grid, which keeps onItemClick's
            // positions aligned with it.
            propBeans = data;
            highPropAdapter.setList(data);
        }
    }

    @Override
    public void showSuccess(String message) {
        toastShow(message);
        // The screen closes after the success toast.
        finish();
    }

    @Override
    public void onChooseContentClick() {
        showLoading();
        // Sends requestItems, as built on the last confirm click, as a fastjson string together
        // with the chosen time id and the order id.
        presenter.enableDelay(JSONObject.toJSONString(requestItems), delayTimeId, orderId);
    }

    @Override
    public void onDelayTimesLoaded(List<AutoBoxDelayTimeBean.DelayTimeBean> todayTimes, List<AutoBoxDelayTimeBean.DelayTimeBean> tomorrowTimes) {
        // The first today slot is chosen by default, otherwise the first tomorrow slot. If both
        // lists are empty, the current choice stays.
        if (!todayTimes.isEmpty()) {
            AutoBoxDelayTimeBean.DelayTimeBean time = todayTimes.get(0);
            delayTimeId = time.getId();
            String dateStr = "今日 " + time.getEndTime();
            chooseText.setText(dateStr);
        } else if (!tomorrowTimes.isEmpty()) {
            AutoBoxDelayTimeBean.DelayTimeBean time = tomorrowTimes.get(0);
            delayTimeId = time.getId();
            String dateStr = "明日 " + time.getEndTime();
            chooseText.setText(dateStr);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Taps are ignored while the high list is empty or the position is negative.
        if (propBeans.size() == 0 || position < 0) {
            return;
        }
        AutoBoxSetPropBean propBean = propBeans.get(position);
        // A choose value that is not empty and not "0" counts as selected, so the tap deselects
        // it; otherwise the tap selects it with "1". "保密" props go to rareNames whatever their
        // flag. "隐秘" and "非凡" props go to plainNames when unusual is "0" and to specialNames when
        // it is "1". The contains checks keep names unique, so props that share a name share one
        // entry.
        if (!TextUtils.isEmpty(propBean.getChoose()) && !"0".equals(propBean.getChoose())) {
            propBean.setChoose("0");
            if ("保密".equals(propBean.getRarity())) {
                if (rareNames.contains(propBean.getName())) {
                    rareNames.remove(propBean.getName());
                }
            }
            if ("隐秘".equals(propBean.getRarity()) && "0".equals(propBean.getUnusual())) {
                if (plainNames.contains(propBean.getName())) {
                    plainNames.remove(propBean.getName());
                }
            }
            if ("隐秘".equals(propBean.getRarity()) && "1".equals(propBean.getUnusual())) {
                if (specialNames.contains(propBean.getName())) {
                    specialNames.remove(propBean.getName());
                }
            }


            if ("非凡".equals(propBean.getRarity()) && "0".equals(propBean.getUnusual())) {
                if (plainNames.contains(propBean.getName())) {
                    plainNames.remove(propBean.getName());
                }
            }
            if ("非凡".equals(propBean.getRarity()) && "1".equals(propBean.getUnusual())) {
                if (specialNames.contains(propBean.getName())) {
                    specialNames.remove(propBean.getName());
                }
            }

        } else {
            propBean.setChoose("1");
            if ("保密".equals(propBean.getRarity())) {
                if (!rareNames.contains(propBean.getName())) {
                    rareNames.add(propBean.getName());
                }
            }
            if ("隐秘".equals(propBean.getRarity()) && "0".equals(propBean.getUnusual())) {
                if (!plainNames.contains(propBean.getName())) {
                    plainNames.add(propBean.getName());
                }
            }
            if ("隐秘".equals(propBean.getRarity()) && "1".equals(propBean.getUnusual())) {
                if (!specialNames.contains(propBean.getName())) {
                    specialNames.add(propBean.getName());
                }
            }

            if ("非凡".equals(propBean.getRarity()) && "0".equals(propBean.getUnusual())) {
                if (!plainNames.contains(propBean.getName())) {
                    plainNames.add(propBean.getName());
                }
            }
            if ("非凡".equals(propBean.getRarity()) && "1".equals(propBean.getUnusual())) {
                if (!specialNames.contains(propBean.getName())) {
                    specialNames.add(propBean.getName());
                }
            }
        }
        // Redraws only the tapped cell so its new choose state shows.
        highPropAdapter.notifyItemChanged(position);
    }
}
