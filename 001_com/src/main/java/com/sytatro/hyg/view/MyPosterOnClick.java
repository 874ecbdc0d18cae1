/*
 * Callback that receives the int position of a click.
 */
package com.sytatro.hyg.view;

public interface MyPosterOnClick {
     void onMyclick(int position);
    
}
