/*
 * Lets the user pick one of eleven background options, reporting the chosen number 1 to 11 through
 * OnSelectListener.onSelect. Option 1 is open to everyone. Options 2 to 11 are gated on the isVip
 * flag read from HabitSharedPre in onCreate: a non-VIP tap logs an analytics event, opens
 * GetVipActivity and dismisses without calling the listener. Every tap closes the dialog. show is
 * overridden to stretch the window across the full width once it is displayed.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.acty.GetVipActivity;
import com.tendcloud.tenddata.TCAgent;

public class HabitBackSelectDialog extends Dialog {
    private Context context;
    private OnSelectListener onSelectListener;

    /**
     * This is cached in onCreate, which Dialog runs once per instance, so a change to the stored
     * flag after that is not seen by the handlers below.
     */
    private boolean isVip;
    public HabitBackSelectDialog(Context context, OnSelectListener onSelectListener) {
        super(context);

        this.context = context;
        this.onSelectListener = onSelectListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_back_select);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        isVip = HabitSharedPre.instance().getBoolean("isVip");

        // Only this first option has no VIP check, so it is the one choice a non-VIP user can
        // apply. The null check lets the dialog run without a listener.
        findViewById(R.id.bg_1).setOnClickListener(v -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(1);
            }
            dismiss();
        });

        // Handlers 2 to 11 are identical except for the number passed. On the non-VIP path the
        // return skips the listener entirely, so gating or adding an option means changing every
        // handler.
        findViewById(R.id.bg_2).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(2);
            }
            dismiss();
        });

        findViewById(R.id.bg_3).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(3);
            }
            dismiss();
        });

        findViewById(R.id.bg_4).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(4);
            }
            dismiss();
        });

        findViewById(R.id.bg_5).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(5);
            }
            dismiss();
        });

        findViewById(R.id.bg_6).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(6);
            }
            dismiss();
        });

        findViewById(R.id.bg_7).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(7);
            }
            dismiss();
        });

        findViewById(R.id.bg_8).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(8);
            }
            dismiss();
        });

        findViewById(R.id.bg_9).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(9);
            }
            dismiss();
        });

        // Each number passed matches its view's suffix; here bg_10 reports 10.
        findViewById(R.id.bg_10).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(10);
            }
            dismiss();
        });

        // This is the last option, and 11 is the highest number a caller can receive.
        findViewById(R.id.bg_11).setOnClickListener(v -> {
            if (!isVip) {
                TCAgent.onEvent(context, "HabitDetail_目标详情  背景图片更换 - VIP引导");
                Intent intent = new Intent(context, GetVipActivity.class);
                context.startActivity(intent);
                dismiss();
                return;
            }
            if (onSelectListener != null) {
                onSelectListener.onSelect(11);
            }
            dismiss();
        });
    }

    /**
     * Runs after super.show() so the layout from onCreate already exists. MATCH_PARENT width with
     * zero decor padding lets the content span the whole screen width.
     */
    @Override
    public void show() {
        super.show();
        // The same attributes object that onCreate gave CENTER gravity is edited here, so that
        // gravity is kept, and setAttributes pushes the new size to the window.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }


    /**
     * backId is the number of the tapped view, 1 to 11; non-VIP taps on 2 to 11 never reach it.
     */
    public interface OnSelectListener {
        void onSelect(int backId);
    }
}
