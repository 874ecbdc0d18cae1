/*
 * Shows a full-screen popup for choosing and ordering categories: a draggable grid holds the
 * selected categories taken from HygApplication, and a plain grid holds the unselected ones read
 * from categorysDB. Tapping an item moves it between the two lists, writes its new selected flag
 * to the database and sets the application's category-changed flag. Dragging in the first grid
 * swaps items in the selected list. Both adapters read the same lists the listeners change, so
 * each change only needs notifyDataSetChanged. The close icon, the background layout and the back
 * key all end in dismiss, which hands the selected list back to the application.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.db.CategorysDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.CategoryBean;

import java.util.Collections;
import java.util.List;

/**
 * 分类页面的分类排序的弹出框
 *
 */
public class CategorySortPop extends PopupWindow implements View.OnClickListener
{

    private ImageView icon_close_iv;

    private DragGridView categorysort_dgv;

    private GridView categorysort_gv;

    private LinearLayout content_ll;

    private Context activity;

    private List<CategoryBean> selected;

    private CategorySortAdapter selectedAdapter;

    private List<CategoryBean> unselected;

    private CategorySortAdapter unselectedAdapter;

    private CategorysDB categorysDB;

    private View contentView;

    /**
     * Views are looked up first, then listeners are attached, then the lists are loaded. The
     * listeners only read selected and unselected when an item is tapped, and by then initData has
     * filled them.
     */
    public CategorySortPop(Context activity, CategorysDB categorysDB)
    {
        super(activity);

        this.activity = activity;
        this.categorysDB = categorysDB;

        contentView = LayoutInflater.from(activity).inflate(R.layout.categorysort_layout, null);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup is made focusable so that it receives key events, which the back-key listener
        // on contentView relies on.
        setFocusable(true);

        // Fills the screen behind the content with black at alpha 0x80, which is roughly
        // half-transparent.
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        // 初始化控件
        initUI();
        // 监听事件
        initAction();
        // 获取数据
        initData();
    }

    public void initUI()
    {
        categorysort_dgv = (DragGridView)contentView.findViewById(R.id.categorysort_dgv);
        categorysort_gv = (GridView)contentView.findViewById(R.id.categorysort_gv);
        icon_close_iv = (ImageView)contentView.findViewById(R.id.icon_close_iv);
        content_ll = (LinearLayout)contentView.findViewById(R.id.content_ll);
    }

    public void initAction()
    {
        icon_close_iv.setOnClickListener(this);
        content_ll.setOnClickListener(this);
        // 取消了某个
        categorysort_dgv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 第一个不能移除
                if (position != 0)
                {
                    // Position 0 always stays in the selected grid. The item is appended to
                    // unselected before it is removed, because after remove(position) the same
                    // index would point to the next item. Example: with selected [A,B,C], tapping
                    // position 1 writes "0" for B, leaving selected as [A,C] with B at the end of
                    // unselected.
                    categorysDB.updateSelectedById(selected.get(position).getId(), "0");
                    unselected.add(selected.get(position));

                    selected.remove(position);

                    selectedAdapter.notifyDataSetChanged();
                    unselectedAdapter.notifyDataSetChanged();
                    //设置修改状态的标志
                    HygApplication.getInstance().setChangeCategoryList(true);
                }

            }
        });

        // 选中了某个
        categorysort_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This is the reverse move: the tapped item is stored as "1", appended to the end
                // of selected, then removed from unselected.
                categorysDB.updateSelectedById(unselected.get(position).getId(), "1");
                selected.add(unselected.get(position));

                unselected.remove(position);

                selectedAdapter.notifyDataSetChanged();

                unselectedAdapter.notifyDataSetChanged();

                //设置修改状态的标志
                HygApplication.getInstance().setChangeCategoryList(true);
            }
        });

        // 正在拖动
        categorysort_dgv.setOnChangeListener(new DragGridView.OnChanageListener()
        {

            @Override
            public void onChange(int form, int to)
            {
                // Only the two reported positions are exchanged. For example, form 1 and to 3 on
                // [A,B,C,D] gives [A,D,C,B].
                Collections.swap(selected, form, to);

                selectedAdapter.notifyDataSetChanged();
                //设置修改状态的标志
                HygApplication.getInstance().setChangeCategoryList(true);

            }
        });

        /**
         * 获取到键盘事件
         */
        contentView.setOnKeyListener(new View.OnKeyListener()
        {
            // 获取键盘监听

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Back is handled on ACTION_DOWN only, and returning false leaves the event
                // unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {

                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // 退出当前的Popup
                        dismiss();

                    }
                }
                return false;
            }
        });
    }

    public void initData()
    {
        // The selected list comes from the application and is the one that dismiss hands back. The
        // unselected list is queried from categorysDB each time the popup is built.
        selected = HygApplication.getInstance().getSelected();
        unselected = categorysDB.queryCategory(false, false, true, null);

        selectedAdapter = new CategorySortAdapter(selected);
        categorysort_dgv.setAdapter(selectedAdapter);

        unselectedAdapter = new CategorySortAdapter(unselected);
        categorysort_gv.setAdapter(unselectedAdapter);

    }

    class CategorySortAdapter extends BaseAdapter
    {

        /**
         * The adapter keeps the caller's list reference, so changes made by the click and drag
         * listeners appear after notifyDataSetChanged.
         */
        private List<CategoryBean> categorys;

        private ViewHoler viewHolder;

        public CategorySortAdapter(List<CategoryBean> categorys)
        {
            this.categorys = categorys;
        }

        @Override
        public int getCount()
        {
            return categorys.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each row is inflated once and its TextView is cached in the tag. Recycled rows reuse
            // the cached holder and only get new text.
            if (convertView == null)
            {
                viewHolder = new ViewHoler();
                convertView = LayoutInflater.from(activity).inflate(R.layout.categorysort_item_layout, null);

                viewHolder.categorysort_item_tv = (TextView)convertView.findViewById(R.id.categorysort_item_tv);

                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHoler)convertView.getTag();
            }

            viewHolder.categorysort_item_tv.setText(categorys.get(position).getName());

            return convertView;
        }

        class ViewHoler
        {
            TextView categorysort_item_tv;
        }

    }

    /**
    * 按钮的点击监听器
    */
    @Override
    public void onClick(View v)
    {
        // The background layout and the close icon both close the popup the same way.
        switch (v.getId())
        {
            case R.id.content_ll:
                dismiss();
                break;

            case R.id.icon_close_iv:
                dismiss();
                break;
        }
    }

    /**
    * 关闭弹出框
    */
    @Override
    public void dismiss()
    {
        // The current selected order is stored before closing, so the back key and both close
        // buttons all pass the latest list to the application.
        HygApplication.getInstance().setSelected(selected);
        super.dismiss();
    }
}
