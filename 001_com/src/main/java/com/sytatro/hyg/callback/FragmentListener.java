package com.sytatro.hyg.callback;

/**
 * Fragment 与宿主 Activity 之间的点击通知
 */
public interface FragmentListener {
    void onClickListener(int id, boolean smothScorll);
}
