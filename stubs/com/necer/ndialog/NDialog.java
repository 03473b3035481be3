// Stand-in for the NDialog library: a builder that makes an android.app.AlertDialog holding a
// message and two buttons (create(100)), a text input and two buttons (create(200)) or a list of
// items (create(300)). The positive button reports 1, the negative one 0, an item its text and position.
package com.necer.ndialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class NDialog {
    public interface OnConfirmListener {
        void onClick(int which);
    }

    public interface OnInputListener {
        void onClick(String inputText, int which);
    }

    public interface OnChoiceListener {
        void onClick(String item, int which);
    }

    // A colour or size of 0 means "not set": the dialog's own style is kept.
    private final Context context;
    private String title;
    private int titleColor;
    private float titleSize;
    private String message;
    private float messageSize;
    private int messageColor;
    private String positiveText;
    private int positiveColor;
    private String negativeText;
    private int negativeColor;
    private float buttonSize;
    private boolean cancelable = true;
    private String inputText;
    private int inputTextColor;
    private float inputTextSize;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int inputLineColor;
    private String[] items;
    private int itemGravity = Gravity.CENTER;
    private int itemColor;
    private int itemHeight;
    private float itemSize;
    private int dividerHeight;
    private ListAdapter adapter;
    private int dividerColor;
    private boolean hasDivider;
    private OnConfirmListener onConfirmListener;
    private OnInputListener onInputListener;
    private OnChoiceListener onChoiceListener;

    public NDialog(Context context) {
        this.context = context;
    }

    public NDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NDialog setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public NDialog setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public NDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public NDialog setMessageSize(float messageSize) {
        this.messageSize = messageSize;
        return this;
    }

    public NDialog setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public NDialog setPositiveButtonText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public NDialog setPositiveTextColor(int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public NDialog setNegativeButtonText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public NDialog setNegativeTextColor(int negativeColor) {
        this.negativeColor = negativeColor;
        return this;
    }

    // The AlertDialog places its own buttons, so this stand-in keeps that placement.
    public NDialog setButtonCenter(boolean center) {
        return this;
    }

    public NDialog setButtonSize(float buttonSize) {
        this.buttonSize = buttonSize;
        return this;
    }

    public NDialog setCancleable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public NDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public NDialog setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
        return this;
    }

    public NDialog setInputTextSize(float inputTextSize) {
        this.inputTextSize = inputTextSize;
        return this;
    }

    public NDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public NDialog setInputLineColor(int inputLineColor) {
        this.inputLineColor = inputLineColor;
        return this;
    }

    public NDialog setItems(String[] items) {
        this.items = items;
        return this;
    }

    public NDialog setItemGravity(int itemGravity) {
        this.itemGravity = itemGravity;
        return this;
    }

    public NDialog setItemColor(int itemColor) {
        this.itemColor = itemColor;
        return this;
    }

    // In dp.
    public NDialog setItemHeigh(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public NDialog setItemSize(float itemSize) {
        this.itemSize = itemSize;
        return this;
    }

    // In dp.
    public NDialog setDividerHeigh(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    // A list adapter to show instead of the items; null keeps the items.
    public NDialog setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public NDialog setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public NDialog setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        return this;
    }

    public NDialog setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public NDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

    public NDialog setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
        return this;
    }

    // type 200: text input, 300: item list, anything else (100): message.
    public AlertDialog create(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(styled(title, titleColor, titleSize));
        }
        if (type == 300) {
            final ListAdapter list = adapter != null ? adapter : new ItemAdapter();
            builder.setAdapter(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onChoiceListener != null) {
                        onChoiceListener.onClick(String.valueOf(list.getItem(which)), which);
                    }
                }
            });
        } else if (type == 200) {
            final EditText input = new EditText(context);
            input.setInputType(inputType);
            input.setText(inputText);
            if (inputText != null) {
                input.setSelection(inputText.length());
            }
            if (inputTextColor != 0) {
                input.setTextColor(inputTextColor);
            }
            if (inputTextSize > 0) {
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, inputTextSize);
            }
            if (inputLineColor != 0) {
                input.setBackgroundTintList(ColorStateList.valueOf(inputLineColor));
            }
            FrameLayout frame = new FrameLayout(context);
            int padding = dp(20);
            frame.setPadding(padding, padding / 2, padding, 0);
            frame.addView(input);
            builder.setView(frame);
            DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onInputListener != null) {
                        onInputListener.onClick(input.getText().toString(), which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
                    }
                }
            };
            addButtons(builder, buttons);
        } else {
            if (message != null) {
                builder.setMessage(styled(message, messageColor, messageSize));
            }
            DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
                    }
                }
            };
            addButtons(builder, buttons);
        }
        AlertDialog dialog = builder.create();
        // Build the views now so the buttons and the list can be styled before show().
        dialog.create();
        styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor);
        ListView listView = dialog.getListView();
        if (listView != null) {
            if (hasDivider) {
                listView.setDivider(new ColorDrawable(dividerColor));
                listView.setDividerHeight(dp(dividerHeight));
            } else {
                listView.setDivider(null);
                listView.setDividerHeight(0);
            }
        }
        return dialog;
    }

    private void addButtons(AlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, listener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener);
        }
    }

    private void styleButton(Button button, int color) {
        if (button == null) {
            return;
        }
        if (color != 0) {
            button.setTextColor(color);
        }
        if (buttonSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        }
    }

    private CharSequence styled(String text, int color, float size) {
        SpannableString span = new SpannableString(text);
        if (color != 0) {
            span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
            span.setSpan(new AbsoluteSizeSpan(px), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private class ItemAdapter extends ArrayAdapter<String> {
        ItemAdapter() {
            super(context, 0, items == null ? new String[0] : items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setText(getItem(position));
            view.setGravity(itemGravity | Gravity.CENTER_VERTICAL);
            if (itemColor != 0) {
                view.setTextColor(itemColor);
            }
            if (itemSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemSize);
            }
            int padding = dp(16);
            view.setPadding(padding, 0, padding, 0);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight > 0 ? dp(itemHeight) : ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }
    }
}
