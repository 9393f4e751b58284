package com.fentavio.app.activity.buy.cdkey.loginlocal;

import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity;

/**
 * The Steam login step of a CD-key order when the key is redeemed on this device, opened with the
 * order's "orderId" and "area". It is CDKLoginActivity's login, with the same extras.
 */
public class CDKLoginLocalActivity extends CDKLoginActivity {
}
