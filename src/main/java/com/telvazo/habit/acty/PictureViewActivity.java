/*
 * A full-screen image viewer for the url extra, closed by a tap on the picture. It sets no app
 * theme, only the status bar color.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telvazo.habit.R;
import com.telvazo.habit.util.Util;

/**
 * 查看头像大图，点一下关闭
 */
public class PictureViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_view);
        Util.setStatusBarColor(this, R.color.dark_tasteless);

        ImageView picture = findViewById(R.id.picture);
        String url = getIntent().getStringExtra("url");
        // A null or empty url shows the default head icon without any network load. A failed load
        // falls back to the same icon through Picasso's error image.
        if (TextUtils.isEmpty(url)) {
            picture.setImageResource(R.mipmap.icon_head);
        } else {
            Picasso.get().load(url).error(R.mipmap.icon_head).into(picture);
        }
        picture.setOnClickListener(v -> finish());
    }
}
