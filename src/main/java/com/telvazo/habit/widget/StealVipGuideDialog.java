/*
 * A centred upsell dialog: "go" logs an analytics event, opens GetVipActivity and closes; "close"
 * or a touch outside only closes it.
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
 * Shown when a non-VIP user has used up the day's steals; offers the VIP screen.
 */
public class StealVipGuideDialog extends Dialog {
    private Context context;

    public StealVipGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_steal_vip_guide);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        findViewById(R.id.go).setOnClickListener(v -> {
            TCAgent.onEvent(context, "Circle_圈子  偷取水滴 - VIP引导");
            // This starts the activity from the context passed in, with no extra flags.
            context.startActivity(new Intent(context, GetVipActivity.class));
            dismiss();
        });
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }
}
