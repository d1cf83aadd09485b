/*
 * Bridges Flutter and native code over one MethodChannel. Calls from Flutter arrive in
 * onMethodCall, which switches on the method name and hands each request to a broadcast, an SDK
 * delegate, a file or intent helper, or reflection, then answers through the Result it was given.
 * invokeMethod sends calls the other way on the same channel. registerWith must build the
 * instance, because it creates the channel and attaches the handler. setWechatDelegate and the
 * initBitLibOneKey call supply state that later calls read, and getOpenInstallChannel and
 * bitLibOneKeyLogin answer later from SDK callbacks rather than at once.
 */
package com.zalvidor.main.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import cc.quicklogin.sdk.LoginHelper;
import cc.quicklogin.sdk.open.LoginInfo;
import cc.quicklogin.sdk.open.LoginResultListener;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.shentu.commonlib.utils.AppInfoUtils;
import com.shentu.commonlib.utils.ApplicationUtil;
import com.shentu.commonlib.utils.DeviceUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.main.jni.JniHelper;
import com.zalvidor.sdklib.baidu.BaiDuDelegate;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.sdklib.open_install.OpenInstallDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * android通知flutter
 */
public class AndroidToFlutterMethodCall implements MethodChannel.MethodCallHandler {
    /**
     * Serves as the context for broadcasts, intents, asset reads and SDK setup, and is held for
     * the whole life of the handler.
     */
    private final Activity activity;
    /**
     * Stays null until setWechatDelegate runs; while it is null, wechatLogin and
     * wechatHasInstalled answer false instead of failing.
     */
    private WechatDelegate wechatDelegate;
    /**
     * Assigned only in registerWith, so invokeMethod works only on instances made there.
     */
    private MethodChannel channel;
    /**
     * Set by the initBitLibOneKey call and read by bitLibOneKeyLogin, so Flutter must call
     * initBitLibOneKey first.
     */
    private LoginHelper loginHelper;
    /**
     * Remembers the Result the one-key login callback last answered, so that a second callback for
     * the same call does not reply twice.
     */
    private MethodChannel.Result oneKeyLoginResult;
    private static final String TAG = "AndroidToFlutterMethodC";
    /**
     * Private so that every instance comes from registerWith with its channel already attached.
     */
    private AndroidToFlutterMethodCall(Activity activity) {
        this.activity = activity;
    }

    /**
     * The channel name must match the one used on the Flutter side exactly, or calls in either
     * direction never arrive.
     */
    public static AndroidToFlutterMethodCall registerWith(Activity activity, BinaryMessenger messenger) {
        AndroidToFlutterMethodCall instance = new AndroidToFlutterMethodCall(activity);
        instance.channel = new MethodChannel(messenger, "com.zalvidor.shentu/native.to.flutter");
        instance.channel.setMethodCallHandler(instance);
        return instance;
    }

    public void setWechatDelegate(WechatDelegate wechatDelegate) {
        this.wechatDelegate = wechatDelegate;
    }

    /**
     * Branches that read call.arguments call toString on it, so they need a non-null argument of
     * any type. Most branches reply before returning, and the two SDK-backed branches reply from a
     * callback instead.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result finalResult) {
        Uri file;
        switch (call.method) {
            case "umengOneKeyLogin":
                // The login data is only forwarded as a broadcast, and the empty reply means it
                // was sent, not that login succeeded.
                String loginData = call.arguments.toString();
                startIntent(activity, "umengOneKeyLogin", "data", loginData);
                finalResult.success("");
                break;
            case "getGameLoginPwd":
                String encrypted = call.arguments.toString();
                try {
                    // A decryption failure is reported as an empty string rather than an error, so
                    // Flutter has to treat "" as a failure.
                    String decrypt = JniHelper.onDecrypt(encrypted);
                    finalResult.success(decrypt);
                } catch (Exception e) {
                    finalResult.success("");
                }

                break;
            case "initWechat":
                String appid = call.arguments.toString();
                startIntent(activity, "initWechat", "data", appid);
                finalResult.success("");
                break;
            case "wechatLogin":
                // signIn only starts the flow, so true means it was started, not that the user is
                // signed in.
                if (wechatDelegate != null) {
                    wechatDelegate.signIn();
                    finalResult.success(true);
                } else {
                    finalResult.success(false);
                }
                break;
            case "wechatHasInstalled":
                if (wechatDelegate == null) {
                    finalResult.success(false);
                } else {
                    finalResult.success(wechatDelegate.isWXAppInstalled());
                }
                break;
            case "notifyMediaToScanFiles":
                String fn = call.arguments.toString();
                File mediaFile = new File(fn);
                // A scan request is broadcast only for a path that exists. A missing file answers
                // false and sends nothing.
                if (mediaFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile));
                    activity.sendBroadcast(intent);
                    finalResult.success(true);
                } else {
                    finalResult.success(false);
                }
                break;
            case "getExternalStorageDirectory":
                File f = activity.getExternalFilesDir(null);
                String path = f.toString();
                finalResult.success(path);
                break;
            case "initUmengOneKeyLogin":
                startIntent(activity, "initUmengOneKeyLogin", "data", "");
                finalResult.success("");
                break;
            case "installApp":
                String apkPath = call.arguments.toString();
                file = null;
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    // SDK_INT above M means API 24 and up, where a file URI cannot be exposed to
                    // another app. Those devices get a content URI from a FileProvider whose
                    // authority must be the package name plus ".provider".
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        file = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", apkFile);
                    } else {
                        file = Uri.fromFile(apkFile);
                    }
                    ApplicationUtil.installApk(activity, file);
                    finalResult.success(true);
                } else {
                    finalResult.success(false);
                }

                break;
            case "joinQQGroup":
                String key = call.arguments.toString();
                // Reports whether the group-join intent could be started, as returned by
                // joinQQGroup.
                boolean isSuccess = this.joinQQGroup(key);
                finalResult.success(isSuccess);
                break;
            case "initUmeng":
                LogUtil.print("java init umeng");
                try {
                    // Init failures are only logged, and Flutter still gets an empty success.
                    UmengDelegate.init();
                } catch (Exception e) {
                    LogUtil.print(e.toString());
                }
                finalResult.success("");
                break;
            case "getHumeChannel":
                //获取Hume渠道ID
                try {
                    // getDeclaredFields sees only the concrete Application class, not its
                    // superclasses. A matching field holding null does not end the loop. If no
                    // field matches with a non-null value, the reply is "".
                    Application application = activity.getApplication();
                    Class<? extends Application> aClass = application.getClass();
                    Log.e(TAG, "onMethodCall: class------>" + aClass);
                    Field[] fields = aClass.getDeclaredFields();
                    for (Field field : fields) {
                        Log.e(TAG, "onMethodCall: field------>" + field);
                        if (TextUtils.equals(field.getName(), "humeSDKChannel")) {
                            field.setAccessible(true);
                            Object channel = field.get(application);
                            Log.e(TAG, "onMethodCall: humeSDKChannel field find result--->" + channel);
                            if (channel != null) {
                                finalResult.success(channel.toString());
                                // Returns instead of breaking because the reply has already been
                                // sent.
                                return;
                            }
                        }
                    }
                    finalResult.success("");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    finalResult.success("");
                }

                break;
            case "getSTJsonData":
                try {
                    // Reads the whole asset into memory in 1 KB chunks and converts it with the
                    // platform default charset. A missing asset or a read error answers "".
                    InputStream is = activity.getAssets().open("st.json");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    is.close();
                    finalResult.success(bos.toString());
                    bos.close();
                } catch (Exception e) {
                    finalResult.success("");
                }
                break;
            case "openQQ":
                // Either of the two checked apps is enough. The argument is parsed as the URI to
                // view.
                if (AppInfoUtils.QQInstalled(activity.getApplication()) || AppInfoUtils.QQTimInstalled(activity.getApplication())) {
                    String qqData = call.arguments.toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqData));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivity(intent);
                    finalResult.success(true);
                } else {
                    finalResult.success(false);
                }
                break;
            case "OpenInstallInit":
                OpenInstallDelegate.init(activity);
                finalResult.success("");
                break;
            case "OpenInstallRegister":
                OpenInstallDelegate.register();
                finalResult.success("");
                break;
            case "OpenInstallReport":
                OpenInstallDelegate.report(call.arguments.toString());
                finalResult.success("");
                break;
            case "getOpenInstallChannel":
                // With no app key, the reply is "" at once. Otherwise the reply waits until the
                // onInstall callback fires.
                if (!TextUtils.isEmpty(OpenInstallDelegate.getAppKey())) {
                    OpenInstall.getInstall(new AppInstallAdapter()
                            {
                                @Override
                                public void onInstall(AppData appData) {
                                    //获取渠道数据
                                    LogUtil.print("Open Install setBindData" + appData);
                                    // A null channel keeps the code already stored, so the reply
                                    // can be a value set earlier rather than one from this
                                    // install.
                                    if (appData.getChannel() != null) {
                                        OpenInstallDelegate.setChannelCode(appData.getChannel());
                                    }
                                    //获取自定义数据
                                    OpenInstallDelegate.setBindData(appData.getData());
                                    finalResult.success(OpenInstallDelegate.getChannelCode());
                                }
                            }
                    );

                } else {
                    finalResult.success("");
                }
                break;
            case "umengLogin":
                // The same user id is passed to all three analytics delegates, so one Flutter call
                // records the login everywhere.
                String userId = call.arguments.toString();
                UmengDelegate.login(userId);
                ByteDanceDelegate.setUserUniqueID(userId);
                BaiDuDelegate.onLogin();
                finalResult.success("");
                break;
            case "umengRegister":
                UmengDelegate.reg(call.arguments.toString());
                ByteDanceDelegate.onEventRegister();
                BaiDuDelegate.onRegister();
                finalResult.success("");
                break;
            case "getUuidForDevice":
                String device = DeviceUtil.getDeviceId(activity);
                finalResult.success(device);
                break;
            case "initBitLibOneKey": //比特一键登录
                String id = call.arguments.toString();
                // Replaces any earlier helper, so the id from the latest init call is the one
                // used.
                loginHelper = LoginHelper.init(activity, id);
                finalResult.success("");
                break;
            case "bitLibOneKeyLogin": //比特一键登录
                Log.e(TAG, "onMethodCall: bitLibOneKeyLogin start!!!!!");
                loginHelper.getAccessCode(new LoginResultListener() {
                    @Override
                    public void onComplete(final LoginInfo loginInfo) {
                        Log.e(TAG, "onMethodCall: bitLibOneKeyLogin result----> " + loginInfo);
                        // Moves to the UI thread because Flutter Result replies must be made on
                        // the platform main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> arguments = new HashMap<>();
                                arguments.put("resultCode", loginInfo.getResultCode());
                                arguments.put("msg", loginInfo.getMsg());
                                arguments.put("operatorType", loginInfo.getOperatorType());
                                arguments.put("accessCode", loginInfo.getAccessCode());
                                arguments.put("authCode", loginInfo.getAuthCode());
                                arguments.put("traceId", loginInfo.getTraceId());
                                arguments.put("mobile", loginInfo.getMobile());
                                // Sends the reply only if this Result has not already been
                                // answered, then records it.
                                if (oneKeyLoginResult != finalResult) {
                                    finalResult.success(arguments);
                                    oneKeyLoginResult = finalResult;
                                }
                            }
                        });
                    }
                }, 8000);
            // bitLibOneKeyLogin has no break and continues here, which does nothing. A method name
            // that matches no case gets no reply.
            default:
                break;
        }
    }

    /**
     * Builds an implicit broadcast that carries only an action and one string extra. It reaches
     * whatever receivers are registered for that action.
     */
    private static void startIntent(Context context, String action, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Fire-and-forget: the callback only logs the outcome, and args must be non-null because it is
     * logged with toString.
     */
    public void invokeMethod(String method, Map<String, String> args) {
        LogUtil.print(method + "|" + args.toString());
        channel.invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Log.d("flutter", "invokeMethod: success");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.d("flutter", "invokeMethod: error");
            }

            @Override
            public void notImplemented() {
                Log.d("flutter", "invokeMethod: notImplemented");
            }
        });
    }

    /**
     * 发起添加群流程，调用 joinQQGroup(key) 即可发起手Q客户端申请加群
     *
     * @param key 由官网生成的群密钥
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {
        // The key is appended to the query as given, without encoding. startActivity throws when
        // no app handles the scheme, and that case returns false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
