/*
 * Keeps a once-a-day schedule, in shared preferences, for launching DropShipActivity. When the
 * date changes, the constructor resets the stored day, the three chosen slots, the claim marks and
 * the request counter. It then draws one random slot from each of the three period lists where
 * none is stored, and works out which unclaimed slot the current time falls into. setRequestCount
 * counts calls made inside that slot and, on the sixth, opens DropShipActivity and marks the slot
 * claimed. currentGroup is fixed when the object is built, so only a new instance sees a later
 * slot.
 */
package com.sytatro.hyg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sytatro.hyg.activity.pop.DropShipActivity;
import com.sytatro.hyg.app.HygApplication;

public class RedPacketUtil{
	private String TAG=getClass().getSimpleName();
	private Context context;
	/**
	 * Entries are the start-end ranges that get stored as text and later passed to
	 * TimeUtil.timeIsIn; the constructor picks among them by array length.
	 */
	private String[] Morning_timeStr = { "07:00:00-09:00:00", "09:00:00-11:00:00", "11:00:00-13:00:00" };// 上午三个时间段
	private String[] Afternoon_timeStr = { "14:00:00-15:00:00", "15:00:00-16:00:00", "16:00:00-17:00:00", "17:00:00-18:00:00" };// 下午四个时间段
	private String[] Evening_timeStr = { "19:00:00-20:00:00", "20:00:00-21:00:00", "21:00:00-22:00:00", "22:00:00-23:00:00" };// 晚上四个时间段
	private SharePreferenceUtil mSpUtil;
	private String dayStr="";

	/**
	 * 当前时间处于的时间段
	 * 1:上午； 2:下午；3:晚上；-1：全不在
	 */
	private int currentGroup = -1;

	public RedPacketUtil(Context context) {
		this.context = context;
		mSpUtil = HygApplication.getInstance().getSpUtil();
		dayStr=mSpUtil.getDayStr();
		// This must run before the empty checks below: a new day clears all three slots, so those
		// checks then draw fresh ones.
		if (StringUtil.isEmpty(dayStr)||!dayStr.equals(TimeUtil.getCurrentDay())) {//如果日期不同
			mSpUtil.setDayStr(TimeUtil.getCurrentDay());
			setChoosenTime(-1, -1);// 清空时间段设置
			setMarkPrise(1, false);
			setMarkPrise(2, false);
			setMarkPrise(3, false);
			mSpUtil.setRequestCount(0);
		}
		if (StringUtil.isEmpty(getChoosenTime(1))) {//没有设置过，重新设置
			// (int)(length * Math.random()) gives an index from 0 to length-1, e.g. 3 * 0.7 = 2.1
			// becomes 2 and picks "11:00:00-13:00:00".
			setChoosenTime(1, (int) (Morning_timeStr.length * Math.random()));
		}
		if (StringUtil.isEmpty(getChoosenTime(2))) {//没有设置过，重新设置
			setChoosenTime(2, (int) (Afternoon_timeStr.length * Math.random()));
		}
		if (StringUtil.isEmpty(getChoosenTime(3))) {//没有设置过，重新设置
			setChoosenTime(3, (int) (Evening_timeStr.length * Math.random()));
		}

		// The ranges of the three periods do not overlap, so at most one check matches. A slot
		// already claimed today leaves currentGroup at -1.
		if (TimeUtil.timeIsIn(getChoosenTime(1))&&!getMarkPrise(1)) {
			currentGroup = 1;
		}
		if (TimeUtil.timeIsIn(getChoosenTime(2))&&!getMarkPrise(2)) {
			currentGroup = 2;
		}
		if (TimeUtil.timeIsIn(getChoosenTime(3))&&!getMarkPrise(3)) {
			currentGroup = 3;
		}
		Logs.e(TAG, getChoosenTime(1));
		Logs.e(TAG, getChoosenTime(2));
		Logs.e(TAG, getChoosenTime(3));

	}


	/**
	 * 设置时间段
	 * 
	 * @param group
	 *            1 ,2, 3 有效，-1，无效，三个都置为空
	 * @param position
	 *            把下标设置进去
	 */
	public void setChoosenTime(int group, int position) {
		// position must be a valid index into the chosen group's array. For group -1 it is ignored
		// and all three stored slots are cleared, and any other group changes nothing.
		if (group == 1) {
			mSpUtil.setMonRedPacketTime(Morning_timeStr[position]);
		}
		if (group == 2) {
			mSpUtil.setNoonRedPacketTime(Afternoon_timeStr[position]);
		}
		if (group == 3) {
			mSpUtil.setEveRedPacketTime(Evening_timeStr[position]);
		}
		if (group == -1) {
			mSpUtil.setMonRedPacketTime("");
			mSpUtil.setNoonRedPacketTime("");
			mSpUtil.setEveRedPacketTime("");
		}
	}

	/**
	 * 获取时间段
	 * 
	 * @param group
	 *            1 ,2, 3
	 */
	public String getChoosenTime(int group) {
		// Any group other than 1, 2 or 3 yields an empty string, the same value an unset slot
		// reads as.
		return group == 1 ? mSpUtil.getMonRedPacketTime() : (group == 2 ? mSpUtil.getNoonRedPacketTime() : (group == 3 ? mSpUtil.getEveRedPacketTime() : ""));
	}

	/**
	 * @param activity
	 *            来个可以显示界面的activity
	 */
	public void setRequestCount(Activity activity) {
		// Counts only while inside this instance's unclaimed slot. The counter is shared by all
		// three slots and stays in preferences until the day changes or it reaches six.
		if (currentGroup != -1&&!getMarkPrise(currentGroup)) {
			mSpUtil.setRequestCount(getRequestCount() + 1);
		}

		// On the sixth counted call the counter goes back to 0 and the slot is marked claimed, so
		// later calls in the same slot no longer count.
		if (getRequestCount() >= 6) {
			mSpUtil.setRequestCount(0);
			activity.startActivity(new Intent(activity,DropShipActivity.class));
			setMarkPrise(currentGroup, true);
		}
	}

	/**标志时间区间内是否领取了大红包
	 * @param group 1，2，3
	 * @param mark 标记 true,false
	 */
	private void setMarkPrise(int group, boolean mark) {
		if (group == 1) {
			mSpUtil.setMonPriseMark(mark);
		}
		if (group == 2) {
			mSpUtil.setNoonPriseMark(mark);
		}
		if (group == 3) {
			mSpUtil.setEvePriseMark(mark);
		}
	}

	private boolean getMarkPrise(int group){	
		// Unknown groups, including -1, read as unclaimed.
		return group == 1 ? mSpUtil.getMonPriseMark() : (group == 2 ? mSpUtil.getNoonPriseMark() : (group == 3 ? mSpUtil.getEvePriseMark() : false));
	}
	
	public int getRequestCount() {
		return mSpUtil.getRequestCount();
	}

}
