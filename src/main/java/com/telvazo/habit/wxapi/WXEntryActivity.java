package com.telvazo.habit.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telvazo.habit.Application;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answer (the SDK starts this screen by its fixed name). A successful sign-in
 * leaves its code in Application.WechatLoginCode, which LoginActivity's onResume sends on.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent that is not WeChat's answer gets no callback, so it is closed here.
        if (!Application.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled. The screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in stores a code. A cancel or denial leaves WechatLoginCode as it
        // was.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Application.WechatLoginCode = ((SendAuth.Resp) resp).code;
        }
        finish();
    }
}
