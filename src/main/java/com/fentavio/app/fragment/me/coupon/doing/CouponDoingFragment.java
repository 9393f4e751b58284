/*
 * Shows the in-progress coupon list and copies a coupon's code to the clipboard when its row is
 * tapped. onViewCreated connects the RecyclerView to an adapter over the coupons list, then builds
 * a CouponDoingPresenter that fetches the list and calls showCoupons back on the main thread. A
 * tap copies the code. For a row whose copy status is "1", the tap also asks the presenter to
 * update the coupon's status; on success the presenter calls markCopied, which uses the shared
 * position field to find the row.
 */
package com.fentavio.app.fragment.me.coupon.doing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.CouponDoingAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponDoingBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行中的优惠券
 */
public class CouponDoingFragment extends BaseFragment<CouponDoingPresenter> implements CouponDoingAdapter.OnDoingItemClickListener, CouponDoingView {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private CouponDoingAdapter adapter;
    /**
     * Replaced by the server's content list in showCoupons, so onItemClick and markCopied index
     * into whatever the last successful load returned.
     */
    private List<CouponDoingBean.ContentBean> coupons;
    private CouponDoingPresenter presenter;
    /**
     * Index of the row whose status update was last sent. markCopied updates this row, so it must still point at the
     * coupon whose status update was sent.
     */
    private int position;

    @Override
    public BaseFragment<CouponDoingPresenter> getFragmentObject() {
        return this;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CouponDoingPresenter newPresenter() {
        return new CouponDoingPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_doing, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_coupon_doing);
        emptyView = (LinearLayout) view.findViewById(R.id.layout_coupon_doing_empty);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList must run first, because it creates the adapter and the coupons list that
        // showCoupons later works on.
        initList();
        loadCoupons();
    }

    private void initList() {
        coupons = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CouponDoingAdapter(BaseApplication.getContext());
        adapter.setBeans(coupons);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    private void loadCoupons() {
        // Kept in a field so onItemClick can send status updates through this same presenter.
        presenter = newPresenter();
        presenter.requestDoingList();
    }

    @Override
    public void showCoupons(BaseModel<CouponDoingBean> bean) {
        // A failed response, or one with no result, shows the server message as a toast and leaves
        // the list on screen as it was.
        if (bean.isSuccess() && bean.getResult() != null) {
            coupons.clear();
            coupons = bean.getResult().getContent();
            // A non-empty list shows the RecyclerView and hands the new list to the adapter; an
            // empty list hides the RecyclerView and shows the empty layout instead.
            if (coupons.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                adapter.setBeans(coupons);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            toastShow(bean.getMessage());
        }
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void markCopied() {
        // Setting "0" makes a later tap on this row fail the "1" check in onItemClick, so no
        // second update is sent; notifyItemChanged redraws only this row.
        coupons.get(position).setCopyStatus("0");
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(int p) {
        // Without an attached activity there is no clipboard service to reach, so the tap is
        // ignored.
        if (getActivity() == null)
            return;
        if (coupons != null && coupons.size() > 0) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, coupons.get(p).getCode());
            clipboard.setPrimaryClip(clipData);
            toastShow("复制CDKey成功");
            // Only rows still marked "1" send an update. For example, tapping row 3 whose status
            // is "1" sets position to 3 and sends row 3's id; when the server reports success,
            // markCopied sets row 3 to "0". The code is copied and the toast shown in either case.
            if (coupons.get(p).getCopyStatus().equals("1")) {
                position = p;
                presenter.updateCouponStatus(coupons.get(position).getId());
            }
        }
    }
}
