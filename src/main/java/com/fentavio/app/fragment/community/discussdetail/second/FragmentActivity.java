/*
 * Generic host activity that shows one fragment, chosen by class name from the EXTRA_FRAGMENT
 * intent extra. It places the fragment in a FrameLayout it builds with id
 * android.R.id.widget_frame, adding it only on a fresh start because the fragment manager restores
 * it after recreation. Class lookups are cached in a static map shared by all instances; a missing
 * or invalid name, or a class without a usable no-argument constructor, is printed and leaves the
 * frame empty.
 */
package com.fentavio.app.fragment.community.discussdetail.second;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends AppCompatActivity {

    private Fragment fragment;
    protected String fragmentName = null;

    private static Map<String, Class> fragmentClassCache = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = getIntent().getStringExtra("EXTRA_FRAGMENT");

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(android.R.id.widget_frame);

        setContentView(frameLayout);

        if (savedInstanceState == null) {
            showFragment();
        }
    }

    protected void showFragment() {
        try {
            fragment = (Fragment) loadFragmentClass().newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.widget_frame, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Class<?> loadFragmentClass() throws ClassNotFoundException {
        Class<?> clazz = fragmentClassCache.get(fragmentName);
        if (clazz == null) {
            clazz = Class.forName(fragmentName);
            fragmentClassCache.put(fragmentName, clazz);
        }
        return clazz;
    }
}
