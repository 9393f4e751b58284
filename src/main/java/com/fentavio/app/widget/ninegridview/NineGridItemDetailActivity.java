package com.fentavio.app.widget.ninegridview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.fentavio.app.adapter.discuss.ViewPager2Adapter;
import com.fentavio.app.entity.chatentity.NineGridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of a post's pictures, opened by NineGridPreviewHelper with the pictures
 * ("MEDIA_INFO") and the one tapped ("CURRENT_ITEM"). Swipe between them; a tap closes it.
 */
public class NineGridItemDetailActivity extends AppCompatActivity {
    private List<NineGridItem> items = new ArrayList<>();
    private TextView indexText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int current = 0;
        if (extras != null) {
            Object media = extras.getSerializable("MEDIA_INFO");
            if (media instanceof List) {
                items = (List<NineGridItem>) media;
            }
            current = extras.getInt("CURRENT_ITEM", 0);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(indexText, lp);
        setContentView(root);

        pager.setAdapter(new ViewPager2Adapter(this, items));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        if (current >= 0 && current < items.size()) {
            pager.setCurrentItem(current, false);
        }
        showIndex(current);
    }

    private void showIndex(int position) {
        indexText.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }

    /** A tap on the picture (or beside it) closes the preview. */
    public void onImageTap() {
        finish();
        overridePendingTransition(0, 0);
    }
}
