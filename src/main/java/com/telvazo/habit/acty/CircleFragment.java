/*
 * Builds a pull-to-refresh discovery screen with three sections: tappable exp bubbles built from
 * ExpNotes entries that can be stolen, a ten-slot board of users' gains for today, and five
 * article cards, plus links to the exp and shop screens. onCreateView inflates the layout once,
 * binds the fixed board and article slots, and fires the first requests. Each request reports back
 * to this fragment through Success or Failed, which switch on the apiCode string and fill the
 * matching section. The steal list is cached in expNotesList, drawn as WaterView bubbles, and
 * pruned after a successful steal.
 */
package com.telvazo.habit.acty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.telvazo.habit.util.ThemeUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.StealExpDialog;
import com.telvazo.habit.widget.StealVipGuideDialog;
import com.telvazo.habit.widget.UserDialog;
import com.telvazo.habit.widget.WaterContainer;
import com.telvazo.habit.widget.WaterView;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Registers itself as the OnApiListener for every request it sends, so one pair of callbacks
 * serves all sections.
 */
public class CircleFragment extends Fragment implements OnApiListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    private View boardView;
    private View soupView;
    private WaterContainer waterContainer;
    private View steal_none;

    protected View mRootView;
    /**
     * Holds five article slots, matched by index to the first five soups of a response.
     */
    private ArrayList<SoupItem> soupItemList;
    /**
     * Holds ten board slots, matched by index to the first ten users of a response.
     */
    private ArrayList<BoardItem> boardItemList;

    private FontTextView topName;
    /**
     * The last steal list received. The steal callback removes entries from it, and a refresh
     * redraws the bubbles from it.
     */
    private ArrayList<ExpNotes> expNotesList;
    /**
     * Starts false and becomes true after the first successful steal-list response; no shown code
     * sets it back.
     */
    private boolean isStealShow;
    /**
     * Created on the first board tap and reused after that.
     */
    private UserDialog userDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept. A later call returns the same view without
        // rebinding and without sending the first requests again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_circle, container,
                    false);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView
                    .findViewById(R.id.recycler_refresh);
            boardView = mRootView.findViewById(R.id.board_layout);
            waterContainer = (WaterContainer) mRootView
                    .findViewById(R.id.waterContainer);
            steal_none = mRootView.findViewById(R.id.steal_none);

            soupView = mRootView.findViewById(R.id.soup_layout);

            topName = (FontTextView) mRootView.findViewById(R.id.name);
            boardItemList = new ArrayList<>();
            // Slot order b_1 to b_10 sets the rank, because loadBoardView fills slot i with user
            // i.
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_1)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_2)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_3)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_4)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_5)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_6)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_7)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_8)));
            boardItemList.add(configBoardItem(mRootView.findViewById(R.id.b_9)));
            boardItemList
                    .add(configBoardItem(mRootView.findViewById(R.id.b_10)));

            soupItemList = new ArrayList<>();
            soupItemList.add(configSoupItem(mRootView.findViewById(R.id.s_1)));
            soupItemList.add(configSoupItem(mRootView.findViewById(R.id.s_2)));
            soupItemList.add(configSoupItem(mRootView.findViewById(R.id.s_3)));
            soupItemList.add(configSoupItem(mRootView.findViewById(R.id.s_4)));
            soupItemList.add(configSoupItem(mRootView.findViewById(R.id.s_5)));

            // Only the board response, in Success or Failed, calls setRefreshing(false), so the
            // spinner stops when the board request ends.
            swipeRefreshLayout
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // After the first steal list has arrived, a refresh redraws the cached
                            // list instead of fetching it again. Steals made since then are
                            // already gone from it.
                            if (isStealShow) {
                                loadStealView();
                            } else {
                                getStealExpList();
                            }
                            getBoardList();
                            getSoupList();
                        }
                    });

            // Shows the stored user name, or "User" when none is stored.
            String userName = HabitSharedPre.instance()
                    .getString("userName", "User");
            topName.setText(userName);

            mRootView.findViewById(R.id.steal_layout).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 统计事件
                            TCAgent.onEvent(getActivity(), "Circle_发现  偷修为背景点击");
                            Intent intent = new Intent(getActivity(),
                                    ExpActivity.class);
                            startActivity(intent);
                        }
                    });

            mRootView.findViewById(R.id.soap_title).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 统计事件
                            TCAgent.onEvent(getActivity(), "Circle_发现  发现投稿");
                            showSubmitSoupDialog();
                        }
                    });

            mRootView.findViewById(R.id.shop_layout).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 统计事件
                            TCAgent.onEvent(getActivity(), "Circle_发现  修为小店");
                            Intent intent = new Intent(getActivity(),
                                    ShopActivity.class);
                            startActivity(intent);
                        }
                    });

            // All four requests go out together, and their replies may arrive in any order, since
            // each one fills only its own section.
            getStealExpList();
            getBoardList();
            getSoupList();
            getNewFeature();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());
    }

    private class BoardItem {
        // 界面元素
        View fView;
        // 排名
        FontTextView rank;
        // 头像
        CircleImageView head;
        // 名字
        FontTextView name;
        // 修为图标
        ImageView expIcon;
        // 今日增加修为
        FontTextView boardTodayAdd;
        // 境界
        FontTextView boardLevelName;
    }

    private BoardItem configBoardItem(View fView) {
        BoardItem boardItem = new BoardItem();
        boardItem.fView = fView;
        boardItem.rank = (FontTextView) fView.findViewById(R.id.board_rank);
        boardItem.head = (CircleImageView) fView.findViewById(R.id.board_head);
        boardItem.name = (FontTextView) fView.findViewById(R.id.board_name);
        boardItem.expIcon = (ImageView) fView.findViewById(R.id.exp_icon);
        boardItem.boardTodayAdd = (FontTextView) fView
                .findViewById(R.id.board_today_add);
        boardItem.boardLevelName = (FontTextView) fView
                .findViewById(R.id.board_level_name);
        return boardItem;
    }

    private class SoupItem {
        View sView;
        ImageView image;
        FontTextView title;
        FontTextView subTitle;
    }

    private SoupItem configSoupItem(View sView) {
        SoupItem soupItem = new SoupItem();
        soupItem.sView = sView;
        soupItem.image = (ImageView) sView.findViewById(R.id.soap_image);
        soupItem.title = (FontTextView) sView.findViewById(R.id.soap_title);
        soupItem.subTitle = (FontTextView) sView
                .findViewById(R.id.soap_sub_title);
        return soupItem;
    }

    /**
     * The reply arrives in Success under "habit/getStealExpList" and is cached before the bubbles
     * are drawn.
     */
    private void getStealExpList() {
        ApiGetStealExpList apiGetStealExpList = new ApiGetStealExpList();
        HttpRestClient.api(apiGetStealExpList, this);
    }

    /**
     * The request carries the time from Util.getZeroTime(). If that throws a ParseException, the
     * trace is printed and no board request is sent.
     */
    private void getBoardList() {
        try {
            ApiGetExpBoard apiGetExpBoard = new ApiGetExpBoard(
                    Util.getZeroTime());
            HttpRestClient.api(apiGetExpBoard, this);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void getSoupList() {
        ApiGetSoupList apiGetSoupList = new ApiGetSoupList();
        HttpRestClient.api(apiGetSoupList, this);
    }

    private void getNewFeature() {
        ApiGetNewFeature apiGetNewFeature = new ApiGetNewFeature();
        HttpRestClient.api(apiGetNewFeature, this);
    }

    /**
     * Builds the bubbles from expNotesList. An empty or missing list shows the steal_none view and
     * hides the container.
     */
    private void loadStealView() {
        if (expNotesList == null || expNotesList.size() == 0) {
            steal_none.setVisibility(View.VISIBLE);
            waterContainer.setVisibility(View.GONE);
            return;
        }
        steal_none.setVisibility(View.GONE);
        waterContainer.setVisibility(View.VISIBLE);
        // clear
        waterContainer.resetView();
        // load
        for (int i = 0; i < expNotesList.size(); i++) {
            // Notes are negated, so a note of -3 gives 3. Values of 1 or less give 40dp, 2 to 3
            // give 50dp, 4 gives 60dp, and 5 or more give 70dp.
            int negExp = -expNotesList.get(i).getNotes();
            int radius;
            if (negExp <= 1) {
                radius = (int) Util.dpToPixel(getActivity(), 40);
            } else if (negExp <= 3) {
                radius = (int) Util.dpToPixel(getActivity(), 50);
            } else if (negExp <= 4) {
                radius = (int) Util.dpToPixel(getActivity(), 60);
            } else {
                radius = (int) Util.dpToPixel(getActivity(), 70);
            }
            // Usable width is the window width minus 70dp. With a density of 2 and a 1000px
            // window, that is 860px.
            int maxWidth = (int) (Global.windowsWidth - Global.density * 70);
            // The top of a bubble stays low enough that 150dp, less half the bubble size and 5dp,
            // bounds it. With a density of 2 and a 100px bubble, the bound is 300 - 50 - 10 =
            // 240px.
            int maxHeight = (int) (Global.density * 150) - radius / 2
                    - (int) (Global.density * 5);
            int posX;
            int posY;
            // The width is split into one column per note, and each bubble gets a random x inside
            // its own column so bubbles do not overlap sideways. With 1000px and 4 notes, bubble 3
            // lands in 500 to 750. The first column starts at a third of the radius instead of 0.
            if (i == 0) {
                posX = Util.getRandomNum(radius / 3, maxWidth / expNotesList.size());
            } else {
                // The column bounds use integer division before the multiply. With 860px and 3
                // notes, each column is 286px, so the third bubble gets a value from 572 to 858.
                posX = Util.getRandomNum(maxWidth / expNotesList.size() * i,
                        maxWidth / expNotesList.size() * (i + 1));
            }
            // The vertical position is random between 8dp and maxHeight, with no link to the
            // horizontal column.
            posY = Util.getRandomNum((int) Util.dpToPixel(getActivity(), 8), maxHeight);
            // Index starts at 1, and addWaterView uses it for the delay and for setPosition.
            addWaterView(getActivity(), waterContainer, i + 1, posX,
                    posY, radius, expNotesList.get(i));
        }
    }

    /**
     * Adds one bubble after a delay of (index - 1) * 80 ms, so bubbles appear one after another:
     * the first at once, the fifth after 320 ms.
     */
    private void addWaterView(final Context context,
                              final WaterContainer waterContainer, final int index,
                              final int posX, final int posY, final int radius,
                              final ExpNotes expNotes) {
        waterContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value named radius sets both the width and the height of the bubble view.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        radius, radius);
                WaterView view = new WaterView(context, radius, expNotes);
                view.setPosition(index, posX, posY);
                view.setLayoutParams(params);

                // A tap sends a steal request for the id the bubble reports. Its result comes back
                // to Success or Failed under "habit/stealExp".
                view.setOnWaterClickListener(new WaterView.OnWaterClickListener() {
                    @Override
                    public void onWaterClick(int id) {
                        // 统计事件
                        TCAgent.onEvent(getActivity(), "Circle_发现  偷修为");
                        ApiStealExp apiStealExp = new ApiStealExp(id);
                        HttpRestClient.api(apiStealExp, CircleFragment.this);
                    }
                });
                // The container gets the same coordinates just before the view is added.
                waterContainer.setChildPosition(posX, posY);
                waterContainer.addView(view);
            }
        }, (index - 1) * 80);
    }

    /**
     * Shows at most ten users. Slots past the list size are hidden, and users after the tenth are
     * ignored. With 3 users, slots 1 to 3 read "1.", "2.", "3." and the other seven are hidden.
     */
    private void loadBoardView(ArrayList<User> users) {
        if (users == null || users.size() == 0) {
            boardView.setVisibility(View.GONE);
            return;
        }
        boardView.setVisibility(View.VISIBLE);
        for (int i = 0; i < 10; i++) {
            // A missing or empty list hides the whole board and returns early, so the loop only
            // runs for a non-empty list.
            if (users.size() > i) {
                boardItemList.get(i).fView.setVisibility(View.VISIBLE);
                User user = users.get(i);
                boardItemList.get(i).rank.setText((i + 1) + ".");
                // An empty head URL shows the error image, so the view keeps no image of the
                // user it showed before.
                if (!TextUtils.isEmpty(user.getHead())) {
                    Picasso.get().load(user.getHead())
                            .error(R.mipmap.splash)
                            .into(boardItemList.get(i).head);
                } else {
                    Picasso.get().load(R.mipmap.splash).into(boardItemList.get(i).head);
                }
                boardItemList.get(i).name.setText(user.getUserName());
                boardItemList.get(i).boardTodayAdd
                        .setText("+" + user.getTodayTotalAdd());
                boardItemList.get(i).boardLevelName
                        .setText(user.getLevelName());
                // 设置颜色
                boardItemList.get(i).expIcon.setColorFilter(ThemeUtil
                        .getColor4(getActivity()));
                boardItemList.get(i).boardTodayAdd.setTextColor(ThemeUtil
                        .getColor4(getActivity()));

                // The user is stored as the slot's tag, so the click listener reads whichever user
                // the last load put there.
                boardItemList.get(i).fView.setTag(user);
                boardItemList.get(i).fView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                User user = (User) view.getTag();
                                if (userDialog == null) {
                                    userDialog = new UserDialog(getActivity());
                                }
                                // While the dialog is already open, further taps are ignored.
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

    /**
     * Fills up to five article slots and hides the rest. A missing or empty list hides the whole
     * section.
     */
    private void loadSoupView(ArrayList<Soup> soups) {
        if (soups == null || soups.size() == 0) {
            soupView.setVisibility(View.GONE);
            return;
        }
        soupView.setVisibility(View.VISIBLE);
        for (int i = 0; i < 5; i++) {
            if (soups.size() > i) {
                soupItemList.get(i).sView.setVisibility(View.VISIBLE);
                Soup soup = soups.get(i);
                // An image load starts only when the image URL is non-empty.
                if (!TextUtils.isEmpty(soup.getImage())) {
                    Picasso.get().load(soup.getImage()).error(R.mipmap.splash).into(soupItemList.get(i).image);
                }
                soupItemList.get(i).title.setText(soup.getTitle());
                soupItemList.get(i).subTitle.setText(soup.getSubTitle());
                soupItemList.get(i).sView.setTag(soup);
                soupItemList.get(i).sView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Soup tempSoup = (Soup) view.getTag();
                                // The intent carries no extras. The chosen article's URL and title
                                // are written to static fields in Application just before
                                // WebActivity starts.
                                Application.tempSoupUrl = tempSoup.getUrl();
                                Application.tempSoupTitle = tempSoup.getTitle();
                                // 统计事件
                                TCAgent.onEvent(getActivity(), "Circle_发现  查阅发现文章");
                                // Sends a view-count update for the article. Its reply goes to
                                // Success, which has no branch for it.
                                ApiUpdateSoupPv apiUpdateSoupPv = new ApiUpdateSoupPv(tempSoup.getSoupId());
                                HttpRestClient.api(apiUpdateSoupPv, CircleFragment.this);
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                startActivity(intent);
                            }
                        });
            } else {
                soupItemList.get(i).sView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens an input dialog for submitting an article link.
     */
    private void showSubmitSoupDialog() {
        NDialog dialog = new NDialog(getActivity());
        dialog
                .setTitle("将励志内容粘贴到输入框，提交网页链接")
                .setTitleColor(Color.parseColor("#0d6557"))
                .setTitleSize(15)
                .setInputText("")
                .setInputTextColor(Color.parseColor("#0d6557"))
                .setInputTextSize(15)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE)
                .setInputLineColor(Color.parseColor("#177c6c"))
                .setPositiveButtonText("投稿")
                .setPositiveTextColor(Color.parseColor("#177c6c"))
                .setNegativeButtonText("取消")
                .setNegativeTextColor(Color.parseColor("#239381"))
                .setOnInputListener(new NDialog.OnInputListener() {
                    @Override
                    public void onClick(String inputText, int which) {
                        // Only a callback with which equal to 1 submits. Any other value closes
                        // without a request.
                        if (which == 1) {
                            // Blank text is rejected before the URL check, and the same trimmed
                            // text is checked and then sent.
                            if (inputText.trim().length() == 0) {
                                ToastHelper.show(getActivity(), "网页地址不能为空");
                                return;
                            }
                            if (!Util.isHttpUrl(inputText.trim())) {
                                ToastHelper.show(getActivity(), "请填写有效的网页链接");
                                return;
                            }
                            // 统计事件
                            TCAgent.onEvent(getActivity(), "Circle_发现  投稿");
                            ApiSubmitSoup apiSubmitSoup = new ApiSubmitSoup(inputText.trim());
                            HttpRestClient.api(apiSubmitSoup, CircleFragment.this);
                            // The thank-you toast shows as soon as the request is sent, before any
                            // reply.
                            ToastHelper.show(getActivity(), "感谢您的投稿");
                        }
                    }
                }).create(200).show();
    }

    @Override
    public void Success(String apiCode, Object result) {
        // Dispatches on the apiCode string. Each cast assumes the result type that request
        // returns.
        if (apiCode.equals("habit/getExpBoard")) {
            swipeRefreshLayout.setRefreshing(false);
            loadBoardView((ArrayList<User>) result);
        } else if (apiCode.equals("habit/getSoupList")) {
            loadSoupView((ArrayList<Soup>) result);
        } else if (apiCode.equals("habit/getNewFeature")) {
            loadFeatureView((ArrayList<NewFeature>) result);
        } else if (apiCode.equals("habit/likeNewFeature")) {
            getNewFeature();
            // likedNum counts like replies received since the last onPause, which resets it to 0.
            likedNum += 1;
        } else if (apiCode.equals("habit/getStealExpList")) {
            expNotesList = (ArrayList<ExpNotes>) result;
            loadStealView();
            // The flag is set after the first draw, so the first pull-to-refresh after this reply
            // redraws from the cache.
            isStealShow = true;
        } else if (apiCode.equals("habit/stealExp")) {
            ExpNotes expNotes = (ExpNotes) result;
            // The dialog is shown only while the fragment is attached. The flag and list updates
            // below run either way.
            if (getActivity() != null) {
                new StealExpDialog(getActivity(), expNotes, true).show();
            }
            // Raises a shared flag on Application to show that the user's exp has changed.
            Application.tempNeedRefreshUser = true;
            if (expNotesList != null && expNotesList.size() > 0) {
                int index = -1;
                // Removes the first cached note with the stolen note's id. If none matches, the
                // list is left as it was. Bubbles on screen are rebuilt from this list on the next
                // refresh.
                for (int i = 0; i < expNotesList.size(); i++) {
                    if (expNotesList.get(i).getId() == expNotes.getId()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    expNotesList.remove(index);
                }
            }
        }
    }

    private void loadFeatureView(ArrayList<NewFeature> newFeatures) {

    }

    @Override
    public void Failed(String apiCode, String msg) {
        // Every failure shows the server message as a toast. The branches below add extra handling
        // for some codes.
        ToastHelper.show(getActivity(), msg);
        if (apiCode.equals("habit/getExpBoard")) {
            // Stops the spinner on failure too, so a failed board request does not leave it
            // turning.
            swipeRefreshLayout.setRefreshing(false);
        } else if (apiCode.equals("habit/stealExp")){
            // Picks the follow-up dialog by exact match on the message text: the VIP upgrade
            // message opens the VIP guide, and the daily-limit message opens StealExpDialog with
            // no notes and false.
            if (msg.equals("升级VIP可增加每日偷取次数")) {
                // Dialogs are skipped when the fragment is detached or its activity is closing,
                // because a reply can arrive after the user has left.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new StealVipGuideDialog(getActivity()).show();
                }
            } else if (msg.equals("今日偷取次数已达上限")) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new StealExpDialog(getActivity(), null, false).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
        likedNum = 0;
    }

    /**
     * Counts like replies while the fragment is resumed. Success raises it and onPause clears it.
     */
    private int likedNum = 0;
}
