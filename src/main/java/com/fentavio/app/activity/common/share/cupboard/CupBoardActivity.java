/*
 * Shows the signed-in user's game cards in a three-column grid under a profile header, loads them
 * page by page through CupBoardPresenter, and lets the user activate or share each card. Refresh
 * and load-more gestures set page and loadMode and ask the presenter for that page. onCardsLoaded
 * then either replaces or appends the list, depending on loadMode. Tapping an inactive card flips
 * it and requests activation, and onCardOpened applies the result to the card at selectedPosition;
 * tapping an active card opens a dialog styled by the card level. Sharing runs checkShare, then
 * onShareCheck and possibly onShareActivity, and each of these reads selectedCard.
 */
package com.fentavio.app.activity.common.share.cupboard;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.fentavio.app.R;
import com.fentavio.app.adapter.cdk.CupBoardCardAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏纪念卡列表
 */
public class CupBoardActivity extends BaseActivity implements OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, CupBoardView {

    /**
     * Presenter that sends every request of this screen and reports back through the CupBoardView
     * callbacks below.
     */
    private CupBoardPresenter presenter;
    /**
     * Last requested page, starting at 1; load-more raises it before the request and lowers it
     * again when that page comes back empty or fails.
     */
    private int page = 1;
    /**
     * 1 means the next list response replaces the grid (first load or refresh), 2 means it is
     * appended (load-more); onCardsLoaded branches on this value.
     */
    private int loadMode = 1;
    /**
     * Index into cards of the card whose activation request is pending; onItemClick sets it and
     * onCardOpened reads it.
     */
    private int selectedPosition = 0;

    private CupBoardCardAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Card tapped last; the dialog, the share check and both share paths read it, so it must stay
     * set until the share callbacks have run.
     */
    private CupBoardCardBean selectedCard;
    private VeilLayout veilLayout;
    /**
     * List of cards shown in the grid; each first-page response replaces it, and its indexes are
     * one less than adapter positions because of the header.
     */
    private List<CupBoardCardBean> cards;

    private TextView nicknameView;
    private TextView gameCountView;
    private SimpleDraweeView avatarView;

    // 分享卡片弹窗
    private LayoutDialog cardDialog;
    /**
     * Web view built for each dialog; it is null once released, which makes a second
     * releaseWebView call do nothing.
     */
    private ShareWebView shareWebView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CupBoardPresenter newPresenter() {
        return new CupBoardPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_cupboard);
        // Lets content draw behind a transparent status bar with dark status icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        presenter = newPresenter();

        // Views must exist before reload, because reload shows the veil that sits in the header.
        initViews();
        reload();
    }

    private void initViews() {
        findViewById(R.id.backLayout).setOnClickListener(v -> CupBoardActivity.this.onBackClick(v));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ClassicsHeader classicsHeader = findViewById(R.id.classicsHeader);
        classicsHeader.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_purple));
        classicsHeader.a(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_white));

        emptyView = (LinearLayout) findViewById(R.id.llEmpty);
        // The casts select the SmartRefreshLayout listener types this class implements.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);

        cards = new ArrayList<>();
        // Three cards per row; the presenter asks for nine cards per page, which fills three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new CupBoardCardAdapter(BaseApplication.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Header
        View header = getLayoutInflater().inflate(R.layout.header_share_cupboard, (ViewGroup) recyclerView.getParent(), false);
        // The header is added to the adapter, so every adapter position is one greater than the
        // matching index in cards.
        avatarView = (SimpleDraweeView) header.findViewById(R.id.userAvatar);
        nicknameView = (TextView) header.findViewById(R.id.userNickname);
        gameCountView = (TextView)header.findViewById(R.id.userGameCount);
        veilLayout = header.findViewById(R.id.veilLayout);
        adapter.addHeaderView(header);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void reload() {
        // Shows the placeholder veil until onCardsLoaded or showError hides it.
        veilLayout.showVeil();
        page = 1;
        loadMode = 1;
        // Setting loadMode to 1 makes the response replace the whole list.
        presenter.loadCards(page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the footer animation after 1000 ms in any case; onCardsLoaded also finishes it
        // when the page arrives.
        refreshLayout.finishLoadMore(1000);
        // For example, after pages 1 to 3 this requests page 4; if page 4 is empty, page drops
        // back to 3.
        page++;
        loadMode = 2;
        presenter.loadCards(page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
        // The refresh header closes after 1000 ms, whether or not the first page has arrived by
        // then.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showError(String msg) {
        // Hides both the veil and the loading dialog, because list, activation and share requests
        // all report errors here.
        veilLayout.hideVeil();
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void onCardsLoaded(BaseModelList<CupBoardCardBean> res) {
        veilLayout.hideVeil();

        // A failed or empty response leaves the header and grid unchanged.
        if (res.isSuccess() && res.getResult() != null) {
            int total = res.getResult().getTotalElements();

            // 用户头像
            avatarView.setImageURI(TextUtils.isEmpty(Config.getLoginAvator())? Constant.STEAM_BLIND_LOGIN_TIP_URL :Config.getLoginAvator());
            nicknameView.setText(TextUtils.isEmpty(Config.getNickName())?"FentaVio":Config.getNickName());
            // 纪念卡总数
            gameCountView.setText(String.valueOf(total));

            // The first page or a refresh replaces the list and switches between the grid and the
            // empty view.
            if (loadMode == 1) {
                if (cards != null)
                    cards.clear();

                // The response list becomes the backing list; clear() only empties the previous
                // list object.
                cards = res.getResult().getContent();
                if (cards.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(cards);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else if (loadMode == 2) {
                // On load-more, a non-empty page is appended to the adapter; an empty page marks
                // the end of the data.
                if (res.getResult().getContent().size() > 0) {
                    adapter.addData(res.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // A failed load-more response also steps page back, so a later load-more repeats the same page.
            if (loadMode == 2)
                page--;
        }
    }

    @Override
    public void onCardOpened(BaseModel<CupBoardCardBean> res) {
        if (res.isSuccess()) {
            // Uses the index stored when the card was tapped, not the card's current object.
            CupBoardCardBean card = cards.get(selectedPosition);
            card.setStatus("1"); // 设为已激活
            card.setLv(res.getResult().getLv());
            adapter.notifyItemChanged(selectedPosition + 1); // +1:需要加上Header
        } else {
            toastShow(res.getMessage());
        }
    }

    @Override
    public void onShareCheck(BaseModel<CupBoardSharePromoBean> bean) {
        // Any failure in the check falls back to sharing the card directly.
        if (bean.isSuccess() && bean.getResult() != null) {
            String status = bean.getResult().getStatus();
            // Only code 200 together with status "1" leads to the promotion request; the loading
            // dialog stays up until onShareActivity hides it.
            if (bean.getCode() == 200 && "1".equals(status))
                presenter.shareActivity(bean.getResult().getId());
            else {
                hideLoading();
                ShareUtils.shareCard(selectedCard.getId(), selectedCard);
            }
        } else {
            hideLoading();
            ShareUtils.shareCard(selectedCard.getId(), selectedCard);
        }
    }

    @Override
    public void onShareActivity(BaseModel<CupBoardSharePromoBean> bean) {
        // Hides loading on every outcome; a failed promotion request falls back to the plain card
        // share.
        hideLoading();

        if (bean.isSuccess() && bean.getResult() != null)
            ShareUtils.shareACT(bean.getResult().getId(), selectedCard);
        else
            ShareUtils.shareCard(selectedCard.getId(), selectedCard);
    }

    // 卡片点击
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adaper, @NonNull View view, int position) {
        // position is used directly as an index into cards, so it must be a card index, not a
        // header-inclusive adapter position.
        if (cards.size() == 0 || position < 0) return;

        selectedCard = cards.get(position);
        // Status "1" means already activated (see onCardOpened); such cards open the detail dialog
        // instead of being activated again.
        if ("1".equals(selectedCard.getStatus())) {
            showCardDialog(selectedCard.getAvaLib(), selectedCard.getId(), selectedCard.getLv());
        } else {
            // Turns the tapped cell one full turn around its Y axis over 1000 ms while the
            // activation request runs.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
            animator.setInterpolator(new LinearInterpolator());
            // Sets the pivot at the horizontal centre so the cell spins in place.
            view.setPivotX(view.getMeasuredWidth() / 2f);
            animator.setTarget(view);
            animator.setDuration(1000);
            animator.start();

            // Must be stored before the request, because onCardOpened reads it to find the card to
            // update.
            selectedPosition = position;
            presenter.loadCard(selectedCard.getId());
        }
    }

    private void showCardDialog(String avatarUrl, String cardId, String cardLv) {
        // Level "R" uses the second dialog layout; every other level uses the default one.
        cardDialog = new LayoutDialog(this, R.style.customDialog, "R".equals(cardLv) ?
                R.layout.dialog_cupboard_card_two_cupboard : R.layout.dialog_cupboard_card_cupboard);
        // The dialog closes only through its close or share buttons, and both of them release the
        // web view.
        cardDialog.setCanceledOnTouchOutside(false);
        cardDialog.show();

        //  ============ 设置背景图 ===============
        LinearLayout dialogBg = (LinearLayout) cardDialog.findViewById(R.id.dialogBg);
        FrameLayout frameLayout = (FrameLayout) cardDialog.findViewById(R.id.frameLayout);
        // A web view is created for every level, even when the frame is hidden below, so the close
        // and share buttons always have one to release.
        shareWebView = new ShareWebView(BaseApplication.getContext());
        frameLayout.addView(shareWebView);

        SimpleDraweeView imgCard = (SimpleDraweeView) cardDialog.findViewById(R.id.imgCard);
        TextView gameName = cardDialog.findViewById(R.id.gameName);
        TextView purchaseTime = cardDialog.findViewById(R.id.gameTime);
        TextView gamePrice = cardDialog.findViewById(R.id.gamePrice);
        TextView priceMarket = cardDialog.findViewById(R.id.priceMarket);
        TextView gameUser = cardDialog.findViewById(R.id.gameUser); // 用户昵称
        TextView tvTitle = cardDialog.findViewById(R.id.gameUserInfo); // 标题
        SimpleDraweeView imgCardLogo = cardDialog.findViewById(R.id.imgCardLogo);

        // SSR and SR draw the card in the web page; all other levels show a plain image.
        if ("SSR".equals(cardLv)) {
            shareWebView.setCardData("#2E312F", avatarUrl, cardLv);
            // Loading is asynchronous; setCardData above must come first, because ShareWebView
            // injects those values when the page finishes.
            shareWebView.loadUrl("file:///android_asset/google/share/shareSSR.html");
            frameLayout.setVisibility(View.VISIBLE);
            imgCard.setVisibility(View.GONE);
            dialogBg.setBackgroundResource(R.drawable.svg_share_cupboard_card_one_big);

            imgCardLogo.setVisibility(View.VISIBLE);
            imgCardLogo.setImageURI(Constant.SHARE_SSR_LOGO_URL);

            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
            purchaseTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8));
            priceMarket.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
            gameUser.setVisibility(View.VISIBLE);
            gameUser.setText(Config.getNickName());
            gameUser.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("SSR纪念卡");
            tvTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));

        } else if ("SR".equals(cardLv)) {
            shareWebView.setCardData("#2E312F", avatarUrl, cardLv);
            shareWebView.loadUrl("file:///android_asset/google/share/shareSR.html");
            frameLayout.setVisibility(View.VISIBLE);
            imgCard.setVisibility(View.GONE);
            dialogBg.setBackgroundResource(R.drawable.svg_share_cupboard_card_two_big);
            frameLayout.setBackgroundColor(Color.GREEN);

            imgCardLogo.setVisibility(View.VISIBLE);
            imgCardLogo.setImageURI(Constant.SHARE_SR_LOGO_URL);

            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_dark5));
            purchaseTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
            priceMarket.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_dark5));
            gameUser.setVisibility(View.VISIBLE);
            gameUser.setText(Config.getNickName());
            gameUser.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange6));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("SR纪念卡");
            tvTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange6));
        } else {
            // Any level other than SSR or SR, including "R", hides the web frame and loads the
            // card art into imgCard.
            frameLayout.setVisibility(View.GONE);
            imgCard.setVisibility(View.VISIBLE);
            dialogBg.setBackgroundResource(R.drawable.svg_share_cupboard_card_three);

            loadCardBackground(imgCard, avatarUrl);

            imgCardLogo.setVisibility(View.VISIBLE);
            gameUser.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            gameUser.setText(Config.getNickName());
            tvTitle.setText("R纪念卡");
            gameName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            purchaseTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
            priceMarket.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            gameUser.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
            tvTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
        }

        // 底部信息: 游戏名 + 购买日期 + 价格
        gameName.setText(selectedCard.getGameName());
        String time = selectedCard.getTxTime();
        // Keeps text up to two characters past the last hyphen, so a "yyyy-MM-dd HH:mm:ss" value
        // keeps only the "yyyy-MM-dd" part.
        purchaseTime.setText("购于 " + time.substring(0, time.lastIndexOf("-") + 3));

        String paid = selectedCard.getRealPay().toString();
        // The amount paid and, below it, the original price are passed through
        // StringUtil.subZeroAndDot and prefixed with Config.MONEY.
        gamePrice.setText(Config.MONEY + StringUtil.subZeroAndDot(paid));

        // Strikes through the original price so it reads as the price before discount.
        priceMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        String originalPrice = selectedCard.getOriPrice().toString();
        priceMarket.setText(Config.MONEY + StringUtil.subZeroAndDot(originalPrice));

        ((ImageView) cardDialog.findViewById(R.id.imgClose))
                .setOnClickListener((View.OnClickListener) v -> {
                    CupBoardActivity.this.onCloseClick(v);
                });
        ((ImageView) cardDialog.findViewById(R.id.imgShare))
                .setOnClickListener((View.OnClickListener) v -> {
                    CupBoardActivity.this.onShareClick(v);
                });
    }

    // 关闭
    private void onCloseClick(View view) {
        // The web view is released before the dialog closes, so it is detached and destroyed while
        // its parent still exists.
        releaseWebView();
        cardDialog.dismiss();
    }

    // 分享
    private void onShareClick(View view) {
        // The loading dialog stays up until onShareCheck or onShareActivity; closing the card
        // dialog does not clear selectedCard, which those callbacks still need.
        showLoading();
        presenter.checkShare(selectedCard.getAppId());
        releaseWebView();
        cardDialog.dismiss();
    }

    // 加载SimpleDraweeView的背景图
    private void loadCardBackground(final SimpleDraweeView backgroundView, String url){
        // An empty URL shows the default card background without starting a Fresco request.
        if(TextUtils.isEmpty(url)) {
            backgroundView.setImageURI(Constant.FENTAVIO_CARD_DEFAULT_BG_URL);
            return;
        }

        Uri uri= Uri.parse(url);
        // setOldController lets Fresco reuse the view's existing controller instead of building a
        // new one.
        backgroundView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(false)
                .setTapToRetryEnabled(false)
                .setOldController(backgroundView.getController())
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String s, Object o, Animatable animatable) {
                        // These typed overloads are not called by Fresco; they run only through
                        // these forwards and do nothing.
                        onFinalImageSet(s, (ImageInfo) o, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String s, Object o) {
                        onIntermediateImageSet(s,(ImageInfo)o);
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        // A failed image load falls back to the same default background as an
                        // empty URL.
                        backgroundView.setImageURI(Constant.FENTAVIO_CARD_DEFAULT_BG_URL);
                    }

                    @Override
                    public void onRelease(String s) {

                    }

                    public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

                    }

                    public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {

                    }

                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }
                })
                .build());
    }

    private void releaseWebView(){
        if (shareWebView != null) {
            ((ViewGroup)shareWebView.getParent()).removeView(shareWebView);
            shareWebView.stopLoading();
            shareWebView.getSettings().setJavaScriptEnabled(false);
            shareWebView.clearHistory();
            shareWebView.removeAllViews();
            shareWebView.destroy();
            // Clearing the field makes later calls skip this block.
            shareWebView = null;
            System.gc();
        }
    }
}
