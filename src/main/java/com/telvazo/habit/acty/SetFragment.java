/*
 * Shows the user's profile and settings screen. The view is built once, filled at once from values
 * cached in HabitSharedPre, and then refreshed by an ApiUser request. Every request reports back
 * through Success or Failed, keyed by a route string. A "habit/user" result is written back to the
 * cache and drawn by loadUser. A successful sync or rename starts a new user load unless one is
 * already running, which the isLoadingUser flag tracks. onResume reads flags on Application that
 * other screens set, so it can reload the user or the avatar, and several actions do nothing or
 * open the VIP screen until the user has loaded and is VIP.
 */
package com.telvazo.habit.acty;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiSync;
import com.telvazo.habit.api.ApiUpdateName;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.User;
import com.telvazo.habit.util.LogHelper;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.AnimNumberText;
import com.telvazo.habit.widget.FontButton;
import com.telvazo.habit.widget.FontTextView;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;

/**
 * Acts as its own OnApiListener, so every request it starts with HttpRestClient.api, whether user,
 * sync or rename, returns to the same Success and Failed methods. The cls argument tells them
 * apart.
 */
public class SetFragment extends Fragment implements OnApiListener {

    FontButton appThemeView, widgetThemeView, endList, lostList, chartView, setLock;
    /**
     * False until loadUser has run once. It makes sure the server avatar is drawn over the cached
     * one only on the first load.
     */
    boolean hasBeenR;
    ImageView lockIcon;
    AnimNumberText expTotalText;
    FontTextView expName;
    /**
     * isVip mirrors the cached "isVip" preference and is re-read before it is used. isLoadingUser
     * is true from getUser until the "habit/user" response arrives, which stops overlapping user
     * requests.
     */
    boolean isVip, isLoadingUser;
    FontButton sync;
    FontTextView syncText;
    FontTextView vipText, userView;
    CircleImageView head;
    /**
     * Kept across onCreateView calls so the layout, its listeners and the first user request are
     * set up only once per fragment instance.
     */
    protected View mRootView;
    View vipView, guideVipText;
    ImageView vipSignHabit, vipArrow;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last user returned by the server. It stays null until the first "habit/user" success,
     * and the head, sync and lock handlers return early while it is null.
     */
    User user;

    public SetFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later onCreateView returns the cached view as it is, without inflating again or
        // calling getUser again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_set, container, false);

            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler_refresh);
            userView = mRootView.findViewById(R.id.user);
            head = mRootView.findViewById(R.id.head);
            vipSignHabit = mRootView.findViewById(R.id.vip_sign_habit);
            guideVipText = mRootView.findViewById(R.id.guide_vip_text);
            vipArrow = mRootView.findViewById(R.id.vip_arrow);
            sync = mRootView.findViewById(R.id.sync);
            vipView = mRootView.findViewById(R.id.get_vip);
            chartView = mRootView.findViewById(R.id.chart);
            appThemeView = mRootView.findViewById(R.id.app_theme);
            widgetThemeView = mRootView.findViewById(R.id.widget_theme);
            endList = mRootView.findViewById(R.id.end_list);
            lostList = mRootView.findViewById(R.id.lost_list);
            syncText = mRootView.findViewById(R.id.sync_text);
            vipText = mRootView.findViewById(R.id.vip_text);
            setLock = mRootView.findViewById(R.id.set_lock);
            lockIcon = mRootView.findViewById(R.id.lock_icon);
            expTotalText = mRootView.findViewById(R.id.exp_total);
            expName = mRootView.findViewById(R.id.exp_name);

            // Pull-to-refresh always calls getUser, even if a request is already running. The
            // spinner is stopped only in the "habit/user" branches of Success and Failed.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getUser();
                }
            });

            // Fills the header from the cache first so the screen is not blank while the server
            // request is pending. The name falls back to "User" when it has not been stored yet.
            String name = HabitSharedPre.instance().getString("userName", "User");
            HabitSharedPre.instance().getString("phone");
            String h = HabitSharedPre.instance().getString("head");
            if (!TextUtils.isEmpty(name)) {
                userView.setText(name);
            }
            syncText.setText("");
            if (!TextUtils.isEmpty(h)) {
                Picasso.get().load(h).placeholder(R.mipmap.splash)
                        .error(R.mipmap.splash).into(head);
            }

            // Shows the VIP badge or the upgrade prompt from the cached flag. loadUser later sets
            // the same three views from the server's answer.
            isVip = HabitSharedPre.instance().getBoolean("isVip");
            if (isVip) {
                vipArrow.setVisibility(View.GONE);
                vipSignHabit.setVisibility(View.VISIBLE);
                guideVipText.setVisibility(View.GONE);
            } else {
                vipArrow.setVisibility(View.VISIBLE);
                vipSignHabit.setVisibility(View.GONE);
                guideVipText.setVisibility(View.VISIBLE);
            }

            // Shows the cached experience and level name. loadUser replaces both with the server
            // values.
            int exp = HabitSharedPre.instance().getInt("exp");
            expTotalText.showNumberWithAnimation(exp, "%1$01.0f");
            String lvName = HabitSharedPre.instance().getString("levelName");
            expName.setText(lvName);

            // Re-reads the cached VIP flag on every click, because a purchase made in another
            // screen may have changed it since the view was built.
            vipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current user to the next screen through a static field. This is
                    // null if the first load has not finished.
                    Application.tempUser = user;
                    isVip = HabitSharedPre.instance().getBoolean("isVip");
                    if (isVip) {
                        TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击卡片（会员）");
                        Intent intent = new Intent(getActivity(), MoreSetActivity.class);
                        startActivity(intent);
                    } else {
                        TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击卡片 - VIP引导");
                        Intent intent = new Intent(getActivity(), GetVipActivity.class);
                        startActivity(intent);
                    }
                }
            });

            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar viewer needs user.getHead(), so taps are ignored until the server
                    // user has arrived.
                    if (user == null) {
                        return;
                    }

                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击头像");

                    // Runs a shared-element transition of the avatar view under the name "vytas".
                    // The receiving screen has to use the same name for the animation to match.
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), head, "vytas");
                    Intent intent = new Intent(getActivity(), PictureViewActivity.class);
                    intent.putExtra("url", user.getHead());
                    intent.putExtra("type", 1);
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                }
            });


            // Tapping the name opens the rename dialog. That dialog shows a toast instead of
            // opening while the user is still loading.
            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击昵称");
                    showEditNameDialog();
                }
            });

            mRootView.findViewById(R.id.exp_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击修为");
                    Intent i = new Intent(getActivity(), ExpActivity.class);
                    startActivity(i);
                }
            });

            // Sync depends on the server's VIP flag in user, not on the cached isVip field. A
            // successful sync returns through Success as "habit/sync" and reloads the user.
            sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user == null) {
                        return;
                    }
                    // Non-VIP users are sent to the upgrade screen with the user handed over
                    // through Application.tempUser.
                    if (user.isVip()) {
                        TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击同步（会员）");
                        HttpRestClient.api(new ApiSync(), SetFragment.this);
                    } else {
                        TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  点击同步 - VIP引导）");
                        Application.tempUser = user;
                        Intent intent = new Intent(getActivity(), GetVipActivity.class);
                        startActivity(intent);
                    }
                }
            });

            chartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  图表统计");
                    Intent intent = new Intent(getActivity(), ChartActivity.class);
                    startActivity(intent);
                }
            });


            appThemeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  APP主题色");
                    Intent i = new Intent(getActivity(), AppThemeActivity.class);
                    startActivity(i);
                }
            });

            widgetThemeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  小部件皮肤");
                    Intent i = new Intent(getActivity(), SetWidgetThemeActivity.class);
                    startActivity(i);
                }
            });

            // The completed and failed lists open the same EndListActivity. They are told apart
            // only by the "type" extra, 1 here and 2 in the next handler.
            endList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  查看已完成目标");
                    Intent i = new Intent(getActivity(), EndListActivity.class);
                    i.putExtra("type", 1);
                    startActivity(i);
                }
            });

            lostList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  查看失败目标");
                    Intent i = new Intent(getActivity(), EndListActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }
            });

            // The button toggles. If no lock key is stored, a VIP user goes on to set one up. If a
            // key exists, a confirmation dialog offers to remove it.
            setLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null "lock_key" means no lock is set. Removal stores null below, and
                    // onResume uses the same test to choose the button text and icon.
                    if (HabitSharedPre.instance().getString("lock_key") == null) {
                        if (user == null) {
                            return;
                        }
                        if (!user.isVip()) {
                            TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  密码锁 - VIP引导");
                            Application.tempUser = user;
                            Intent intent = new Intent(getActivity(), GetVipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  设置密码锁");
                        Intent i = new Intent(getActivity(), LockActivity.class);
                        i.putExtra("type", 1);
                        startActivity(i);
                    } else {
                        // The dialog's listener only acts on which == 1. Any other value leaves
                        // the lock in place.
                        new NDialog(getActivity()).setTitleColor(Color.parseColor("#0d6557"))
                                .setTitleSize(17)
                                .setMessage("确定要取消密码锁？取消后你可以重新设置。")
                                .setMessageSize(15)
                                .setMessageColor(Color.parseColor("#707070"))
                                .setPositiveButtonText("确定")
                                .setPositiveTextColor(Color.parseColor("#177c6c"))
                                .setNegativeButtonText("取消")
                                .setNegativeTextColor(Color.parseColor("#239381"))
                                .setButtonCenter(false)
                                .setButtonSize(14).setCancleable(true)
                                .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Clears the stored key and resets the label and icon here
                                        // directly, because onResume will not run again while the
                                        // fragment stays visible.
                                        if (which == 1) {
                                            TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  取消密码锁");
                                            HabitSharedPre.instance().setString("lock_key", null);
                                            setLock.setText("隐私保护");
                                            lockIcon.setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .create(100)
                                .show();
                    }

                }
            });

            // Starts an activity in another package by explicit component, with NEW_TASK set. If
            // that package is missing, ActivityNotFoundException is caught and only logged, so the
            // tap does nothing.
            mRootView.findViewById(R.id.developer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    intent.putExtra("uid", "1000000001");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            mRootView.findViewById(R.id.ui).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    intent.putExtra("uid", "1000000002");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            mRootView.findViewById(R.id.more_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(getActivity(), "SetFragment_我的TAB  更多设置");
                    Intent i = new Intent(getActivity(), MoreSetActivity.class);
                    startActivity(i);
                }
            });

            // Runs only on the first inflation, because it sits inside the mRootView == null
            // block.
            getUser();

        }

        // The same view instance is returned on every call after the first.
        return mRootView;
    }

    /**
     * Sets the flag before the request is sent, so any callback that checks isLoadingUser sees the
     * load as already running. The flag is cleared only by the "habit/user" branches of Success
     * and Failed.
     */
    private void getUser() {
        isLoadingUser = true;
        HttpRestClient.api(new ApiUser(getActivity()), this);
    }

    /**
     * Runs each time the screen becomes visible. It refreshes state that other activities may have
     * changed through preferences or Application flags, and starts the page timing for both
     * analytics libraries. onPause ends that timing.
     */
    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());

        isVip = HabitSharedPre.instance().getBoolean("isVip");

        // Sets the lock button's text and icon again on each resume, because LockActivity may have
        // stored or cleared the key while this screen was hidden.
        if (HabitSharedPre.instance().getString("lock_key") == null) {
            setLock.setText("隐私保护");
            lockIcon.setVisibility(View.GONE);
        } else {
            setLock.setText("取消密码锁");
            lockIcon.setVisibility(View.VISIBLE);
        }

        // The flag is cleared before checking isLoadingUser. A request already running is trusted
        // to bring the fresh data, and no second request is queued.
        if (Application.tempNeedRefreshUser) {
            Application.tempNeedRefreshUser = false;
            if (!isLoadingUser) {
                getUser();
            }
        }

        // Updates only the avatar, from the cached URL, without a network round trip. It also
        // patches user so the full-screen viewer opens the new picture.
        if (Application.tempNeedRefreshUserHead) {
            Application.tempNeedRefreshUserHead = false;
            String h = HabitSharedPre.instance().getString("head");
            if (user != null)
                user.setHead(h);
            if (!TextUtils.isEmpty(h)) {
                Picasso.get().load(h).placeholder(R.color.grey_4)
                        .error(R.mipmap.splash).into(head);
            }
        }

    }

    /**
     * Requires user to be non-null. It is only called from Success right after user is assigned.
     * It draws the server data over whatever the cache had shown.
     */
    private void loadUser() {
        userView.setText(user.getUserName());
        LogHelper.i(getClass(), "hasBeenR = " + hasBeenR);
        LogHelper.i(getClass(), "Head = " + user.getHead());
        // The avatar is only loaded from the server data the first time
        if (!hasBeenR & !TextUtils.isEmpty(user.getHead())) {
            Picasso.get().load(user.getHead()).error(R.mipmap.splash)
                    .into(head);
        }
        hasBeenR = true;

        // The VIP branch shows the expiry date and the sync status. The non-VIP branch hides the
        // date and always shows the count of items waiting to sync.
        if (user.isVip()) {
            vipArrow.setVisibility(View.GONE);
            vipSignHabit.setVisibility(View.VISIBLE);
            guideVipText.setVisibility(View.GONE);
            if (user.getLastSync() > 0) {
                syncText.setText(Util.compareCurrentTime(user.getLastSync()));
            }
            vipText.setVisibility(View.VISIBLE);
            // vipDeadTime is read as epoch milliseconds and formatted as a date in the device's
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(Long.valueOf(user.getVipDeadTime()));
            vipText.setText("至" + date);
            // A lastSync of 0 means the account has never synced, so the text shows
            // Application.syncTotal followed by the suffix. Any other value is shown as a relative
            // time by Util.compareCurrentTime.
            if (user.getLastSync() == 0) {
                syncText.setText(Application.syncTotal + "条未同步");
            } else {
                syncText.setText(Util.compareCurrentTime(user.getLastSync()));
            }
            mRootView.findViewById(R.id.text_vip_nonetext).setVisibility(View.GONE);
        } else {
            vipArrow.setVisibility(View.VISIBLE);
            vipSignHabit.setVisibility(View.GONE);
            guideVipText.setVisibility(View.VISIBLE);
            syncText.setText(Application.syncTotal + "条未同步");
            vipText.setVisibility(View.GONE);
            mRootView.findViewById(R.id.text_vip_nonetext).setVisibility(View.VISIBLE);
        }

        expTotalText.showNumberWithAnimation(user.getExp(), "%1$01.0f");
        expName.setText(user.getLevelName());

    }

    /**
     * The dialog starts with the current name. It checks the trimmed input before sending
     * ApiUpdateName, and the success toast and reload come later through Success as
     * "habit/updateUserName".
     */
    private void showEditNameDialog() {
        if (user == null) {
            ToastHelper.show(getActivity(), "正在获取用户信息，请稍后");
            return;
        }

        new NDialog(getActivity())
                .setTitle("修改昵称")
                .setTitleColor(Color.parseColor("#0d6557"))
                .setTitleSize(17)
                .setInputText(user.getUserName())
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
                    public void onClick(String s, int which) {
                        // Only which == 1 submits. Any other value closes the dialog without a
                        // request.
                        if (which == 1) {
                            // The length is counted in UTF-16 chars after trimming. For example, "
                            // Ann  " becomes "Ann", whose length is 3, so it is accepted and sent
                            // as "Ann". A trimmed name of 13 chars gets the too-long toast and no
                            // request.
                            if (s.trim().length() == 0) {
                                ToastHelper.show(getActivity(), "昵称不能为空");
                            } else if (s.trim().length() > 12) {
                                ToastHelper.show(getActivity(), "昵称过长，不能超过12个字符");
                            } else {
                                HttpRestClient.api(new ApiUpdateName(s.trim()), SetFragment.this);
                            }
                        }
                    }
                })
                .create(200).show();
    }

    /**
     * Dispatches on the route string. A cls that matches none of the three routes is ignored.
     */
    @Override
    public void Success(String cls, Object object) {
        // Clears the loading flag before touching the UI, so the sync and rename branches can
        // start new loads afterwards.
        if (cls.equals("habit/user")) {
            User u = (User) object;
            isLoadingUser = false;
            // Writes every user field to preferences, so the next onCreateView and other screens
            // start from this data before their own requests finish.
            HabitSharedPre.instance().setInt("userId", u.getUserId());
            HabitSharedPre.instance().setString("userName", u.getUserName());
            HabitSharedPre.instance().setString("head", u.getHead());
            HabitSharedPre.instance().setString("token", u.getToken());
            HabitSharedPre.instance().setBoolean("isVip", u.isVip());
            HabitSharedPre.instance().setLong("vipDeadTime", u.getVipDeadTime());
            HabitSharedPre.instance().setString("phone", u.getPhoneNumber());
            HabitSharedPre.instance().setInt("exp", u.getExp());
            HabitSharedPre.instance().setInt("todayTotalAdd", u.getTodayTotalAdd());
            HabitSharedPre.instance().setLong("todayTotalAddTime", u.getTodayTotalAddTime());
            HabitSharedPre.instance().setInt("level", u.getLevel());
            HabitSharedPre.instance().setString("levelName", u.getLevelName());
            HabitSharedPre.instance().setString("userAccount", u.getUserAccount());

            // Assigned before loadUser because loadUser reads the field and does not take a
            // parameter.
            user = u;
            loadUser();

            LogHelper.i(getClass(), "save to sharedPre :" + u.getUserName());

            // Stops the pull-to-refresh spinner whether this load came from a swipe, from
            // onCreateView or from onResume.
            swipeRefreshLayout.setRefreshing(false);

        } else if (cls.equals("habit/sync")) {
            ToastHelper.show(getActivity(), "同步成功");
            if (!isLoadingUser) {
                getUser();
            }
        } else if (cls.equals("habit/updateUserName")) {
            ToastHelper.show(getActivity(), "修改昵称成功");
            if (!isLoadingUser) {
                getUser();
            }
        }

    }

    /**
     * Every failure shows the server's message. Only a failed user load needs its flag and spinner
     * reset, because the sync and rename requests leave no state behind.
     */
    @Override
    public void Failed(String cls, String errMsg) {
        ToastHelper.show(getActivity(), errMsg);
        // Without this reset, isLoadingUser would stay true. onResume and the sync and rename
        // callbacks would then never start another user load.
        if (cls.equals("habit/user")) {
            isLoadingUser = false;

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ends the page timing that onResume started in both analytics libraries.
     */
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());

    }

    /**
     * Drops the user here in onDestroy. mRootView is kept, so a view reused after this point shows
     * the old data, but the handlers that check user stop working until a new load succeeds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        user = null;
    }

}
