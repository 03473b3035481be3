/*
 * Lets the user write a diary entry for one habit, given by the habitId and habitName extras, and
 * sends it with ApiAddSignDiary. The save button stays disabled while the request runs. Failed
 * re-enables it, while a successful add raises Application.tempNeedRefreshDiary and closes the
 * screen.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiAddSignDiary;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;

/**
 * 写日记：extras habitId、habitName
 */
public class EditDiaryActivity extends Activity implements OnApiListener {
    private View save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_edit_diary);
        Util.setStatusBarColor(this, R.color.white);

        // A missing extra yields 0, which is still sent as the habit id.
        final int habitId = getIntent().getIntExtra("habitId", 0);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("habitName"));
        final EditText content = findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        save = findViewById(R.id.save);
        save.setOnClickListener(v -> {
            // The text is trimmed, so input of only spaces or newlines counts as empty and is
            // rejected before any request is made.
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                ToastHelper.show(this, "日记内容不能为空");
                return;
            }
            // 请求返回前不能再点，免得存两遍
            save.setEnabled(false);
            HttpRestClient.api(new ApiAddSignDiary(habitId, text), this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void Success(String api, Object data) {
        // Only the add-diary result is acted on, so a success for any other api name leaves the
        // screen open.
        if (api.equals("habit/addSignDiary")) {
            ToastHelper.show(this, "保存成功");
            Application.tempNeedRefreshDiary = true;
            finish();
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // Re-enabled on any failure so the user can retry with the same text still in the field.
        save.setEnabled(true);
        ToastHelper.show(this, msg);
    }
}
