/*
 * Shows the user's profile and settings screen. It first fills in the name, number, avatar, VIP
 * state and experience from values cached in HabitSharedPre, then asks HttpRestClient for fresh
 * user data, with this activity as the OnApiListener. When the user request succeeds, every
 * returned field is written back to the cache, the User is kept, and loadUser redraws the screen;
 * a successful sync or rename starts another user request. The isLoadingUser flag, set in
 * requestUser and cleared by both callbacks for the user URL, stops onResume, sync and rename from
 * starting a second user request while one is pending. Most buttons log an analytics event and
 * open another screen, while sync, setting a lock and the avatar viewer do nothing until a User
 * has loaded.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;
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
import com.telvazo.habit.widget.AppTodoGuideDialog;
import com.telvazo.habit.widget.FontButton;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.VipGuideDialog;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetActivity  extends Activity implements OnApiListener{
    FontTextView vipText;
    FontTextView userView;

    FontButton chartView;
    FontButton appThemeView;
    FontButton widgetThemeView;
    FontTextView userNo;
    CircleImageView head;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageView vipSignHabit;
    ImageView vipArrow;
    FontButton sync;
    FontTextView syncText;
    View vipView;
    FontButton setLock;
    ImageView lockIcon;
    AnimNumberText expTotalText;
    FontTextView expName;
    View vipPowerShow;
    FontButton endList;
    FontButton lostList;
    View guideVipText;

    /**
     * Null until the first successful "habit/user" response and cleared again in onDestroy, so
     * every handler that reads it must check for null first.
     */
    User user;

    /**
     * Becomes true after the first loadUser call, so the server avatar is loaded into the head
     * view only once; later avatar changes arrive through the refresh flag checked in onResume.
     */
    boolean hasBeenR;
    /**
     * True from requestUser until Success or Failed handles "habit/user"; onResume, sync and
     * rename check it before asking for the user again, but pull-to-refresh does not.
     */
    boolean isLoadingUser;

    /**
     * Re-read from HabitSharedPre in onCreate, in the card click and in onResume, because a user
     * response can change the cached value after the screen was built.
     */
    boolean isVip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, otherwise the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Set after super.onCreate but before setContentView, so the layout is inflated with the
        // theme chosen for the whole app.
        setTheme(Application.currentTheme);
        setContentView(R.layout.fragment_set2);
        Util.setStatusBarColor(this,R.color.white);

        swipeRefreshLayout = findViewById(R.id.recycler_refresh);
        userView = findViewById(R.id.user);
        userNo = findViewById(R.id.user_id);
        head = findViewById(R.id.head);
        vipSignHabit = findViewById(R.id.vip_sign_habit);
        guideVipText = findViewById(R.id.guide_vip_text);
        vipArrow = findViewById(R.id.vip_arrow);
        sync = findViewById(R.id.sync);
        vipView = findViewById(R.id.get_vip);
        vipPowerShow = findViewById(R.id.vip_power_show);
        chartView = findViewById(R.id.chart);
        appThemeView = findViewById(R.id.app_theme);
        widgetThemeView = findViewById(R.id.widget_theme);
        endList = findViewById(R.id.end_list);
        lostList = findViewById(R.id.lost_list);
        syncText = findViewById(R.id.sync_text);
        vipText = findViewById(R.id.vip_text);
        setLock = findViewById(R.id.set_lock);
        lockIcon = findViewById(R.id.lock_icon);
        expTotalText = findViewById(R.id.exp_total);
        expName = findViewById(R.id.exp_name);

        // Pull-to-refresh always sends a new user request, whether or not isLoadingUser is already
        // set; the spinner is stopped only by the "habit/user" branch of Success or Failed.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUser();
            }
        });

        // These cached values let the screen show something right away, before the network reply;
        // missing keys fall back to the store's defaults, and the name defaults to "User".
        int userId = HabitSharedPre.instance().getInt("userId");
        String userName = HabitSharedPre.instance().getString("userName", "User");
        HabitSharedPre.instance().getString("phone");
        String headUrl = HabitSharedPre.instance().getString("head");
        long createTime = HabitSharedPre.instance().getLong("createTime");

        // The displayed user number ends with the trailing digits of the creation time
        String cutStr = "00";
        // Only creation times above this bound are cut; anything smaller keeps the "00" suffix, so
        // with userId 57 and createTime 0 the label reads "NO.5700".
        if (createTime > 1000000000){
            try {
                // Keeps the characters from index 11 on, so a 13-digit millisecond value such as
                // 1234567890123 gives "23"; a value of 10 digits or fewer throws, which is caught
                // here and leaves the "00" default.
                cutStr = String.valueOf(createTime).substring(11);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        LogHelper.i(getClass(),"cutStr = "+cutStr);
        userNo.setText("NO."+userId+cutStr);
        userNo.setTypeface(Application.fontFace);

        // The edit hint next to the name is shown only for names starting with "User-"; any other
        // name hides it.
        if (!TextUtils.isEmpty(userName)){
            userView.setText(userName);
            if (userName.startsWith("User-")){
                findViewById(R.id.username_edit).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.username_edit).setVisibility(View.GONE);
            }
        }

        // The card is as wide as the window minus 30 dp, and its height follows from integer
        // division done before the multiply: on a 1080 px window with density 3, the width is 990
        // and the height is 990 / 90 * 38 = 11 * 38 = 418.
        ViewGroup.LayoutParams layoutParams = vipView.getLayoutParams();
        layoutParams.width = (int) (Global.windowsWidth - 30 * Global.density );
        layoutParams.height = layoutParams.width / 90 * 38;
        vipView.setLayoutParams(layoutParams);

        syncText.setText("");

        // The default head icon is used both while the image loads and if it fails to load; with
        // no cached URL the layout's own image stays.
        if (!TextUtils.isEmpty(headUrl)){
            Picasso.get().load(headUrl).placeholder(R.mipmap.icon_head).error(R.mipmap.icon_head).into(head);
        }

        isVip = HabitSharedPre.instance().getBoolean("isVip");

        // The same four visibility switches are repeated in loadUser, so these two places must be
        // kept in step when the VIP card layout changes.
        if (isVip){
            vipArrow.setVisibility(View.GONE);
            vipSignHabit.setVisibility(View.VISIBLE);
            guideVipText.setVisibility(View.GONE);
            vipPowerShow.setVisibility(View.VISIBLE);
        }else{
            vipArrow.setVisibility(View.VISIBLE);
            vipSignHabit.setVisibility(View.GONE);
            guideVipText.setVisibility(View.VISIBLE);
            vipPowerShow.setVisibility(View.GONE);
        }

        int exp = HabitSharedPre.instance().getInt("exp");
        // The format string shows the experience count with no decimal places while it animates.
        expTotalText.showNumberWithAnimation(exp,"%1$01.0f");
        String levelName = HabitSharedPre.instance().getString("levelName");
        expName.setText(levelName);

        // The card click reads the VIP flag from the cache again at click time and hands the
        // current User, possibly still null, to the next screen through Application.tempUser.
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempUser = user;
                isVip = HabitSharedPre.instance().getBoolean("isVip");
                if (isVip){
                    TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击卡片（会员）");
                    Intent intent = new Intent(SetActivity.this,MoreSetActivity.class);
                    startActivity(intent);
                }else{
                    TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击卡片 - VIP引导");
                    Intent intent = new Intent(SetActivity.this, GetVipActivity.class);
                    // The extra "rechargeFrom" tells the VIP purchase screen where the user came
                    // from; the VIP guide dialogs below use 9 and 10 for sync and lock.
                    intent.putExtra("rechargeFrom", 8);
                    startActivity(intent);
                }
            }
        });

        // Opens the avatar in a full viewer with the head view as the shared element of the scene
        // transition; it passes the URL held by the loaded User, which onResume keeps up to date
        // after an avatar change.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null)
                    return;
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击头像");
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(SetActivity.this,head,"vytas");
                Intent intent = new Intent(SetActivity.this, PictureViewActivity.class);
                intent.putExtra("url",user.getHead());
                intent.putExtra("type",1);
                ActivityCompat.startActivity(SetActivity.this,intent,activityOptionsCompat.toBundle());
            }
        });

        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击昵称");
                showEditNameDialog();
            }
        });

        // The small edit icon just forwards to the name view's click, so both open the same rename
        // dialog.
        findViewById(R.id.username_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userView.callOnClick();
            }
        });

        findViewById(R.id.exp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击水滴");
                Intent intent = new Intent(SetActivity.this, ExpActivity.class);
                startActivity(intent);
            }
        });

        // Syncing is run on the server only for VIP users; others get the VIP guide dialog
        // instead, and nothing happens before the User has loaded.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null)
                    return;
                if (user.isVip()){
                    TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击同步（会员）");
                    HttpRestClient.api(new ApiSync(),SetActivity.this);
                }else{
                    TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  点击同步 - VIP引导）");
                    Application.tempUser = user;
                    new VipGuideDialog(SetActivity.this,9).show();
                }
            }
        });

        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  图表统计");
                Intent intent = new Intent(SetActivity.this,ChartActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.app_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  日记本");
                Intent intent = new Intent(SetActivity.this,AllDiaryActivity.class);
                startActivity(intent);
            }
        });


        appThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  APP主题色");
                Intent intent = new Intent(SetActivity.this,AppThemeActivity.class);
                startActivity(intent);
            }
        });

        widgetThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  小部件皮肤");
                Intent intent = new Intent(SetActivity.this,SetWidgetThemeActivity.class);
                startActivity(intent);
            }
        });

        // The finished list and the failed list open the same screen, told apart only by the
        // "type" extra, 1 or 2.
        endList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  查看已完成目标");
                Intent intent = new Intent(SetActivity.this,EndListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        lostList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  查看失败目标");
                Intent intent = new Intent(SetActivity.this,EndListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        // A null "lock_key" in the cache means no lock is set: then a VIP user can set one in
        // LockActivity, with type 1. When a key is present, a confirm dialog offers to remove it,
        // and that path works even before the User loads.
        setLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HabitSharedPre.instance().getString("lock_key") == null){
                    if (user == null)
                        return;
                    if (!user.isVip()){
                        TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  密码锁 - VIP引导");
                        Application.tempUser = user;
                        new VipGuideDialog(SetActivity.this,10).show();
                        return;
                    }
                    TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  设置密码锁");
                    Intent intent = new Intent(SetActivity.this,LockActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }else{
                    new NDialog(SetActivity.this)
                            .setTitleColor(Color.parseColor("#0d6557"))
                            .setTitleSize(17)
                            .setMessage("确定要取消密码锁？取消后你可以重新设置。")
                            .setMessageSize(15)
                            .setMessageColor(Color.parseColor("#707070"))
                            .setPositiveButtonText("确定")
                            .setPositiveTextColor(Color.parseColor("#177c6c"))
                            .setNegativeButtonText("取消")
                            .setNegativeTextColor(Color.parseColor("#239381"))
                            .setButtonCenter(false)
                            .setButtonSize(14)
                            .setCancleable(true)
                            .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                @Override
                                public void onClick(int btnIndex) {
                                    // Only button index 1 clears the lock. Writing null puts the
                                    // key back into the "no lock" state that this click handler
                                    // and onResume both test for, and the label and icon are reset
                                    // here because onResume will not run while the dialog is open.
                                    if (btnIndex == 1){
                                        TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  取消密码锁");
                                        HabitSharedPre.instance().setString("lock_key",null);

                                        setLock.setText("隐私保护");
                                        lockIcon.setVisibility(View.GONE);
                                    }
                                }
                            }).create(100).show();
                }
            }
        });

        // Both of these links open a profile page in an external app by its explicit component,
        // with a fixed uid extra; if that app is not installed, startActivity throws
        // ActivityNotFoundException, which is caught so the click simply does nothing.
        findViewById(R.id.developer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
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

        findViewById(R.id.ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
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

        findViewById(R.id.more_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(SetActivity.this,"SetFragment_我的TAB  更多设置");
                Intent intent = new Intent(SetActivity.this,MoreSetActivity.class);
                startActivity(intent);
            }
        });

        // The first network load starts here, after every view and listener is ready, so that
        // Success can safely update the views.
        requestUser();

    }

    /**
     * Each request is a new ApiUser object; its result comes back to this activity through Success
     * or Failed under the URL "habit/user".
     */
    private void requestUser(){
        isLoadingUser = true;
        HttpRestClient.api(new ApiUser(this),this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,this.getClass().getSimpleName());


        isVip = HabitSharedPre.instance().getBoolean("isVip");


        // The lock label and icon are set again on each resume because the lock may have been set
        // or removed in another screen.
        if (HabitSharedPre.instance().getString("lock_key") == null){
            setLock.setText("隐私保护");
            lockIcon.setVisibility(View.GONE);
        }else{
            setLock.setText("取消密码锁");
            lockIcon.setVisibility(View.VISIBLE);
        }

        // Screens opened from here set these static flags in Application when the user or the
        // avatar has changed; each flag is cleared here right away, so it triggers at most one
        // reload.
        if (Application.tempNeedRefreshUser){
            Application.tempNeedRefreshUser = false;
            if (!isLoadingUser){
                requestUser();
            }
        }

        if (Application.tempNeedRefreshUserHead){
            Application.tempNeedRefreshUserHead = false;
            String headUrl = HabitSharedPre.instance().getString("head");
            // The new URL is also copied into the held User, so the avatar viewer opened from the
            // head view shows the updated picture.
            if (user != null)
                user.setHead(headUrl);
            if (!TextUtils.isEmpty(headUrl)){
                Picasso.get().load(headUrl).placeholder(R.mipmap.icon_head).error(R.mipmap.icon_head).into(head);
            }
        }
    }

    /**
     * Requires that user is not null; it is called only from Success after the field has been set.
     */
    private void loadUser(){
        userView.setText(user.getUserName());
        LogHelper.i(getClass(),"hasBeenR = "+hasBeenR);
        LogHelper.i(getClass(),"Head = " + user.getHead());
        // The non-short-circuit & evaluates both sides, but the result is the same as && here: the
        // avatar loads only on the first call and only if a URL is present.
        if (!hasBeenR & !TextUtils.isEmpty(user.getHead())){
            Picasso.get().load(user.getHead()).error(R.mipmap.icon_head).into(head);
        }
        hasBeenR = true;
        if (user.isVip()){
            vipArrow.setVisibility(View.GONE);
            vipSignHabit.setVisibility(View.VISIBLE);
            guideVipText.setVisibility(View.GONE);
            vipPowerShow.setVisibility(View.VISIBLE);
            if (user.getLastSync() > 0){
                syncText.setText(Util.compareCurrentTime(user.getLastSync()));
            }
            vipText.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String deadTime = simpleDateFormat.format(user.getVipDeadTime());
            vipText.setText("至" + deadTime);

            // The final sync label depends only on lastSync: 0 shows the count of pending
            // check-ins from Application.syncTotal, any other value shows the time since the last
            // sync.
            if (user.getLastSync() == 0){
                syncText.setText(Application.syncTotal+"条打卡记录尚未同步");
            }else{
                syncText.setText("上次同步 "+Util.compareCurrentTime(user.getLastSync()));
            }

            findViewById(R.id.text_vip_nonetext).setVisibility(View.GONE);
        }else{
            vipArrow.setVisibility(View.VISIBLE);
            vipSignHabit.setVisibility(View.GONE);
            guideVipText.setVisibility(View.VISIBLE);
            vipPowerShow.setVisibility(View.GONE);
            syncText.setText(Application.syncTotal+"条打卡记录尚未同步");

            vipText.setVisibility(View.GONE);
            findViewById(R.id.text_vip_nonetext).setVisibility(View.VISIBLE);
        }

        // The experience and level from the server replace the cached values that onCreate showed.
        expTotalText.showNumberWithAnimation(user.getExp(),"%1$01.0f");
        expName.setText(user.getLevelName());
    }

    private void showEditNameDialog(){
        if (user == null){
            ToastHelper.show(this,"正在获取用户信息，请稍后");
            return;
        }

        NDialog nDialog = new NDialog(this);
        nDialog.setTitle("修改昵称")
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
                    public void onClick(String inputText, int btnIndex) {
                        if (btnIndex == 1){
                            // The name is checked after trimming: blank input or more than 12
                            // characters shows a toast and sends nothing, so "  Alice  " is sent
                            // as "Alice".
                            if (inputText.trim().length() == 0){
                                ToastHelper.show(SetActivity.this,"昵称不能为空");
                                return;
                            }

                            if (inputText.trim().length() > 12){
                                ToastHelper.show(SetActivity.this,"昵称过长，不能超过12个字符");
                                return;
                            }

                            // The reply comes back to Success as "habit/updateUserName", which
                            // shows a toast and reloads the user so the new name appears.
                            HttpRestClient.api(new ApiUpdateName(inputText.trim()),SetActivity.this);
                        }
                    }
                }).create(200).show();

    }

    @Override
    public void Success(String url, Object result) {
        // Responses are told apart only by their URL string; any URL other than these three is
        // ignored.
        if(url.equals("habit/user")){
            User user = (User)result;
            isLoadingUser = false;

            // Every field is written to the cache so the next onCreate, and any other code reading
            // these keys, sees the server's latest values.
            HabitSharedPre.instance().setInt("userId",user.getUserId());
            HabitSharedPre.instance().setLong("createTime",user.getCreateTime());
            HabitSharedPre.instance().setString("userName",user.getUserName());
            HabitSharedPre.instance().setString("head",user.getHead());
            HabitSharedPre.instance().setString("token",user.getToken());
            HabitSharedPre.instance().setBoolean("isVip",user.isVip());
            HabitSharedPre.instance().setLong("vipDeadTime",user.getVipDeadTime());
            HabitSharedPre.instance().setString("phone",user.getPhoneNumber());
            HabitSharedPre.instance().setInt("exp",user.getExp());
            HabitSharedPre.instance().setInt("todayTotalAdd",user.getTodayTotalAdd());
            HabitSharedPre.instance().setLong("todayTotalAddTime",user.getTodayTotalAddTime());
            HabitSharedPre.instance().setInt("level",user.getLevel());
            HabitSharedPre.instance().setString("levelName",user.getLevelName());
            HabitSharedPre.instance().setString("userAccount",user.getUserAccount());

            // The field is set before loadUser runs, because loadUser reads it without checking
            // for null.
            this.user = user;
            loadUser();

            LogHelper.i(getClass(),"save to sharedPre :" + user.getUserName());

            swipeRefreshLayout.setRefreshing(false);

            // The guide is shown once the account is at least 24 whole hours old, as long as the
            // cached flag is still false: an account created 30 hours ago gives 108000000 ms /
            // 3600000 = 30, which passes.
            if (!HabitSharedPre.instance().getBoolean("have_show_todo_guide") && (new Date().getTime() - user.getCreateTime()) / (1000 * 60 * 60) >= 24){
                // The dialog is posted two seconds later, and the isFinishing check keeps it from
                // being shown on an activity that is closing by then.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()){
                            AppTodoGuideDialog appTodoGuideDialog = new AppTodoGuideDialog(SetActivity.this);
                            appTodoGuideDialog.show();
                        }
                    }
                }, 2 * 1000);
            }
        }else if(url.equals("habit/sync")){
            ToastHelper.show(this,"同步成功");
            // After a successful sync the server's sync time has changed, so the user is fetched
            // again unless a request is already pending.
            if (!isLoadingUser){
                requestUser();
            }
        }else if(url.equals("habit/updateUserName")){
            ToastHelper.show(this,"修改昵称成功");
            if (!isLoadingUser){
                requestUser();
            }
        }

    }

    @Override
    public void Failed(String url, String error) {
        // Every failure shows its error text, but only a failed user request clears the loading
        // flag and stops the refresh spinner; sync and rename failures leave both as they are.
        ToastHelper.show(this,error);
        if(url.equals("habit/user")){
            isLoadingUser = false;

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the User here means any late callback handler that checks for null does nothing
        // after the screen is gone.
        user = null;
    }
}
