package com.fentavio.app.activity.common.agentweb;

import com.fentavio.app.activity.common.webview.py.SteamWebActivity;

/**
 * A Steam page in the app's web view, opened with "url" and "title"; the page is SteamWebActivity's,
 * with the same extras.
 */
public class SteamAgentWebActivity extends SteamWebActivity {
}
