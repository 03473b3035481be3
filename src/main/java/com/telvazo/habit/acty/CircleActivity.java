/*
 * Builds a discovery screen with four parts, each filled in by its own request from onCreate:
 * clickable drops the user can steal experience from, a leaderboard of up to ten users, up to five
 * article entries, and a new-feature request. The activity is the OnApiListener for every request,
 * so Success and Failed choose the work to do by comparing the api path string. The drop list is
 * kept in expNotesList and redrawn by loadStealView. A steal changes the shown total in tempExp
 * and removes that drop from the kept list. The board and article rows are view holders built once
 * in onCreate and then refilled on each reply.
 */
package com.telvazo.habit.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiGetExpBoard;
import com.telvazo.habit.api.ApiGetNewFeature;
import com.telvazo.habit.api.ApiGetSoupList;
import com.telvazo.habit.api.ApiGetStealExpList;
import com.telvazo.habit.api.ApiStealExp;
import com.telvazo.habit.api.ApiSubmitSoup;
import com.telvazo.habit.api.ApiUpdateSoupPv;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.ExpNotes;
import com.telvazo.habit.model.NewFeature;
import com.telvazo.habit.model.Soup;
import com.telvazo.habit.model.User;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.util.ViewUtil;
import com.telvazo.habit.widget.AnimNumberText;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.StealExpDialog;
import com.telvazo.habit.widget.StealVipGuideDialog;
import com.telvazo.habit.widget.UserDialog;
import com.telvazo.habit.widget.WaterContainer;
import com.telvazo.habit.widget.WaterView;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;

public class CircleActivity extends Activity implements OnApiListener {

    private View boardView;
    private WaterContainer waterContainer;
    /**
     * Drop entries from the last steal-list reply. A steal reply takes entries out of it, and a
     * swipe redraws from it without a new request once isStealShow is set.
     */
    private ArrayList<ExpNotes> expNotesList;
    /**
     * Becomes true after the first steal-list reply, and nothing here sets it back to false. After
     * that, swipes redraw from the kept list and never fetch it again.
     */
    private boolean isStealShow;
    /**
     * The experience total on display. It starts from the stored "exp" preference and is changed
     * on the spot by each steal reply, without waiting for a new fetch.
     */
    private int tempExp;
    private View soupView;
    private FontTextView topName;
    private UserDialog userDialog;
    /**
     * Counts like replies while the page is in front and goes back to 0 in onPause.
     */
    private int likedNum = 0;
    private AnimNumberText expTotalText;
    private View steal_none;

    /**
     * Ten leaderboard row holders. loadBoardView reads index i, for i from 0 to 9, so the list
     * must keep all ten.
     */
    private ArrayList<BoardItem> boardItemList;
    /**
     * Five article row holders. loadSoupView reads index i, for i from 0 to 4.
     */
    private ArrayList<SoupItem> soupItemList;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before any content is set. The call
        // comes before setContentView, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(Application.currentTheme);
        setContentView(R.layout.fragment_circle);
        Util.setStatusBarColor(this, R.color.grey_0);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        boardView = findViewById(R.id.board_layout);
        waterContainer = (WaterContainer) findViewById(R.id.waterContainer);
        steal_none = findViewById(R.id.steal_none);
        soupView = findViewById(R.id.soup_layout);
        topName = (FontTextView) findViewById(R.id.name);
        expTotalText = (AnimNumberText) findViewById(R.id.exp_total);

        boardItemList = new ArrayList<>();
        boardItemList.add(configBoardItem(findViewById(R.id.b_1)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_2)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_3)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_4)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_5)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_6)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_7)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_8)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_9)));
        boardItemList.add(configBoardItem(findViewById(R.id.b_10)));

        soupItemList = new ArrayList<>();
        soupItemList.add(configSoupItem(findViewById(R.id.s_1)));
        soupItemList.add(configSoupItem(findViewById(R.id.s_2)));
        soupItemList.add(configSoupItem(findViewById(R.id.s_3)));
        soupItemList.add(configSoupItem(findViewById(R.id.s_4)));
        soupItemList.add(configSoupItem(findViewById(R.id.s_5)));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator stops only when the board reply comes back, in Success or
                // Failed. The steal and article replies never stop it.
                if (isStealShow) {
                    loadStealView();
                } else {
                    getStealExpList();
                }
                getBoardList();
                getSoupList();
            }
        });

        tempExp = HabitSharedPre.instance().getInt("exp");
        // The "%1$01.0f" format shows the number with no decimals.
        expTotalText.showNumberWithAnimation(tempExp, "%1$01.0f");
        String userName = HabitSharedPre.instance().getString("userName", "User");
        topName.setText(userName);
        findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(CircleActivity.this, "Circle_发现  顶部人物部分");
                Intent intent = new Intent(CircleActivity.this, SetActivity.class);
                startActivity(intent);
                // The activity finishes after opening settings, so going back does not come back
                // to this screen.
                finish();
            }
        });
        findViewById(R.id.steal_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(CircleActivity.this, "Circle_发现  偷水滴背景点击");
                Intent intent = new Intent(CircleActivity.this, ExpActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.soap_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(CircleActivity.this, "Circle_发现  发现投稿");
                showSubmitSoupDialog();
            }
        });

        findViewById(R.id.shop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(CircleActivity.this, "Circle_发现  水滴小店");
                Intent intent = new Intent(CircleActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });

        getStealExpList();
        getBoardList();
        getSoupList();
        getNewFeature();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    /**
     * Finds each child view once and keeps it in a holder, so refilling a row later needs no new
     * lookups.
     */
    private BoardItem configBoardItem(View view) {
        BoardItem item = new BoardItem();
        item.fView = view;
        item.rank = (FontTextView) view.findViewById(R.id.board_rank);
        item.head = (CircleImageView) view.findViewById(R.id.board_head);
        item.name = (FontTextView) view.findViewById(R.id.board_name);
        item.expIcon = (ImageView) view.findViewById(R.id.exp_icon);
        item.boardTodayAdd = (FontTextView) view.findViewById(R.id.board_today_add);
        item.boardLevelName = (FontTextView) view.findViewById(R.id.board_level_name);
        return item;
    }

    private SoupItem configSoupItem(View view) {
        SoupItem item = new SoupItem();
        item.sView = view;
        item.image = (ImageView) view.findViewById(R.id.soap_image);
        item.title = (FontTextView) view.findViewById(R.id.soap_title);
        item.subTitle = (FontTextView) view.findViewById(R.id.soap_sub_title);
        return item;
    }

    private void getStealExpList() {
        HttpRestClient.api(new ApiGetStealExpList(), this);
    }

    private void getBoardList() {
        try {
            // Util.getZeroTime can throw ParseException. If it does, the stack trace is printed
            // and no board request is sent, so a swipe indicator would keep spinning.
            HttpRestClient.api(new ApiGetExpBoard(Util.getZeroTime()), this);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void getSoupList() {
        HttpRestClient.api(new ApiGetSoupList(), this);
    }

    private void getNewFeature() {
        HttpRestClient.api(new ApiGetNewFeature(), this);
    }

    private void loadStealView() {
        // With no drops, the placeholder is shown in place of the container, and the early return
        // also keeps the per-slot division below from dividing by zero.
        if (expNotesList == null || expNotesList.size() == 0) {
            steal_none.setVisibility(View.VISIBLE);
            waterContainer.setVisibility(View.GONE);
            return;
        }
        steal_none.setVisibility(View.GONE);
        waterContainer.setVisibility(View.VISIBLE);

        // The container is cleared before it is filled, so a redraw after a swipe or a steal never
        // stacks new drops on old ones.
        waterContainer.resetView();
        final Context context = this;
        for (int i = 0; i < expNotesList.size(); i++) {
            // Stored note values are negated here, so a stored -3 gives 3, which falls in the 50 dp
            // band. Values up to 1 get 40 dp, 2 to 3 get 50, 4 gets 60, larger get 70.
            int notes = - expNotesList.get(i).getNotes();
            int radius;
            if (notes <= 1) {
                radius = (int) Util.dpToPixel(this, 40);
            } else if (notes <= 3) {
                radius = (int) Util.dpToPixel(this, 50);
            } else if (notes <= 4) {
                radius = (int) Util.dpToPixel(this, 60);
            } else {
                radius = (int) Util.dpToPixel(this, 70);
            }

            // Spread the drops across horizontal slots, one slot per note
            int ranX = (int) (Global.windowsWidth - 70 * Global.density);
            // Height range for the drop's top edge. For example, at density 3 and radius 150 px
            // (50 dp): 450 - 75 - 15 = 360 px, so y is picked between 24 px (8 dp) and 360 px.
            int ranY = (int) (150 * Global.density) - radius / 2 - (int) (5 * Global.density);
            int x, y;
            // Worked example: width 1080 at density 3 gives ranX = 1080 - 210 = 870. With three
            // drops each slot is 290 px wide, so drop 0 takes x from radius/3 up to 290, drop 1
            // from 290 to 580 and drop 2 from 580 to 870. The first slot starts at radius/3, not
            // 0, so the first drop keeps clear of the left edge.
            if (i == 0) {
                x = Util.getRandomNum(radius / 3, ranX / expNotesList.size());
            } else {
                x = Util.getRandomNum(ranX / expNotesList.size() * (i), ranX / expNotesList.size() * (i + 1));
            }
            y = Util.getRandomNum((int) Util.dpToPixel(this, 8), ranY);
            // The index is 1-based because addWaterView uses it for both the position and the
            // delay.
            addWaterView(context, waterContainer, i + 1, x, y, radius, expNotesList.get(i));
        }
    }

    /**
     * Each drop is built and added in a posted Runnable, delayed by (index - 1) * 80 ms. Drop 1 is
     * added at once, drop 3 after 160 ms, so the drops show up one after another.
     */
    private void addWaterView(final Context context, final WaterContainer waterContainer, final int index, final int posx, final int posy, final int radius, final ExpNotes expNotes) {
        waterContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(radius, radius);
                WaterView waterView = new WaterView(context, radius, expNotes);
                waterView.setPosition(index, posx, posy);
                waterView.setLayoutParams(flp);
                waterView.setOnWaterClickListener(new WaterView.OnWaterClickListener() {
                    @Override
                    public void onWaterClick(int id) {
                        TCAgent.onEvent(CircleActivity.this, "Circle_发现  偷水滴");
                        // The drop's id goes in the steal request, and the reply is handled in
                        // Success under "habit/stealExp".
                        HttpRestClient.api(new ApiStealExp(id), CircleActivity.this);
                    }
                });
                // The position is given to the container before the view is added.
                waterContainer.setChildPosition(posx, posy);
                waterContainer.addView(waterView);
            }
        }, (index - 1) * 80);
    }

    private void loadBoardView(ArrayList<User> users) {
        // An empty or null user list hides the whole board, and the row holders keep their old
        // contents.
        if (users == null || users.size() == 0) {
            boardView.setVisibility(View.GONE);
        } else {
            boardView.setVisibility(View.VISIBLE);
            // Exactly ten rows are always visited: rows with a user are filled in, and the rest
            // are hidden. Users past the tenth are not shown.
            for (int i = 0; i < 10; i++) {
                if (users.size() > i) {
                    boardItemList.get(i).fView.setVisibility(View.VISIBLE);
                    User user = users.get(i);
                    boardItemList.get(i).rank.setText("" + (i + 1));
                    // With an empty head URL the default head is shown, so the row keeps no image
                    // of the user it showed before.
                    if (!TextUtils.isEmpty(user.getHead())) {
                        Picasso.get().load(user.getHead()).error(R.mipmap.icon_head).into(boardItemList.get(i).head);
                    } else {
                        Picasso.get().load(R.mipmap.icon_head).into(boardItemList.get(i).head);
                    }
                    boardItemList.get(i).name.setText(user.getUserName());
                    boardItemList.get(i).boardTodayAdd.setText("+" + user.getTodayTotalAdd());
                    boardItemList.get(i).boardLevelName.setText(user.getLevelName());

                    boardItemList.get(i).expIcon.setColorFilter(ViewUtil.getAttrColor(this, R.attr.color_4));
                    boardItemList.get(i).boardTodayAdd.setTextColor(ViewUtil.getAttrColor(this, R.attr.color_4));
                    // The user is kept on the row as its tag, so the shared click handler shows
                    // whoever is in that row now, even after the row has been refilled.
                    boardItemList.get(i).fView.setTag(user);
                    boardItemList.get(i).fView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            User user = (User) v.getTag();
                            // A single dialog is made the first time it is needed and then reused.
                            // A tap while it is open does nothing.
                            if (userDialog == null) {
                                userDialog = new UserDialog(CircleActivity.this);
                            }
                            if (!userDialog.isShowing()) {
                                userDialog.showUser(user);
                            }
                        }
                    });
                } else {
                    boardItemList.get(i).fView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadSoupView(ArrayList<Soup> soups) {
        if (soups == null || soups.size() == 0) {
            soupView.setVisibility(View.GONE);
        } else {
            soupView.setVisibility(View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                // Same pattern as the board: five slots, slots with no article are hidden, and
                // articles past the fifth are left out.
                if (soups.size() > i) {
                    soupItemList.get(i).sView.setVisibility(View.VISIBLE);
                    Soup soup = soups.get(i);
                    if (!TextUtils.isEmpty(soup.getImage())) {
                        Picasso.get().load(soup.getImage()).error(R.mipmap.icon_head).into(soupItemList.get(i).image);
                    }
                    soupItemList.get(i).title.setText(soup.getTitle());
                    soupItemList.get(i).subTitle.setText(soup.getSubTitle());
                    soupItemList.get(i).sView.setTag(soup);
                    soupItemList.get(i).sView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Soup tempSoup = (Soup) v.getTag();
                            // The chosen article's URL and title go into static Application fields
                            // before WebActivity starts. The page-view request is sent at the same
                            // moment, and the activity does not wait for its reply.
                            Application.tempSoupUrl = tempSoup.getUrl();
                            Application.tempSoupTitle = tempSoup.getTitle();
                            TCAgent.onEvent(CircleActivity.this, "Circle_发现  查阅发现文章");
                            HttpRestClient.api(new ApiUpdateSoupPv(tempSoup.getSoupId()), CircleActivity.this);
                            Intent intent = new Intent(CircleActivity.this, WebActivity.class);
                            startActivity(intent);
                        }
                    });
                    soupItemList.get(i).title.setTextColor(ViewUtil.getAttrColor(this, R.attr.color_4));
                } else {
                    soupItemList.get(i).sView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showSubmitSoupDialog() {
        NDialog dialog = new NDialog(this);
        dialog
                .setTitle("将励志内容粘贴到输入框，提交网页链接")
                .setTitleColor(Color.parseColor("#0d6557"))
                .setTitleSize(15)
                .setInputText("")
                .setInputTextColor(Color.parseColor("#0d6557"))
                .setInputTextSize(15)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE)
                .setInputLineColor(Color.parseColor("#177c6c"))
                .setOnInputListener(new NDialog.OnInputListener() {
                    @Override
                    public void onClick(String result, int isSure) {
                        // Input is handled only when isSure is 1. Any other value closes the
                        // dialog with no checks.
                        if (isSure == 1) {
                            // The input is trimmed before both checks and before it is sent, so
                            // text made only of spaces counts as empty.
                            if (result.trim().length() == 0) {
                                ToastHelper.show(CircleActivity.this, "网页地址不能为空");
                                return;
                            } else {
                                if (!Util.isHttpUrl(result.trim())) {
                                    ToastHelper.show(CircleActivity.this, "请填写有效的网页链接");
                                    return;
                                } else {
                                    TCAgent.onEvent(CircleActivity.this, "Circle_发现  投稿");
                                    HttpRestClient.api(new ApiSubmitSoup(result.trim()), CircleActivity.this);
                                    // The thank-you toast shows as soon as the request is sent,
                                    // before the server has replied.
                                    ToastHelper.show(CircleActivity.this, "感谢您的投稿");
                                }
                            }
                        }
                    }
                }).setPositiveButtonText("投稿")
                .setPositiveTextColor(Color.parseColor("#177c6c"))
                .setNegativeButtonText("取消")
                .setNegativeTextColor(Color.parseColor("#239381"))
                .create(200).show();
    }

    @Override
    public void Success(String api, Object data) {
        // The api path picks the branch. A path with no branch here is ignored without a message.
        if (api.equals("habit/getExpBoard")) {
            swipeRefreshLayout.setRefreshing(false);
            ArrayList<User> users = (ArrayList<User>) data;
            loadBoardView(users);
        } else if (api.equals("habit/getSoupList")) {
            ArrayList<Soup> soups = (ArrayList<Soup>) data;
            loadSoupView(soups);
        } else if (api.equals("habit/getNewFeature")) {
            ArrayList<NewFeature> features = (ArrayList<NewFeature>) data;
            loadFeatureView(features);
        } else if (api.equals("habit/likeNewFeature")) {
            getNewFeature();
            likedNum++;
        } else if (api.equals("habit/getStealExpList")) {
            // The reply replaces the kept list, and isStealShow is set after the view is drawn, so
            // later swipes redraw from this list and do not fetch it again.
            expNotesList = (ArrayList<ExpNotes>) data;
            loadStealView();
            isStealShow = true;
        } else if (api.equals("habit/stealExp")) {
            ExpNotes note = (ExpNotes) data;
            // The dialog is skipped if the activity is already finishing, because a dialog cannot
            // be shown in a window that is going away.
            if (!isFinishing()) {
                StealExpDialog stealExpDialog = new StealExpDialog(this, note, true);
                stealExpDialog.show();
            }
            // Stored note values are negative, so subtracting adds to the total. For example, 100
            // - (-3) gives 103.
            tempExp = tempExp - note.getNotes();
            expTotalText.showNumberWithAnimation(tempExp, "%1$01.0f");

            // Sets a shared flag so that other screens know the user's data has changed.
            Application.tempNeedRefreshUser = true;
            // The stolen drop is removed by matching its id, and only the first match is removed.
            // Until a swipe calls loadStealView again, its view stays in the container.
            if (expNotesList != null && expNotesList.size() > 0) {
                for (int i = 0; i < expNotesList.size(); i++) {
                    if (expNotesList.get(i).getId() == note.getId()) {
                        expNotesList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // The server message is always shown as a toast, whichever request failed. The branches
        // below add extra handling for certain requests only.
        ToastHelper.show(this, msg);
        // The refresh indicator is stopped only on a board failure, to match the success path.
        if (api.equals("habit/getExpBoard")) {
            swipeRefreshLayout.setRefreshing(false);
        } else if (api.equals("habit/stealExp")) {
            // Two exact server messages open dialogs. Any other steal failure shows only the
            // toast.
            if (msg.equals("升级VIP可增加每日偷取次数")) {
                if (!isFinishing()) {
                    StealVipGuideDialog stealVipGuide = new StealVipGuideDialog(this);
                    stealVipGuide.show();
                }
            } else if (msg.equals("今日偷取次数已达上限")) {
                if (!isFinishing()) {
                    StealExpDialog stealExpDialog = new StealExpDialog(this, null, false);
                    stealExpDialog.show();
                }
            }
        }
    }

    private void loadFeatureView(ArrayList<NewFeature> features) {

    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
        // The like count is reset each time the page leaves the foreground, so it counts only
        // likes from one visit.
        likedNum = 0;
    }

    /**
     * Row holder for one leaderboard entry, filled in by configBoardItem and refilled by
     * loadBoardView.
     */
    private class BoardItem {
        View fView;
        FontTextView rank, name, boardTodayAdd, boardLevelName;
        CircleImageView head;
        ImageView expIcon;
    }

    /**
     * Row holder for one article entry, filled in by configSoupItem and refilled by loadSoupView.
     */
    private class SoupItem {
        View sView;
        FontTextView title, subTitle;
        ImageView image;
    }

}
