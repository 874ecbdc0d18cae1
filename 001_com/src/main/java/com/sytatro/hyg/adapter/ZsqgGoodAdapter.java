/*
 * Adapts a list of flash-sale sessions, each a list of products, to a two-level expandable list
 * whose current group header can stay pinned at the top. Each group index is compared with
 * currentGroup to pick one of three looks: earlier sessions (below currentGroup), the session in
 * progress (equal) and upcoming sessions (above). Child rows show product price, discount and
 * sold-out state; upcoming rows also get a reminder button that toggles a SetClockDB record and a
 * MyAlarmManager alarm. createHeadView builds both the group rows and the pinned header, and
 * getHeaderState tells PinnedHeaderExpandableListView how to show that header for the current
 * scroll position.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.SetClockDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.service.MyAlarmManager;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.CustomDigitalClock;
import com.sytatro.hyg.view.PinnedHeaderExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ZsqgGoodAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private DisplayImageOptions options;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Outer index is the session (group), inner index the product; startTime must have one entry
     * per group, since headers and reminders read startTime.get(groupPosition).
     */
    private List<List<NewProduct>> goodsList;
    private ChildHolder childHolder;
    private GroupHolder groupHolder;
    private SetClockDB setClockDB;
    /**
     * Index of the session in progress; every three-way branch in the views and the click rule for
     * opening a product compare groupPosition against it.
     */
    private int currentGroup;
    private List<Long> startTime, endTime;


    /**
     * The list is referenced, not copied, so later changes to goodsList or startTime show on the
     * next redraw without rebuilding the adapter.
     */
    public ZsqgGoodAdapter(Activity activity, List<List<NewProduct>> goodsList, List<Long> startTime, List<Long> endTime, int currentGroup, PinnedHeaderExpandableListView listView) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        setClockDB = new SetClockDB(activity);
        this.goodsList = goodsList;
        this.startTime = startTime;
        this.endTime = endTime;
        this.currentGroup = currentGroup;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return goodsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return goodsList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return goodsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return goodsList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return createHeadView(convertView, groupPosition, isExpanded);
    }

    /**
     * Rows are recycled, so every branch below sets visibility, colors and listeners explicitly; a
     * reused row would otherwise keep the previous product's state.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = mInflater.inflate(R.layout.hyg_zsqg_list_line_square, null);
            childHolder.goods_img = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
            childHolder.realprice_rl = (RelativeLayout) convertView.findViewById(R.id.realprice_rl);
            childHolder.qgl_img = (ImageView) convertView.findViewById(R.id.qgl_img);
            childHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            childHolder.realprice = (TextView) convertView.findViewById(R.id.realprice);
            childHolder.cutprice = (TextView) convertView.findViewById(R.id.cutprice);
            childHolder.by_txt = (TextView) convertView.findViewById(R.id.by_txt);
            childHolder.cut_txt = (TextView) convertView.findViewById(R.id.cut_txt);
            childHolder.item_new_ico = (ImageView) convertView.findViewById(R.id.item_new_ico);
            childHolder.goods_source_iv = (SimpleDraweeView) convertView.findViewById(R.id.goods_source_iv);
            childHolder.zsqg_child_line_v = convertView.findViewById(R.id.zsqg_child_line_v);
            childHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // A failure while binding one product only logs and returns the row as far as it got, so
        // one bad item cannot crash the list. A null picture URL is passed on as a null Uri.
        try {
            // The reminder button is looked up on every bind instead of from the holder, and is
            // final so both click listeners below can change its background.
            final Button tobuy_clock = (Button) convertView.findViewById(R.id.tobuy_clock);
            final NewProduct zsmspptProducts = goodsList.get(groupPosition).get(childPosition);

            childHolder.goods_img.setImageURI(zsmspptProducts.getPic_url() != null ? Uri.parse(zsmspptProducts.getPic_url()) : null);
            childHolder.cut_txt.setText(zsmspptProducts.getDiscount() + "折");


            // End time is in seconds and is scaled to milliseconds before comparing with the
            // clock; an end time of 3600 becomes 3,600,000 ms. Sold-out, expired or ended products
            // show the overlay badge and gray text.
            if (zsmspptProducts.is_sellout() || zsmspptProducts.is_expire() || (System.currentTimeMillis() > zsmspptProducts.getEnd_time() * 1000L)) {
                childHolder.qgl_img.setVisibility(View.VISIBLE);
                childHolder.realprice.setTextColor(activity.getResources().getColor(R.color.gray));
                childHolder.goods_name.setTextColor(activity.getResources().getColor(R.color.gray));
            } else {
                childHolder.qgl_img.setVisibility(View.GONE);
                childHolder.realprice.setTextColor(activity.getResources().getColor(R.color.pinkered));
                childHolder.goods_name.setTextColor(activity.getResources().getColor(R.color.dark));
            }

            // Earlier session: no reminder button, old-price view shown, discount label hidden,
            // and any strike-through left by a recycled upcoming row is cleared.
            if (groupPosition < currentGroup) { // 已经开抢
                tobuy_clock.setVisibility(View.GONE);
                childHolder.tv_old_price.setVisibility(View.VISIBLE);
                childHolder.cut_txt.setVisibility(View.GONE);
                childHolder.cutprice.getPaint().setStrikeThruText(false);

                // True only for the session directly before the current one (e.g. groupPosition 2
                // with currentGroup 3) and only on its last row, where the side line switches to a
                // two-color gradient leading into the current session.
                if (groupPosition - currentGroup == -1 && childPosition == goodsList.get(groupPosition).size() - 1) {
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffaaaaaa, 0xffff3366});
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    childHolder.zsqg_child_line_v.setBackgroundDrawable(gradientDrawable);
                } else {
                    childHolder.zsqg_child_line_v.setBackgroundColor(activity.getResources().getColor(R.color.txtColor_Red));
                }

            } else if (groupPosition > currentGroup) { // 将要开抢
                tobuy_clock.setVisibility(View.VISIBLE);
                childHolder.tv_old_price.setVisibility(View.GONE);
                childHolder.cut_txt.setVisibility(View.VISIBLE);
                childHolder.cutprice.setText("¥" + StringUtil.formatPrice(zsmspptProducts.getO_price()));
                // setFlags replaces all paint flags, so anti-aliasing is passed again together
                // with strike-through.
                childHolder.cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                childHolder.zsqg_child_line_v.setBackgroundColor(activity.getResources().getColor(R.color.zsqg_green));

            } else {// 正在开抢
                tobuy_clock.setVisibility(View.GONE);
                childHolder.tv_old_price.setVisibility(View.VISIBLE);
                childHolder.cut_txt.setVisibility(View.GONE);
                childHolder.cutprice.getPaint().setStrikeThruText(false);

                // In the session in progress, the last row's side line gets a gradient; other rows
                // use a solid color.
                if (childPosition == goodsList.get(groupPosition).size() - 1) {
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfff64c74, 0xffff3366});
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    childHolder.zsqg_child_line_v.setBackgroundDrawable(gradientDrawable);
                } else {
                    childHolder.zsqg_child_line_v.setBackgroundColor(activity.getResources().getColor(R.color.txtColor_Red));
                }
            }


            childHolder.goods_name.setText(zsmspptProducts.getTitle());
            childHolder.realprice.setText("¥" + StringUtil.formatPrice(zsmspptProducts.getC_price()));
            // cutprice text is rewritten here for every group, so the strike-through for upcoming
            // sessions is applied again just below.
            childHolder.cutprice.setText("¥ " + StringUtil.formatPrice(zsmspptProducts.getO_price()));
            if (groupPosition > currentGroup) {
                childHolder.cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            childHolder.by_txt.setVisibility(View.VISIBLE);

            // The source icon is set only when both the source object and its picture URL exist.
            // Otherwise the icon is cleared, so a recycled row does not keep the previous product's icon.
            if (zsmspptProducts.getFrom_source_d() != null && zsmspptProducts.getFrom_source_d().getPic_url() != null) {
                childHolder.goods_source_iv.setImageURI(Uri.parse(zsmspptProducts.getFrom_source_d().getPic_url()));
            } else {
                childHolder.goods_source_iv.setImageURI((Uri) null);
            }

            // The button image reflects whether SetClockDB holds a reminder for this product id at
            // bind time.
            if (groupPosition > currentGroup) {
                tobuy_clock.setVisibility(View.VISIBLE);
                if (setClockDB.getClockByID(zsmspptProducts.getId())) {
                    tobuy_clock.setBackgroundResource(R.mipmap.qxtx_normal);
                } else {
                    tobuy_clock.setBackgroundResource(R.mipmap.tx_normal);
                }

                // A new listener on each bind captures this row's product and group, so a recycled
                // button never toggles the previous product.
                tobuy_clock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The toggle reads the database again on click rather than trusting the
                        // image, so state changed elsewhere is respected; the product id must
                        // parse as an int because it is also the alarm's id.
                        if (setClockDB.getClockByID(zsmspptProducts.getId())) {
                            setClockDB.deleteClockByID(zsmspptProducts.getId());
                            ToastUtil.showCostumToast(activity, "已取消，开抢前提醒");
                            MyAlarmManager.cancleAlarm(activity, Integer.parseInt(zsmspptProducts.getId()));
                            tobuy_clock.setBackgroundResource(R.mipmap.tx_normal);
                        } else {
                            setClockDB.addClockByID(zsmspptProducts.getId(), zsmspptProducts.getTitle(), "1", TimeUtil.long2HHmm(startTime.get(groupPosition)));
                            ToastUtil.showCostumToast(activity, "已设置，开抢前3分钟提醒");
                            // The alarm fires 3 minutes before the session start time, as the toast
                            // text promises.
                            MyAlarmManager.addAlarm(activity, startTime.get(groupPosition) - 3 * 60 * 1000, Integer.parseInt(zsmspptProducts.getId()));
                            tobuy_clock.setBackgroundResource(R.mipmap.qxtx_normal);
                        }
                    }
                });
            } else {
                tobuy_clock.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // The same ended-product test as the binding is repeated at click time, so
                        // a product that ends while on screen is refused.
                        if (zsmspptProducts.is_sellout() || zsmspptProducts.is_expire() || (System.currentTimeMillis() > zsmspptProducts.getEnd_time() * 1000L)) {
                            ToastUtil.showCostumToast(activity, "亲~\n你所查看的商品已抢完\n下手要趁早哦！");
                        } else {
                            // Products open only for the current or earlier sessions; the activity
                            // must be a ParallaxSwipeBackActivity, and a failed cast is caught and
                            // printed by the surrounding try.
                            if (groupPosition <= currentGroup) {
                                ALiBaiChuanUtil.toUIByEventType((ParallaxSwipeBackActivity) activity, goodsList.get(groupPosition).get(childPosition), false);
                            } else {
                                ToastUtil.showCostumToast(activity, "亲~\n你所查看的商品还没有到开抢时间\n请稍后再来！");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Shared by group rows and the pinned header; a null convertView inflates a fresh group
     * layout, otherwise it must carry a GroupHolder tag set here.
     */
    private View createHeadView(View convertView, int groupPosition, boolean isExpanded) {
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.zsqg_group_layout, null);
            groupHolder.zsqg_time_tv = (TextView) convertView.findViewById(R.id.zsqg_time_tv);
            groupHolder.zsqg_time_status_tv = (TextView) convertView.findViewById(R.id.zsqg_time_status_tv);
            groupHolder.zsqg_clock_iv = (ImageView) convertView.findViewById(R.id.zsqg_clock_iv);
            groupHolder.zsqg_circle_iv = (ImageView) convertView.findViewById(R.id.zsqg_circle_iv);
            groupHolder.zsqg_count_tv = (TextView) convertView.findViewById(R.id.zsqg_count_tv);
            groupHolder.zsqg_digital_clock = (CustomDigitalClock) convertView.findViewById(R.id.zsqg_digital_clock);
            groupHolder.zsqg_group_line01_iv = (ImageView) convertView.findViewById(R.id.zsqg_group_line01_iv);
            groupHolder.zsqg_group_line02_iv = (ImageView) convertView.findViewById(R.id.zsqg_group_line02_iv);
            groupHolder.zsqg_group_devider_v = convertView.findViewById(R.id.zsqg_group_devider_v);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        try {
            // Every state shows the session start time as HH:mm.
            groupHolder.zsqg_time_tv.setText(TimeUtil.long2HHmm(startTime.get(groupPosition)));
            if (groupPosition < currentGroup) {
                groupHolder.zsqg_time_status_tv.setText("继续抢购中");
                groupHolder.zsqg_circle_iv.setImageResource(R.mipmap.zsqg_circle_cur);
                groupHolder.zsqg_clock_iv.setImageResource(R.mipmap.zsqg_clock_cur);
                groupHolder.zsqg_count_tv.setText("");
                groupHolder.zsqg_digital_clock.setVisibility(View.GONE);
                groupHolder.zsqg_group_line01_iv.setBackgroundColor(activity.getResources().getColor(R.color.txtColor_Red));
                groupHolder.zsqg_group_line02_iv.setBackgroundColor(activity.getResources().getColor(R.color.txtColor_Red));
            } else if (groupPosition > currentGroup) {
                groupHolder.zsqg_time_status_tv.setText("即将开始");
                groupHolder.zsqg_circle_iv.setImageResource(R.mipmap.zsqg_circle_com);
                groupHolder.zsqg_clock_iv.setImageResource(R.mipmap.zsqg_clock_next);
                groupHolder.zsqg_count_tv.setText("距开始");
                groupHolder.zsqg_digital_clock.setEndTime(startTime.get(groupPosition));
                groupHolder.zsqg_digital_clock.setVisibility(View.VISIBLE);
                groupHolder.zsqg_group_line01_iv.setBackgroundColor(activity.getResources().getColor(R.color.zsqg_green));
                groupHolder.zsqg_group_line02_iv.setBackgroundColor(activity.getResources().getColor(R.color.zsqg_green));
            } else {
                groupHolder.zsqg_time_status_tv.setText("抢购中");
                groupHolder.zsqg_circle_iv.setImageResource(R.mipmap.zsqg_circle_cur);
                groupHolder.zsqg_clock_iv.setImageResource(R.mipmap.zsqg_clock_cur);
                groupHolder.zsqg_count_tv.setText("");
                groupHolder.zsqg_digital_clock.setVisibility(View.GONE);
                groupHolder.zsqg_group_line01_iv.setBackgroundColor(activity.getResources().getColor(R.color.txtColor_Red));
                groupHolder.zsqg_group_line02_iv.setBackgroundColor(activity.getResources().getColor(R.color.txtColor_Red));
            }

            // The divider is shown only under collapsed groups, so an expanded group's children
            // follow its header directly.
            if (isExpanded) {
                groupHolder.zsqg_group_devider_v.setVisibility(View.GONE);
            } else {
                groupHolder.zsqg_group_devider_v.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Children are not selectable; taps are handled by the row listener set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Cached views of one group row, stored as the row's tag so recycling skips findViewById.
     */
    class GroupHolder {
        TextView zsqg_time_tv, zsqg_time_status_tv, zsqg_count_tv;
        CustomDigitalClock zsqg_digital_clock;
        ImageView zsqg_clock_iv, zsqg_circle_iv, zsqg_group_line01_iv, zsqg_group_line02_iv;
        View zsqg_group_devider_v;
    }


    /**
     * Cached views of one product row; the reminder button is not held here and is looked up on
     * each bind.
     */
    class ChildHolder {
        SimpleDraweeView goods_img, goods_source_iv;
        RelativeLayout realprice_rl;
        ImageView qgl_img;
        TextView goods_name;
        TextView realprice;
        TextView by_txt, cutprice, tv_old_price;
        TextView cut_txt;
        ImageView item_new_ico;
        View zsqg_child_line_v;
    }

    /**
     * Used only by getHeaderState to ask whether a group is expanded.
     */
    private PinnedHeaderExpandableListView listView;

    // 0 = header gone, 1 = header visible, 2 = header pushed up
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // For a group with 4 children, childPosition 3 returns pushed-up so the next header can
        // slide it away; an empty group has childCount - 1 = -1, so its group row (childPosition
        // -1) also returns pushed-up before the other checks run.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition) || (childPosition == -1 && groupPosition == 0)) {
            // Reached for a group row (childPosition -1) when that group is collapsed, or when it
            // is group 0; && binds before ||, so both halves require childPosition == -1.
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    /**
     * Passes isExpanded as true so the pinned header never shows the collapsed-group divider.
     */
    @Override
    public View configureHeader(View header, int groupPosition, int childPosition) {
        return createHeadView(header, groupPosition, true);
    }


    @Override
    public int getCurrentGroup() {
        return currentGroup;
    }


    public interface TimeEndCallBack {
        void timeEnd();
    }


}
