/*
 * Home-screen fragment that shows the user's habits in a two-column grid, together with a
 * greeting, today's date, the experience total and a sync banner for non-VIP users. The root view
 * is built once and cached, so the listeners and the first requests (habit list, app config,
 * update check and possibly a default habit) run only on the first onCreateView. Every server
 * reply comes back to Success or Failed and is dispatched by api name. Sign, cancel-sign, add and
 * rename replies start another list or user fetch. State is shared with other screens through
 * static flags on Application, which onResume consumes, and through HabitSharedPre keys such as
 * userName, isVip and exp.
 */
package com.telvazo.habit.acty;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.adapter.HabitListGridAdapter;
import com.telvazo.habit.api.ApiAddHabit;
import com.telvazo.habit.api.ApiGetAppConfig;
import com.telvazo.habit.api.ApiGetUpdate;
import com.telvazo.habit.api.ApiHabitList;
import com.telvazo.habit.api.ApiUpdateName;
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
import com.telvazo.habit.widget.AliRedPacketDialog;
import com.telvazo.habit.widget.AnimNumberText;
import com.telvazo.habit.widget.CommentGuideDialog;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.calendarview.CalendarDay;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment also handles sign and cancel-sign replies, although none of its own methods sends
 * those requests.
 */
public class HabitListFragment extends Fragment implements OnApiListener {

    private RecyclerView recyclerView;
    private HabitListGridAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AVLoadingIndicatorView loadingView;
    private FontTextView helloText;
    private AnimNumberText expTotalText;
    private FontTextView calendarDay;
    private FontTextView calendarMonth;
    /**
     * Holds the day on which the greeting check last ran. It stays null until the first
     * updateHelloText call and is cleared in onDestroy.
     */
    private CalendarDay lastOpenDay;
    /**
     * Refreshed from preferences on each habit-list reply and read by the sign branch. It is false
     * until the first list reply arrives.
     */
    private boolean isVip;
    private AliRedPacketDialog aliRedPacketDialog;

    private View syncLogView;
    private FontTextView syncLogText;

    /**
     * Caches the inflated view so that later onCreateView calls return it without rebuilding
     * anything.
     */
    protected View mRootView;
    /**
     * Formats today's date as a per-day key that limits the comment guide dialog to once per day.
     */
    private SimpleDateFormat yyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup happens only when no view has been cached yet. A later call returns the same view
        // and skips both the listener wiring and the initial requests.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_habit_list, container, false);
            loadingView = (AVLoadingIndicatorView) mRootView.findViewById(R.id.loading);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler_refresh);
            recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);

            calendarDay = (FontTextView) mRootView.findViewById(R.id.today_day);
            calendarMonth = (FontTextView) mRootView.findViewById(R.id.today_month);

            syncLogView = mRootView.findViewById(R.id.sync_log);
            syncLogText = (FontTextView) mRootView.findViewById(R.id.sync_log_text);
            expTotalText = (AnimNumberText) mRootView.findViewById(R.id.board_today_add);
            helloText = (FontTextView) mRootView.findViewById(R.id.hello_text);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new HabitListGridAdapter(getActivity(), HabitListFragment.this);
            recyclerView.setAdapter(adapter);
            // Tapping the sync banner opens the VIP screen.
            syncLogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  底部同步提醒 - VIP引导");
                    Intent intent=new Intent(getActivity(),GetVipActivity.class);
                    startActivity(intent);
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getList();
                }
            });
            mRootView.findViewById(R.id.circle_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  顶部修为图标");
                    Intent intent = new Intent(getActivity(), CircleActivity.class);
                    startActivity(intent);
                }
            });
            mRootView.findViewById(R.id.setting_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  顶部设置图标");
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                }
            });
            mRootView.findViewById(R.id.chart_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  图表统计");
                    Intent intent = new Intent(getActivity(), ChartActivity.class);
                    startActivity(intent);
                }
            });
            // The empty-state layout and the add button do the same thing: they open
            // AddHabitActivity with the same transition.
            mRootView.findViewById(R.id.none_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  添加目标");
                    Intent intent = new Intent(getActivity(), AddHabitActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
            });
            mRootView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  添加目标");
                    Intent intent = new Intent(getActivity(), AddHabitActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                }
            });

            mRootView.findViewById(R.id.edit_user_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(getActivity(), "HabitLit_主页  设置昵称");
                    showEditNameDialog();
                }
            });
            // These three requests go out together. Each reply is routed in Success by its api
            // name, so the order in which they arrive does not matter.
            getList();

            HttpRestClient.api(new ApiGetAppConfig(), this);
            HttpRestClient.api(new ApiGetUpdate(getActivity()), this);

            long createTime = HabitSharedPre.instance().getLong("create_time");
            Date nowDate = new Date();
            // Integer division truncates. For example, 239999 ms elapsed gives 3 minutes and
            // qualifies for the default habit, while 240000 ms gives 4 and does not.
            long minute = (nowDate.getTime() - createTime) / 1000 / 60;
            LogHelper.i(getClass(), "新用户30分钟内，不显示推荐模块 minute = " + minute);
            if (minute <= 3) {
                // The "habit/add" reply to this request triggers one more list reload in Success.
                HttpRestClient.api(new ApiAddHabit(getActivity(), "每日8杯水"), this);
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());

        // Each flag is cleared before its fetch runs, so one setting causes exactly one reload on
        // resume.
        if (Application.tempNeedRefreshList) {
            Application.tempNeedRefreshList = false;
            getList();
        }
        if (Application.tempNeedRefreshUser) {
            Application.tempNeedRefreshUser = false;
            getUser();
        }
        // updateHelloText also checks for a date change, so returning to this screen on a new day
        // reloads the list.
        updateHelloText();
        calendarDay.setText(CalendarDay.today().getDay() + "");
        calendarMonth.setText(Util.getEngMon(CalendarDay.today().getMonth() + 1));
    }

    private void updateHelloText() {
        // Only the values 0, 1 and 2 are handled. Any other value leaves the current greeting text
        // unchanged.
        int dayPart = Util.getDateSx();
        String name = HabitSharedPre.instance().getString("userName");
        // No name yet, or a name starting with "User-", is treated as the default name. The
        // greeting then leaves it out and shows the edit-name button.
        if (name == null || name.startsWith("User-")) {
            if (dayPart == 0) {
                helloText.setText("Good morning ,");
            } else if (dayPart == 1) {
                helloText.setText("Good afternoon ,");
            } else if (dayPart == 2) {
                helloText.setText("Good evening ,");
            }
            mRootView.findViewById(R.id.edit_user_name).setVisibility(View.VISIBLE);
        } else {
            if (dayPart == 0) {
                helloText.setText("Good morning , " + name);
            } else if (dayPart == 1) {
                helloText.setText("Good afternoon , " + name);
            } else if (dayPart == 2) {
                helloText.setText("Good evening , " + name);
            }
            mRootView.findViewById(R.id.edit_user_name).setVisibility(View.GONE);
        }


        // The day of the month and the month are compared, so any date change triggers a reload.
        if (lastOpenDay == null) {
            // On the first call the day is only recorded and nothing is reloaded, because
            // onCreateView has already requested the list.
            lastOpenDay = CalendarDay.today();
        } else {
            if (lastOpenDay.getDay() != CalendarDay.today().getDay()
                    || lastOpenDay.getMonth() != CalendarDay.today().getMonth()) {
                //跨天
                lastOpenDay = CalendarDay.today();
                getList();
            }
        }
    }

    private void getList() {
        // The indicator is hidden again only in Success's list branch or in Failed.
        loadingView.show();
        HttpRestClient.api(new ApiHabitList(getActivity()), this);
    }

    private void getUser() {
        HttpRestClient.api(new ApiUser(getActivity()), this);
    }


    private void showEditNameDialog() {
        String name = HabitSharedPre.instance().getString("userName");
        // A null name means the user info has not been loaded yet, so the dialog is not opened.
        if (name == null) {
            ToastHelper.show(getActivity(), "正在获取用户信息，请稍后");
            return;
        }
        NDialog dialog = new NDialog(getActivity());
        dialog.setTitle("修改昵称")
                .setTitleColor(Color.parseColor("#0d6557"))
                .setTitleSize(17)
                .setInputText(name)
                .setInputTextColor(Color.parseColor("#0d6557"))
                .setInputTextSize(15)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setInputLineColor(Color.parseColor("#177c6c"))
                .setPositiveButtonText("确定修改")
                .setPositiveTextColor(Color.parseColor("#177c6c"))
                .setNegativeButtonText("取消")
                .setNegativeTextColor(Color.parseColor("#239381"))
                .setOnInputListener(new NDialog.OnInputListener() {
                    @Override
                    public void onClick(String inputText, int which) {
                        // Only which == 1 is acted on. The trimmed length must be between 1 and
                        // 12: for example, "  Sam  " becomes "Sam" and is sent, while a
                        // 13-character name is rejected.
                        if (which == 1) {
                            if (inputText.trim().length() == 0) {
                                ToastHelper.show(getActivity(), "昵称不能为空");
                                return;
                            }
                            if (inputText.trim().length() > 12) {
                                ToastHelper.show(getActivity(), "昵称过长，不能超过12个字符");
                                return;
                            }
                            // When the rename succeeds, Success calls getUser, which stores the
                            // new name and redraws the greeting.
                            HttpRestClient.api(new ApiUpdateName(inputText.trim()), HabitListFragment.this);
                        }
                    }
                })
                .create(200).show();
    }


    @Override
    public void Success(String apiName, Object data) {
        if (apiName.equals("habit/sign") || apiName.equals("habit/signYesterday")) {
            // These flags are still set after this branch's own reload, so the next onResume
            // fetches the list and the user again unless something else clears them.
            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshUser = true;
            getList();
            Habit habit = (Habit) data;

            String nowDate = yyMMdd.format(Long.valueOf((new Date()).getTime()));
            // A finished habit is passed to HabitDetailActivity through the static
            // Application.tempHabit field rather than through the intent.
            if (habit.getState() == Habit.HABIT_STATE_DONE) {
                ToastHelper.show(getActivity(), "恭喜你！完成目标！");
                Application.tempHabit = habit;
                startActivity(new Intent(getActivity(), HabitDetailActivity.class));
            } else {
                boolean commentClick = HabitSharedPre.instance().getBoolean("comment_click");
                String commentShowDate = HabitSharedPre.instance().getString("comment_show_date", null);
                // The guide appears only when all of these hold: the user is VIP, totalDay is 2,
                // 5, 10 or 15, the guide has never been clicked, and it has not already been shown
                // today. The date is saved before the dialog opens, so a second sign on the same
                // day with totalDay 5 shows nothing.
                if (isVip && (habit.getTotalDay() == 2 || habit.getTotalDay() == 5 || habit.getTotalDay() == 10 || habit.getTotalDay() == 15) && !commentClick && !nowDate.equals(commentShowDate)) {
                    HabitSharedPre.instance().setString("comment_show_date", nowDate);
                    new CommentGuideDialog(getActivity()).show();
                }
            }

        } else if (apiName.equals("habit/cancelSign")) {
            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshUser = true;
            ToastHelper.show(getActivity(), "已取消今日的打卡");
            getList();
        } else if (apiName.equals("habit/3HabitList")) {
            // This is a list reply, so both the pull-to-refresh spinner and the loading indicator
            // are stopped.
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
            // syncTotal is the sum of getTotalDay over all habits. For example, 3 and 7 give 10.
            // The banner is shown only for non-VIP users with a total above 0. An empty or null
            // list shows none_layout, hides the banner and resets syncTotal to 0.
            ArrayList<Habit> list = (ArrayList<Habit>) data;
            adapter.addList(list);
            // The home-screen widget receives the same list as the grid.
            WidgetHabitUtil.updateHabitList(getActivity(), list);
            // isVip is re-read here, so the banner and the sign branch both use the value stored
            // most recently.
            isVip = HabitSharedPre.instance().getBoolean("isVip");
            if (list != null && list.size() > 0) {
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
                mRootView.findViewById(R.id.none_layout).setVisibility(View.GONE);
            } else {
                Application.syncTotal = 0;
                syncLogView.setVisibility(View.GONE);
                mRootView.findViewById(R.id.none_layout).setVisibility(View.VISIBLE);
            }
            // The experience total comes from preferences, not from this reply, so it shows
            // whatever value was stored last.
            int allExp = HabitSharedPre.instance().getInt("exp");
            expTotalText.showNumberWithAnimation(allExp, "%1$01.0f");
        } else if (apiName.equals("habit/getUpdate")) {
            Update update = (Update) data;
            LogHelper.i(getClass(), "update.getVersionCode() = " + update.getVersionCode() + " Util.getVersionCode(this) =  " + Util.getVersionCode(getActivity()));
            // The dialog appears only when the server's version code is strictly greater than the
            // installed one. An equal code shows nothing.
            if (update.getVersionCode() > Util.getVersionCode(getActivity())) {
                NDialog dialog = new NDialog(getActivity());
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
                            public void onClick(int which) {
                                if (which == 1) {
                                    TCAgent.onEvent(getActivity(), "HabitLit_主页  新版本更新");
                                    // A VIEW intent on the download URL lets whichever app handles
                                    // that URL open it.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(update.getDownloadUrl());
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        })
                        .create(100).show();
            }
        } else if (apiName.equals("habit/user")) {
            User user = (User) data;
            // A null user is ignored, which leaves the stored VIP state and name unchanged.
            if (user != null) {
                // Preferences are written before updateHelloText runs, because that method reads
                // userName from them.
                HabitSharedPre.instance().setBoolean("isVip", user.isVip());
                HabitSharedPre.instance().setString("userName", user.getUserName());
                updateHelloText();
            }
        } else if (apiName.equals("habit/noteCardShow")) {

        } else if (apiName.equals("habit/updateUserName")) {
            ToastHelper.show(getActivity(), "修改昵称成功");
            // The user is fetched again so that the stored name, and with it the greeting, pick up
            // the change.
            getUser();
        } else if (apiName.equals("habit/add")) {
            // Reloads the grid so that the default habit added in onCreateView appears.
            getList();
        }
    }

    @Override
    public void Failed(String apiName, String error) {
        // Every failure clears both spinners and shows the error, whatever the api was.
        swipeRefreshLayout.setRefreshing(false);
        loadingView.hide();
        ToastHelper.show(getActivity(), error);
        // An expired-token message logs the user out, clears the widget, restarts at the splash
        // screen, finishes the host activity and returns before any api-specific handling.
        if (error != null && error.equals("用户登录Token过期")) {
            HabitSharedPre.instance().logout();
            WidgetHabitUtil.logout(getActivity());
            // 重新启动到启动页
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (apiName.equals("habit/sign")) {
            if (adapter != null) {
                // Redraws every item from the adapter's current data.
                adapter.notifyDataSetChanged();
            }
        } else if (apiName.equals("habit/3HabitList")) {
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the day means a new instance of this fragment starts the day check from
        // scratch.
        lastOpenDay = null;
    }
}
