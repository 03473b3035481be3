// Stand-in for the PinLockView library's keypad: buttons "1".."9", "0" and "⌫" that build a PIN,
// report each change and report the PIN once it has pinLength digits.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {
    private static final String DELETE = "⌫";
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {null, "0", DELETE}};

    private PinLockListener listener;
    private IndicatorDots dots;
    private int pinLength = 4;
    private String pin = "";

    public PinLockView(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only LinearLayout, so the pin length stays 4 until setPinLength is called,
     * whereas the library also reads it from layout attributes.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (final String key : keys) {
                View cell;
                if (key == null) {
                    cell = new View(context);
                } else {
                    Button button = new Button(context);
                    button.setText(key);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DELETE.equals(key)) {
                                deleteDigit();
                            } else {
                                addDigit(key);
                            }
                        }
                    });
                    cell = button;
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.dots = dots;
        updateDots();
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (pin.length() > pinLength) {
            pin = pin.substring(0, pinLength);
        }
        updateDots();
    }

    public void resetPinLockView() {
        pin = "";
        updateDots();
    }

    private void addDigit(String digit) {
        if (pin.length() >= pinLength) {
            return;
        }
        pin = pin + digit;
        updateDots();
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.length() == pinLength) {
                listener.onComplete(pin);
            }
        }
    }

    private void deleteDigit() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        updateDots();
        if (listener != null) {
            if (pin.isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void updateDots() {
        if (dots != null) {
            dots.setPinLength(pinLength);
            dots.setFilled(pin.length());
        }
    }
}
