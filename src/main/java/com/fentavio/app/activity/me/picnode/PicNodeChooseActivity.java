package com.fentavio.app.activity.me.picnode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.SimpleMenuSupport;
import com.fentavio.app.util.Conf;
import com.fentavio.app.util.Config;

/**
 * Chooses where game pictures load from: the default Steam picture node, or the backup pictures
 * (node 4), which the game lists and details then show instead. The choice is the setting
 * Config.getSteamPICChoose() reads.
 */
public class PicNodeChooseActivity extends BaseActivity {

    private static final String KEY = "steam_pic_choose";
    private static final int[] NODES = {0, 4};
    private static final String[] NAMES = {"默认节点", "备用节点"};

    private final TextView[] rows = new TextView[NODES.length];

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleMenuSupport.setUp(this, "图片节点");
        SimpleMenuSupport.setHeader(this, "游戏图片加载缓慢时，可切换图片节点");
        for (int i = 0; i < NODES.length; i++) {
            final int node = NODES[i];
            rows[i] = SimpleMenuSupport.addRow(this, NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Conf(BaseApplication.getContext()).createInt(KEY, node);
                    showChoice();
                    toastShow("已切换，重新进入页面后生效");
                }
            });
        }
        showChoice();
    }

    private void showChoice() {
        int current = Config.getSteamPICChoose() == 4 ? 4 : 0;
        for (int i = 0; i < NODES.length; i++) {
            rows[i].setText(NAMES[i] + (NODES[i] == current ? "  ✓" : ""));
        }
    }
}
