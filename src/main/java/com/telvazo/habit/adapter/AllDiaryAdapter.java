/*
 * RecyclerView adapter over its own copy of the diary list. Each cell shows the habit name, the
 * content and the creation time as yyyy-MM-dd HH:mm. A cell's delete button sends
 * ApiDeleteSignDiary for that diary to the adapter's listener, so the owner gets the result and
 * must reload through addList, since the adapter never removes items itself.
 */
package com.telvazo.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiDeleteSignDiary;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.SignDiary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 全部日记：目标名、内容、时间和删除；删除的结果（habit/deleteSignDiary）交给 listener
 */
public class AllDiaryAdapter extends RecyclerView.Adapter<AllDiaryAdapter.ViewHolder> {
    private final Context context;
    private final OnApiListener listener;
    /**
     * Entries are copied in by addList, so later changes to the caller's list only show after
     * addList is called again.
     */
    private final ArrayList<SignDiary> list = new ArrayList<>();
    /**
     * One formatter serves the whole adapter during binding, and getCreateTime is read as epoch
     * milliseconds.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public AllDiaryAdapter(Context context, OnApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 替换全部内容；null 时清空
     */
    public void addList(ArrayList<SignDiary> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_diary, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is set once per holder and reads the position at click time, so a recycled
        // holder deletes the item it currently shows.
        holder.delete.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs while an item is being removed or before layout, and the click is
            // ignored then.
            if (position != RecyclerView.NO_POSITION) {
                HttpRestClient.api(new ApiDeleteSignDiary(list.get(position).getDiaryId()), listener);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SignDiary diary = list.get(position);
        holder.habitName.setText(diary.getHabitName());
        holder.content.setText(diary.getContent());
        holder.time.setText(format.format(new Date(diary.getCreateTime())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView habitName;
        TextView content;
        TextView time;
        View delete;

        ViewHolder(View itemView) {
            super(itemView);
            habitName = itemView.findViewById(R.id.habit_name);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
