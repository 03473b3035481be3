/*
 * Shows a centered guide dialog that sends the user to the deposit screen, and the host activity
 * is finished however the dialog closes. The go button logs an analytics event, starts
 * DepositActivity, dismisses, then finishes the context. That context is cast to Activity, so the
 * dialog must be built with an Activity context or the cast throws ClassCastException.
 */
package com.telvazo.habit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;

import com.telvazo.habit.R;
import com.telvazo.habit.acty.DepositActivity;
import com.tendcloud.tenddata.TCAgent;

public class DepositGuideDialog extends Dialog {
    FontTextView habitName;
    Button goBtn;
    Context context;

    public DepositGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deposit_guide);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        habitName = (FontTextView)findViewById(R.id.title_text);

        goBtn = (Button)findViewById(R.id.go);
        goBtn.setOnClickListener(v -> {
            TCAgent.onEvent(context, "AddHabit_添加目标  契约金引导 - 立即前往");
            Intent intent = new Intent(context, DepositActivity.class);
            context.startActivity(intent);
            // This is dismiss and not cancel, so the cancel listener below does not fire and its
            // "later" analytics event is not logged for this path.
            dismiss();
            ((Activity)context).finish();
        });

        // Runs when the user cancels by touch outside or back, so the host activity is finished
        // however the dialog closes; the go button finishes it itself.
        this.setOnCancelListener(dialog -> {
            TCAgent.onEvent(context, "AddHabit_添加目标  契约金引导 - 下次再说");
            ((Activity)context).finish();
        });

    }
}
