/*
 * Shows a vertical list of goods exchange entries fetched from the server, and fetches it again on
 * pull-to-refresh. onCreate wires the views and then asks HttpRestClient for the list, passing the
 * activity itself as the listener. The reply comes back to Success, which stops the refresh
 * spinner and hands the list to the adapter, or to Failed, which stops the spinner and shows the
 * error. onResume and onPause report page start and end to the two analytics agents.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.telvazo.habit.R;
import com.telvazo.habit.adapter.GoodsExchangeAdapter;
import com.telvazo.habit.api.ApiGoodsExchangeList;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GoodsExListActivity extends Activity implements OnApiListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private GoodsExchangeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call has to come before setContentView, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_ex_list);
        Util.setStatusBarColor(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GoodsExchangeAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The first load takes the same path as a pull-to-refresh.
        getList();
    }

    private void getList() {
        // Because this activity is the listener, the outcome arrives in Success or Failed below.
        HttpRestClient.api(new ApiGoodsExchangeList(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are both keyed by the class's simple name, so this call and the one
        // in onPause form a pair.
        TCAgent.onPageStart(GoodsExListActivity.this, getClass().getSimpleName());
        MobclickAgent.onResume(GoodsExListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(GoodsExListActivity.this, getClass().getSimpleName());
        MobclickAgent.onPause(GoodsExListActivity.this);
    }


    @Override
    public void Success(String apiName, Object data) {
        // The spinner is cleared before the api name is checked, so a reply for any api stops it.
        swipeRefreshLayout.setRefreshing(false);
        // Only data for this api name is cast to a list and given to the adapter. Replies for
        // other apis are ignored.
        if (apiName.equals("habit/getGoodsExchangeList")) {
            ArrayList list = (ArrayList) data;
            adapter.addList(list);
        }
    }

    @Override
    public void Failed(String apiName, String error) {
        swipeRefreshLayout.setRefreshing(false);
        // The server's error text is shown to the user unchanged.
        ToastHelper.show(GoodsExListActivity.this,error);
    }
}
