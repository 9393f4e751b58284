/*
 * Runs a welcome flow of three layouts, where four images load from URLs in Constant and taps on
 * images or buttons hide one layout and show another. The store button opens a login page in a
 * browser and then advances the flow. The FentaVio button opens the mall. Each of the two go
 * buttons saves its own checkbox state through Config.setWelcome and then calls finish. Any call
 * to finish goes through the override, which starts MainActivity first.
 */
package com.fentavio.app.activity.common.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.main.MallMainActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;

public class WelcomeActivity extends BaseActivity {
    private LinearLayout layoutOne, layoutTwo, layoutThree;
    private SimpleDraweeView imageOne, imageTwo, imageThree,imageFour;
    private CheckBox checkBoxOne, checkBoxTwo;
    private Boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        layoutOne = findViewById(R.id.cl1);
        layoutTwo = findViewById(R.id.cl2);
        layoutThree = findViewById(R.id.cl3);

        imageOne = findViewById(R.id.imageOne);
        imageTwo = findViewById(R.id.imageTwo);
        imageThree = findViewById(R.id.imageThree);
        imageFour=findViewById(R.id.imageFour);
        checkBoxOne = findViewById(R.id.checkboxOne);
        checkBoxTwo = findViewById(R.id.checkbox);

        // SimpleDraweeView fetches each image itself from the given URL string, so nothing is
        // downloaded in this activity.
        imageOne.setImageURI(Constant.FENTAVIO_WELCOME_ONE_URL);
        imageTwo.setImageURI(Constant.FENTAVIO_WELCOME_TWO_URL);
        imageThree.setImageURI(Constant.FENTAVIO_WELCOME_THREE_URL);
        imageFour.setImageURI(Constant.FENTAVIO_WELCOME_FOUR_URL);

        // The first image moves from the first layout to the second, while the second image hides
        // the first layout and shows the third.
        imageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
            }
        });

        imageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutOne.setVisibility(View.GONE);
                layoutThree.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.goSteam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playStore = new Intent(Intent.ACTION_VIEW);
                // The page is opened only if some activity resolves the VIEW intent; either way
                // the flow then moves from the second layout to the third.
                if (playStore.resolveActivity(getPackageManager()) != null) {
                    playStore.setData(Uri.parse("https://store.steampowered.com/login/"));
                    startActivity(playStore);
                }
                layoutTwo.setVisibility(View.GONE);
                layoutThree.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.goFentaVio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mall is opened on top without finishing this screen, so going back returns
                // to the welcome layouts.
                startActivity(new Intent(WelcomeActivity.this, MallMainActivity.class));
            }
        });

        findViewById(R.id.goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores whether the box is ticked; the if/else gives the same result as passing
                // isChecked() straight to Config.setWelcome.
                if (checkBoxOne.isChecked()) {
                    Config.setWelcome(true);
                } else {
                    Config.setWelcome(false);
                }

                finish();
            }
        });

        findViewById(R.id.goBtnTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first go button, but reads the checkbox on the other layout.
                if (checkBoxTwo.isChecked()) {
                    Config.setWelcome(true);
                } else {
                    Config.setWelcome(false);
                }

                finish();
            }
        });
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns null, because all of this screen's logic lives in the click listeners.
        return null;
    }

    @Override
    public void finish() {
        // Both go buttons end here, so the user always lands on MainActivity after leaving the
        // welcome flow through finish.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        super.finish();
    }
}
