/*
 * Shows a full-screen, focusable popup that lists FilterItem entries as checkable rows and mirrors
 * the chosen entry onto a FilterTabView. checkedMap holds one flag per list index and decides each
 * row's checked look; index 0 stands for the default entry. A tap updates the tab's text and
 * color, reports a new choice to OnChangeListener, marks only that index and dismisses the popup.
 * On dismiss the tab's arrow returns to CLOSE, colored by whether index 0 is selected. setTabView
 * must be called before the popup is used, because the tap and dismiss handlers write to the tab.
 */
package com.sytatro.hyg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.FilterItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPop extends PopupWindow {

    private Activity activity;
    private View contentView;
    private List<FilterItem> categorys;
    private OnChangeListener onChangeListener;
    /**
     * Keyed by list position, not by item id; starts with only index 0 checked.
     */
    private Map<Integer,Boolean> checkedMap=new HashMap<Integer,Boolean>();
    private CategoryAdapter adapter;
    /**
     * The tab's text at the moment setTabView was called, restored when the default entry is
     * picked.
     */
    private String titleText;
    private FilterTabView tabView;
    private ListView listView;
    public FilterPop(Activity act, List<FilterItem> categorys) {
        this.activity=act;
        this.categorys=categorys;
        contentView= LayoutInflater.from(activity).inflate(R.layout.pop_filter_layout, null);
        listView=(ListView)contentView.findViewById(R.id.listView);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Integer.MIN_VALUE is 0x80000000, an ARGB color of black at about half alpha, which dims
        // the screen behind the list.
        setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        for (int i=0;i<categorys.size();i++){
            if(i==0){
                checkedMap.put(i,true);
            }else{
                checkedMap.put(i,false);
            }
        }
        adapter=new CategoryAdapter();
        listView.setAdapter(adapter);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(checkedMap.get(0)){
                    tabView.setTabSatae(FilterTabView.TabSatae.CLOSE,R.color.accountTxtcolor);
                    tabView.setTextColor(activity.getResources().getColor(R.color.accountTxtcolor));
                }else{
                    tabView.setTabSatae(FilterTabView.TabSatae.CLOSE,R.color.txtColor_Red);
                    tabView.setTextColor(activity.getResources().getColor(R.color.txtColor_Red));
                }
            }
        });
    }
    public void setTabView(FilterTabView tabView){
        this.tabView=tabView;
        titleText=tabView.getContentText();
    }
    public void setOnChangeListener(OnChangeListener onChangeListener){
        this.onChangeListener=onChangeListener;
    }
    /**
     * Selects by item id: checkedId 5 matches the item whose getId() is "5". Every item whose id
     * differs is cleared, so an id with no match leaves nothing checked.
     */
    public void setCheckedId(int checkedId){
        for(int i=0;i<categorys.size();i++){
            if(categorys.get(i).getId().equals(String.valueOf(checkedId))){
                checkedMap.put(i,true);
            }else{
                checkedMap.put(i,false);
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    public interface OnChangeListener{
        public void onChange(String hintWord,String id);
    }
    class CategoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public Object getItem(int position) {
            return categorys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
             // Inflates a new row on every call, so each row's checked look is rebuilt from
             // checkedMap every time.
             final FilterTabviewItem view=(FilterTabviewItem)LayoutInflater.from(activity).inflate(R.layout.pop_filter_item_layout, null);
            view.setText(categorys.get(position).getTitle());
            if(checkedMap.get(position)){
                view.setChecked(true);
            }else{
                view.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setChecked(true);
                    // Position 0 restores the tab's original title in the normal color; any other
                    // position shows the item's title in red.
                    if(position==0){
                        tabView.setContentText(titleText);
                        tabView.setTextColor(activity.getResources().getColor(R.color.accountTxtcolor));
                    }else{
                        tabView.setContentText(categorys.get(position).getTitle());
                        tabView.setTextColor(activity.getResources().getColor(R.color.txtColor_Red));
                    }
                    // Fires only when the tapped row was not already checked, so tapping the
                    // current choice again just closes the popup.
                    if(!checkedMap.get(position)&&onChangeListener!=null){
                        onChangeListener.onChange(categorys.get(position).getHint_word(),categorys.get(position).getId());
                    }
                    // checkedMap has one entry per category, so this loop leaves exactly the
                    // tapped index set.
                    for (int i=0;i<checkedMap.size();i++){
                        if(i==position){
                           checkedMap.put(i,true);
                        }else{
                            checkedMap.put(i,false);
                        }
                    }
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            return view;
        }
    }

}
