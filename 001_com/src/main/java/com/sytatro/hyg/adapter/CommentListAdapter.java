/*
 * Binds a list of comment beans into ListView rows, each showing an avatar, a shortened nickname,
 * a time, the comment text and a floor number. The constructor fixes two things: whether all
 * comments or at most five are shown, and which time format is used. getCount applies the cap, and
 * getView reuses a row's views through a holder stored as the tag before filling them from the
 * bean at that position.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.ItemDetailComment;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 评论列表ListView
 */
public class CommentListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ViewHolder holder = null;
    private DisplayImageOptions avatarOptions;
    private List<ItemDetailComment> commentsBeans;
    private boolean isList;//是否是列表：true 显示全部评论，false 最多显示5条
    /**
     * Selects the time format in getView: 0 passes the raw create time to TimeUtil.getTime, while
     * any other value treats it as seconds and formats it as a date.
     */
    private int flag;

    public CommentListAdapter(Context context, List<ItemDetailComment> commentsBeans, boolean isList, int flag) {
        this.inflater = LayoutInflater.from(context);
        this.avatarOptions = ImageUtil.getImageOptions(R.mipmap.student_famale, true);
        this.commentsBeans = commentsBeans;
        this.isList = isList;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // Without isList the count is capped at five: 8 comments give 5 rows and 3 give 3; with
        // isList all 8 are shown.
        int size = 5;
        if (isList) {
            size = commentsBeans.size();
        } else {
            if (commentsBeans.size() <= 5) {
                size = commentsBeans.size();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout once and caches its views in a holder stored as the tag; a
        // recycled row fetches that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemdetail_comment_list_item, null);
            holder = new ViewHolder();
            holder.comment_list_avatar = (SimpleDraweeView) convertView.findViewById(R.id.comment_list_avatar);
            holder.comment_list_intorducername = (TextView) convertView.findViewById(R.id.comment_list_intorducername);
            holder.comment_list_updatetime = (TextView) convertView.findViewById(R.id.comment_list_updatetime);
            holder.comment_list_desc = (TextView) convertView.findViewById(R.id.comment_list_desc);
            holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            String photo = commentsBeans.get(position).getPhoto();
            // A null photo clears the avatar instead of being parsed.
            holder.comment_list_avatar.setImageURI(photo == null ? null : Uri.parse(photo));
            holder.comment_list_intorducername.setText(StringUtil.omitMiddle(commentsBeans.get(position).getNick()));

            try {
            if (flag == 0) {
                holder.comment_list_updatetime.setText(TimeUtil.getTime(commentsBeans.get(position).getCreatetime(), 0));
            } else {
                // Appending "000" turns seconds into milliseconds, e.g. "1500000000" parses as
                // 1500000000000; an unparsable time falls to the catch below and leaves the time
                // empty.
                holder.comment_list_updatetime.setText(TimeUtil.long2Date("yyyy-MM-dd HH:mm", Long.parseLong(commentsBeans.get(position).getCreatetime() + "000")));
            }
            } catch (Exception e) {
                holder.comment_list_updatetime.setText("");
                e.printStackTrace();
            }
            holder.comment_list_desc.setText(commentsBeans.get(position).getComments());
            // A null floor count shows nothing, and 3 shows "3F".
            if (commentsBeans.get(position).getFloor_count() == null) {
                holder.tv_floor.setText("");
            } else {
                holder.tv_floor.setText(commentsBeans.get(position).getFloor_count() + "F");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView comment_list_avatar;//评论者头像
        TextView comment_list_intorducername;//评论者名字
        TextView comment_list_updatetime;//评论时间
        TextView comment_list_desc;//评论内容
        TextView tv_floor;
    }

}
