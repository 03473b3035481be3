/*
 * Runs the home screen: it shows the user's habit list and handles server replies through the
 * OnApiListener callbacks Success and Failed, which branch on the request label. onCreate sets up
 * the list, buttons and pull-to-refresh, sends the list, update and app-config requests, and sends
 * extras from widgets or other screens on to the add, VIP, lock or detail pages. Sign and
 * cancel-sign results set the static Application refresh flags, which onResume clears before
 * fetching the list and user again. The user reply stores its fields in HabitSharedPre, where the
 * list handler later reads the VIP flag and exp. Failed clears the loading state and can log the
 * user out.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.adapter.HabitListGridAdapter;
import com.telvazo.habit.api.ApiGetAppConfig;
import com.telvazo.habit.api.ApiGetUpdate;
import com.telvazo.habit.api.ApiHabitList;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.model.Update;
import com.telvazo.habit.model.User;
import com.telvazo.habit.tableWidget.WidgetHabitUtil;
import com.telvazo.habit.util.LogHelper;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.AgreementDialog;
import com.telvazo.habit.widget.AnimNumberText;
import com.telvazo.habit.widget.CommentGuideDialog;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.HabitFailedDialog;
import com.telvazo.habit.widget.HabitSuccessDialog;
import com.telvazo.habit.widget.calendarview.CalendarDay;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HabitListActivity extends Activity implements OnApiListener {
    /**
     * Values of the "new_main_todo" extra. In onCreate any positive value starts the lock check,
     * and only NEW_INTENT_WIDGET_DETAIL also opens a habit's detail page.
     */
    public static final int NEW_INTENT_WIDGET_TOP = 11;
    public static final int NEW_INTENT_WIDGET_DETAIL = 13;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always takes the toast branch.
     */
    private long mExitTime;
    private AVLoadingIndicatorView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Turns the current date into a per-day key, so the comment guide shows at most once on any
     * one date.
     */
    private SimpleDateFormat yyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    private RecyclerView recyclerView;
    private HabitListGridAdapter adapter;
    private FontTextView calendarMonth;
    private FontTextView calendarDay;
    /**
     * Day of the last onResume. It is null until the first resume and set back to null in
     * onDestroy.
     */
    private CalendarDay lastOpenDay;
    private View syncLogView;
    private FontTextView syncLogText;
    /**
     * Copy of the stored VIP flag, read again on each list reply. It gates the sync reminder and
     * the comment guide after a sign.
     */
    private boolean isVip;
    private View setIcon;
    private AnimNumberText expTotalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the window feature and the theme must be set before setContentView, or they do not
        // apply to the layout it inflates.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.fragment_habit_list);
        Util.setStatusBarColor(this, R.color.white);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        calendarDay = findViewById(R.id.today_day);
        calendarMonth = findViewById(R.id.today_month);
        syncLogView = findViewById(R.id.sync_log);
        syncLogText = findViewById(R.id.sync_log_text);
        expTotalText = findViewById(R.id.board_today_add);
        setIcon = findViewById(R.id.set_icon);
        calendarMonth.setTypeface(Application.fontFace);
        calendarDay.setTypeface(Application.fontFace);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new HabitListGridAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Stays hidden until a non-null list reply decides whether a non-VIP user has days to
        // show.
        syncLogView.setVisibility(View.GONE);
        syncLogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  底部同步提醒 - VIP引导");
                Intent intent = new Intent(HabitListActivity.this, GetVipActivity.class);
                // The rechargeFrom extra is 6 for this entry and 7 for the toVip path below, so
                // GetVipActivity gets a different value from each.
                intent.putExtra("rechargeFrom", 6);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        findViewById(R.id.circle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  顶部水滴图标");
                Intent intent = new Intent(HabitListActivity.this, CircleActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  顶部设置图标");
                Intent intent = new Intent(HabitListActivity.this, SetActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  添加第2/3个目标");
                Intent intent = new Intent(HabitListActivity.this, AddHabitActivity.class);
                startActivity(intent);
            }
        });
        // The list, update and config requests go out before the lock check below, so their
        // replies may arrive after the activity has finished for the lock screen.
        getList(); //获取习惯列表
        //检测更新
        HttpRestClient.api(new ApiGetUpdate(this), this);
        //获取应用配置
        HttpRestClient.api(new ApiGetAppConfig(), this);
        //需要时直接打开添加页面
        if (getIntent().getBooleanExtra("toAdd", false)) {
            Intent intent = new Intent(this, AddHabitActivity.class);
            startActivity(intent);
        }
        if (getIntent().getBooleanExtra("toVip", false)) {
            Intent intent = new Intent(this, GetVipActivity.class);
            intent.putExtra("rechargeFrom", 7);
            startActivity(intent);
        }
        int newIntentMainTodo = getIntent().getIntExtra("new_main_todo", 0);
        LogHelper.i(getClass(), "HabitList newIntentMainTodo = " + newIntentMainTodo);
        if (newIntentMainTodo > 0 && HabitSharedPre.instance().getString("lock_key") != null) {//有手势密码
            startActivity(new Intent(this, LockActivity.class));//跳转到加锁的页面
            finish();
            return;
        }
        // If the habitId extra is missing, -1 is passed on to the detail page.
        if (newIntentMainTodo == NEW_INTENT_WIDGET_DETAIL) {//打开习惯详情页面
            int habitId = getIntent().getIntExtra("habitId", -1);
            Intent intent = new Intent(this, HabitDetailActivity.class);
            intent.putExtra("habitId", habitId);
            startActivity(intent);
        }
        //显示app协议
        if (!HabitSharedPre.instance().getBoolean("show_agreement")) {
            new AgreementDialog(this).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.i(getClass(), "onNewIntent");
        int newIntentMainTodo = intent.getIntExtra("new_main_todo", 0);
        if (intent.getBooleanExtra("toAdd", false)) {
            Intent mIntent = new Intent(this, AddHabitActivity.class);
            startActivity(mIntent);
        }
        if (intent.getBooleanExtra("toVip", false)) {
            Intent mIntent = new Intent(this, GetVipActivity.class);
            mIntent.putExtra("rechargeFrom", 7);
            startActivity(mIntent);
        }
        if (newIntentMainTodo == NEW_INTENT_WIDGET_DETAIL) {//打开习惯详情页面
            int habitId = intent.getIntExtra("habitId", -1);
            Intent mIntent = new Intent(this, HabitDetailActivity.class);
            mIntent.putExtra("habitId", habitId);
            startActivity(mIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Each flag is cleared before its request is sent, so one sign or cancel causes one extra
        // fetch of each kind, not one per resume.
        if (Application.tempNeedRefreshList) {//需要重新获取列表
            Application.tempNeedRefreshList = false;
            getList();
        }
        if (Application.tempNeedRefreshUser) {//需要重新获取用户信息
            Application.tempNeedRefreshUser = false;
            requestUser();
        }
        // On the first resume the day is only recorded, because onCreate has already fetched the
        // list. A later resume on a new day or month fetches it again.
        if (lastOpenDay == null) {
            this.lastOpenDay = CalendarDay.today();
        } else if (lastOpenDay.getDay() != CalendarDay.today().getDay()
                || lastOpenDay.getMonth() != CalendarDay.today().getMonth()) {//如果过了一天
            this.lastOpenDay = CalendarDay.today();
            getList();
        }
        // The month from CalendarDay is passed with 1 added, so a month value of 0 is given to
        // getEngMon as 1.
        calendarMonth.setText(Util.getEngMon(CalendarDay.today().getMonth() + 1));
        calendarDay.setText(String.valueOf(CalendarDay.today().getDay()));
        // The exp entry is shown only when both preferences are true, and each counts as true when
        // unset. Turning off depositAfterAdd hides it whatever exp_open holds.
        if (HabitSharedPre.instance().getBooleanDefTrue("depositAfterAdd")) {
            boolean expOpen = HabitSharedPre.instance().getBooleanDefTrue("exp_open");
            findViewById(R.id.circle_layout).setVisibility(expOpen ? View.VISIBLE : View.GONE);
        } else {//如果添加习惯之后就不存入了
            findViewById(R.id.circle_layout).setVisibility(View.GONE);
        }

    }

    /**
     * The loading view shown here is hidden again by either the habit/3HabitList reply in Success
     * or any call to Failed.
     */
    private void getList() {
        loadingView.show();
        HttpRestClient.api(new ApiHabitList(this), this);
    }

    private void requestUser() {
        HttpRestClient.api(new ApiUser(this), this);
    }


    @Override
    public void Success(String label, Object object) {
        // After a sign the list is fetched at once and the flags are also set, so the next
        // onResume fetches the list and the user again.
        if (label.equals("habit/sign") || label.equals("habit/signYesterday")) {//打卡成功
            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshUser = true;
            getList();
            Habit habit = (Habit) object;
            String dateYYMMDD = yyMMdd.format(new Date(new Date().getTime()));
            if (habit.getState() == Habit.HABIT_STATE_DONE) {//习惯成功
                new HabitSuccessDialog(this, habit).show();
            } else {
                // A sign that leaves the habit unfinished goes on only for VIP users, using the
                // isVip read at the last list reply.
                if (!isVip) return;
                boolean commentClicked = HabitSharedPre.instance().getBoolean("comment_click");
                String commentShowDate = HabitSharedPre.instance().getString("comment_show_date", null);
                // For example, a VIP user who signs and reaches a total of 10 days, has never
                // tapped the comment guide and has not seen it today gets the guide, and today's
                // date is saved first. A second habit reaching 15 on the same day is blocked by
                // that saved date.
                if ((habit.getTotalDay() == 5 || habit.getTotalDay() == 10 || habit.getTotalDay() == 15)
                        && !commentClicked//未点过评价
                        && !dateYYMMDD.equals(commentShowDate) //一天只弹一次
                        ) {
                    HabitSharedPre.instance().setString("comment_show_date", dateYYMMDD);
                    new CommentGuideDialog(this).show();
                }
            }
        } else if (label.equals("habit/cancelSign")) {//打卡取消成功
            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshUser = true;
            ToastHelper.show(this, "已取消今日的打卡");
            getList();
        } else if (label.equals("habit/3HabitList")) {//查询活着的习惯列表
            // Ends both the pull-to-refresh spinner and the loading view from getList, whichever
            // one started the request.
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
            ArrayList<Habit> list = (ArrayList<Habit>) object;
            // The same list goes to the adapter and to the home-screen widget, so both show this
            // reply.
            adapter.addList(list);
            WidgetHabitUtil.updateHabitList(this, list);//更新widget
            isVip = HabitSharedPre.instance().getBoolean("isVip");
            // For a null list the sync view keeps its previous visibility and Application.syncTotal
            // its old sum; an empty list hides the view and resets the sum to 0.
            if (list != null) {//显示同步log
                // The total sums getTotalDay over all habits. Habits at 3 and 4 days give 7, which
                // non-VIP users see in the sync reminder. VIP users, or a total of 0, hide it.
                Application.syncTotal = 0;
                for (int i = 0; i < list.size(); i++) {
                    Application.syncTotal += list.get(i).getTotalDay();
                }
                if (!isVip && Application.syncTotal > 0) {
                    syncLogText.setText(String.valueOf(Application.syncTotal));
                    syncLogView.setVisibility(View.VISIBLE);
                } else {
                    syncLogView.setVisibility(View.GONE);
                }
            }
            // The exp value comes from preferences written by the habit/user result, so it can lag
            // until requestUser has completed.
            int exp = HabitSharedPre.instance().getInt("exp");
            // The pattern formats the value as a float with no decimals, so an exp of 42 animates
            // to "42".
            expTotalText.showNumberWithAnimation(exp, "%1$01.0f");
        } else if (label.equals("habit/getUpdate")) {
            final Update update = (Update) object;
            LogHelper.i(getClass(), "update.getVersionCode() = " + update.getVersionCode() + " Util.getVersionCode(this) =  " + Util.getVersionCode(this));
            // The update dialog appears only when the server version code is strictly greater than
            // the installed one, and not on an activity that has finished for the lock screen.
            if (update.getVersionCode() > Util.getVersionCode(this) && !isFinishing()) {
                NDialog dialog = new NDialog(this);
                dialog.setTitle("发现新版本 v" + update.getVersionName())
                        .setTitleColor(Color.parseColor("#0d6557"))
                        .setTitleSize(17)
                        .setMessage(update.getVersionText())
                        .setMessageSize(15)
                        .setMessageColor(Color.parseColor("#707070"))
                        .setPositiveButtonText("极速更新")
                        .setPositiveTextColor(Color.parseColor("#177c6c"))
                        .setNegativeButtonText("下次")
                        .setNegativeTextColor(Color.parseColor("#239381"))
                        .setButtonCenter(false)
                        .setButtonSize(14)
                        .setCancleable(true)
                        .setOnConfirmListener(new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int dialogIndex) {
                                // Only index 1, the update button, opens the download URL in a
                                // viewer activity. Any other index just lets the dialog close.
                                if (dialogIndex == 1) {
                                    TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  新版本更新");
                                    Intent mIntent = new Intent();
                                    mIntent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(update.getDownloadUrl());
                                    mIntent.setData(content_url);
                                    startActivity(mIntent);
                                }
                            }
                        })
                        .create(100).show();
            }
        } else if (label.equals("habit/user")) {
            User user = (User) object;
            // A null user writes nothing, so every stored value keeps its previous content.
            if (user != null) {
                HabitSharedPre.instance().setBoolean("isVip", user.isVip());
                HabitSharedPre.instance().setLong("createTime", user.getCreateTime());
                HabitSharedPre.instance().setString("userName", user.getUserName());
                HabitSharedPre.instance().setString("head", user.getHead());
                HabitSharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());
                HabitSharedPre.instance().setInt("exp", user.getExp());
            }
        } else if (label.equals("habit/noteCardShow")) {

        }
    }

    @Override
    public void Failed(String label, String message) {
        // Every failure stops both loading indicators and shows the server message, whatever the
        // label.
        swipeRefreshLayout.setRefreshing(false);
        loadingView.hide();
        ToastHelper.show(this, message);
        // This exact token-expiry message clears stored login and widget data and restarts at
        // SplashActivity with NEW_TASK and CLEAR_TOP. The method returns here, so label handling
        // is skipped.
        if (message != null && message.equals("用户登录Token过期")) {
            HabitSharedPre.instance().logout();
            WidgetHabitUtil.logout(this);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // A failed sign still fetches the list so rows show the server state. The failed-goal
        // dialog opens only for the exact message saying the plan can no longer be completed.
        if (label.equals("habit/sign") || label.equals("habit/signYesterday")) {
            getList();
            if (!TextUtils.isEmpty(message) && message.equals("根据您设定的打卡计划，已无法完成，目标失败"))//打卡失败
                new HabitFailedDialog(this).show();
        } else if (label.equals("habit/3HabitList")) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the day means a new instance treats its first resume as the first open and does
        // not fetch the list a second time.
        lastOpenDay = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms of the toast ends the process with System.exit. A
            // slower press shows the toast again and restarts the window, and back is always
            // consumed.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastHelper.show(this, "再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
