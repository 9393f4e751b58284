/*
 * Start screen for CDK selling that offers four region entries. Tapping one opens
 * SellerCDKMenuActivity with the matching area constant in the "area" extra. The fragment also
 * serves as the CdkSellListView for a CdkSellListPresenter, which BaseFragment obtains through
 * createPresenter.
 */
package com.fentavio.app.activity.sell.cdk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.menu.SellerCDKMenuActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Constant;

public class SellerCDKMainFragment extends BaseFragment implements View.OnClickListener, CdkSellListView {

    @Override
    protected RxLifecycleBase createPresenter() {
        return createSellListPresenter();
    }

    /**
     * A separate protected factory lets a subclass supply another CdkSellListPresenter while
     * createPresenter keeps its RxLifecycleBase return type.
     */
    protected CdkSellListPresenter createSellListPresenter() {
        return new CdkSellListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_seller_cdk_main, container, false);
        view.findViewById(R.id.cnLayout).setOnClickListener(this);
        view.findViewById(R.id.ruLayout).setOnClickListener(this);
        view.findViewById(R.id.tlLayout).setOnClickListener(this);
        view.findViewById(R.id.allLayout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each region layout maps to exactly one area constant. Clicks from any other view match
        // no branch and do nothing.
        if (v.getId() == R.id.cnLayout) {
            startActivity(new Intent(getActivity(), SellerCDKMenuActivity.class).putExtra("area", Constant.AREA_CHINA));
        } else if (v.getId() == R.id.ruLayout) {
            startActivity(new Intent(getActivity(), SellerCDKMenuActivity.class).putExtra("area", Constant.AREA_RU));
        } else if (v.getId() == R.id.tlLayout) {
            startActivity(new Intent(getActivity(), SellerCDKMenuActivity.class).putExtra("area", Constant.AREA_TL));
        } else if (v.getId() == R.id.allLayout) {
            startActivity(new Intent(getActivity(), SellerCDKMenuActivity.class).putExtra("area", Constant.AREA_ALL_WORLD));
        }
    }

    @Override
    public BaseFragment<CdkSellListPresenter> getFragmentObject() {
        return this;
    }
}
