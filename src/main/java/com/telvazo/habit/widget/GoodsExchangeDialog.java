/*
 * Collects contact details for redeeming a Goods item and passes them to the caller's listener.
 * onCreate prefills four fields from values saved in HabitSharedPre on the last successful submit,
 * and it shows the address field only for goods type 3. The exchange button validates the fields
 * by length, saves the entered values back, calls OnExchangeListener.onExchange with the goods id,
 * then dismisses. A failed check shows a toast and leaves the dialog open with nothing saved.
 */
package com.telvazo.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.model.Goods;
import com.telvazo.habit.util.ToastHelper;

public class GoodsExchangeDialog extends Dialog {
    private Context context;
    private Button exchange;
    private FontEdit name;
    private FontEdit phone;
    private FontEdit mail;
    private FontEdit address;

    private OnExchangeListener onExchangeListener;
    private Goods goods;



    public GoodsExchangeDialog(Context context, Goods goods, OnExchangeListener onExchangeListener) {
        super(context);
        this.context = context;
        this.goods = goods;
        this.onExchangeListener = onExchangeListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_exchange);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        exchange = (Button)findViewById(R.id.exchange);
        name = (FontEdit)findViewById(R.id.name);
        phone = (FontEdit)findViewById(R.id.phone_input);
        mail = (FontEdit)findViewById(R.id.mail);
        address = (FontEdit)findViewById(R.id.address);

        // A null default gives a first-time user empty fields, because setText(null) shows empty
        // text.
        name.setText(HabitSharedPre.instance().getString("goods_ex_name",null));
        phone.setText(HabitSharedPre.instance().getString("goods_ex_phone",null));
        mail.setText(HabitSharedPre.instance().getString("goods_ex_mail",null));
        address.setText(HabitSharedPre.instance().getString("goods_ex_address",null));

        if (goods.getGoodsType() == 3) {
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }

        exchange.setOnClickListener(v -> {
            // Checks run in order and stop at the first failure, and each counts characters only.
            // For example, a 10-digit phone fails the 11 check while 12 digits pass, and any
            // 5-character mail is accepted.
            if (name.length() < 2) {
                ToastHelper.show(context,"请填写正确的收件人姓名");
                return;
            }
            // The empty test comes before the length test so that a blank phone gets its own
            // message rather than the "wrong number" one.
            if (phone.getText() == null || phone.getText().toString().equals("")) {
                ToastHelper.show(context,"请填写手机号");
                return;
            }
            if (phone.length() < 11) {
                ToastHelper.show(context,"请填写正确的手机号");
                return;
            }
            if (mail.length() < 5) {
                ToastHelper.show(context,"请填写正确的邮箱");
                return;
            }
            if (goods.getGoodsType() == 3 && address.length() < 3) {
                ToastHelper.show(context,"请填写正确的收货地址");
                return;
            }

            String nameStr = name.getText() == null?"":name.getText().toString();
            String phoneStr = phone.getText() == null?"":phone.getText().toString();
            String mailStr = mail.getText() == null?"":mail.getText().toString();
            // Address is read even when its field is hidden, so for goods that are not type 3 the
            // previously saved address is stored again and passed to the listener.
            String addressStr = address.getText() == null?"":address.getText().toString();

            HabitSharedPre.instance().setString("goods_ex_name",nameStr);
            HabitSharedPre.instance().setString("goods_ex_phone",phoneStr);
            HabitSharedPre.instance().setString("goods_ex_mail",mailStr);
            HabitSharedPre.instance().setString("goods_ex_address",addressStr);

            // The listener is optional: without one the values are still saved and the dialog
            // still closes.
            if (onExchangeListener != null) {
                onExchangeListener.onExchange(goods.getGoodsId(),
                        nameStr,
                        phoneStr, mailStr, addressStr);
            }
            dismiss();
        });

    }

    public interface OnExchangeListener {
        void onExchange(int id, String name, String phone, String mail, String address);
    }
}
