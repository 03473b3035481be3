/*
 * Shows a list of Habit objects as cards in a RecyclerView. Each card shows the name, an animated
 * count of total days, a progress bar, a background image and today's check-in state. A tap on the
 * card opens the detail screen. A tap on the check area checks in for today, or offers to sign
 * yesterday as well. A long press opens a menu to cancel today's check-in or sign yesterday.
 * Listeners find their Habit through the Habit stored as each view's tag during binding. Every
 * network call goes through HttpRestClient with the apiListener given to the constructor, and the
 * adapter never changes a Habit itself.
 */
package com.telvazo.habit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvazo.habit.Application;
import com.telvazo.habit.Global;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.acty.AddHabitActivity;
import com.telvazo.habit.acty.EditDiaryActivity;
import com.telvazo.habit.acty.GetVipActivity;
import com.telvazo.habit.acty.HabitDetailActivity;
import com.telvazo.habit.api.ApiCancelSignToday;
import com.telvazo.habit.api.ApiHabitSignToday;
import com.telvazo.habit.api.ApiHabitSignYesterday;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.util.LogHelper;
import com.telvazo.habit.util.SoundUtils;
import com.telvazo.habit.util.ThemeUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.widget.AnimNumberText;
import com.telvazo.habit.widget.FontTextView;
import com.telvazo.habit.widget.HabitProgress;
import com.telvazo.habit.widget.SignYesterdayDialog;
import com.telvazo.habit.widget.SmoothCheckBox;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * Adapter whose data arrives only through addList; until then it reports zero items.
 */
public class HabitListGridAdapter extends RecyclerView.Adapter<HabitListGridAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and handled in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_TYPE_HABIT = 0;
    private static final int ITEM_TYPE_HABIT_ADD_1LINE = 1;
    private static final int ITEM_TYPE_HABIT_ADD = 2;
    /**
     * Side margin of 10dp converted to pixels, so at density 3.0 it is 30px. It is computed when
     * the adapter is created, so Global.density must already hold the screen density by then.
     */
    int leftAndRight = (int) (10.0f * Global.density);

    private Context context;
    private ArrayList<Habit> list;
    /**
     * Every sign, sign-yesterday and cancel request reports its result here; the adapter does not
     * update its own data from those results.
     */
    private OnApiListener apiListener;

    /**
     * The list stays null here, so getItemCount returns 0 until addList is called.
     */
    public HabitListGridAdapter(Context context, OnApiListener apiListener) {
        this.context = context;
        this.apiListener = apiListener;
    }

    /**
     * Replaces the shown items with the given ones; a null argument is ignored and the current
     * items stay on screen.
     */
    public void addList(ArrayList<Habit> list) {
        if (list == null)
            return;
        if (this.list == null)
            this.list = new ArrayList<>();

        // Clearing before addAll makes this a replacement rather than an append. The elements are
        // copied into the adapter's own list, so later changes to the caller's list do not show
        // until addList runs again.
        this.list.clear();
        this.list.addAll(list);
        // Full refresh, because the old and new contents are not compared.
        this.notifyDataSetChanged();
        LogHelper.i(getClass(), "addCorIpList infoList.size = " + this.list.size());
    }

    /**
     * One listener shared by every habit card; the Habit comes from the view tag set in
     * onBindViewHolder, not from a position.
     */
    private View.OnClickListener habitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is only null for a card that has never been bound.
            if (v.getTag() == null){
                return;
            }
            Habit habit = (Habit)v.getTag();
            //TCAgent统计
            TCAgent.onEvent(context, "HabitLit_主页  点击目标项");
            // The Habit reaches the detail screen through the static Application.tempHabit field
            // rather than through an intent extra, so it must be set before startActivity.
            Application.tempHabit = habit;
            Intent intent = new Intent(context, HabitDetailActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Inflates the layout for the view type and looks up its child views once per holder. It
     * attaches listeners that do not depend on position; per-item data reaches them through tags
     * set at bind time. An unrecognised viewType returns a null holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == ITEM_TYPE_HABIT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_habit_grid, parent, false);
            holder = new ViewHolder(view);
            holder.cellView = view.findViewById(R.id.cell_layout);
            holder.name = (FontTextView) view.findViewById(R.id.title_text);
            holder.signView = view.findViewById(R.id.checkbox_view);
            holder.diaryView = view.findViewById(R.id.diary_view);
            holder.text = (AnimNumberText) view.findViewById(R.id.habit_progress_text);
            holder.textAll = (TextView) view.findViewById(R.id.habit_progress_all);
            holder.checkBox = (SmoothCheckBox) view.findViewById(R.id.checkbox);
            holder.progressBar = (HabitProgress) view.findViewById(R.id.progress);
            holder.depositImage = (ImageView) view.findViewById(R.id.deposit);
            holder.expIcon = (ImageView) view.findViewById(R.id.exp_icon);
            holder.expAddView = view.findViewById(R.id.exp_add_layout);
            holder.expAddText = (FontTextView) view.findViewById(R.id.exp_add_text);
            holder.diaryIcon = (ImageView) view.findViewById(R.id.diary_icon);
            holder.habitBg = (ImageView) view.findViewById(R.id.habit_bg);

            //每个item设置监听，使后面传值用
            holder.cellView.setOnClickListener(habitClick);
            // Opens the diary editor for the tagged habit, passing its id and name as extras.
            holder.diaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null){
                        return;
                    }
                    Habit habit = (Habit)v.getTag();
                    TCAgent.onEvent(context, "HabitLit_主页  点击日记图标");
                    // Clears the shared diary field before opening the editor for a new entry.
                    Application.tempSignDiary = null;
                    Intent intent = new Intent(context, EditDiaryActivity.class);
                    intent.putExtra("habitId", habit.getHabitId());
                    intent.putExtra("habitName", habit.getName());
                    context.startActivity(intent);
                }
            });

        } else if (viewType == ITEM_TYPE_HABIT_ADD_1LINE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_habit_add_1line, parent, false);
            holder = new ViewHolder(view);
            // Add cells only fill addView (and addText for the other add layout); their habit
            // fields stay null.
            holder.addView = view.findViewById(R.id.cell_layout);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TCAgent统计
                    TCAgent.onEvent(context, "HabitLit_主页  添加第一个目标");

                    Intent intent = new Intent(context, AddHabitActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (viewType == ITEM_TYPE_HABIT_ADD) {
            // Same target as the one-line add cell; the two differ in layout and in the event name
            // sent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_habit_add, parent, false);
            holder = new ViewHolder(view);
            holder.addView = view.findViewById(R.id.cell_layout);
            holder.addText = (FontTextView) view.findViewById(R.id.habit_add);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TCAgent统计
                    TCAgent.onEvent(context, "HabitLit_主页  添加第2/3个目标");

                    Intent intent = new Intent(context, AddHabitActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Branches on the view type so only fields that exist for that layout are touched.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_HABIT) {
            // Margins are set on every bind because holders are reused. Positions 0 and 1 get a
            // 25dp top margin and the others 20dp, so at density 2.0 that is 50px against 40px.
            if (position == 0 || position == 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.cellView.getLayoutParams();
                lp.setMargins(leftAndRight, (int) (25.0f * Global.density), leftAndRight, 0);
                holder.cellView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.cellView.getLayoutParams();
                lp.setMargins(leftAndRight, (int) (20.0f * Global.density), leftAndRight, 0);
                holder.cellView.setLayoutParams(lp);
            }

            // Reads the Habit by position, so list must be non-null and position below its size,
            // which getItemCount guarantees.
            final Habit habit = list.get(position);
            holder.cellView.setTag(habit);
            // An empty or null name leaves the text view as it was.
            if (!TextUtils.isEmpty(habit.getName())) {
                holder.name.setText(habit.getName());
            }

            // The format prints the day count with no decimals, so 12 shows as "12".
            holder.text.showNumberWithAnimation(habit.getTotalDay(), "%1$01.0f");

            // The check mark mirrors isSignToday at bind time. Direct toggling is switched off, so
            // later changes come only from the setChecked calls in the listeners below.
            holder.checkBox.setChecked(habit.isSignToday());
            holder.checkBox.setCheckable(false);
            // The sign area stays visible in both states. The diary entry point only appears once
            // today is signed. The gain text is filled, e.g. todaySignAdd 5 gives "+5", while its
            // layout stays hidden.
            if (habit.isSignToday()) {
                holder.signView.setVisibility(View.VISIBLE);
                holder.diaryView.setVisibility(View.VISIBLE);
                holder.expAddView.setVisibility(View.GONE);
                holder.expAddText.setText("+" + habit.getTodaySignAdd());
            } else {
                holder.signView.setVisibility(View.VISIBLE);
                holder.diaryView.setVisibility(View.GONE);
                holder.expAddView.setVisibility(View.GONE);
            }
            holder.cellView.setTag(habit);
            holder.diaryView.setTag(habit);
            holder.signView.setTag(habit);
            // A new listener is made per bind and captures this holder for the view updates. The
            // Habit is read from the tag, so it matches the current item even after reuse.
            holder.signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null){
                        return;
                    }
                    final Habit habit = (Habit)v.getTag();
                    // Taps on a habit already signed today do nothing.
                    if (!habit.isSignToday()) {

                        // A result of 0 means yesterday may still be signed, so the user chooses
                        // between today and yesterday; any other value signs today at once.
                        final int result = Util.canSignYesterday(habit);
                        if (result == 0) {
                            //可补签昨日，询问签到当日还是补签昨日
                            SignYesterdayDialog dialog = new SignYesterdayDialog(context, new SignYesterdayDialog.OnSignListener() {
                                @Override
                                public void onSignToday() {
                                    //签到当日
                                    holder.checkBox.setChecked(true, true, new SmoothCheckBox.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                                            holder.signView.setVisibility(View.GONE);
                                            holder.diaryView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    // Sends the habit id with its current continueDays; the
                                    // response goes to apiListener, and the local Habit is not
                                    // changed here.
                                    HttpRestClient.api(new ApiHabitSignToday(context, habit.getHabitId(), habit.getContinueDays()), apiListener);
                                    SoundUtils.playSound(context, R.raw.ok);
                                    SoundUtils.vibrator(context, 200);
                                    TCAgent.onEvent(context, "HabitLit_主页  打卡");
                                }

                                @Override
                                public void onSignYesterday() {
                                    //签到昨日
                                    if (HabitSharedPre.instance().getBoolean("isVip")) {
                                        TCAgent.onEvent(context, "HabitLit_主页  昨日补签");
                                        HttpRestClient.api(new ApiHabitSignYesterday(context, habit.getHabitId(), habit.getContinueDays()), apiListener);
                                    } else {
                                        TCAgent.onEvent(context, "HabitLit_主页  昨日补签 - VIP引导");
                                        Intent intent = new Intent(context, GetVipActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            //不可补签昨日，直接签到当日
                            TCAgent.onEvent(context, "HabitLit_主页  打卡");
                            // The check mark and diary view change before the request returns, so
                            // the screen shows the check-in at once.
                            holder.checkBox.setChecked(true, true);
                            HttpRestClient.api(new ApiHabitSignToday(context, habit.getHabitId(), habit.getContinueDays()), apiListener);
                            SoundUtils.playSound(context, R.raw.ok);
                            SoundUtils.vibrator(context, 200);
                            holder.diaryView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Returns true once the menu opens, so the release does not also click the cell.
            holder.cellView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (v.getTag() == null){
                        return false;
                    }
                    final Habit habit = (Habit)v.getTag();
                    TCAgent.onEvent(context, "HabitLit_主页  目标长按");
                    // Menu order sets the index passed to onClick: 0 cancels today's check-in, 1
                    // signs yesterday.
                    String[] items = {"取消打卡", "补签昨日"};
                    NDialog nDialog = new NDialog(context);
                    // Builds a centred, divided item list in theme colour 5; create(300) then
                    // builds the dialog and it is shown.
                    nDialog.setItems(items)
                            .setItemGravity(Gravity.CENTER)
                            .setItemColor(ThemeUtil.getColor5(context))
                            .setItemHeigh(60)
                            .setItemSize(15)
                            .setDividerHeigh(1)
                            .setAdapter(null)
                            .setDividerColor(Color.parseColor("#c1c1c1"))
                            .setHasDivider(true)
                            .setOnChoiceListener(new NDialog.OnChoiceListener() {
                                @Override
                                public void onClick(String text, int which) {
                                    if (which == 0) {
                                        //取消打卡
                                        if (habit.isSignToday()) {
                                            TCAgent.onEvent(context, "HabitLit_主页  目标长按 - 取消打卡");
                                            holder.diaryView.setVisibility(View.GONE);
                                            holder.signView.setVisibility(View.VISIBLE);
                                            holder.checkBox.setChecked(false, true);
                                            HttpRestClient.api(new ApiCancelSignToday(context, habit.getHabitId()), apiListener);
                                        } else {
                                            ToastHelper.show(context, "今日未打卡");
                                        }
                                    } else if (which == 1) {
                                        //补签昨日
                                        TCAgent.onEvent(context, "HabitLit_主页  目标长按 - 补签昨日");
                                        // The result codes match the inline notes: 0 allowed, 1
                                        // past the noon limit for signing yesterday, 2 a new
                                        // habit, 3 yesterday already signed. Any other value does
                                        // nothing.
                                        int result = Util.canSignYesterday(habit);
                                        if (result == 0) {
                                            // Same VIP gate as the dialog path: VIP users send the
                                            // request, others are taken to GetVipActivity.
                                            if (HabitSharedPre.instance().getBoolean("isVip")) {
                                                TCAgent.onEvent(context, "HabitLit_主页 长按菜单 昨日补签");
                                                HttpRestClient.api(new ApiHabitSignYesterday(context, habit.getHabitId(), habit.getContinueDays()), apiListener);
                                            } else {
                                                TCAgent.onEvent(context, "HabitLit_主页 长按菜单 昨日补签 - VIP引导");
                                                Intent intent = new Intent(context, GetVipActivity.class);
                                                context.startActivity(intent);
                                            }
                                        } else if (result == 1) {
                                            //已过补签时间
                                            ToastHelper.show(context, "每天12:00前，可为昨日补签");
                                        } else if (result == 2) {
                                            //新目标，不支持补签昨日
                                            ToastHelper.show(context, "新目标不支持补签昨日");
                                        } else if (result == 3) {
                                            //昨日已打卡
                                            ToastHelper.show(context, "昨日已打卡，不需要补签");
                                        }
                                    }

                                }
                            }).create(300).show();
                    return true;
                }
            });

            // The progress bar animates to the habit's progress on each bind, including when a
            // reused holder is rebound.
            holder.progressBar.setProgressWithAnimation(habit.getProgress(), Global.density * 100);

            // backImage values 2 to 11 select the matching background; any other value, including
            // 1, 0 or out-of-range numbers, falls back to habit_bg1.
            switch (habit.getBackImage()){
                case 2:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg2);
                    break;
                case 3:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg3);
                    break;
                case 4:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg4);
                    break;
                case 5:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg5);
                    break;
                case 6:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg6);
                    break;
                case 7:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg7);
                    break;
                case 8:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg8);
                    break;
                case 9:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg9);
                    break;
                case 10:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg10);
                    break;
                case 11:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg11);
                    break;
                default:
                    holder.habitBg.setImageResource(R.mipmap.habit_bg1);
                    break;
            }

        } else if (viewType == ITEM_TYPE_HABIT_ADD) {
            // Add cells get a 25dp top and 50dp bottom margin, so at density 2.0 that is 50px and
            // 100px.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.addView.getLayoutParams();
            lp.setMargins(leftAndRight, (int) (25.0f * Global.density), leftAndRight, (int) (50.0f * Global.density));
            holder.addView.setLayoutParams(lp);
            // An add cell at position 0 means no habit precedes it, so it is labelled for the
            // first goal.
            if (position == 0) {
                holder.addText.setText("添加第一个目标");
            } else {
                holder.addText.setText("添加目标");
            }

        }
    }

    /**
     * Delegates to the base adapter, which gives RecyclerView.NO_ID because stable ids are not
     * enabled here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returns the habit type for every position, so only habit cards are created and bound for the
     * current data.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_HABIT;
    }

    /**
     * Zero until addList has set the list.
     */
    @Override
    public int getItemCount() {
        return (list == null ? 0 : list.size());
    }

    /**
     * Nothing is reset on recycling; tags, listeners and margins stay until the next bind
     * overwrites them.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holds the views of whichever layout was inflated; fields belonging to the other layouts stay
     * null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        View signView;
        View diaryView;
        View expAddView;
        View addView;
        SmoothCheckBox checkBox;
        FontTextView name;
        FontTextView addText;
        TextView textAll;
        AnimNumberText text;
        HabitProgress progressBar;
        ImageView expIcon;
        ImageView diaryIcon;
        FontTextView expAddText;
        ImageView depositImage;
        ImageView habitBg;

        /**
         * Fields are filled by onCreateViewHolder after construction, not here.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
