/*
 * Opens a VIP payment dialog. On success it only raises Application.tempNeedRefreshUser and shows
 * a toast, leaving VIP status unchanged locally. Each opening of the page is logged as a TCAgent
 * event tagged with the rechargeFrom extra, which is 0 when absent.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.PaySelectDialog;
import com.tendcloud.tenddata.TCAgent;

/**
 * 开通VIP。是否VIP只由服务器决定，支付成功后重新获取用户信息
 */
public class GetVipActivity extends Activity implements OnApiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_get_vip);
        Util.setStatusBarColor(this, R.color.white);

        TCAgent.onEvent(this, "GetVip_开通会员  来源 " + getIntent().getIntExtra("rechargeFrom", 0));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Pay type 2 is sent with habit id 0, since unlike the deposit screen no habit is
        // involved.
        findViewById(R.id.pay).setOnClickListener(v -> new PaySelectDialog(this, 2, 0, this).show());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void Success(String api, Object data) {
        // The flag is raised before the toast, and nothing else on this screen changes after
        // payment.
        Application.tempNeedRefreshUser = true;
        ToastHelper.show(this, "支付成功");
    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }
}
