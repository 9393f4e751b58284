/*
 * Displays the image at Constant.ME_IDENTITY_URL in a Fresco SimpleDraweeView and opens it in
 * ImageDetailActivity when tapped. onCreate wires the back button and the picture before showImage
 * loads the URL, because picView is only assigned in initViews. Like the contact screen, it
 * supplies a CdkSellListPresenter bound to itself.
 */
package com.fentavio.app.activity.me.identity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Constant;

public class IdentityActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {

    private SimpleDraweeView picView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return createSellListPresenter();
    }
    protected CdkSellListPresenter createSellListPresenter() {
        return new CdkSellListPresenter(this,this);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_identity);
        initViews();
        showImage();
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);

        picView = (SimpleDraweeView)findViewById(R.id.picTwo);
        picView.setOnClickListener(this);

    }

    private void showImage() {
        picView.setImageURI(Constant.ME_IDENTITY_URL);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivBack) {
            finish();
        } else if(v.getId() == R.id.picTwo) {
            // The same URL is passed as the "images" string extra. The 0,0 transition turns off
            // the enter and exit animations, so the viewer appears at once.
            startActivity(new Intent(this, ImageDetailActivity.class).putExtra("images", Constant.ME_IDENTITY_URL));
            overridePendingTransition(0, 0);
        }
    }
}
