package com.fentavio.app.fragment.community.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.fragment.community.old.CommunityOldActivity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Community tab. With a login token it hosts the forum site in a WebView, and without one it shows
 * a login prompt. EventBus login events switch between the two.
 */
public class CommunityNewFragment extends BaseFragment<CommunityNewPresenter> implements View.OnClickListener,
        CommunityNewView {

    private WalletWebView mWebView = null;
    private LinearLayout loginLayout;
    private ImageView imgBack;
    private CommunityNewPresenter presenter;
    private FrameLayout frameLayout;
    private ActivityResultLauncher<Intent> launcher;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected CommunityNewPresenter createPresenter() {
        return new CommunityNewPresenter(this, lifecycleProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_new, container, false);
        frameLayout = view.findViewById(R.id.frame);
        loginLayout = view.findViewById(R.id.noLogin);
        view.findViewById(R.id.tvTang).setOnClickListener(this);
        view.findViewById(R.id.tvLogin).setOnClickListener(this);
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        // The WebView is built in code and placed inside R.id.frame. onDestroy relies on that
        // parent to detach it again.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = new WalletWebView(BaseApplication.a(), getActivity(), imgBack);
        frameLayout.addView(mWebView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        // Registered here, before the fragment is STARTED: registering from initData on a later
        // USER_LOGIN event would throw.
        // Every result is forwarded. On a cancelled pick, the pending file callback is answered
        // with null.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent intent;
            if (result.getResultCode() == Activity.RESULT_OK) {
                intent = result.getData();
                mWebView.onActivityResult(result.getResultCode(), intent);
            } else {
                mWebView.onActivityResult(result.getResultCode(), null);
            }
        });
        // EventBus throws if the same subscriber registers twice, and the view can be created
        // again for the same fragment instance. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A null or empty token shows the login layout and skips initData, so no cookie or page is
        // loaded until a USER_LOGIN event arrives.
        if (TextUtils.isEmpty(Config.getLoginToken())){//未登录
            frameLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }else {
            frameLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            initData();
        }

    }

    private void initData() {
        String domain;
        String url;
        // Config.productFlag picks the production or beta site. The cookie domain must cover the
        // host of url, or the WebView will not send the token.
        if (Config.productFlag){
            domain = ".gamestore.example";
            url = Config.PY_NET_URL + "/bbs";
        }else {
            domain = ".beta.devhost.example";
            url = Config.PY_NET_URL + "/app/";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted so that the token cookie is also available to content
        // the forum page embeds.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        // The cookie is set before loadUrl so the first request already carries bbsToken.
        // Otherwise the first page would load as logged out.
        cookieManager.setCookie(url, "bbsToken="+Config.getLoginToken()+"; domain = "+domain);
        mWebView.loadUrl(url);
        // The WebView needs this launcher to open the file chooser. Without it, onShowFileChooser
        // only shows a toast.
        mWebView.setLauncher(launcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            // Back only steps through the WebView history and never leaves the fragment. A null
            // check covers clicks after onDestroy.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (v.getId() == R.id.tvTang){
            if (TextUtils.isEmpty(Config.getLoginToken())){
                toastShow("请先登录");
                return;
            }
            Intent intent = new Intent(CommunityNewFragment.this.getActivity(), CommunityOldActivity.class);
            startActivity(intent);
        } else if (v.getId() ==R.id.tvLogin) {
            // Login starts only when there is no token and the fragment is attached to an
            // activity.
            if (TextUtils.isEmpty(Config.getLoginToken()) && getActivity() != null)
                goOneLogin();

        }
    }

    /**
     * 登录状态变化时的事件监听
     */
    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only "USER_LOGIN" and "USER_UNLOGIN" are handled, and other messages are ignored.
        // Logging out only hides the WebView. The loaded page and the cookie stay as they are.
        String msg = event.getMessage();
        switch (msg) {
            case "USER_LOGIN":
                frameLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                initData();
                break;
            case "USER_UNLOGIN":
                frameLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first means no login event can reach the fragment while its WebView is
        // being torn down.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            // The WebView is detached from its parent and has JavaScript switched off before
            // destroy, so no script runs during teardown. Nulling it makes onClick skip it
            // afterwards.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
            System.gc();

        }
    }

    @Override
    public BaseFragment<CommunityNewPresenter> getFragmentObject() {
        return this;
    }

    /**
     * WebView with a 6 px progress bar kept at its visible top-left. The back button is shown only
     * when history exists, and the file chooser is routed through an activity result launcher.
     */
    @SuppressLint("ViewConstructor")
    public static class WalletWebView extends WebView {

        public static final int REQUEST_SELECT_FILE = 2022;
        private ProgressBar mProgressBar;
        private final Context context;
        private final Activity activity;
        ValueCallback<Uri[]> mFileCallBackList;
        private ImageView imgBack;
        private boolean canGoBack;
        private ActivityResultLauncher<Intent> launcher;

        public WalletWebView(Context context, Activity activity, ImageView imgBack) {
            super(context);
            this.context = context;
            this.activity = activity;
            this.imgBack = imgBack;
            initView();
            initProgressBar();
        }

        public void setLauncher(ActivityResultLauncher<Intent> launcher) {
            this.launcher = launcher;
        }

        /**
         * The bar spans the full width and is 6 px high at (0,0) in AbsoluteLayout params.
         * onScrollChanged casts to that params type, so it must stay AbsoluteLayout.
         */
        private void initProgressBar() {
            // 创建一个横向的进度条显示在webView上面
            mProgressBar = new ProgressBar(BaseApplication.a(), null, android.R.attr.progressBarStyleHorizontal);
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.FILL_PARENT,
                    6, 0, 0);
            this.mProgressBar.setLayoutParams(layoutParams);
            Drawable drawable = ContextCompat.getDrawable(BaseApplication.a(), R.drawable.background_progress_bar);
            this.mProgressBar.setProgressDrawable(drawable);
            this.addView(mProgressBar);
            // 创建我们自定义的WebChromeClient用于处理webView的状态
            WebChromeClient mWebChromeClient = new WebChromeClient();
            this.setWebChromeClient(mWebChromeClient);
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void initView() {
            // This static switch applies to every WebView in the process. Web content debugging is
            // on only in non-production builds.
            setWebContentsDebuggingEnabled(!Config.productFlag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(layoutParams);
            WebSettings settings = this.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            //加载缓存与否
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowFileAccess(true);// 启用或禁用 WebView 内容 URL 访问文件系统
            // file: URLs may load, but their scripts cannot read other file: URLs or content from
            // any other origin.
            settings.setAllowFileAccessFromFileURLs(false);// 不允许在文件方案 URL 的上下文中执行的 JavaScript 访问来自文件方案的其它 URL 的内容。
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowContentAccess(true);// 启用或禁用 WebView 访问内容 URL。
            settings.setDomStorageEnabled(true);
            this.setHorizontalScrollBarEnabled(false);
            this.setVerticalScrollBarEnabled(false);
            this.setWebViewClient(new WebViewClient() {

                /**
                 * Notify the host application of a resource request and allow the
                 * application to return the data.  If the return value is
                 * {@code null}, the WebView will continue to load the resource as
                 * usual. Otherwise, the return response and data will be used.
                 *
                 * @param view    The WebView that is requesting the resource.
                 * @param request Object containing the details of the request.
                 * @return A {@link WebResourceResponse} containing the
                 * response information or {@code null} if the
                 * WebView should load the resource itself.
                 */
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                /**
                 * Give the host application a chance to take control when a URL
                 * is about to be loaded in the current WebView. If a WebViewClient is not
                 * provided, by default WebView will ask Activity Manager to choose the
                 * proper handler for the url. If a WebViewClient is provided, returning
                 * true means the host application handles the url, while returning false
                 * means the current WebView handles the url.
                 * This method is not called for requests using the POST "method".
                 *
                 * @param view The WebView that is initiating the callback.
                 * @param url  The url to be loaded.
                 * @return True if the host application wants to leave the current WebView
                 * and handle the url itself, otherwise return false.
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        //自定义的打开方式
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                            return true;
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }

                /**
                 * Notify the host application that a page has started loading. This method
                 * is called once for each main frame load so a page with iframes or
                 * framesets will call onPageStarted one time for the main frame. This also
                 * means that onPageStarted will not be called when the contents of an
                 * embedded frame changes, i.e. clicking a link whose target is an iframe.
                 *
                 * @param view    The webView which is started loading.
                 * @param url     The url to be loaded.
                 * @param favicon The favicon for this page if it already exists in the
                 *                database.
                 */
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                /**
                 * Notify the host application that a page has finished loading. This method
                 * is called only for main frame. When onPageFinished() is called, the
                 * rendering picture may not be updated yet. To get the notification for the
                 * new Picture, use {@link WebView.PictureListener#onNewPicture}.
                 *
                 * @param view The webView which is finished loading.
                 * @param url  The url of this page.
                 */
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        // Back-button visibility is refreshed after each main-frame load. The same
                        // flag backs getWebViewCanBack.
                        canGoBack = view.canGoBack();
                        imgBack.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // A certificate error always cancels the load, so a page that fails
                    // certificate checks is never shown.
                    handler.cancel(); // 证书校验失败时取消加载
                    super.onReceivedSslError(view, handler, error);
                }
            });
        }

        /**
         * Hands the picked file to the page as a one-element array, or null when nothing usable
         * came back. The callback is then cleared so it is answered exactly once.
         */
        public void onActivityResult(int resultCode, Intent intent) {
            if (mFileCallBackList == null) return;
            Uri[] array = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    array = new Uri[]{Uri.parse(dataString)};
                }
            }
            mFileCallBackList.onReceiveValue(array);
            mFileCallBackList = null;
        }

        public class WebChromeClient extends android.webkit.WebChromeClient {

            /**
             * Tell the client to update the progress of the current page.
             *
             * @param view        The WebView that initiated the callback.
             * @param newProgress Current page loading progress, represented by
             *                    an integer between 0 and 100.
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            /**
             * Tell the client to show a file chooser.当在网页上点击上传文件
             *
             * @param webView       The WebView
             * @param filePathCallback Invoke this callback to supply the list of paths to files to upload, or NULL to cancel.   Must only be called if the implementation returns true.
             * @param fileChooserParams Describes the mode of file chooser to be opened, and options to be used with it.
             * @return true if filePathCallback will be invoked, false to use default handling.
             */
            @Override
            public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                try {
                    // An older unanswered callback is answered with null before the new one is
                    // stored, so the page is not left waiting on it.
                    if (mFileCallBackList != null) {
                        mFileCallBackList.onReceiveValue(null);
                        mFileCallBackList = null;
                    }
                    mFileCallBackList = filePathCallback;
                    //拍照和选文件的intent
                    Intent intent = fileChooserParams.createIntent();
                    // If initData has not set the launcher yet, only a toast is shown. The
                    // callback stays stored and true is still returned.
                    if (launcher != null){
                        launcher.launch(intent);
                    }else {
                        Toast.makeText(BaseApplication.a(), "数据加载异常,请退出应用重新加载即可", Toast.LENGTH_LONG).show();
                    }
                }catch (ActivityNotFoundException e){
                    return false;
                }
                return true;
            }
        }

        /**
         * Moves the progress bar by the scroll offset so it stays at the visible top-left.
         */
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            mProgressBar.setLayoutParams(lp);
            super.onScrollChanged(l, t, oldl, oldt);
        }

        public boolean getWebViewCanBack() {
            return canGoBack;
        }
    }

}
