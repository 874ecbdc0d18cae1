/*
 * Shows a catalogue tab, built from an inflated layout, with a name label, a highlight image and
 * an optional icon, and switches the highlight and text colour when it is selected. The selected
 * state is kept in this class's own field, and isSelected reports that field.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class CatalogueSelectBar extends LinearLayout implements ISelectBar {

    private ImageView bar_ico;

    private TextView barname;

    private ImageView selected_bg;

    private boolean selected = false;

    public CatalogueSelectBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up selected_bg and barname. bar_ico is
     * not looked up here, so it must be supplied through setBar_ico before setBarIco is called.
     */
    public CatalogueSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hyg_catalogueselectbar,
                this, true);
        selected_bg = (ImageView) findViewById(R.id.selected_bg);
        barname = (TextView) findViewById(R.id.barname);
    }

    public void setBarName(String name) {
        barname.setText(name);
    }

    public void setBarIco(int ico) {
        bar_ico.setBackgroundResource(ico);
    }

    @Override
    public void setSelected(boolean selected) {
        // When selected, the highlight is shown and the name is tinted pinkered. When unselected,
        // the highlight is hidden with INVISIBLE, so it still keeps its layout space.
        if (selected) {
            selected_bg.setVisibility(View.VISIBLE);
            barname.setTextColor(getResources().getColor(R.color.pinkered));
            this.selected = true;
        } else {
            selected_bg.setVisibility(View.INVISIBLE);
            barname.setTextColor(getResources().getColor(
                    R.color.tab_font_unselected));
            this.selected = false;
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setBar_ico(ImageView bar_ico) {
        this.bar_ico = bar_ico;
    }

}
