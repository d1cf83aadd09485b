/*
 * Receives WeChat's answers through the intent WeChat starts it with. handleIntent calls onResp,
 * which copies the answer into a bundle and broadcasts it under an action that names its kind,
 * limited to this app's package. The activity finishes in onCreate in every case, so it never
 * stays on screen.
 */
package com.zalvidor.shentu.kuaiwanst.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.WechatUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback activity (also named WXPayEntryActivity in the manifest): it broadcasts
 * WeChat's auth, share or pay answer to the screens, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WechatUtil.appId must already be set, because the API is built with it here.
        if (!WXAPIFactory.createWXAPI(this, WechatUtil.appId, false).handleIntent(getIntent(), this)) {
            LogUtil.print("WXEntryActivity: not an answer from WeChat");
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String action;
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                action = "com.zalvidor.shentu.wechat.auth";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                action = "com.zalvidor.shentu.wechat.share";
                // Share answers also carry wechat_share, which is true only for ERR_OK; for
                // example, errCode -2 gives false.
                bundle.putBoolean("wechat_share", resp.errCode == BaseResp.ErrCode.ERR_OK);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                action = "com.zalvidor.shentu.wechat.pay";
                break;
            default:
                // Other kinds of answer are dropped without a broadcast.
                return;
        }
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(action).putExtras(bundle).setPackage(getPackageName()));
    }
}
