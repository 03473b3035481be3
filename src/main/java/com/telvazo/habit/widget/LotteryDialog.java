/*
 * Centered dialog that shows a single message string on a rounded gradient panel coloured from the
 * current theme.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.R;
import com.telvazo.habit.util.ThemeUtil;

public class LotteryDialog extends Dialog {
    private Context context;
    private FontTextView text;
    private String info;

    public LotteryDialog(Context context, String info) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        text = (FontTextView)findViewById(R.id.text);

        GradientDrawable background = new GradientDrawable();
        // The radius is in pixels and is not scaled by density. Two colours with no orientation
        // set give GradientDrawable's default top-to-bottom gradient.
        background.setCornerRadius(10);
        background.setColors(new int[]{
                ThemeUtil.getColor3(context),
                ThemeUtil.getColor4(context)
        });
        findViewById(R.id.back_view).setBackground(background);

        // Concatenating with an empty string turns a null info into the text "null" instead of
        // passing null to setText.
        text.setText(info + "");

    }
}
