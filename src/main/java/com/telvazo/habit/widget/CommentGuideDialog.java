/*
 * A centred review prompt: "go" logs an analytics event, stores the click flag, opens the app's
 * store page and closes.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * Asks for a store review. A click is remembered in comment_click, so the guide is not offered
 * again; with no store app installed only the click is stored.
 */
public class CommentGuideDialog extends Dialog {
    private Context context;

    public CommentGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_guide);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A touch outside closes the dialog without storing comment_click.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.go).setOnClickListener(v -> {
            TCAgent.onEvent(context, "CommentGuide_评价引导 - 去评价");
            // The flag is stored before the launch so it is kept even when the launch throws.
            HabitSharedPre.instance().setBoolean("comment_click", true);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                // NEW_TASK allows the launch when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
    }
}
