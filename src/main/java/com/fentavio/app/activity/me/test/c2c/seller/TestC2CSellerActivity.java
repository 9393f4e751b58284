/*
 * A test screen that decrypts pasted ciphertext with AESUtils, using the key held in
 * SteamSessionHelper.aesKey, and shows the plain text. It can then copy that result to the
 * clipboard. decryptedText is the state shared by the two buttons: decryptText sets it on success
 * or clears it on failure. copyToClipboard acts only when decryptedText is non-empty.
 */
package com.fentavio.app.activity.me.test.c2c.seller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Util;

public class TestC2CSellerActivity extends BaseActivity implements View.OnClickListener, CdkSellListView {


    private EditText editText;
    private TextView passwordView;

    private String decryptedText;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The base class receives a CdkSellListPresenter built with this activity passed as both
        // constructor arguments.
        return createSellPresenter();
    }

    protected CdkSellListPresenter createSellPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_c2c_seller);

        findViewById(R.id.btn_decrypt).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);

        editText = findViewById(R.id.et_text);
        passwordView = findViewById(R.id.mPassword);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, so a double tap decrypts or copies only once.
        if (Util.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.btn_decrypt) {
            decryptText();
        } else if (view.getId() == R.id.btn_copy) {
            copyToClipboard();
        } else if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    private void decryptText() {
        try {
            // Trimming makes whitespace-only input count as empty, so it gets the prompt instead
            // of a decrypt attempt.
            String encryptedText = editText.getText().toString().trim();
            if (TextUtils.isEmpty(encryptedText)) {
                toastShow("请输入解密内容");
                return;
            }
            decryptedText = AESUtils.aesDecrypt(encryptedText, SteamSessionHelper.aesKey);
            passwordView.setText(decryptedText);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field on any failure stops copy from offering the result of an earlier
            // successful decrypt.
            decryptedText = null;
            passwordView.setText("");
            toastShow("解密失败");
        }
    }

    private void copyToClipboard() {
        // Covers both a null value (never decrypted, or the last attempt failed) and an empty
        // decrypted string.
        if (TextUtils.isEmpty(decryptedText)) {
            toastShow("没有可复制的内容");
            return;
        }
        // 获取ClipboardManager实例
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的ClipData对象
        ClipData clip = ClipData.newPlainText(null, decryptedText);
        // 将ClipData设置到剪贴板
        clipboard.setPrimaryClip(clip);

        // The toast repeats the copied plain text so the tester can check it.
        toastShow("复制成功:" + decryptedText);
    }
}
