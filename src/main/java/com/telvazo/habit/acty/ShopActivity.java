/*
 * Shows the user's cached water-drop count and the goods list from ApiGoodsList, with an exchange
 * button per item and a link to GoodsExListActivity. Each exchange opens GoodsExchangeDialog,
 * whose five entered values are sent with ApiExchangeGoods. On a successful exchange the cached
 * exp in HabitSharedPre drops by the goods' cost, the label is redrawn and
 * Application.tempNeedRefreshUser is raised.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiExchangeGoods;
import com.telvazo.habit.api.ApiGoodsList;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Goods;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.GoodsExchangeDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 水滴小店：用水滴兑换商品
 */
public class ShopActivity extends Activity implements OnApiListener {
    /**
     * Label for the cached drop count, redrawn by showExp after each exchange.
     */
    private TextView expText;
    /**
     * Container that is rebuilt from scratch each time the goods list arrives.
     */
    private LinearLayout goodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_shop);
        Util.setStatusBarColor(this, R.color.white);

        expText = findViewById(R.id.exp);
        goodsList = findViewById(R.id.goods_list);
        showExp();
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.ex_list).setOnClickListener(v -> startActivity(new Intent(this, GoodsExListActivity.class)));
        HttpRestClient.api(new ApiGoodsList(), this);
    }

    private void showExp() {
        expText.setText("我的水滴：" + HabitSharedPre.instance().getInt(HabitSharedPre.EXP));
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
        if (api.equals("habit/getGoodsList")) {
            // Cleared first so a repeated list result does not duplicate rows.
            goodsList.removeAllViews();
            for (Goods goods : (ArrayList<Goods>) data) {
                LinearLayout row = new LinearLayout(this);
                TextView text = new TextView(this);
                text.setText(goods.getName() + "  " + goods.getExp() + "水滴");
                // Width 0 with weight 1 makes the name take all the space left beside the button.
                row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                Button exchange = new Button(this);
                exchange.setText("兑换");
                // The lambda captures this row's goods, so each button opens the dialog for its
                // own item.
                exchange.setOnClickListener(v -> new GoodsExchangeDialog(this, goods, (id, name, phone, mail, address) ->
                        HttpRestClient.api(new ApiExchangeGoods(id, name, phone, mail, address), this)).show());
                row.addView(exchange);
                goodsList.addView(row);
            }
        } else if (api.equals("habit/exchangeGoods")) {
            ToastHelper.show(this, "兑换成功");
            // 先扣掉本地显示的水滴，用户信息回首页时重新获取
            HabitSharedPre.instance().setInt(HabitSharedPre.EXP,
                    HabitSharedPre.instance().getInt(HabitSharedPre.EXP) - ((Goods) data).getExp());
            showExp();
            Application.tempNeedRefreshUser = true;
        }
    }

    @Override
    public void Failed(String api, String msg) {
        ToastHelper.show(this, msg);
    }
}
