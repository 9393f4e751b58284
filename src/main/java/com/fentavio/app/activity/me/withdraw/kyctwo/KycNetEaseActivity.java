package com.fentavio.app.activity.me.withdraw.kyctwo;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Liveness check of the real-name step (NetEase face detection). On success the screen returns
 * RESULT_OK with the detection "token" that KycTwoActivity sends on for verification.
 *
 * The NetEase liveness SDK is not available to this build, so no detection can run: the screen
 * answers at once without a token, which KycTwoActivity treats as a failed check.
 */
public class KycNetEaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
