/*
 * Runs a Steam sign-in from an Android screen through an HTTP proxy and reports each step to a
 * LoginView. Proxy credentials are first fetched from the app backend and AES-decrypted into
 * staging fields, then syncProxyConfig copies them into the proxy fields that every later Steam
 * request reads. Those two steps must come before the Steam calls. The Steam sequence is: fetch
 * the account's RSA key, encrypt the password locally, begin an auth session, optionally submit a
 * guard code, then poll the session until tokens arrive. Each step hands its result to a view
 * callback instead of calling the next step, except that the RSA step starts the encryption step
 * itself. Every request is an RxJava chain that turns the HTTP outcome into a status map, retries
 * by resubscribing through repeat, stops early with a sentinel error, and shares one pollCount
 * field with the other chains.
 */
package com.fentavio.app.steam.client.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.hutool.core.codec.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.net.steambot.OkHttpVpnUtil;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Extends RxLifecycleBase so every chain can bind, through getProvider(), to the activity
 * lifecycle and be disposed at DESTROY instead of calling into a destroyed view.
 */
public class SteamLoginPresenter extends RxLifecycleBase {

    private LoginView view;
    /**
     * Backend client; in the shown methods it is used only for the tip-info lookup.
     */
    private ApiManager steamApi;
    /**
     * Holds the proxy password that fetchProxyInfo decrypts, not the Steam password.
     * fetchRsaPublicKey has a parameter with the same name that shadows it.
     */
    private String password;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Becomes true through setNeedsAgreement or when the guard-code response carries
     * agreement_session_url. While it is true, every pollAuthSession attempt that gets a body
     * without refresh_token calls view.onLogout.
     */
    private boolean needsAgreement;
    /**
     * Staged proxy values from fetchProxyInfo (username, password, ip, port). Requests do not read
     * them until syncProxyConfig copies them into the proxy* fields.
     */
    private String username;
    private String ip;
    private String port;
    /**
     * Proxy settings passed to OkHttpVpnUtil on every Steam request. When proxyIp is null or
     * empty, a failed attempt ends with view.onLoginError("5") instead of being retried.
     */
    private String proxyIp;
    private String proxyPort;

    private String proxyUser;
    private String proxyPass;
    /**
     * Attempt counter shared by every request chain. Each flatMap step increments it and every
     * terminal branch resets it to 0, so two chains running at once would count into each other.
     */
    private int pollCount = 0;
    private SteamApi proxyApi;
    /**
     * Created lazily by the first showLoginTipDialog call and reused afterwards, so later calls
     * reset the same views and attach listeners to them again.
     */
    private CommonDialog.Builder loginDialog;
    /**
     * Login mode picked in the tip dialog: 0 for the third checkbox, 1 for the second, 2 for the
     * first. It is written to Config only when OK is pressed.
     */
    int loginChoice = 0;

    public SteamLoginPresenter(LoginView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> lifecycle) {
        // The lifecycle provider is kept by the base class; every chain below reads it back
        // through getProvider().
        super(lifecycle);
        this.view = view;
        steamApi = ApiManager.getInstance();
        proxyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void  setNeedsAgreement(boolean needsAgreement){
        this.needsAgreement=needsAgreement;
    }

    /**
     * Fetches the tip info on the io scheduler and delivers it on the main thread to
     * view.showTipInfo. A transport error shows the generic net_error string, while BaseObserver's
     * onNetNext path shows the model's own message.
     */
    public void checkAccountStatus(String account) {
        steamApi.getTipInfo(account)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast that relies on getTipInfo emitting a BaseModel of
                        // TipInfoNetModel; any other type fails here with a ClassCastException.
                        BaseModel<TipInfoNetModel> model = (BaseModel<TipInfoNetModel>) o;
                        handleTipInfo(model);
                    }

                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows only the message text carried by the model, not the tip content.
                        view.showMessage(model.getMessage());
                    }
                });
    }

    //提示用户需先开启加速器，并选择Steam登录方式
    public void showLoginTipDialog(Activity context) {
        // Built only once so that a dialog reopened later reuses the same inflated layout.
        if (loginDialog == null){
            loginDialog = new CommonDialog.Builder(context)
                    .setFullWidth()
                    .setBottomStyle()
                    .setContentView(R.layout.dialog_fentavio_keep_alive_bottom);
        }
        loginDialog.setCancelable(true);
        loginDialog.create().show();
        TextView dialogContent = (TextView) loginDialog.findView(R.id.dialogText);
        dialogContent.setText("注意：必须先开启Steam加速器登录访问. 从V2.33.4版本后用户反馈无法加载Steam登录页面问题,做了如下几种登录方式(若已开启加速器，仍访问失败，可以切换加速器不同节点再次尝试)");
        CheckBox checkBoxOne = (CheckBox) loginDialog.findView(R.id.checkBoxOne);
        // The first option is hidden but still takes part in the logic. It is checked when the
        // stored choice is 2, and its listener still clears the other boxes.
        checkBoxOne.setVisibility(View.GONE);
        CheckBox checkBoxTwo = (CheckBox) loginDialog.findView(R.id.checkBoxTwo);
        CheckBox checkBoxThree = (CheckBox) loginDialog.findView(R.id.checkBoxThree);
        // Restores the stored choice. A value outside 0..2 matches no branch, so the boxes keep
        // whatever state they had before.
        loginChoice = Config.getSteamLoginChoose();
        if(loginChoice ==0){
            checkBoxOne.setChecked(false);
            checkBoxTwo.setChecked(false);
            checkBoxThree.setChecked(true);
        }else if(loginChoice==1){
            checkBoxOne.setChecked(false);
            checkBoxTwo.setChecked(true);
            checkBoxThree.setChecked(false);
        }else if(loginChoice==2){
            checkBoxOne.setChecked(true);
            checkBoxTwo.setChecked(false);
            checkBoxThree.setChecked(false);
        }
        // Together the three listeners make the boxes behave like radio buttons. Unchecking any
        // box sets loginChoice to 0, so the checked box must assign its own value after it clears
        // the others. Example with box three checked: checking box two unchecks box one (already
        // unchecked, so no callback), then unchecks box three, whose listener sets 0, and finally
        // box two's listener sets 1.
        checkBoxOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkBoxTwo.setChecked(false);
                    checkBoxThree.setChecked(false);
                    loginChoice =2;
                }else {
                    loginChoice =0;
                }
            }
        });

        checkBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkBoxOne.setChecked(false);
                    checkBoxThree.setChecked(false);
                    loginChoice=1;
                }else {
                    loginChoice =0;
                }
            }
        });
        // Both branches give 0, so this listener only clears the other boxes. Unchecking every box
        // also leaves the choice at 0.
        checkBoxThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkBoxOne.setChecked(false);
                    checkBoxTwo.setChecked(false);
                    loginChoice =0;
                }else {
                    loginChoice=0;
                }
            }
        });

        Button okBtn = (Button) loginDialog.findView(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice is persisted only here; closing the dialog keeps the stored value,
                // and the next showLoginTipDialog reloads it. The dialog stays open after OK.
                Config.setSteamLoginChoose(loginChoice);
                view.onLoginStart();
            }
        });
        ImageView imageClose = (ImageView) loginDialog.findView(R.id.imgClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; any change to loginChoice is replaced from Config the
                // next time the dialog opens.
                loginDialog.dismiss();
            }
        });

    }

    //将获取到的代理信息同步到proxyIp，proxyPort，proxyUser，proxyPass
    public void syncProxyConfig() {
        // Copies the staged values into the fields that every Steam request reads. If this runs
        // before fetchProxyInfo succeeds, it copies nulls, and any failed Steam attempt then ends
        // with error code 5 instead of a retry.
        proxyIp =ip;
        proxyPort =port;
        proxyUser =username;
        proxyPass =password;
    }


    /**
     * Fetches proxy details from the backend endpoint common/ip/info. The body is AES-decrypted
     * with SteamSessionHelper.aesKey and parsed as JSON; when success is true, the ip, port,
     * username and pass fields are stored and passed to view.showAuthInfo. Every kind of failure
     * shows the same retry message.
     */
    public void fetchProxyInfo() {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                String testUrl = PyApiService.apiUrl + "common/ip/info";
                // The outcome travels as data instead of through onError, so a network failure
                // reaches onNext as a map without a "result" key.
                Map<String, Object> resultMap = new ArrayMap<>();
                OkHttpUtil.getInstance().get(testUrl, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        resultMap.put("msg", "当前获取代理失败,无法正常访问Steam。请您稍后重试即可.");
                        resultMap.put("status", "203");
                        resultMap.put("success", false);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any HTTP status is treated as received here; the body is judged only
                        // after decryption. An error page then fails to decrypt or parse and is
                        // caught in handleIpInfo.
                        String result = response.body().string();
                        resultMap.put("msg", "获取成功!");
                        resultMap.put("status", "200");
                        resultMap.put("success", true);
                        resultMap.put("result", result);
                        emitter.onNext(resultMap);
                        emitter.onComplete();
                    }
                });
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(Object o) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        handleIpInfo(map);
                    }

                    public void handleIpInfo(Map<String, Object> map) {
                        // The "result" key is what separates a received body from a transport
                        // failure, whose map carries only msg, status and success.
                        if (map.containsKey("result")) {
                            try {
                                String result = map.get("result").toString();
                                String decryptedResult = AESUtils.aesDecrypt(result, SteamSessionHelper.aesKey);
                                // An empty decryption result, for example from a body in an
                                // unexpected format, is reported like any other failure.
                                if (TextUtils.isEmpty(decryptedResult)) {
                                    view.showMessage("当前获取代理失败,无法正常访问Steam。请您稍后重试即可.");
                                } else {
                                    JSONObject object = JSONObject.parseObject(decryptedResult);
                                    Boolean success = object.getBoolean("success");
                                    // If the success field is missing, getBoolean returns null and
                                    // unboxing it throws; the catch below then shows the same
                                    // failure message.
                                    if (success) {
                                        username = object.getJSONObject("result").getString("username");
                                        password = object.getJSONObject("result").getString("pass");
                                        ip = object.getJSONObject("result").getString("ip");
                                        port = object.getJSONObject("result").getString("port");
                                        log.e(ip+"  "+port);
                                        // The staged values are not yet used for requests;
                                        // syncProxyConfig still has to copy them.
                                        view.showAuthInfo(ip, port, username, password);
                                    } else {
                                        view.showMessage("当前获取代理失败,无法正常访问Steam。请您稍后重试即可.");
                                    }
                                }
                            } catch (Exception e) {
                                view.showMessage("当前获取代理失败,无法正常访问Steam。请您稍后重试即可.");
                            }
                        } else {
                            view.showMessage(map.get("msg").toString());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showMessage("当前获取代理失败,无法正常访问Steam。请您稍后重试即可.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //获取账号的RSA公钥
    public void fetchRsaPublicKey(String accountName, String password) {
        // Calls Steam's GetPasswordRSAPublicKey through the proxy, with the account name appended
        // to the URL as given. When a key is found, it passes the key to sendVerificationCode
        // together with this method's password argument.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                // Each response fills this map once. 503 and 403 get their own status. A 200 with
                // a real body carries the body under "result". A 200 whose body is empty or the
                // literal text "null" gets status 203. Any other code leaves the map empty.
                Map<String, Object> resultMap = new HashMap<>();
                OkHttpVpnUtil.getInstance().get("https://api.steampowered.com/IAuthenticationService/GetPasswordRSAPublicKey/v1/?account_name=" + accountName,
                        headers, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("RSAPublicKey onFailure=" + e.getMessage());
                                resultMap.put("msg", "获取RSAPublicKey异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                int code = response.code();
                                // 503 and 403 return early, so the map is emitted and the emitter
                                // completed exactly once for each response.
                                if (code == 503) {
                                    resultMap.put("msg", "获取RSAPublicKey失败! Service Unavailable");
                                    resultMap.put("status", "503");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                } if (code == 403) {
                                    resultMap.put("msg", "获取RSAPublicKey! Forbidden");
                                    resultMap.put("status", "403");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                }
                                // A code other than 200, 403 or 503 falls through and emits an
                                // empty map, which checkRsaResponse handles like a transport
                                // failure.
                                if (code == 200) {
                                    if (TextUtils.isEmpty(result) || "null".equals(result)) {
                                        resultMap.put("msg", "获取RSAPublicKey失败!");
                                        resultMap.put("status", "203");
                                        resultMap.put("success", false);
                                    } else {
                                        resultMap.put("msg", "请求成功");
                                        resultMap.put("status", "200");
                                        resultMap.put("result", result);
                                        resultMap.put("success", true);
                                    }
                                }
                                emitter.onNext(resultMap);
                                emitter.onComplete();

                            }
                        });
            }
        })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Map<String, Object> map = (Map<String, Object>) o;
                        return checkRsaResponse(map);
                    }

                    // Runs upstream of observeOn, so the view calls in this method are not made on
                    // the main thread. A result starts the encryption and ends the chain with the
                    // sentinel error. 503 and 403 end it with their code as the message. Any other
                    // failure either ends at once with onLoginError("5") when there is no proxy,
                    // or passes the map on so that repeat can try again.
                    public Observable<Map<String, Object>> checkRsaResponse(Map<String, Object> map) throws Exception {
                        pollCount++;
                        if (map.containsKey("result") && map.get("result") != null) {
                            // 提取 publickey_mod
                            JSONObject jsonObject = JSONObject.parseObject((String) map.get("result"));

                            // A body without a "response" object makes getJSONObject return null
                            // and this line throw, which reaches the observer's onError as a
                            // generic failure.
                            String publicKeyMod = jsonObject.getJSONObject("response").getString("publickey_mod");
                            String publicKeyExp = jsonObject.getJSONObject("response").getString("publickey_exp");
                            String timestamp = jsonObject.getJSONObject("response").getString("timestamp");
                            // Here password is the method parameter, captured by the anonymous
                            // class, not the proxy password field.
                            sendVerificationCode(publicKeyMod, publicKeyExp, timestamp, password);
                            // Reset before the chain ends so the next chain starts counting from
                            // zero.
                            pollCount = 0;

                            // An error is the only way to stop repeat early. The observer's
                            // onError recognises this exact message and returns without showing
                            // anything.
                            return Observable.error(new Throwable("停止轮询"));
                        }
                        if ("503".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("503"));
                        } else if ("403".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("403"));
                        }else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.onLoginError("5");
                                pollCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        // Passing the map on lets the observer count the attempt. The upstream
                        // then completes and repeat(2) subscribes again, which sends a new HTTP
                        // request. Trace: the first failed attempt raises pollCount to 1 and shows
                        // nothing; the second raises it to 2, which shows the failure message and
                        // resets the counter, and then the stream completes.
                        return Observable.just(map);
                    }
                })
                .repeat(2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        checkPollCount(map);
                    }

                    public void checkPollCount(@NonNull Map<String, Object> map) {
                        // Reached only on the last of the two attempts, because every other
                        // outcome ends the chain with an error before this point.
                        if (pollCount >= 2) {
                            pollCount = 0;
                            view.showMessage("获取登录授权失败1");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取RSAPublicKey--onError--" + e.getMessage());
                        // The 503 and 403 messages are matched by exact text, so they depend on
                        // the strings thrown in checkRsaResponse.
                        if ("503".equals(e.getMessage())) {
                            view.showMessage("Steam服务器访问超时,请稍后重试.");
                        }  else if ("403".equals(e.getMessage())) {
                            view.showMessage("疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.");
                        }else {
                            // The sentinel means the result has already been handled, either by
                            // starting the encryption or by reporting code 5, so nothing more is
                            // shown.
                            if ("停止轮询".equals(e.getMessage())) {
                                return;
                            }
                            view.showMessage("获取登录授权失败2");
                            // Parse failures and other exceptions end up here and also reset the
                            // shared counter.
                            pollCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //使用RSA公钥在本地加密password后提交
    public void sendVerificationCode(String publicKeyMod, String publicKeyExp, String timestamp, String password) {
        // Makes no network call. It only encrypts the password with the fetched key on the io
        // scheduler and hands the Base64 ciphertext to the view on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An exception from rsaEncrypt, for example a modulus that is not valid hex,
                // becomes onError and shows the net_error string.
                emitter.onNext(rsaEncrypt(password, publicKeyMod, publicKeyExp));
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The timestamp is passed on unchanged; beginAuthSession sends it as
                        // encryption_timestamp next to the encrypted password.
                        view.showLoginInfo((String) o, timestamp);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static String rsaEncrypt(String text, String modulusHex, String exponentHex) throws Exception {
        // Modulus and exponent arrive as hex strings and are parsed with radix 16; for example,
        // the exponent "010001" becomes 65537. Text that is not hex throws NumberFormatException.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16), new BigInteger(exponentHex, 16));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
        // PKCS#1 v1.5 padding limits the plaintext to the key length minus 11 bytes, for example
        // 245 bytes with a 2048-bit key; a longer UTF-8 password makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext bytes are returned as a Base64 string so they can be sent as a form
        // value.
        return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
    }

    /**
     * Posts to BeginAuthSessionViaCredentials through the proxy, using the ciphertext and
     * timestamp from the RSA step. It uses the same status-map, repeat(2) and sentinel-error
     * pattern as fetchRsaPublicKey.
     */
    public void beginAuthSession(String accountName, String encryptedPassword, String timestamp) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> resultMap = new HashMap<>();
                Map<String, Object> loginParams = new HashMap<>();
                // The account name must be the one the RSA key was fetched for, because that key
                // was issued for that account.
                loginParams.put("account_name", accountName);
                loginParams.put("encrypted_password", encryptedPassword);
                loginParams.put("encryption_timestamp", timestamp);
                loginParams.put("remember_login", true);
                loginParams.put("persistence", "1");
                loginParams.put("platform_type", "3");
                OkHttpVpnUtil.getInstance().post("https://api.steampowered.com/IAuthenticationService/BeginAuthSessionViaCredentials/v1/", loginParams,
                        headers, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("beginAuthSession onFailure=" + e.getMessage());
                                resultMap.put("msg", "获取beginAuthSession异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                log.e("获取beginAuthSession onResponse: " + response.code() + " " + response.message());
                                // The body is read before the status code is checked, so even an
                                // error response's body is consumed.
                                String result = response.body().string();
                                int code = response.code();
                                if (code == 503) {
                                    resultMap.put("msg", "获取beginAuthSession失败! Service Unavailable");
                                    resultMap.put("status", "503");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                } if (code == 403) {
                                    resultMap.put("msg", "获取beginAuthSession! Forbidden");
                                    resultMap.put("status", "403");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                }
                                // As in the RSA step, any code other than 200, 403 or 503 leaves
                                // the map empty, and the attempt is treated as a failure.
                                if (code == 200) {
                                    if (TextUtils.isEmpty(result) || "null".equals(result)) {
                                        resultMap.put("msg", "获取beginAuthSession失败!");
                                        resultMap.put("status", "203");
                                        resultMap.put("success", false);
                                    } else {
                                        resultMap.put("msg", "请求成功");
                                        resultMap.put("status", "200");
                                        resultMap.put("result", result);
                                        resultMap.put("success", true);
                                    }
                                }
                                emitter.onNext(resultMap);
                                emitter.onComplete();

                            }
                        });
            }
        })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Map<String, Object> map = (Map<String, Object>) o;
                        return checkAuthResponse(map);
                    }

                    // A non-empty client_id means a confirmation is needed, so the ids go to
                    // view.showConfirmation. An empty client_id is reported as
                    // view.onLoginSuccess. Both outcomes end the chain with the sentinel error.
                    public Observable<Map<String, Object>> checkAuthResponse(Map<String, Object> map) throws Exception {
                        // 响应中含会话凭据，只记录状态
                        log.e("获取beginAuthSession--flatMap--" + map.get("status"));
                        // This shares the counter with the other chains, so a leftover value from
                        // an unfinished chain would shift the failure threshold in checkPollCount.
                        pollCount++;
                        if (map.containsKey("result") && map.get("result") != null) {

                            JSONObject jsonObject = JSONObject.parseObject((String) map.get("result"));

                            String clientId = jsonObject.getJSONObject("response").getString("client_id");
                            if (!TextUtils.isEmpty(clientId)) {
                                String steamId = jsonObject.getJSONObject("response").getString("steamid");
                                String requestId = jsonObject.getJSONObject("response").getString("request_id");
                                JSONArray allowedConfirmations = jsonObject.getJSONObject("response").getJSONArray("allowed_confirmations");
                                // Only the first allowed confirmation type is passed on; any later
                                // entries are ignored.
                                if (allowedConfirmations != null && allowedConfirmations.size() > 0) {
                                    String confirmationType = allowedConfirmations.getJSONObject(0).getString("confirmation_type");
                                    view.showConfirmation(clientId, steamId, confirmationType, requestId);
                                } else {
                                    // A missing or empty list passes Config.EMPTY as the type, so
                                    // the view still receives the session ids.
                                    view.showConfirmation(clientId, steamId, Config.EMPTY, requestId);
                                }
                            } else {
                                view.onLoginSuccess();
                            }
                            pollCount = 0;
                            return Observable.error(new Throwable("停止轮询"));
                        }
                        if ("503".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("503"));
                        } else if ("403".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("403"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.onLoginError("5");
                                pollCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        checkPollCount(map);
                    }

                    public void checkPollCount(@NonNull Map<String, Object> map) {
                        // Reached only after both repeat attempts have failed without a result and
                        // without a 503, 403 or code 5 ending.
                        if (pollCount >= 2) {
                            pollCount = 0;
                            view.showMessage("获取登录授权失败3");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取RSAPublicKey--onError--" + e.getMessage());
                        if ("503".equals(e.getMessage())) {
                            view.showMessage("Steam服务器访问超时,请稍后重试.");
                        } else if ("403".equals(e.getMessage())) {
                            view.showMessage("疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.");
                        } else {
                            // The sentinel means the view has already been told about the
                            // confirmation, the success or code 5.
                            if ("停止轮询".equals(e.getMessage())) {
                                return;
                            }
                            view.showMessage("获取登录授权失败4");
                            pollCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //提交Steam令牌验证码
    public void submitGuardCode(String clientId, String steamId, String guardCode, String codeType) {
        // Posts the Steam Guard code for the session created by beginAuthSession. On success it
        // only records needsAgreement and tells the view nothing; the effect shows later in
        // pollAuthSession.
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> resultMap = new HashMap<>();
                Map<String, Object> loginParams = new HashMap<>();
                loginParams.put("client_id", clientId);
                loginParams.put("steamid", steamId);
                loginParams.put("code", guardCode);
                loginParams.put("code_type", codeType);
                // It uses the same proxy fields as the earlier steps, so it relies on
                // syncProxyConfig having already run.
                OkHttpVpnUtil.getInstance().post("https://api.steampowered.com/IAuthenticationService/UpdateAuthSessionWithSteamGuardCode/v1/",
                        loginParams, headers, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("guardCode onFailure=" + e.getMessage());
                                resultMap.put("msg", "获取guardCode异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                log.e("获取guardCode onResponse: " + response.code() + " " + response.message());
                                String result = response.body().string();
                                int code = response.code();
                                if (code == 503) {
                                    resultMap.put("msg", "获取guardCode失败! Service Unavailable");
                                    resultMap.put("status", "503");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                }  if (code == 403) {
                                    resultMap.put("msg", "获取guardCode! Forbidden");
                                    resultMap.put("status", "403");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                }
                                if (code == 200) {
                                    if (TextUtils.isEmpty(result) || "null".equals(result)) {
                                        resultMap.put("msg", "获取guardCode失败!");
                                        resultMap.put("status", "203");
                                        resultMap.put("success", false);
                                    } else {
                                        resultMap.put("msg", "请求成功");
                                        resultMap.put("status", "200");
                                        resultMap.put("result", result);
                                        resultMap.put("success", true);
                                    }
                                }
                                emitter.onNext(resultMap);
                                emitter.onComplete();

                            }
                        });
            }
        })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Map<String, Object> map = (Map<String, Object>) o;
                        return checkGuardResponse(map);
                    }

                    public Observable<Map<String, Object>> checkGuardResponse(Map<String, Object> map) throws Exception {
                        // This logs the whole map, including any response body.
                        log.e("获取guardCode--flatMap--" + map);
                        pollCount++;
                        if (map.containsKey("result") && map.get("result") != null) {

                            JSONObject jsonObject = JSONObject.parseObject((String) map.get("result"));
                            // A result body without a "response" object makes the containsKey call
                            // below throw, which reaches onError as a generic failure.
                            JSONObject response = jsonObject.getJSONObject("response");
                            // needsAgreement is only ever set to true here; only setNeedsAgreement
                            // can clear it.
                            if (response.containsKey("agreement_session_url")) {
                                needsAgreement = true;
                            }
                            // Any body counts as accepted and ends the chain quietly, whatever the
                            // response contains.
                            pollCount = 0;
                            return Observable.error(new Throwable("停止轮询"));
                        }
                        if ("503".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("503"));
                        } else if ("403".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("403"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.onLoginError("5");
                                pollCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        checkPollCount(map);
                    }

                    public void checkPollCount(@NonNull Map<String, Object> map) {
                        // Same two-attempt threshold as the other single-shot steps.
                        if (pollCount >= 2) {
                            pollCount = 0;
                            view.showMessage("获取登录授权失败8");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取RSAPublicKey--onError--" + e.getMessage());
                        if ("503".equals(e.getMessage())) {
                            view.showMessage("Steam服务器访问超时,请稍后重试.");
                        } else if ("403".equals(e.getMessage())) {
                            view.showMessage("疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.");
                        } else {
                            // The sentinel is silent here too, because a successful submit reports
                            // nothing.
                            if ("停止轮询".equals(e.getMessage())) {
                                return;
                            }
                            view.showMessage("获取登录授权失败9");
                            pollCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Polls PollAuthSessionStatus up to 60 times until the response holds a refresh token. It then
     * decodes the token's expiry and hands both tokens, the account name and the expiry to
     * view.showSessionInfo.
     */
    public void pollAuthSession(String clientId, String requestId) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36");
                Map<String, Object> resultMap = new HashMap<>();
                Map<String, Object> loginParams = new HashMap<>();
                // client_id and request_id must be the pair that beginAuthSession gave to
                // view.showConfirmation.
                loginParams.put("client_id", clientId);
                loginParams.put("request_id", requestId);
                OkHttpVpnUtil.getInstance().post("https://api.steampowered.com/IAuthenticationService/PollAuthSessionStatus/v1/",
                        loginParams, headers, proxyIp, proxyPort, proxyUser, proxyPass, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                log.e("pollAuth onFailure=" + e.getMessage());
                                resultMap.put("msg", "获取pollAuth异常!");
                                resultMap.put("status", "203");
                                resultMap.put("success", false);
                                emitter.onNext(resultMap);
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                log.e("获取pollAuth onResponse: " + response.code() + " " + response.message());
                                String result = response.body().string();
                                int code = response.code();
                                if (code == 503) {
                                    resultMap.put("msg", "获取pollAuth失败! Service Unavailable");
                                    resultMap.put("status", "503");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                } if (code == 403) {
                                    resultMap.put("msg", "获取pollAuth! Forbidden");
                                    resultMap.put("status", "403");
                                    resultMap.put("success", false);
                                    emitter.onNext(resultMap);
                                    emitter.onComplete();
                                    return;
                                }
                                if (code == 200) {
                                    if (TextUtils.isEmpty(result) || "null".equals(result)) {
                                        resultMap.put("msg", "获取pollAuth失败!");
                                        resultMap.put("status", "203");
                                        resultMap.put("success", false);
                                    } else {
                                        resultMap.put("msg", "请求成功");
                                        resultMap.put("status", "200");
                                        resultMap.put("result", result);
                                        resultMap.put("success", true);
                                    }
                                }
                                emitter.onNext(resultMap);
                                emitter.onComplete();

                            }
                        });
            }
        })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        Map<String, Object> map = (Map<String, Object>) o;
                        return checkPollResponse(map);
                    }

                    // Runs for each poll. A token ends the chain, a body without a token waits 2
                    // seconds and lets repeat poll again, and failures follow the same 503, 403
                    // and code 5 rules as the other steps.
                    public Observable<Map<String, Object>> checkPollResponse(Map<String, Object> map) throws Exception {
                        // 响应中含登录令牌，只记录状态
                        log.e("获取pollAuth--flatMap--" + map.get("status"));
                        pollCount++;
                        if (map.containsKey("result") && map.get("result") != null) {
                            JSONObject jsonObject = JSONObject.parseObject((String) map.get("result"));
                            JSONObject response = jsonObject.getJSONObject("response");
                            // A result without a "response" object throws on this containsKey call
                            // and ends the polling through onError.
                            if (response.containsKey("refresh_token")) {

                                String refreshToken = jsonObject.getJSONObject("response").getString("refresh_token");

                                String accessToken = jsonObject.getJSONObject("response").getString("access_token");
                                String accountName = jsonObject.getJSONObject("response").getString("account_name");
                                // A refresh_token key that is present but empty counts as not
                                // ready: wait 2 seconds and poll again.
                                if (!TextUtils.isEmpty(refreshToken)) {
                                    // The token is split as a JWT into header, payload and
                                    // signature; any other number of parts stops polling with a
                                    // message.
                                    String[] parts = refreshToken.split("\\.");
                                    if (parts.length != 3) {
                                        view.showMessage("无效的referToken内容");
                                        pollCount = 0;
                                        return Observable.error(new Throwable("停止轮询"));
                                    }
                                    // 解析token的payload部分以获取过期时间
                                    byte[] bytes = Base64.decode(parts[1].replace("/-/g", "+").replace("/_/g", "/"));
                                    JSONObject baseToken = JSONObject.parseObject(new String(bytes, "UTF-8"));
                                    // exp stays 0 when the payload parses to null. Otherwise it is
                                    // the token's exp claim, which in the JWT standard counts
                                    // seconds since the epoch.
                                    long exp = 0;
                                    if (baseToken != null) {
                                        exp = baseToken.getLong("exp");
                                    }
                                    // Both tokens go to the view as received; this class does not
                                    // store them.
                                    view.showSessionInfo(refreshToken, accessToken, accountName, exp);
                                    pollCount = 0;
                                    // Success ends the chain with the sentinel, so onError returns
                                    // silently and the remaining repeats are skipped.
                                    return Observable.error(new Throwable("停止轮询"));
                                } else {
                                    return Observable.just(map).delay(2000, TimeUnit.MILLISECONDS);
                                }

                            }
                            // A body without a refresh token means the session is not confirmed
                            // yet. While needsAgreement is set, every such poll calls onLogout
                            // again.
                            if (needsAgreement) {
                                view.onLogout();
                            }
                            // The delay holds the inner observable open, so repeat subscribes
                            // again only after 2 seconds. Sixty polls therefore allow about two
                            // minutes plus the request times. Failed attempts that are passed on
                            // at the end of this method repeat without any delay.
                            return Observable.just(map).delay(2000, TimeUnit.MILLISECONDS);
                        }
                        if ("503".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("503"));
                        } else if ("403".equals(map.get("status"))) {
                            pollCount = 0;
                            return Observable.error(new Throwable("403"));
                        } else {
                            if (TextUtils.isEmpty(proxyIp)) {
                                view.onLoginError("5");
                                pollCount = 0;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        return Observable.just(map);
                    }
                })
                .repeat(60)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onNext(@NonNull Object o) {
                        Map<String, Object> map = (Map<String, Object>) o;
                        checkPollCount(map);
                    }

                    public void checkPollCount(@NonNull Map<String, Object> map) {
                        // The counter reaches 60 only on the last permitted attempt, when no token
                        // arrived and no terminal branch fired; that is when the timeout message
                        // is shown.
                        if (pollCount >= 60) {
                            pollCount = 0;
                            view.showMessage("获取登录授权失败8");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e("获取pollAuth--onError--" + e.getMessage());
                        if ("503".equals(e.getMessage())) {
                            view.showMessage("Steam服务器访问超时,请稍后重试.");
                        } else if ("403".equals(e.getMessage())) {
                            view.showMessage("疑似您已开启Steam家长监护,导致无法获取您当前Steam所在区，请前往PC客户端关闭家长监护后再次尝试.");
                        } else {
                            // The sentinel covers three cases: tokens delivered, a malformed token
                            // already reported, and code 5 already reported.
                            if ("停止轮询".equals(e.getMessage())) {
                                return;
                            }
                            view.showMessage("获取登录授权失败9");
                            pollCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public void dismissLoginDialog(){
        // Does nothing when the tip dialog was never opened, and dismisses only when its dialog is
        // currently showing.
        if (loginDialog!=null && loginDialog.create() != null){
            if(loginDialog.create().isShowing()){
                loginDialog.create().dismiss();
            }
        }
    }

    /**
     * Asks the user to confirm the Steam accelerator (VPN) is on; OK starts the sign-in with the
     * account and password, beginning with the RSA key.
     */
    public void showVpnConfirm(Activity activity, String account, String password) {
        // A separate dialog from the login-tip dialog; it is created anew on each call rather than
        // cached.
        com.fentavio.app.widget.dialog2.LayoutDialog vpnDialog = new com.fentavio.app.widget.dialog2.LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        // Touches outside the dialog are ignored, and no other control is wired here, so OK is the
        // only way to close it.
        vpnDialog.setCanceledOnTouchOutside(false);
        vpnDialog.show();
        vpnDialog.findViewById(R.id.ok).setOnClickListener(v -> {
            vpnDialog.dismiss();
            // The RSA request reads the proxy fields, so syncProxyConfig must already have run;
            // otherwise a failure here ends with onLoginError("5").
            fetchRsaPublicKey(account, password);
        });
    }
}
