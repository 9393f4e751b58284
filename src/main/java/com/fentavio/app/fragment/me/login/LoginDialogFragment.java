package com.fentavio.app.fragment.me.login;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The phone-number login offered when one-tap login is declined. Added to a screen as a dialog, it
 * opens the SMS login sheet (LoginFragment) with its type and removes itself.
 */
public class LoginDialogFragment extends DialogFragment {

    private static final String KEY_TYPE = "type";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getArguments() != null ? getArguments().getString(KEY_TYPE) : null;
        if (savedInstanceState == null) {
            LoginFragment.Companion.newInstanceLoginment(type == null ? "login" : type)
                    .show(getParentFragmentManager(), LoginFragment.TAG);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Builds the dialog for a login type ("login").
     */
    public static class LoginDialogFactory {

        public static LoginDialogFragment create(String type) {
            LoginDialogFragment fragment = new LoginDialogFragment();
            Bundle args = new Bundle();
            args.putString(KEY_TYPE, type);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
