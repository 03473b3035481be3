/*
 * Checked text view that applies Application.fontFace when Global.SPEC_FONT is set, repeating the
 * check in every constructor so that inflation from XML and creation in code give the same font.
 */
package com.telvazo.habit.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;

public class FontCheckedTextView extends AppCompatCheckedTextView {
    public FontCheckedTextView(Context context) {
        super(context);
        // The typeface is set after super, so it overrides any font the attributes passed to super
        // may have applied.
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }

    public FontCheckedTextView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }

    public FontCheckedTextView(Context context, AttributeSet attributeSet,int i) {
        super(context,attributeSet,i);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }
}
