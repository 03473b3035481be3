/*
 * Hosts a single ChatFragment that fills the activity's content area, after the title bar is
 * dropped and the app-wide theme in Application.currentTheme is applied.
 */
package com.telvazo.habit.acty;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.util.Util;

/**
 * 图表统计：显示 ChatFragment
 */
public class ChartActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        Util.setStatusBarColor(this, R.color.white);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ChatFragment()).commit();
        }
    }
}
