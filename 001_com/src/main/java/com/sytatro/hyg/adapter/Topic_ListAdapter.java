package com.sytatro.hyg.adapter;

import android.widget.BaseAdapter;

/**
 * 专题列表adapter. SearchFragment only declares a field of this type and never creates one.
 */
public abstract class Topic_ListAdapter extends BaseAdapter {
}
