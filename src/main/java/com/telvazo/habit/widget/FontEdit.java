/*
 * Edit text that uses Application.fontFace when Global.SPEC_FONT is set, with the same check in
 * each constructor so every way of creating it applies the font.
 */
package com.telvazo.habit.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;

public class FontEdit extends AppCompatEditText {
    public FontEdit(Context context) {
        super(context);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }

    public FontEdit(Context context, AttributeSet attributeSet) {
        // Like the other constructors, this runs the font check after super has applied the XML
        // attributes.
        super(context, attributeSet);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }

    public FontEdit(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }
}
