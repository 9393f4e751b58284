package com.fentavio.app.activity.me.review;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.fragment.buy.py.pycomment.PyMyCommentFragment;
import com.fentavio.app.util.Config;

/**
 * The game reviews written by one user, named by the "userId" extra: the signed-in user's own
 * reviews, or another user's. The list is PyMyCommentFragment's, which takes the same userId.
 */
public class PyReviewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_review_list);
        findViewById(R.id.imgBack).setOnClickListener(this);
        String userId = getIntent() != null ? getIntent().getStringExtra("userId") : null;
        ((TextView) findViewById(R.id.pyReviewTitle)).setText(
                Config.getUserId().equals(userId) ? "我的评测" : "TA的评测");
        if (savedInstanceState == null) {
            PyMyCommentFragment fragment = new PyMyCommentFragment();
            Bundle args = new Bundle();
            args.putString("userId", userId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pyReviewContainer, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
