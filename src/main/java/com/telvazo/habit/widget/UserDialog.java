/*
 * A centred user card dialog. onCreate finds the views and stores them in fields; showUser shows
 * the dialog first so those fields are set, then fills the name, level, today's total and avatar.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.squareup.picasso.Picasso;
import com.telvazo.habit.R;
import com.telvazo.habit.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows a board user's card. One instance is reused, so every field is set on each showUser.
 */
public class UserDialog extends Dialog {
    /**
     * These fields stay null until the first show() runs onCreate.
     */
    private FontTextView name;
    private FontTextView level;
    private FontTextView todayAdd;
    private CircleImageView head;

    public UserDialog(Context context) {
        super(context, R.style.dialog_grey_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        name = (FontTextView) findViewById(R.id.name);
        level = (FontTextView) findViewById(R.id.level);
        todayAdd = (FontTextView) findViewById(R.id.today_add);
        head = (CircleImageView) findViewById(R.id.head);
    }

    /**
     * user must be non-null.
     */
    public void showUser(User user) {
        // show() runs onCreate the first time, so the views exist afterwards.
        show();
        name.setText(user.getUserName());
        level.setText(user.getLevelName());
        todayAdd.setText("今日获得 " + user.getTodayTotalAdd() + " 水滴");
        // isEmpty treats null the same as "", so either gives the default avatar.
        if (TextUtils.isEmpty(user.getHead())) {
            head.setImageResource(R.mipmap.icon_head);
        } else {
            // Picasso loads the avatar off the main thread and falls back to the default icon if
            // loading fails.
            Picasso.get().load(user.getHead()).error(R.mipmap.icon_head).into(head);
        }
    }
}
