/*
 * RecyclerView adapter for past exchanges, filled only through addList. Each row shows the goods
 * name, its cost and the exchange time formatted from getCreateTime as epoch milliseconds.
 */
package com.telvazo.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvazo.habit.R;
import com.telvazo.habit.model.Goods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 兑换记录：商品名、花费的水滴、兑换时间
 */
public class GoodsExchangeAdapter extends RecyclerView.Adapter<GoodsExchangeAdapter.ViewHolder> {
    private final Context context;
    /**
     * Copy that addList replaces as a whole before it refreshes every row.
     */
    private final ArrayList<Goods> list = new ArrayList<>();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public GoodsExchangeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换全部内容；null 时清空
     */
    public void addList(ArrayList<Goods> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_goods_exchange, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Goods goods = list.get(position);
        holder.name.setText(goods.getName());
        // For example, a cost of 120 shows as "消耗 120 水滴".
        holder.exp.setText("消耗 " + goods.getExp() + " 水滴");
        holder.time.setText(format.format(new Date(goods.getCreateTime())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView exp;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            exp = itemView.findViewById(R.id.exp);
            time = itemView.findViewById(R.id.time);
        }
    }
}
