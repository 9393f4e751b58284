/*
 * Shows the seller-balance entry page, with two tappable regions that each open the balance-info
 * activity for a different area. onCreateView inflates the layout and makes this fragment the
 * click listener for both regions. onClick then maps the tapped view's id to an area extra. The
 * fragment also serves as the view for a CDK sell-list presenter, which it builds through an
 * overridable factory.
 */
package com.fentavio.app.activity.sell.balance.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.balance.info.SellerBalanceInfoActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;

public class SellerBalanceMainFragment extends BaseFragment implements View.OnClickListener, CdkSellListView {
    @Override
    protected RxLifecycleBase createPresenter() {
        return createSelllistPresenter();
    }

    /**
     * Protected, so a subclass can return a different presenter; the presenter receives this
     * fragment as its view.
     */
    protected CdkSellListPresenter createSelllistPresenter() {
        return new CdkSellListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller_balance_main, container, false);
        view.findViewById(R.id.cnLayout).setOnClickListener(this);
        view.findViewById(R.id.otherLayout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        // The area extra is "cn" for the first region and "world" for the other; taps on any other
        // id start nothing.
        if (view.getId() == R.id.cnLayout) {
            startActivity(new Intent(requireActivity(), SellerBalanceInfoActivity.class).putExtra("area", "cn"));
        } else if (view.getId() == R.id.otherLayout) {
            startActivity(new Intent(requireActivity(), SellerBalanceInfoActivity.class).putExtra("area", "world"));
        }
    }


    @Override
    public BaseFragment<CdkSellListPresenter> getFragmentObject() {
        return this;
    }
}
