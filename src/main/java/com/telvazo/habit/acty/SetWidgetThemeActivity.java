/*
 * Lets the user pick a widget skin from a RadioGroup. The choice is stored as the checked button's
 * child index under HabitSharedPre.WIDGET_TYPE and is checked again when the screen opens.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;

/**
 * 小部件皮肤：选项的序号存为 widget_type
 */
public class SetWidgetThemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_widget_theme);
        Util.setStatusBarColor(this, R.color.white);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        RadioGroup group = findViewById(R.id.widget_types);
        int type = HabitSharedPre.instance().getInt(HabitSharedPre.WIDGET_TYPE);
        // A stored index outside the group's children leaves nothing checked instead of failing,
        // for example 5 in a group of three buttons.
        if (type >= 0 && type < group.getChildCount()) {
            ((RadioButton) group.getChildAt(type)).setChecked(true);
        }
        // The listener stores the button's position and not its view id, so reordering the buttons
        // in the layout changes what a stored number means.
        group.setOnCheckedChangeListener((g, id) ->
                HabitSharedPre.instance().setInt(HabitSharedPre.WIDGET_TYPE, g.indexOfChild(g.findViewById(id))));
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
}
