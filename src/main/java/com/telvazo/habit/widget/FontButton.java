/*
 * Button that uses the shared typeface Application.fontFace when Global.SPEC_FONT is set, with the
 * same check in each constructor so XML-inflated and code-built buttons match.
 */
package com.telvazo.habit.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;

public class FontButton extends AppCompatButton {
    public FontButton(Context context) {
        super(context);
        // The flag is read only at construction, so changing it later does not restyle buttons
        // that already exist.
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }


    }

    public FontButton(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }

    public FontButton(Context context, AttributeSet attributeSet,int i) {
        super(context,attributeSet,i);
        if(Global.SPEC_FONT) {
            this.setTypeface(Application.fontFace);
        }
    }
}
