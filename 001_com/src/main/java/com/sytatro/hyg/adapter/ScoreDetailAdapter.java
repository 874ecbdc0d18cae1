/*
 * Shows a list of point records, each row with a title, a date and an amount, reusing rows through
 * a ViewHolder. Each record is a NewProduct whose title, start_time, subtitle and hint_tag fields
 * supply those values.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {

    private Context context;
    private List<NewProduct> items;

    public ScoreDetailAdapter(Context context, List<NewProduct> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_score_detail, null);
            holder.tv_score_title = (TextView) convertView
                    .findViewById(R.id.tv_score_title);
            holder.tv_score_time = (TextView) convertView
                    .findViewById(R.id.tv_score_time);
            holder.tv_score_num = (TextView) convertView
                    .findViewById(R.id.tv_score_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_score_title.setText(items.get(position).getTitle());
        // start_time is in seconds, and multiplying by 1000L in long arithmetic gives milliseconds
        // for the yyyy-MM-dd format.
        holder.tv_score_time.setText(TimeUtil.long2Date("yyyy-MM-dd",
                items.get(position).getStart_time() * 1000L));
        // A hint_tag of exactly "-1" gives the muted description color, and any other value gives
        // red. Both branches set a color, so a recycled row never keeps the wrong one.
        if (items.get(position).getHint_tag().equals("-1")) {
            holder.tv_score_num.setTextColor(context.getResources().getColor(
                    R.color.textcolor_desc));
        } else {
            holder.tv_score_num.setTextColor(context.getResources().getColor(
                    R.color.txtColor_Red));
        }
        // The subtitle is shown unchanged as the amount, so any sign or unit comes from the data.
        holder.tv_score_num.setText(items.get(position).getSubtitle());

        return convertView;
    }

    class ViewHolder {

        // 积分标题
        TextView tv_score_title;
        // 时间
        TextView tv_score_time;
        // 积分数
        TextView tv_score_num;
    }
}
