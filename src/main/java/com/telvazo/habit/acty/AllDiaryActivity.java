/*
 * Shows the list of diary entries in a vertical list that can be refreshed with a swipe. Every
 * reload goes through getList, which sends one of two variants of the same list request and names
 * this activity as the listener. The results come back through Success and Failed, which stop the
 * loading spinner and the refresh indicator and show or hide the empty view. The popup menu, the
 * swipe gesture, a delete reply and a pending refresh flag checked in onResume all lead back to
 * getList.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvazo.habit.Application;
import com.telvazo.habit.R;
import com.telvazo.habit.adapter.AllDiaryAdapter;
import com.telvazo.habit.api.ApiAllSignDiaryList;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AllDiaryActivity extends Activity implements OnApiListener {

    private RecyclerView recyclerView;
    private AllDiaryAdapter adapter;
    private AVLoadingIndicatorView loading;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Picks which request getList sends: false sends ApiAllSignDiaryList with no argument, true
     * sends it with 0. The popup menu sets it, and it stays in place for later swipes and reloads.
     */
    boolean isState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_all_diary);
        Util.setStatusBarColor(this, R.color.dark_tasteless);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        // A swipe repeats the current request, so the list variant chosen in the menu stays as it
        // was.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        loading = (AVLoadingIndicatorView) findViewById(R.id.loading);
        loading.show();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The activity is passed in twice, so anything the adapter sends with it as listener
        // replies to Success or Failed below. That is why a delete reply is handled here.
        adapter = new AllDiaryAdapter(this, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.more_op).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(AllDiaryActivity.this, findViewById(R.id.more_op));
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_all_diary_op, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each menu item changes the variant first and then reloads, so getList
                        // reads the new value. Ids not listed here change nothing.
                        switch (menuItem.getItemId()) {
                            case R.id.check1:
                                isState = false;
                                getList();
                                break;
                            case R.id.check2:
                                isState = true;
                                getList();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        getList();
    }

    /**
     * Fire-and-forget: this method only sends the request, and the list is changed only when
     * Success runs.
     */
    private void getList() {
        if (isState) {
            HttpRestClient.api(new ApiAllSignDiaryList(0), this);
        } else {
            HttpRestClient.api(new ApiAllSignDiaryList(), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
        // The shared flag is cleared before the reload, so one request set from elsewhere gives
        // one reload, not one on every resume.
        if (Application.tempNeedRefreshDiary) {
            Application.tempNeedRefreshDiary = false;
            getList();
        }
    }

    @Override
    public void Success(String api, Object data) {
        // Cleared first for every reply, so a delete reply also ends a swipe indicator that is
        // still showing.
        swipeRefreshLayout.setRefreshing(false);
        if (api.equals("habit/getAllSignDiary")) {
            ArrayList lists = (ArrayList) data;
            adapter.addList(lists);
            loading.hide();
            // Both a null list and an empty list show the empty view.
            if (lists == null || lists.size() == 0) {
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        } else if (api.equals("habit/deleteSignDiary")) {
            ToastHelper.show(this, "删除成功");
            getList();
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // A failure hides both progress indicators but leaves the empty view and the list as they
        // were.
        loading.hide();
        swipeRefreshLayout.setRefreshing(false);
        ToastHelper.show(this, msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

}
