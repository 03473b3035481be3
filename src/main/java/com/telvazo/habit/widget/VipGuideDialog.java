/*
 * A centred VIP pitch: "go" logs an event and opens GetVipActivity with rechargeFrom as an extra.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.R;
import com.telvazo.habit.acty.GetVipActivity;
import com.tendcloud.tenddata.TCAgent;

/**
 * Pitches VIP for a members-only feature. rechargeFrom tells GetVipActivity which entry point
 * led there.
 */
public class VipGuideDialog extends Dialog {
    private Context context;
    private int rechargeFrom;

    public VipGuideDialog(Context context, int rechargeFrom) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.rechargeFrom = rechargeFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_guide);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The layout gives no close button here, so only a touch outside or back closes the
        // dialog.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.go).setOnClickListener(v -> {
            // The same rechargeFrom value goes into the analytics label and the extra.
            TCAgent.onEvent(context, "VipGuide_VIP引导 - 立即升级 " + rechargeFrom);
            Intent intent = new Intent(context, GetVipActivity.class);
            intent.putExtra("rechargeFrom", rechargeFrom);
            context.startActivity(intent);
            dismiss();
        });
    }
}
