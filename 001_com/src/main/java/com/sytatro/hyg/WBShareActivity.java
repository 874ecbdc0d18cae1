/*
 * Gives the Umeng Weibo share callback a screen inside this app's package.
 */
package com.sytatro.hyg;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
	
	
	
}
