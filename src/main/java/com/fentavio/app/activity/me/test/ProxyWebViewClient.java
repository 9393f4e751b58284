/*
 * Routes every WebView resource load through a SOCKS proxy: it fetches each resource itself with
 * HttpURLConnection and hands the stream back to WebView. shouldInterceptRequest counts each
 * request under a lock and reports the new count to an optional listener. It then replays the URL
 * with the request's method and headers and derives the mime type and charset from the
 * Content-Type. When the fetch throws, WebView gets an empty 204 response instead of loading the
 * resource directly.
 */
package com.fentavio.app.activity.me.test;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentavio.app.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

class ProxyWebViewClient extends WebViewClient {
    private Context context;
    private  int requestCount;// 请求计数，每拦截一个请求加一

    public ProxyWebViewClient(Context context) {
        this.context = context;
        this.requestCount = 0;
    }

    /**
     * Volatile because it is set from the caller's thread but read in shouldInterceptRequest,
     * which WebView calls on a background thread.
     */
    private volatile RequestCountListener listener = null;
    public void setRequestListener(RequestCountListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning the default lets this WebView load the URL itself, so the page's resource
        // loads still pass through shouldInterceptRequest.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        int count;
        // The increment is locked because several requests can be intercepted at once; the
        // listener is then called outside the lock, on the intercepting thread, with that
        // request's own count.
        synchronized (this) {
            count = ++ requestCount;
        }
        if (listener != null) {
            listener.onRequestCount(count);
        }

        LogUtil.getInstance().e("request.getUrl().toString()" + request.getUrl().toString());
        String urlString = request.getUrl().toString().split("#")[0];
        LogUtil.getInstance().e("urlString::"+urlString);

        try {
            Proxy proxy = new Proxy(
                    Proxy.Type.SOCKS,
                    new InetSocketAddress("203.0.113.20", 1080)
            );
            // Authenticator.setDefault is process-wide and is replaced on every request. It
            // supplies these credentials only when the proxy above asks for authentication.
            Authenticator.setDefault(new Authenticator() {
                private PasswordAuthentication credentials = new PasswordAuthentication(
                        "proxy_user",
                        "PROXY_PASSWORD".toCharArray()
                );

                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return "203.0.113.20".equals(getRequestingHost()) && getRequestingPort() == 1080 ? credentials : null;
                }
            });

            HttpURLConnection connection = (HttpURLConnection) (new URL(urlString)).openConnection(proxy);
            connection.setRequestMethod(request.getMethod());

            for (Map.Entry<String, String> requestHeader : request.getRequestHeaders().entrySet()) {
                LogUtil.getInstance().e("requestHeader::" + requestHeader.getKey() + "::" + requestHeader.getValue());
                connection.setRequestProperty(requestHeader.getKey(), requestHeader.getValue());
            }
            // Set after the copied headers, so it overrides any Accept-Language the WebView sent.
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8,en-GB;q=0.7,en-US;q=0.6");

            // getInputStream throws IOException for HTTP status 400 and above, so an error page
            // from the server also ends in the empty 204 response.
            BufferedInputStream responseInputStream = new BufferedInputStream(connection.getInputStream());

            String encoding = connection.getContentEncoding() != null ? connection.getContentEncoding() : Charset.defaultCharset().displayName();
            LogUtil.getInstance().e("encoding" + encoding);


            connection.getHeaderFields();
            // The collected headers, status code and message are only logged; the returned
            // response carries just the mime type, charset and body stream.
            Map<String, String> responseHeaders = new HashMap<>();
            for (String headerKey : connection.getHeaderFields().keySet()) {
                responseHeaders.put(headerKey, connection.getHeaderField(headerKey));
            }
            String mimeType = "text/plain";
            String charset = "UTF-8";
            // Only the part before ";" is kept: "text/html; charset=utf-8" gives "text/html".
            // Without a Content-Type, text/plain is used. The body is declared in the charset the
            // Content-Type names, or UTF-8 if it names none, and encoding is only logged.
            if (connection.getContentType() != null && !connection.getContentType().isEmpty()) {
                String[] contentTypeParts = connection.getContentType().split(";");
                mimeType = contentTypeParts[0].trim();
                for (int i = 1; i < contentTypeParts.length; i++) {
                    String part = contentTypeParts[i].trim();
                    if (part.regionMatches(true, 0, "charset=", 0, 8) && part.length() > 8) {
                        charset = part.substring(8).replace("\"", "").trim();
                    }
                }
            }
            LogUtil.getInstance().e("mimeType" + mimeType);
            LogUtil.getInstance().e("connection.getResponseCode()" + connection.getResponseCode());
            LogUtil.getInstance().e("connection.getResponseMessage()" + connection.getResponseMessage());
            LogUtil.getInstance().e("responseHeaders" + responseHeaders);
            return new WebResourceResponse(mimeType, charset, responseInputStream);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtil.getInstance().e(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.getInstance().e(e.getMessage());
        }

        // Reached only after an exception; an empty 204 body lets WebView finish the request
        // without content.
        WebResourceResponse noOpResponse = new WebResourceResponse("text/plain", "UTF-8", 204, "No Content", new HashMap<String, String>(),  new ByteArrayInputStream(new byte[0]));
        return noOpResponse;
    }

    /**
     * Receives the running request count, which is 1 for the first intercepted request.
     */
    interface RequestCountListener {
        public void onRequestCount(int count);
    }
}
