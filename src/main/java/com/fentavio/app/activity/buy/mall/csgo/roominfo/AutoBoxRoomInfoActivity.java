/*
 * Runs one room screen: it loads the room, then lays out the countdown, the option list, the roll
 * list, the winners list and the action button according to the room's status code and the user's
 * own status code. The presenter does every request, and results come back through the
 * AutoBoxRoomView callbacks in this class. Those callbacks share fields: status and userStatus are
 * set in onRoomLoaded and read by the click handler and the message callbacks. lastMsgId is the
 * paging cursor for both message feeds, and orderQueried, secondPageLoaded and personListShown
 * stop one-time requests from repeating. A main-looper Handler cycles recent messages through the
 * person strip every five seconds until onDestroy clears its queue.
 */
package com.fentavio.app.activity.buy.mall.csgo.roominfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.csgo.temppack.AutoBoxTempPackActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.mall.AutoBoxRoomJoinAdapter;
import com.fentavio.app.adapter.mall.AutoBoxRoomPersonAdapter;
import com.fentavio.app.adapter.mall.AutoBoxRoomPropAdapter;
import com.fentavio.app.adapter.mall.AutoBoxRoomRollAdapter;
import com.fentavio.app.adapter.mall.AutoBoxRoomWinAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.AutoBoxRoomMsgBean;
import com.fentavio.app.entity.mall.AutoBoxRoomOptionBean;
import com.fentavio.app.entity.mall.AutoBoxRoomWinBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.barrageview.BarrageView;
import com.fentavio.app.widget.countdown.CountDownView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements AutoBoxRoomView so the presenter can deliver results here, and also acts as the
 * click, item-click, child-click and load-more listener for its own views.
 */
public class AutoBoxRoomInfoActivity extends BaseActivity implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, AutoBoxRoomView {

    /**
     * Set in onCreate through buildPresenter and used for every request this screen makes.
     */
    private AutoBoxRoomPresenter presenter;
    /**
     * Both ids come from the launching intent's extras in initData; orderId is only used for
     * loadCsgoProps.
     */
    private String roomId;
    private String orderId;
    private AutoBoxRoomJoinAdapter joinAdapter;
    private AutoBoxRoomWinAdapter winAdapter;

    private RelativeLayout rootLayout;
    private TextView roomNameText;
    private TextView roomPersonText;
    private TextView roomTypeText;
    private CountDownView countDownView;

    private RecyclerView joinRecyclerView, overRecyclerView;
    private Button actionButton;

    private LinearLayout joinLayout, overLayout, rollLayout;
    private RelativeLayout propLayout;
    private TextView roomTimeInfoText, roomTimeText;
    private GridLayoutManager propLayoutManager;
    private TextView jgText, sxText, smText, jgTwoText, sxTwoText, smTwoText;
    /**
     * Holds the options from onOptionsLoaded; the two item-click handlers set its chosen flags, so
     * only one option is marked at a time.
     */
    private List<AutoBoxRoomOptionBean> optionList;

    /**
     * Index into messageList of the next message the handler adds to the person strip; it starts
     * at 0 and becomes 5 once showPersonList has shown the first five.
     */
    private Integer personOffset = 0;
    private SimpleDraweeView accountLogoView;
    private TextView roomPersonInfoText;
    /**
     * Ensures loadCsgoProps is requested once, even though onRoomLoaded sets up the screen again
     * each time it runs.
     */
    private boolean orderQueried = false;

    private AutoBoxRoomPropAdapter propAdapter;
    private List<AutoBoxRoomMsgBean> rollMessageList;

    private RecyclerView rollRecyclerView;
    private AutoBoxRoomRollAdapter rollAdapter;

    /**
     * Room status code from the latest onRoomLoaded; "00", "01", "11", "12" and "20" each choose a
     * different layout below.
     */
    private String status;
    /**
     * The user's own status code, read together with status to set the button label and whether it
     * is enabled.
     */
    private String userStatus;

    private RecyclerView personRecyclerView;
    private AutoBoxRoomPersonAdapter personAdapter;
    private AutoBoxRoomInfoHandler messageHandler;
    private List<AutoBoxRoomMsgBean> messageList;
    /**
     * Id of the option last picked in the join list; a status "00" submit is refused while it is
     * empty.
     */
    private String selectedOptionId;
    private String skuId;
    /**
     * Makes showPersonList run only for the first "first" message page.
     */
    private boolean personListShown = false;
    private BarrageView barrageView;
    /**
     * Id of the last message in the most recently received page, passed back as the cursor for the
     * next request; reset to empty to restart the roll feed.
     */
    private String lastMsgId;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * 1 means the next "second" page replaces the roll list; 2, set by onLoadMore, means it is
     * appended.
     */
    private int pageNum = 1;
    /**
     * Becomes true only when a non-empty "second" page arrives, so statuses "11" and "12" keep
     * asking for the first roll page until one does.
     */
    private boolean secondPageLoaded = false;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Passes this activity as both the context and the view that receives the results.
     */
    protected AutoBoxRoomPresenter buildPresenter() {
        return new AutoBoxRoomPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_csgo_delay_roominfo);
        // Guarantees the field is set before initViews, which calls presenter.createLowPopup and
        // createHighValuePopup.
        if (presenter == null)
            presenter = buildPresenter();

        initViews();
        initData();
    }

    /**
     * Finds and wires every view and builds the lists: vertical lists for join options, roll
     * messages and winners, a horizontal person strip, and a horizontal grid for props. Both
     * popups are created here, so the later prop callbacks only need to show them.
     */
    private void initViews() {
        TextView tex_info = findViewById(R.id.tab_info);
        tex_info.setVisibility(View.VISIBLE);
        tex_info.setText("竞猜参与说明");
        tex_info.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootLayout);
        findViewById(R.id.back).setOnClickListener(this);


        actionButton = findViewById(R.id.chooseContent);
        findViewById(R.id.chooseContent).setOnClickListener(this);
        roomNameText = findViewById(R.id.roomName);
        accountLogoView = findViewById(R.id.accountLogo);
        roomPersonText = findViewById(R.id.roomPerson);
        SimpleDraweeView roomBg = findViewById(R.id.roomBg);
        roomBg.setImageURI(Constant.FENTAVIO_AUTO_BOX_ROOM_BG_URL);
        joinLayout = findViewById(R.id.joinLayout);
        overLayout = findViewById(R.id.overLayout);
        propLayout = findViewById(R.id.propLayout);
        rollLayout = findViewById(R.id.rollLayout);

        roomPersonInfoText = findViewById(R.id.roomPersonInfo);
        personRecyclerView = findViewById(R.id.recyclerViewPerson);
        LinearLayoutManager linearLayoutManagerPerson = new LinearLayoutManager(BaseApplication.get());
        linearLayoutManagerPerson.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManagerPerson.setReverseLayout(false);
        // With stackFromEnd the horizontal strip fills from its end edge, so the row of five
        // avatars lines up at that side.
        linearLayoutManagerPerson.setStackFromEnd(true);
        personRecyclerView.setLayoutManager(linearLayoutManagerPerson);
        personAdapter = new AutoBoxRoomPersonAdapter();
        personRecyclerView.setAdapter(personAdapter);

        messageList = new ArrayList<>();
        rollMessageList = new ArrayList<>();

        barrageView = findViewById(R.id.barrageView);

        barrageView.setDisplayLines(5);
        barrageView.setRepeat(true);
        barrageView.setMinIntervalTime(2000);
        barrageView.setMaxIntervalTime(3000);
        barrageView.setAnimationTime(6000);

        roomTypeText = findViewById(R.id.roomType);
        countDownView = findViewById(R.id.countDownTime);
        roomTimeInfoText = findViewById(R.id.roomTimeInfo);
        roomTimeText = findViewById(R.id.roomTime);
        jgText = findViewById(R.id.jgText);
        sxText = findViewById(R.id.sxText);
        smText = findViewById(R.id.smText);

        findViewById(R.id.lowLayout).setOnClickListener(this);
        findViewById(R.id.highLayout).setOnClickListener(this);
        findViewById(R.id.lowLayoutTwo).setOnClickListener(this);
        findViewById(R.id.highLayoutTwo).setOnClickListener(this);
        jgTwoText = findViewById(R.id.jgTextTwo);
        sxTwoText = findViewById(R.id.sxTextTwo);
        smTwoText = findViewById(R.id.smTextTwo);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnLoadMoreListener(this);

        rollRecyclerView = findViewById(R.id.recyclerViewRoll);
        LinearLayoutManager layoutManagerRoll = new LinearLayoutManager(BaseApplication.get());
        layoutManagerRoll.setOrientation(LinearLayoutManager.VERTICAL);
        rollRecyclerView.setLayoutManager(layoutManagerRoll);
        rollAdapter = new AutoBoxRoomRollAdapter();
        rollRecyclerView.setAdapter(rollAdapter);

        joinRecyclerView = findViewById(R.id.recyclerViewJoin);
        LinearLayoutManager layoutManagerJoin = new LinearLayoutManager(BaseApplication.get());
        layoutManagerJoin.setOrientation(LinearLayoutManager.VERTICAL);
        joinRecyclerView.setLayoutManager(layoutManagerJoin);
        joinAdapter = new AutoBoxRoomJoinAdapter();
        joinRecyclerView.setAdapter(joinAdapter);
        // The activity implements the library's item-click and item-child-click interfaces; the
        // casts choose which listener setter each reference binds to.
        joinAdapter.setOnItemClickListener((OnItemClickListener) this);
        // Clicks on an option's checkBox go to onItemChildClick, and clicks elsewhere on the row
        // go to onItemClick; both select the option in the same way.
        joinAdapter.addChildClickViewIds(new int[]{R.id.checkBox});
        joinAdapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);

        overRecyclerView = findViewById(R.id.recyclerViewOver);
        LinearLayoutManager layoutManagerOver = new LinearLayoutManager(BaseApplication.get());
        layoutManagerOver.setOrientation(LinearLayoutManager.VERTICAL);
        overRecyclerView.setLayoutManager(layoutManagerOver);
        winAdapter = new AutoBoxRoomWinAdapter();
        overRecyclerView.setAdapter(winAdapter);

        RecyclerView propRecyclerView = findViewById(R.id.recyclerViewProp);
        joinRecyclerView.setHorizontalScrollBarEnabled(true);
        joinRecyclerView.setHasFixedSize(true);
        // With horizontal orientation, the span count is the number of rows; onCsgoPropsLoaded
        // later switches it between 1 and 2.
        propLayoutManager = new GridLayoutManager(BaseApplication.get(), 2);
        propLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        propRecyclerView.setLayoutManager(propLayoutManager);
        propAdapter = new AutoBoxRoomPropAdapter();
        propRecyclerView.setAdapter(propAdapter);

        presenter.createLowPopup(this);
        presenter.createHighValuePopup(this);
    }

    private void initData() {
        // Bound to the main looper so the person-strip rotation in handleMessage runs on the UI
        // thread, where it may touch the adapter.
        messageHandler = new AutoBoxRoomInfoHandler(Looper.getMainLooper(),this);

        if(getIntent()!=null){
             // Reads both ids from the intent extras; the screen expects them there.
             this.roomId = getIntent().getExtras().getString("roomId");
                this.orderId = getIntent().getExtras().getString("orderId");
                showLoading();
                // Starts three requests: room details, status polling, and the first message page
                // with a null cursor, tagged "first" so onMessagesLoaded sends it to the barrage
                // and person strip.
                presenter.loadRoom(this.roomId);
                presenter.pollRoomStatus(this.roomId);
                presenter.loadRoomMessages(this.roomId, lastMsgId, "first");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the barrage animation in step with the activity's visibility.
        barrageView.resume(); // 播放弹幕
    }

    @Override
    public void onPause() {
        super.onPause();
        barrageView.pause(); // 暂停弹幕
    }

    /**
     * Ignores fast repeat taps, then dispatches on the view id; the action button's behaviour
     * depends on its current label and on status.
     */
    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if(v.getId()==R.id.back){
            finish();
        }else if(v.getId() == R.id.chooseContent){
            String btnContent =  actionButton.getText().toString().trim();
            // Matches the label that onRoomLoaded sets for status "20" with userStatus "20"; only
            // that state opens the temp pack screen.
            if(btnContent.contains("恭喜您 前往背包领取福利")){
                startActivity(new Intent(BaseApplication.get(), AutoBoxTempPackActivity.class));
            }else {
                // In status "00" the picked option is submitted with type "1"; in "11" a roll is
                // submitted with no option and type "2". onMoreMessagesLoaded branches on those
                // same type strings. Other statuses do nothing.
                if ("00".equals(status)) {
                    if (TextUtils.isEmpty(selectedOptionId)) {
                        toastShow("请重新选择参与结果");
                        return;
                    }
                    showLoading();
                    presenter.loadMoreRoomMessages(roomId, selectedOptionId, "1");
                } else if ("11".equals(status)) {
                    showLoading();
                    presenter.loadMoreRoomMessages(roomId, Config.EMPTY, "2");
                }
            }
        } else if (v.getId() == R.id.lowLayout || v.getId() == R.id.lowLayoutTwo) {
            showLoading();
            // Both low-value layouts request the set's props for skuId, filtered by two grade
            // names and the code "12"; the list comes back in onSetPropsLoaded.
            presenter.loadSetProps(skuId, new String[]{"军规级", "受限"}, "12");
        } else if (v.getId() == R.id.highLayout || v.getId() == R.id.highLayoutTwo) {
            showLoading();
            // The high-value list is fetched per room and shown by onHighValuePropsLoaded.
            presenter.loadHighValueProps(roomId);
        }else if(v.getId() == R.id.tab_info){
            startActivity(new Intent(BaseApplication.get(), TipInfoNetActivity.class).putExtra("type","jincaicysm"));
        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        toastShow(msg);
    }



    /**
     * Rebuilds the screen from the room details. Each status block is a separate if, but status
     * holds a single code, so at most one block runs. Within a block, a userStatus not listed
     * there leaves the button as it was. The cancelContent summary at the end runs for every
     * successful result.
     */
    @Override
    public void onRoomLoaded(BaseModel<AutoBoxRoomBean> res) {
        hideLoading();
        if (res.isSuccess() && res.getResult()!=null) {
            status = res.getResult().getStatus();
            userStatus = res.getResult().getUserStatus();
            LogUtil.getInstance().e(">>>>>.>>>>>>>>>>>:" + roomId+"   "+ status + "  " + userStatus);
            String name =res.getResult().getName();
            String ava =res.getResult().getAva();
            int secondRoll = res.getResult().getSecondRoll();
            int browseNum = res.getResult().getBrowseNum();
            skuId = res.getResult().getSkuId();
            roomNameText.setText(name);
            accountLogoView.setImageURI(ava);
            roomPersonText.setText(" " + browseNum + " 人正在围观");
            // Joins spuName, boxQuantity and a unit suffix; for example, a spuName of "A" with 3
            // boxes gives "A3套".
            String roomType = res.getResult().getSpuName() + res.getResult().getBoxQuantity() + "套";
            roomTypeText.setText(roomType);

            String endTime = res.getResult().getEndTime();
            String openTime =  res.getResult().getSecondTime();
            if ("00".equals(status)) {
                // Counts down to endTime; updateCountDown falls back to the ended text if that
                // time has already passed.
                updateCountDown(TimerUtil.strToDate(endTime), status);
                // Loads options in statuses "00" and "01" so the join list shows the choices and
                // their pick counts.
                presenter.loadRoomOptions(roomId);

                if ("00".equals(userStatus)) {
                    actionButton.setText("参与竞猜");
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.text_black));
                    actionButton.setEnabled(true);
                } else if ("01".equals(userStatus)) {
                    actionButton.setText("已竞猜 等待结果");
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                    actionButton.setEnabled(false);
                }
            }

            if("01".equals(status)){
                if ("01".equals(userStatus)) {
                    actionButton.setText("已竞猜 等待结果");
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                    actionButton.setEnabled(false);
                }else{
                    actionButton.setText("等待结果");
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                    actionButton.setEnabled(false);
                }

                // In status "01" the button is always disabled, with or without the user's pick,
                // because only the draw is left.
                presenter.loadRoomOptions(roomId);
                if (!orderQueried) {
                    presenter.loadCsgoProps(orderId);
                    orderQueried = true;
                }
                countDownView.setVisibility(View.GONE);
                roomTimeInfoText.setVisibility(View.GONE);
                roomTimeText.setVisibility(View.VISIBLE);
                roomTimeText.setText("竞猜已结束,等待开奖中");

            }

            if("11".equals(status)){
                // For the roll stage the countdown targets secondTime instead of endTime.
                updateCountDown(TimerUtil.strToDate(openTime),status);
                joinLayout.setVisibility(View.GONE);
                rollLayout.setVisibility(View.VISIBLE);
                overLayout.setVisibility(View.GONE);

                if ("00".equals(userStatus)) {
                    actionButton.setText("最后的机会 命运之ROLL点");
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.text_black));
                    actionButton.setEnabled(true);
                } else if ("01".equals(userStatus)) {
                    actionButton.setText("已竞猜 ROLL点"+secondRoll);
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                    actionButton.setEnabled(false);
                }

                if (!orderQueried) {
                    presenter.loadCsgoProps(orderId);
                    orderQueried = true;
                }
                // Resets the cursor so the roll list starts from its first page; the request
                // repeats on each room refresh until onMessagesLoaded receives a non-empty page.
                if(!secondPageLoaded) {
                    lastMsgId ="";
                    presenter.loadRoomMessages(roomId, lastMsgId, "second");
                }
            }

            if ("12".equals(status)) {
                if ("00".equals(userStatus)) {
                    actionButton.setText("ROLL点 等待开奖中");
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                    actionButton.setEnabled(false);
                } else if ("01".equals(userStatus)) {
                    actionButton.setText("已竞猜 ROLL点"+secondRoll);
                    actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                    actionButton.setEnabled(false);
                }

                countDownView.setVisibility(View.GONE);
                roomTimeInfoText.setVisibility(View.GONE);
                roomTimeText.setVisibility(View.VISIBLE);
                roomTimeText.setText("ROLL点已结束,等待开奖中");

                joinLayout.setVisibility(View.GONE);
                rollLayout.setVisibility(View.VISIBLE);
                overLayout.setVisibility(View.GONE);

                // This guard repeats in statuses "01", "11" and "12", so the prop list is
                // requested once, whichever status the screen first sees.
                if (!orderQueried) {
                    presenter.loadCsgoProps(orderId);
                    orderQueried = true;
                }

                if(!secondPageLoaded) {
                    lastMsgId ="";
                    presenter.loadRoomMessages(roomId, lastMsgId, "second");
                }
            }

            if ("20".equals(status)) {
                countDownView.setVisibility(View.GONE);
                roomTimeInfoText.setVisibility(View.GONE);
                roomTimeText.setVisibility(View.VISIBLE);
                roomTimeText.setText("此房间已经结束");

                joinLayout.setVisibility(View.GONE);
                rollLayout.setVisibility(View.GONE);
                overLayout.setVisibility(View.VISIBLE);

                // Winners are loaded on every successful refresh in status "20".
                presenter.loadRoomWinners(roomId);
                // This branch does not set orderQueried itself; onCsgoPropsLoaded sets it when it
                // receives a non-empty list.
                if (!orderQueried)
                    presenter.loadCsgoProps(orderId);
                if("20".equals(userStatus)){
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("恭喜您 前往背包领取福利");
                    // Sets a background tint here, where the other statuses set a plain background
                    // colour.
                    actionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_red)));
                    actionButton.setEnabled(true);
                }else{
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("很遗憾 您和幸运擦肩而过");
                    actionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bg_gray4)));
                    actionButton.setEnabled(false);
                }
            }

            // cancelContent is a JSON array of objects keyed by "lv". Levels "1" and "2" carry a
            // count shown as text. For levels "3", "4" and "5" the sizes of their "propName"
            // arrays are added up; for example, lv 3 with two names and lv 5 with one gives
            // saleNum 3.
            JSONArray cancelContentJsonArr = JSONArray.parseArray(res.getResult().getCancelContent());
            int saleNum = 0;
            for (int i = 0; i < cancelContentJsonArr.size(); i++) {
                JSONObject lvObj = cancelContentJsonArr.getJSONObject(i);
                String lv = lvObj.getString("lv");
                if ("1".equals(lv)) {
                    String num = lvObj.getString("num");
                    // Statuses "00" and "01" fill the first set of text views and "11" and "12"
                    // fill the second set; status "20" updates neither.
                    if ("00".equals(status)||"01".equals(status)){
                        jgText.setText("军规级最多赠送数量:" + num + "个");
                    }else if("11".equals(status)||"12".equals(status)){
                        jgTwoText.setText("军规级剩余奖励:" + num + "个");
                    }
                }
                if ("2".equals(lv)) {
                    String num = lvObj.getString("num");
                    if("00".equals(status)||"01".equals(status)){
                        sxText.setText("受限级最多赠送数量:" + num + "个 ");
                    }else if("11".equals(status)||"12".equals(status)){
                        sxTwoText.setText("受限级剩余奖励:" + num + "个 ");
                    }

                }
                if ("3".equals(lv)) {
                    saleNum += lvObj.getJSONArray("propName").size();
                }
                if ("4".equals(lv)) {
                    saleNum += lvObj.getJSONArray("propName").size();
                }
                if ("5".equals(lv)) {
                    saleNum += lvObj.getJSONArray("propName").size();
                }
            }
            if ("00".equals(status)||"01".equals(status)){
                smText.setText("保密级/隐秘级/特殊级赠送数量:" + saleNum + "种 （开出列表中道具才会赠送）");
            }else if("11".equals(status)||"12".equals(status)){
                smTwoText.setText("保密级/隐秘级/特殊级 剩余奖励数量:" + saleNum + "个 ");
            }


        }
    }

    /**
     * time is an epoch-millisecond target. A positive remaining time starts the countdown, whose
     * finish listener swaps in the ended text for the status passed in. Otherwise the ended text
     * is shown at once; for example, a target 90 s ahead leaves 90000 ms and starts counting.
     */
    private void updateCountDown(long time,String status) {
        // Stops any running countdown first, because onRoomLoaded can call this again for the same
        // view.
        countDownView.stop();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long countDownTime = time - System.currentTimeMillis();
        if (countDownTime > 0) {
            countDownView.setTimeTextColor(R.color.text_white)
                    .setTimeBackgroundColor("#00B3FF")
                    .setSuffixTextColor("#00B3FF")
                    .setTimeTextSize(9.0F)
                    .setSuffixTextSize(9.0F)
                    .setEndTime(formatter.format(new Date(time)))
                    .build()
                    .start()
                    .setOnCountDownListener(new CountDownView.OnCountDownListener() {
                        @Override
                        public void onStartCount() {
                        }

                        @Override
                        public void onFinishCount() {
                            // Reads the status parameter captured at start, not the field, so the
                            // text matches the stage this countdown was started for.
                            if("00".equals(status)){
                                countDownView.setVisibility(View.GONE);
                                roomTimeInfoText.setVisibility(View.GONE);
                                roomTimeText.setVisibility(View.VISIBLE);
                                roomTimeText.setText("竞猜已结束");
                            }else if("11".equals(status)||"12".equals(status)){
                                countDownView.setVisibility(View.GONE);
                                roomTimeInfoText.setVisibility(View.GONE);
                                roomTimeText.setVisibility(View.VISIBLE);
                                roomTimeText.setText("ROLL点已结束");

                            }

                        }
                    });
            countDownView.setVisibility(View.VISIBLE);
            roomTimeInfoText.setVisibility(View.VISIBLE);
            roomTimeText.setVisibility(View.VISIBLE);
            // The status "00" countdown runs to the guess deadline, and the others run to the roll
            // deadline.
            if("00".equals(status)) {
                roomTimeText.setText("后开启");
            }else{
                roomTimeText.setText("后关闭ROLL点");
            }
        }else if("01".equals(status)||"00".equals(status)){
            countDownView.setVisibility(View.GONE);
            roomTimeInfoText.setVisibility(View.GONE);
            roomTimeText.setVisibility(View.VISIBLE);
            roomTimeText.setText("竞猜已结束,等待开奖中");
        }else if("12".equals(status)|| "11".equals(status)){
            countDownView.setVisibility(View.GONE);
            roomTimeInfoText.setVisibility(View.GONE);
            roomTimeText.setVisibility(View.VISIBLE);
            roomTimeText.setText("ROLL点已结束,等待开奖中");
        }else{
            countDownView.setVisibility(View.GONE);
            roomTimeInfoText.setVisibility(View.GONE);
            roomTimeText.setVisibility(View.GONE);
        }

    }

    /**
     * Routes a message page by type: "first" pages feed the barrage and the person strip, and
     * "second" pages feed the roll list. Both types are dropped once the room status is "20".
     */
    @Override
    public void onMessagesLoaded(BaseModelList<AutoBoxRoomMsgBean> res, String type) {
        if (res.isSuccess() && res.getResult()!=null) {
            if("first".equals(type)) {
                if("20".equals(status)) return;
               List<AutoBoxRoomMsgBean> firstList = res.getResult().getContent();
                if(firstList.size()>0) {
                    // Moves the cursor to the last id of this page so the next request continues
                    // after it.
                    lastMsgId= firstList.get(firstList.size() - 1).getId();
                }
                if(!firstList.isEmpty()) {
                    // messageList keeps growing across pages; the person-strip handler reads new
                    // entries from it by index.
                    messageList.addAll(firstList);
                    showBarrage(firstList);
                }

                if(!personListShown){
                    showPersonList();
                    personListShown = true;
                }


            }else if("second".equals(type)) {
                if("20".equals(status)) return;
                List<AutoBoxRoomMsgBean> secondList = res.getResult().getContent();
                LogUtil.getInstance().e(secondList.size()+">>>>>>>>>");
                // An empty page changes nothing, not even secondPageLoaded, so the next room
                // refresh asks again.
                if(secondList.size()>0){
                    lastMsgId = secondList.get(secondList.size() - 1).getId();
                    secondPageLoaded = true;
                    LogUtil.getInstance().e(pageNum +">>>>>>>>>");
                    // Page 1 replaces the roll list, and page 2 appends to it and closes the
                    // load-more indicator.
                    if(pageNum ==1){
                        rollMessageList.clear();
                        rollMessageList.addAll(secondList);
                        rollAdapter.setList(rollMessageList);
                    }else if(pageNum ==2){
                        LogUtil.getInstance().e("开始加载了");
                        if(secondList.size()>0) {
                            rollAdapter.addData(secondList);
                            smartRefreshLayout.finishLoadMore();
                        }
                    }

                }
            }
        }
    }

    /**
     * Hands the list to the barrage and starts it; each item's view is built by createBarrageView.
     */
    private void showBarrage(final List<AutoBoxRoomMsgBean> list) {
        barrageView.setData(list,new BarrageView.ViewCreator(){
            @Override
            public View createView(Context context, Object data, int position) {
                return createBarrageView(context,(AutoBoxRoomMsgBean)data,position);
            }

        });
        barrageView.start(); // 开始弹幕
    }

    /**
     * Stores the options and totals their pick counts; for example, counts 3, 5 and 2 give 10. The
     * room state and total are set on the adapter before the list, so the rows are bound with the
     * current state.
     */
    @Override
    public void onOptionsLoaded(BaseModel<List<AutoBoxRoomOptionBean>> res) {
        if (res.isSuccess() && res.getResult()!=null) {
            optionList = res.getResult();
            int totalNum =0;
            for(AutoBoxRoomOptionBean bean:optionList){
                totalNum += bean.getChooseNum();
            }
            joinAdapter.setRoomState(userStatus,status,totalNum);
            joinAdapter.setList(optionList);
        }
    }

    /**
     * Result of a submit. Type "1" marks the user as joined locally and reloads the options to
     * refresh the counts. Type "2" resets paging to page 1 with an empty cursor and reloads the
     * roll list. On failure the server's message is shown.
     */
    @Override
    public void onMoreMessagesLoaded(BaseModelList<AutoBoxRoomMsgBean> res, String type) {
        hideLoading();
        if (res.isSuccess()) {
            if ("1".equals(type)) {
                toastShow("参与成功");
                actionButton.setText("已竞猜 等待结果");
                actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                actionButton.setEnabled(false);
                // Updating userStatus locally means the reloaded options get the joined state
                // before the next room refresh.
                userStatus = "01";
                presenter.loadRoomOptions(roomId);
            } else if ("2".equals(type)) {
                pageNum =1;
                lastMsgId = Config.EMPTY;
                actionButton.setText("已竞猜 ROLL点");
                actionButton.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(),R.color.bg_gray4));
                actionButton.setEnabled(false);
                presenter.loadRoomMessages(roomId,lastMsgId,"second");
            }
        } else {
            toastShow(res.getMessage());
        }
    }

    @Override
    public void onSetPropsLoaded(List<AutoBoxSetPropBean> list) {
        hideLoading();
        // The popup was created in initViews; this only fills and shows it, anchored to
        // rootLayout.
        presenter.showLowPopup(this, rootLayout, list);
    }

    @Override
    public void onHighValuePropsLoaded(List<AutoBoxSetPropBean> list) {
        hideLoading();
        presenter.showHighValuePopup(this, rootLayout, list);
    }

    @Override
    public void onWinnersLoaded(BaseModelList<AutoBoxRoomWinBean> res) {
        // Replaces the winners list with the page's content.
        winAdapter.setList(res.getResult().getContent());
    }

    /**
     * When the props arrive, the barrage is hidden and destroyed. A non-empty list shows the prop
     * panel and sets orderQueried, so no later status asks again.
     */
    @Override
    public void onCsgoPropsLoaded(BaseModel<List<MallCsgoPropBean>> res) {
        if (res.isSuccess() && res.getResult()!=null) {
            LogUtil.getInstance().e(this.barrageView);
            if(this.barrageView!=null) {
                this.barrageView.setVisibility(View.GONE);
                this.barrageView.destroy();
            }
            List<MallCsgoPropBean> list = res.getResult();
            LogUtil.getInstance().e("getMallCsgoProp" + list.size());
            if (!list.isEmpty()) {
                propLayout.setVisibility(View.VISIBLE);
                orderQueried = true;
                // The span count sets the row count in this horizontal grid: 9 items fit in one
                // row, and 12 items use two rows.
                if (list.size() < 10) {
                    propLayoutManager.setSpanCount(1);
                } else {
                    propLayoutManager.setSpanCount(2);
                }
                propAdapter.setList(list);
            }
        }
    }

    /**
     * Builds one barrage item 30dp high. One nickname gets an image background and fixed text with
     * the avatar and name hidden; every other message shows avatar, name and the option picked.
     * Tapping any item shows a toast.
     */
    private RelativeLayout createBarrageView(Context context, AutoBoxRoomMsgBean data, int position) {
        // Inflated with a null parent, so the layout params are set explicitly on the next lines.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_mall_auto_box_room_barrageview, null);
        String nickName= data.getName();
        int height = Util.dip2px(context,30);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        rl.setLayoutParams(lp);
        RelativeLayout root = rl.findViewById(R.id.item_root);
        root.setBackground(ContextCompat.getDrawable(BaseApplication.get(), R.drawable.background_solid_gray));
        root.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.get(),R.color.line_gray_d8)));
        SimpleDraweeView headImageView = rl.findViewById(R.id.item_header);
        TextView nameView = rl.findViewById(R.id.item_name);
        TextView contentView = rl.findViewById(R.id.item_content);
        SimpleDraweeView  bgView= rl.findViewById(R.id.item_bg);
        if ("D**E".equals(nickName)) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setImageURI(Config.PY_NET_URL + "/static/img/2025-03/d8da5457f07d411fbde3eddbfa75ecec.png");
            headImageView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            contentView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_white));
            contentView.setText("   开箱大佬预祝大家，中中中");
        }else{
            bgView.setVisibility(View.GONE);
            headImageView.setImageURI(data.getAva());
            nameView.setText(data.getName());
            nameView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray12));
            contentView.setText("刚刚选:" + data.getOptionName());
            contentView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray12));
        }

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toastShow("欢迎大佬来到房间");
            }
        });
        return rl;
    }

    /**
     * Single-select. The clicked index is flagged 1 and every other index 0; for example, with
     * four options, clicking position 2 gives 0,0,1,0. That option's id is stored for the submit,
     * and all rows are redrawn.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (optionList.size()>0 && position >= 0){
            for (int i = 0; i < optionList.size(); i++) {
                if(position == i){
                    optionList.get(i).setChoose(1);
                }else{
                    optionList.get(i).setChoose(0);
                }
            }
            selectedOptionId = optionList.get(position).getId();
            joinAdapter.notifyDataSetChanged(); // 通知适配器刷新
        }

    }

    /**
     * Same selection as onItemClick, but triggered from the checkBox and filtered for fast repeat
     * taps.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {


        if (Util.isFastDoubleClick()) {
            return;
        }

        if (optionList.size()>0 && position >= 0){
            for (int i = 0; i < optionList.size(); i++) {
                if(position == i){
                    optionList.get(i).setChoose(1);
                }else{
                    optionList.get(i).setChoose(0);
                }
            }
            selectedOptionId = optionList.get(position).getId();
            joinAdapter.notifyDataSetChanged(); // 通知适配器刷新
        }


    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the load-more indicator after a delay; onMessagesLoaded also closes it when a
        // non-empty page arrives.
        refreshLayout.finishLoadMore(1000);
        // Switches onMessagesLoaded to append mode and continues from lastMsgId.
        pageNum = 2;
        presenter.loadRoomMessages(this.roomId, lastMsgId, "second");

    }


    /**
     * Needs at least five messages. It shows the sublist from personOffset to 5, which is the
     * first five on the first call, then sets personOffset to 5 and schedules the handler's first
     * rotation after 5000 ms. With fewer than five messages, the strip stays hidden and no
     * rotation starts.
     */
    private void showPersonList() {
        try {
            if(messageList.size()>=5) {
                // subList returns a view backed by messageList, not a separate list.
                List<AutoBoxRoomMsgBean> list = Collections.synchronizedList(messageList).subList(personOffset, 5);
                roomPersonInfoText.setVisibility(View.VISIBLE);
                personRecyclerView.setVisibility(View.VISIBLE);
                personAdapter.setList(list);
                personOffset = 5;
                messageHandler.sendEmptyMessageDelayed(1, 5000);
            }else{
                roomPersonInfoText.setVisibility(View.GONE);
                personRecyclerView.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            roomPersonInfoText.setVisibility(View.GONE);
            personRecyclerView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler!=null) {
            // Passing null removes every pending message, which stops the five-second rotation
            // loop.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        barrageView.destroy();
    }

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
     * activity reachable.
     */
    private static class AutoBoxRoomInfoHandler extends Handler {
        private final WeakReference<AutoBoxRoomInfoActivity> activityWeakReference;
        public AutoBoxRoomInfoHandler(Looper looper,AutoBoxRoomInfoActivity instance) {
            super(looper);
            // 创建弱引用
            activityWeakReference = new WeakReference<>(instance);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AutoBoxRoomInfoActivity activity = activityWeakReference.get();
            // Once the activity has been collected, the message is dropped and not rescheduled,
            // which ends the loop.
            if (activity == null) {return;}
            if (msg.what == 1){
                // When no unseen message exists, it waits another five seconds; for example, with
                // 7 messages and an offset of 7, 7 > 6, so it retries later.
                if (activity.personOffset > activity.messageList.size()-1) {
                    sendEmptyMessageDelayed(1,5000);
                    return;
                }
                Integer record = activity.personOffset;
                List<AutoBoxRoomMsgBean> pList = Collections.synchronizedList(activity.messageList);
                // Adding the next message and removing the head keeps the strip at a fixed length:
                // at offset 5 it adds message 5, drops the oldest, and moves the offset to 6.
                activity.personAdapter.addData(pList.get(record));
                activity.personAdapter.removeAt(0);
                activity.personOffset++;
                sendEmptyMessageDelayed(1,5000);
            }
        }
    }
}
