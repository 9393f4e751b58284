package com.fentavio.app.net.httpclient;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * All requests share one DefaultHttpClient. Its cookie store keeps cookies between calls, and
 * parsed cookie values also go into public static fields.
 */
public class HttpUtilManager {

	/**
	 * The field is static but each constructor call creates a new client, so calling new
	 * HttpUtilManager() replaces the client every caller uses.
	 */
	private static HttpClient client;

	/**
	 * Created eagerly when the class loads.
	 */
	private static HttpUtilManager instance = new HttpUtilManager();

	private static long startTime = System.currentTimeMillis();

	// 服务端未指定Keep-Alive时长时默认5秒
	private static ConnectionKeepAliveStrategy keepAliveStrat = new DefaultConnectionKeepAliveStrategy() {
		@Override
		public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
			long keepAlive = super.getKeepAliveDuration(response, context);
			// The parent returns -1 when the response gives no Keep-Alive timeout. That case
			// becomes 5000 ms.
			if (keepAlive == -1) {
				keepAlive = 5000;
			}
			return keepAlive;
		}
	};

	public HttpUtilManager() {
		client=new DefaultHttpClient();
	}

	public static HttpUtilManager getInstance() {
		return instance;
	}

	public HttpClient getHttpClient(){
		return client;
	}

	private HttpPost httpPostMethod(String url) {
		HttpPost httpPost = new HttpPost(url);
		return httpPost;
	}

	private HttpRequestBase httpGetMethod(String url) {
		HttpRequestBase httpRequest = null;
		httpRequest = new HttpGet(url);
		return httpRequest;
	}

	/**
	 * get方式请求http
	 *
	 * @param baseUrl
	 * @param path
	 * @param queryString
	 *            可以为空
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public String requestHttpGet(String baseUrl, String path,
			String queryString) throws HttpException, IOException {

		// baseUrl and path are joined as given, with no slash added. A query is added after "?"
		// unless the url already ends with "?". For example, "h/x" plus "k=1" gives "h/x?k=1". A
		// null or empty query leaves the url unchanged.
		String url = baseUrl + path;

		if (queryString != null && !queryString.equals("")) {
			if (url.endsWith("?")) {
				url = url + queryString;
			} else {
				url = url + "?" + queryString;
			}
		}

		// 初始化GetMethod
		HttpRequestBase method = httpGetMethod(url);

		// 执行Get方法
		HttpResponse hr = client.execute(method);
		HttpEntity he = hr.getEntity();

		// A response with no entity returns "" rather than null.
		if (he == null) {
			return "";
		}

		// readLine drops line breaks, so a multi-line body comes back joined into one line. It is
		// decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
		StringBuffer stringBuffer = new StringBuffer();
		String line = "";
		while ((line = reader.readLine()) != null) {
			stringBuffer.append(line);
		}
		return stringBuffer.toString();
	}


	/**
	 *
	 * @param header 请求头
	 * @param baseUrl
	 * @param path 
	 * @param sessionid session信息
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public Map<String, String> requestHttpGet_Session(Map<String, String> header, String baseUrl, String path,
			String sessionid) throws HttpException, IOException {

		// The sessionid argument is appended as query text, the same way as in requestHttpGet.
		String url = baseUrl + path;
		
		if (sessionid != null && !sessionid.equals("")) {
			if (url.endsWith("?")) {
				url = url + sessionid;
			} else {
				url = url + "?" + sessionid;
			}
		}

		// 初始化GetMethod
		HttpRequestBase  method = httpGetMethod(url);
		if (header != null) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				method.setHeader(entry.getKey(), entry.getValue());
			}
		}

		Header[] headers = method.getAllHeaders();// 获取到header的所有参数，可使用header.getName()等方法来取得相关参数值

		for (Header headers1 : headers) {
		}
		
		  // 执行Get方法  
        HttpResponse response = client.execute(method);
        
        // 从Set-Cookie中取出会话信息
        Map<String,String> cookies = new HashMap<String, String>();
        // Each cookie value is the text between "name=" and the first ";" of the whole header. For
        // example, "sessionid=abc; Path=/" gives "abc".
        for (Header responseHeader : response.getAllHeaders()) {
			if (responseHeader.getName().equalsIgnoreCase("Set-Cookie")) { 
				if(responseHeader.getValue().contains("sessionid")){
					 String sessionidValue = responseHeader.getValue().substring(responseHeader.getValue().indexOf("sessionid=")+"sessionid=".length(),responseHeader.getValue().indexOf(";"));
					 cookies.put("sessionid",sessionidValue);
				}
				 if(responseHeader.getValue().contains("browserid")){
					 String browseridValue = responseHeader.getValue().substring(responseHeader.getValue().indexOf("browserid=")+"browserid=".length(),responseHeader.getValue().indexOf(";"));
					 browserid = browseridValue;
					 cookies.put("browserid",browseridValue);
				 }
				 if(responseHeader.getValue().contains("steamCountry")){
					 String steamCountryValue = responseHeader.getValue().substring(responseHeader.getValue().indexOf("steamCountry=")+"steamCountry=".length(),responseHeader.getValue().indexOf(";"));
					 steamCountry = steamCountryValue;
					 cookies.put("steamCountry",steamCountryValue);
				 }
				 // Unlike the other cookies, steamMachineAuth keeps the whole header value,
				 // attributes included.
				 if(responseHeader.getValue().contains("steamMachineAuth")){
					 String steamMachineAuthValue = responseHeader.getValue();
					 steamMachineAuth = steamMachineAuthValue;
					 cookies.put("steamMachineAuth",responseHeader.getValue());
				 }
			}
        }
        // Closing the content stream lets the shared client reuse the connection.
        response.getEntity().getContent().close();
        return cookies;
		}
	
	/**
	 * Filled in by response parsing and shared by all callers and threads; the last response
	 * parsed wins.
	 */
	public static String steamLoginSecure;
	public static String browserid;
	public static String steamMachineAuth;
	public static String steamCountry;
	/** 
     * 发送带请求头的Get方式请求 
     * 
     * @param header 请求头
     * @param baseUrl
     * @param path
     * @param sessionid 查询语句
     * @return 字符串形式的响应源码 
     */
	public String requestHttpGetWithHead(Map<String, String> header, String baseUrl, String path,
			String sessionid) throws HttpException, IOException {
		
		String url = baseUrl + path;
		
		if (sessionid != null && !sessionid.equals("")) {
			if (url.endsWith("?")) {
				url = url + sessionid;
			} else {
				url = url + "?" + sessionid;
			}
		}
		
		//获取到HttpRequest对象 
        HttpGet request = new HttpGet(url);
        //修改为自己想要的头部参数 
        for (Map.Entry<String, String> entry : header.entrySet()) {
			request.setHeader(entry.getKey(), entry.getValue());
		}
        HttpResponse response = client.execute(request);
        //返回string类型的响应信息
        return EntityUtils.toString(response.getEntity());
	}

	/**
	 * post方式请求http
	 * 
	 * @param baseUrl
	 * @param path
	 * @param params
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public String requestHttpPost(String baseUrl, String path,
								  Map<String, String> params) throws HttpException, IOException {

		String url = baseUrl + path;
		// 初始化PostMethod
		HttpPost method = httpPostMethod(url);

		List<NameValuePair> postParams = convertMap2PostParams(params);
		UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postParams, "utf-8");
		// 执行Http Post请求
		method.setEntity(urlEncodedFormEntity);

		// 执行Post方法
		HttpResponse hr = client.execute(method);
		HttpEntity he = hr.getEntity();

		// steamLoginSecure is taken only from Set-Cookie headers. The steamMachineAuth check tests
		// every header value and keeps text up to and including the first ";". For example,
		// "steamMachineAuthX=v; Path=/" gives "steamMachineAuthX=v;".
		for (Header header : hr.getAllHeaders()) {
			if (header.getName().equals("Set-Cookie") && header.getValue().contains("steamLoginSecure")) {
				 steamLoginSecure = header.getValue().substring(header.getValue().indexOf("steamLoginSecure=")+"steamLoginSecure=".length(),header.getValue().indexOf(";")); 
	        }
			 if(header.getValue().contains("steamMachineAuth")){
				 String steamMachineAuthValue = header.getValue().substring(0,header.getValue().indexOf(";")+1);
				 steamMachineAuth = steamMachineAuthValue;
			 }
			String value = header.getValue(); 
		}
//		just return empty,because the Entity is null
		if (he == null) {
			return "";
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
		StringBuffer stringBuffer = new StringBuffer();
		String line = "";
		while ((line = reader.readLine()) != null) {
			stringBuffer.append(line);
		}
		return stringBuffer.toString();
	}
	
	/**
	 * 保存国家
	 */
	 public String requestHttpPost_AjaxUpdateCountry(String baseUrl, String path, String sessionid,String  cookie) throws HttpException, IOException {

	        String url = baseUrl + path;

	        // 配置请求的地址
	        HttpPost request = new HttpPost(url);
	        request.setHeader("User-Agent", "Mozilla/5.0");
	        // cookie is sent verbatim as the whole Cookie header. The form fields are fixed, and only
	        // sessionid varies.
	        request.setHeader("Cookie",cookie);
	        // 配置请求的参数,包含设置的国家
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("first_name", "1"));
	        params.add(new BasicNameValuePair("last_name", "1"));
	        params.add(new BasicNameValuePair("address1", "1"));
	        params.add(new BasicNameValuePair("address2", "1"));
	        params.add(new BasicNameValuePair("city", "1"));
	        params.add(new BasicNameValuePair("state", "1"));
	        params.add(new BasicNameValuePair("postal_code", "1"));
	        params.add(new BasicNameValuePair("country", "CN"));
	        params.add(new BasicNameValuePair("military", "0"));
	        params.add(new BasicNameValuePair("sessionid", sessionid));

	        // 设进去
	        request.setEntity(new UrlEncodedFormEntity(params));
	        // 客户端发出请求
	        HttpResponse response = client.execute(request);
	        DefaultHttpClient httpClient = new DefaultHttpClient();

	        HttpEntity he = response.getEntity();

	        for (Header header : response.getAllHeaders()) {
	            if (header.getName().equals("Set-Cookie") && header.getValue().contains("steamLoginSecure")) {
	                 steamLoginSecure = header.getValue().substring(header.getValue().indexOf("steamLoginSecure=")+"steamLoginSecure=".length(),header.getValue().indexOf(";"));
	            }
	             if(header.getValue().contains("steamMachineAuth")){
	                 String steamMachineAuthValue = header.getValue().substring(0,header.getValue().indexOf(";")+1);
	                 steamMachineAuth = steamMachineAuthValue;
	             }
	            String value = header.getValue();
	        }
	//		just return empty,because the Entity is null
	        if (he == null) {
	            return "";
	        }
	
	        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        StringBuffer stringBuffer = new StringBuffer();
	        String line = "";
	        while ((line = reader.readLine()) != null) {
	            stringBuffer.append(line);
	        }
	        return stringBuffer.toString();
	    }
	
	/**
	 * 激活礼品
	 */
	public String requestHttpPost_unpackGift(String baseUrl, String path, String sessionid,String  cookie) throws HttpException, IOException {

        String url = baseUrl + path;
        System.out.println("==========requestHttpPost=============url:"+url);
        // 配置请求的地址
        HttpPost request = new HttpPost(url);
        request.setHeader("User-Agent", "Mozilla/5.0");
        request.setHeader("Cookie",cookie);
        // 配置请求的参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionid", sessionid));

        // 设进去，在此我这里是POST方法
        request.setEntity(new UrlEncodedFormEntity(params));
        // 客户端发出请求
        HttpResponse response = client.execute(request);

        HttpEntity he = response.getEntity();

        for (Header header : response.getAllHeaders()) {
            if (header.getName().equals("Set-Cookie") && header.getValue().contains("steamLoginSecure")) {
                 steamLoginSecure = header.getValue().substring(header.getValue().indexOf("steamLoginSecure=")+"steamLoginSecure=".length(),header.getValue().indexOf(";"));
            }
             if(header.getValue().contains("steamMachineAuth")){
                 String steamMachineAuthValue = header.getValue().substring(0,header.getValue().indexOf(";")+1);
                 steamMachineAuth = steamMachineAuthValue;
             }
            String value = header.getValue();
        }
//		just return empty,because the Entity is null
        if (he == null) {
            return "";
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        StringBuffer stringBuffer = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
            stringBuffer.append(line);
        }
        return stringBuffer.toString();
	}
	
	 /**
     * 发送Post_Json方式请求
     *
     * @param baseUrl
     * @param path
     * @param jsonObject
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public String requestHttpPost_Json(String baseUrl, String path, JSONObject jsonObject,String  cookie) throws HttpException, IOException {

        String url = baseUrl + path;
        // 初始化PostMethod
        HttpPost method = httpPostMethod(url);

        // The two-argument StringEntity sends the body as text/plain with UTF-8 charset. No JSON
        // content type is set.
        StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
        entity.setContentEncoding("UTF-8");
        method.setHeader("Cookie",cookie);
        method.setEntity(entity);

        // 执行Post方法
        HttpResponse hr = client.execute(method);
        HttpEntity he = hr.getEntity();

        for (Header header : hr.getAllHeaders()) {
            if (header.getName().equals("Set-Cookie") && header.getValue().contains("steamLoginSecure")) {
                 steamLoginSecure = header.getValue().substring(header.getValue().indexOf("steamLoginSecure=")+"steamLoginSecure=".length(),header.getValue().indexOf(";"));
            }
             if(header.getValue().contains("steamMachineAuth")){
                 String steamMachineAuthValue = header.getValue().substring(0,header.getValue().indexOf(";")+1);
                 steamMachineAuth = steamMachineAuthValue;
             }
            String value = header.getValue();
        }
//		just return empty,because the Entity is null
        if (he == null) {
            return "";
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
        StringBuffer stringBuffer = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
            stringBuffer.append(line);
        }
        return stringBuffer.toString();
    }

	/**
	 * 将Map形式的Params表单参数转换为List<NameValuePair>形式
	 * 
	 * @param params
	 * @return
	 */
	private List<NameValuePair> convertMap2PostParams(
			Map<String, String> params) {
		// Pairs follow the map's iteration order, which a HashMap does not fix. An empty map
		// returns an empty list.
		List keys = new ArrayList(params.keySet());
		if (keys.isEmpty())
			return new LinkedList<NameValuePair>();

		int keyNum = keys.size();
		String key, value;
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		for (int i = 0; i < keyNum; i++) {
			key = (String) keys.get(i);
			value = params.get(key);
			postParams.add(new BasicNameValuePair(key, value));
		}
		return postParams;
	}

    /**
     * 加入购物车
     */
    public String requestHttpPost_addcart(String baseUrl, String path,Map<String, String> params,String sessionid) throws HttpException, IOException {

        String url = baseUrl + path;
        // 初始化PostMethod
        HttpPost method = httpPostMethod(url);

        List<NameValuePair> postParams = convertMap2PostParams(params);
        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postParams, "utf-8");
        // The sessionid argument becomes the entire Cookie header.
        method.setHeader("Cookie",sessionid);
        // 执行Http Post请求
        method.setEntity(urlEncodedFormEntity);

        // 执行Post方法
        HttpResponse hr = client.execute(method);
        HttpEntity he = hr.getEntity();
        String cookie_ = null;
        Header[] allHeaders = hr.getAllHeaders();
        for (Header header : allHeaders) {
            if (header.getName().equals("Set-Cookie") ) {
                String value = header.getValue();
                cookie_ = value;
            }
        }
        // just return empty,because the Entity is null
        if (he == null) {
            return "";
        }
        he.consumeContent();
        // Returns the last Set-Cookie value, or null if none came. The response body is
        // discarded.
        return cookie_;

    }
    
	public String requestHttpPost_logsuccessfulpurchase(String baseUrl, String path,Map<String, String> params,String sessionid) throws HttpException, IOException {

        String url = baseUrl + path;
        // 初始化PostMethod
        HttpPost method = httpPostMethod(url);

        List<NameValuePair> postParams = convertMap2PostParams(params);
        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postParams, "utf-8");
        method.setHeader("Cookie",sessionid);
        // 执行Http Post请求
        method.setEntity(urlEncodedFormEntity);

        // 执行Post方法
        HttpResponse hr = client.execute(method);
        HttpEntity he = hr.getEntity();
        String cookie_ = null;
        Header[] allHeaders = hr.getAllHeaders();
        for (Header header : allHeaders) {
            if (header.getName().equals("Set-Cookie") ) {
                String value = header.getValue();
                cookie_ = value;
            }
        }
        // just return empty,because the Entity is null
        if (he == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
    	StringBuffer stringBuffer = new StringBuffer();
    	String line = "";
    	while ((line = reader.readLine()) != null) {
    		stringBuffer.append(line);
    	}
    	return stringBuffer.toString();
	}
}
