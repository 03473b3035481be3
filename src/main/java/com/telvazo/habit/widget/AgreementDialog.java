package com.telvazo.habit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * Asks the user to accept the app agreement. Agreeing stores show_agreement so it is not asked
 * again; declining closes the host activity. Neither back nor a touch outside closes it.
 */
public class AgreementDialog extends Dialog {
    private Context context;

    public AgreementDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Only the two buttons below can close the dialog.
        setCancelable(false);

        findViewById(R.id.agree).setOnClickListener(v -> {
            TCAgent.onEvent(context, "Agreement_用户协议 - 同意");
            // Only agreeing writes show_agreement. Declining never sets it, so the dialog is asked
            // again next time.
            HabitSharedPre.instance().setBoolean("show_agreement", true);
            dismiss();
        });
        findViewById(R.id.disagree).setOnClickListener(v -> {
            TCAgent.onEvent(context, "Agreement_用户协议 - 不同意");
            dismiss();
            // If context is not an Activity, only the dialog closes.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }
}
