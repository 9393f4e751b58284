package com.fentavio.app.steam.client;

import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;

/**
 * Steam sign-in from the app ("android" login method): the account, password and Steam Guard
 * form of {@link FentaVioKeepAliveActivity}.
 */
public class FentaVioActivity extends FentaVioKeepAliveActivity {
}
