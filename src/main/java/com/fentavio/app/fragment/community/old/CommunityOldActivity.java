/*
 * Hosts CommunityFragment in a standalone activity: it sets a layout containing fragment_container
 * and adds one fragment tagged "MyFragment". On recreation the fragment manager restores the
 * existing fragment, which is why a new one is added only on first creation.
 */
package com.fentavio.app.fragment.community.old;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentavio.app.R;
import com.fentavio.app.fragment.community.main.CommunityFragment;

public class CommunityOldActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_coummunity);
        // Add CommunityFragment to the activity if there is no instance already
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CommunityFragment(), "MyFragment")
                    .commit();
        }

    }
}
