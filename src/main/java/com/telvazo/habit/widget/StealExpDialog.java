package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.telvazo.habit.R;
import com.telvazo.habit.model.ExpNotes;

/**
 * Shows a stolen exp drop, or, when success is false (note is then null), the day's limit.
 */
public class StealExpDialog extends Dialog {
    private ExpNotes note;
    private boolean success;

    public StealExpDialog(Context context, ExpNotes note, boolean success) {
        super(context, R.style.dialog_grey_back);
        this.note = note;
        this.success = success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_steal_exp);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        FontTextView title = (FontTextView) findViewById(R.id.title);
        FontTextView text = (FontTextView) findViewById(R.id.text);
        // When success is false, note is never read, so it may be null. When success is true, note
        // must not be null.
        if (success) {
            title.setText("偷取成功");
            // Notes are stored negative, so the stolen amount is its opposite.
            text.setText("从 " + note.getUserName() + " 那里偷到了 " + (-note.getNotes()) + " 水滴");
        } else {
            title.setText("偷取失败");
            text.setText("今日偷取次数已达上限");
        }
        // The only button just closes the dialog. No result goes back to the caller.
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
