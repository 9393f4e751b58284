package com.fentavio.app.steam.client.locallogin;

import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;

/**
 * Steam sign-in on this device (the default login method): the account, password and Steam
 * Guard form of {@link FentaVioKeepAliveActivity}.
 */
public class FentaVioLocalActivity extends FentaVioKeepAliveActivity {
}
