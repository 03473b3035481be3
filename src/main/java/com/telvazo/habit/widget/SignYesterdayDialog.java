/*
 * A centred two-button dialog that reports the user's choice to one listener.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.R;

/**
 * Lets the user choose between signing today and making up yesterday. The listener is called
 * before the dialog closes.
 */
public class SignYesterdayDialog extends Dialog {
    private OnSignListener onSignListener;

    public SignYesterdayDialog(Context context, OnSignListener onSignListener) {
        super(context, R.style.dialog_grey_back);
        // No null check is made, so a null listener throws on the first click.
        this.onSignListener = onSignListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_yesterday);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A touch outside closes the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.sign_today).setOnClickListener(v -> {
            onSignListener.onSignToday();
            dismiss();
        });
        findViewById(R.id.sign_yesterday).setOnClickListener(v -> {
            onSignListener.onSignYesterday();
            dismiss();
        });
    }

    public interface OnSignListener {
        void onSignToday();

        void onSignYesterday();
    }
}
