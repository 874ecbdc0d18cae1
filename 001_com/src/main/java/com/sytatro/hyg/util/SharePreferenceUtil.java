/*
 * Wraps one named SharedPreferences file as typed getters and setters for user profile, login,
 * guide, red packet, theme and refresh state. Each setter writes through the single Editor created
 * in the constructor and commits at once, so the value is on disk before the setter returns. Each
 * getter reads the live SharedPreferences and falls back to a fixed default when the key is
 * absent. Every key is a fixed string except the two version-keyed flag pairs and removeItem, so a
 * getter and setter see each other's data only while their key strings match exactly.
 */
package com.sytatro.hyg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享参数工具类
 * 
 */
public class SharePreferenceUtil {

	/** 用户表示已显示过新用户引导界面 */
	public static final String SHOW_NEWUSER_YD = "show_newuser_yd";

	/**
	 * Backing store opened in the constructor; every getter reads from it directly, so it sees
	 * values committed by any setter.
	 */
	private SharedPreferences sp;
	/**
	 * One Editor reused by every setter and by removeItem; each of them commits right after its
	 * change, so no edit waits in it between calls.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Used only to open the preferences file; nothing reads it after the constructor.
	 */
	private Context context;

	/**
	 * config is the preferences file name; in one process, instances built with the same name read
	 * and write the same data, and MODE_PRIVATE keeps the file to this app.
	 */
	public SharePreferenceUtil(Context mcontext, String config) {
		this.context = mcontext;
		sp = context.getSharedPreferences(config, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getAppId() {
		// Empty string when nothing is stored; most string getters below use the same default.
		return sp.getString("appid", "");
	}

	public void setAppId(String appid) {
		editor.putString("appid", appid);
		// commit() writes synchronously on the calling thread; neither this setter nor any other
		// returns its boolean result to the caller.
		editor.commit();
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
	}

	public String getUserId() {
		// Defaults to "0" rather than empty, unlike the other string getters;
		// StringUtil.getParamsSuffix sends this value as ucode, so "0" is sent when no user is
		// stored.
		return sp.getString("userId", "0");
	}

	public void setUserId(String userId) {
		editor.putString("userId", userId);
		editor.commit();
	}

	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}

	public void setChannelId(String ChannelId) {
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	public String getNick() {
		return sp.getString("nick", "");
	}

	public void setNick(String nick) {
		editor.putString("nick", nick);
		editor.commit();
	}

	public String getHeadImg() {
		return sp.getString("headimg", "");
	}

	public void setHeadImg(String headimg) {
		editor.putString("headimg", headimg);
		editor.commit();
	}

	public String getTag() {
		return sp.getString("tag", "");
	}

	public void setTag(String tag) {
		editor.putString("tag", tag);
		editor.commit();
	}

	public boolean getShowNewUserYd() {
		// Reads the key held in SHOW_NEWUSER_YD, so removeItem(SHOW_NEWUSER_YD) resets this flag
		// to false.
		return sp.getBoolean(SHOW_NEWUSER_YD, false);
	}

	public void setShowNewuserYd(boolean isChecked) {
		editor.putBoolean(SHOW_NEWUSER_YD, isChecked);
		editor.commit();
	}

	/** 保存是否显示过引导界面状态 */
	public boolean getShowedGuide() {
		// "SHOW_GUIDE" is a different key from "HAS_GUIDE" used by getHasGuide, so the two guide
		// flags are stored and reset independently.
		return sp.getBoolean("SHOW_GUIDE", false);
	}

	public void setShowedGuide(boolean isChecked) {
		editor.putBoolean("SHOW_GUIDE", isChecked);
		editor.commit();
	}

	/** 保存是否显示首页的newuser引导界面状态 */
	public boolean getShowFirst() {
		return sp.getBoolean("ShowFirst", false);
	}

	public void setShowFirst(boolean ShowFirst) {
		editor.putBoolean("ShowFirst", ShowFirst);
		editor.commit();
	}

	/** 保存是否是新用户第一次登陆状态 */
	public boolean getUserLogined() {
		return sp.getBoolean("newuser_logined", false);
	}

	public void setUserLogined(boolean isChecked) {
		editor.putBoolean("newuser_logined", isChecked);
		editor.commit();
	}

	/** 保存是否提醒第一次领取红包 */
	public boolean getALARM9() {
		// ALARM9, ALARM15, ALARM20 and ALARM24 each have their own key and all default to false,
		// so an unset flag reads the same as one set to false.
		return sp.getBoolean("ALARM9", false);
	}

	public void setALARM9(boolean ALARM9) {
		editor.putBoolean("ALARM9", ALARM9);
		editor.commit();
	}

	/** 保存是否提醒第二次领取红包 */
	public boolean getALARM15() {
		return sp.getBoolean("ALARM15", false);
	}

	public void setALARM15(boolean ALARM15) {
		editor.putBoolean("ALARM15", ALARM15);
		editor.commit();
	}

	/** 保存是否提醒第三次领取红包 */
	public boolean getALARM20() {
		return sp.getBoolean("ALARM20", false);
	}

	public void setALARM20(boolean ALARM20) {
		editor.putBoolean("ALARM20", ALARM20);
		editor.commit();
	}

	/** 保存当天是否提醒过领取红包 */
	public boolean getALARM24() {
		return sp.getBoolean("ALARM24", false);
	}

	public void setALARM24(boolean ALARM24) {
		editor.putBoolean("ALARM24", ALARM24);
		editor.commit();
	}

	/** 保存更新的链接地址 */
	public String getUpdate() {
		return sp.getString("Update", "");
	}

	public void setUpdate(String update) {
		editor.putString("Update", update);
		editor.commit();
	}

	/** 保存每日签到用户注册手机号 */
	public String getUserPhone() {
		return sp.getString("user_phone", "");
	}

	public void setUserPhone(String phone) {
		editor.putString("user_phone", phone);
		editor.commit();
	}

	/** 保存用户倒计时领取验证码状态状态 */
	public boolean getUserWaitingCode() {
		return sp.getBoolean("UserWaitingCode", false);
	}

	public void setUserWaitingCode(boolean isChecked) {
		editor.putBoolean("UserWaitingCode", isChecked);
		editor.commit();
	}

	/** 保存用户性别，true为男性，false为女性 */
	public boolean getUserSex() {
		// An unset value reads as false, which the comment above maps to female.
		return sp.getBoolean("UserSex", false);
	}

	public void setUserSex(boolean male) {
		editor.putBoolean("UserSex", male);
		editor.commit();
	}

	/** 保存用户是否绑定过支付宝账号 */
	public boolean getBindAlipay() {
		return sp.getBoolean("HasBindAlipay", false);
	}

	public void setBindAlipay(boolean bind) {
		editor.putBoolean("HasBindAlipay", bind);
		editor.commit();
	}

	/** 保存用户 退出的时候仍用的是那个第三方平台登录的，如 微信，QQ等 */
	public String getLoginPlatform() {
		return sp.getString("OutLoginPlatform", "");
	}

	public void setLoginPlatform(String platform) {
		editor.putString("OutLoginPlatform", platform);
		editor.commit();
	}

	/** 存放是否进入首页宝箱红包覆盖页显示 */
	public boolean getShowIntergralTreasure() {
		return sp.getBoolean("ShowIntergralTreasure", false);
	}

	public void setShowIntergralTreasure(boolean show) {
		editor.putBoolean("ShowIntergralTreasure", show);
		editor.commit();
	}

	//用户每天领取的红包 的条数记录
	public String getMonRedPacketTime() {
		// The Mon, Noon and Eve times are plain strings under separate keys; nothing here parses
		// or validates them.
		return sp.getString("MonRedPacketTime", "");
	}

	public void setMonRedPacketTime(String time) {
		editor.putString("MonRedPacketTime", time);
		editor.commit();
	}

	public String getNoonRedPacketTime() {
		return sp.getString("NoonRedPacketTime", "");
	}

	public void setNoonRedPacketTime(String time) {
		editor.putString("NoonRedPacketTime", time);
		editor.commit();
	}

	public String getEveRedPacketTime() {
		return sp.getString("EveRedPacketTime", "");
	}

	public void setEveRedPacketTime(String time) {
		editor.putString("EveRedPacketTime", time);
		editor.commit();
	}

	// 判断总共刷新的次数
	public int getRequestCount() {
		// Returns 0 until first set; there is no increment helper, so a caller changes the count
		// with a get followed by a set.
		return sp.getInt("RequestCount", 0);
	}

	public void setRequestCount(int times) {
		editor.putInt("RequestCount", times);
		editor.commit();
	}

	// 记录当前的日期，每天自动清除 领取码记录
	public String getDayStr() {
		// Stored and returned exactly as given; comparing it with today's date and clearing the
		// day's records happens outside this class.
		return sp.getString("RedPacketDayStr", "");
	}

	public void setDayStr(String dayStr) {
		editor.putString("RedPacketDayStr", dayStr);
		editor.commit();
	}

	// 标志上午红包是否已领取
	public boolean getMonPriseMark() {
		// The three prise marks use keys apart from the red packet time strings, so clearing one
		// kind leaves the other untouched.
		return sp.getBoolean("MonPriseMark", false);
	}

	public void setMonPriseMark(boolean mark) {
		editor.putBoolean("MonPriseMark", mark);
		editor.commit();
	}

	// 标志中午红包是否已领取
	public boolean getNoonPriseMark() {
		return sp.getBoolean("NoonPriseMark", false);
	}

	public void setNoonPriseMark(boolean mark) {
		editor.putBoolean("NoonPriseMark", mark);
		editor.commit();
	}

	// 晚上红包
	public boolean getEvePriseMark() {
		return sp.getBoolean("EvePriseMark", false);
	}

	public void setEvePriseMark(boolean mark) {
		editor.putBoolean("EvePriseMark", mark);
		editor.commit();
	}

	//保存分类版本号 便于更新
	public String getCategoryVer() {
		// The key is spelled "catecory_ver"; any access by raw key, such as through removeItem,
		// must use that exact spelling.
		return sp.getString("catecory_ver", "");
	}

	public void setCategoryVer(String version) {
		editor.putString("catecory_ver", version);
		editor.commit();
	}

	// 标志今日分享的红包次数
	public int getCounponShareCount() {
		// Returns 0 until a count has been stored.
		return sp.getInt("CouponShareCount", 0);
	}

	public void setCounponShareCount(int count) {
		editor.putInt("CouponShareCount", count);
		editor.commit();
	}

	// 记录当前的日期，每天自动清除  分享领卷次数 记录
	public String getShareCountDayStr() {
		return sp.getString("ShareCountDayStr", "");
	}

	public void setShareCountDayStr(String dayStr) {
		editor.putString("ShareCountDayStr", dayStr);
		editor.commit();
	}

	//记录分享红包是否打开
	public boolean getShareCoupunShow() {
		return sp.getBoolean("SHARECOUPUN_SHOW", false);
	}

	public void setShareCoupunShow(boolean show) {
		editor.putBoolean("SHARECOUPUN_SHOW", show);
		editor.commit();
	}

	// 记录用户的支付宝账户
	public String getAlipayAccount() {
		return sp.getString("alipay_account", "");
	}

	public void setAlipayAccount(String account) {
		editor.putString("alipay_account", account);
		editor.commit();
	}

	// 是否是代理
	public int getRoleType() {
		// Defaults to -1 when unset; StringUtil sends this number as scode in both getHeaderMap
		// and getParamsSuffix, so an unset role is sent as -1.
		return sp.getInt("ROLE_TYPE", -1);
	}

	public void setRoleType(int roleType) {
		editor.putInt("ROLE_TYPE", roleType);
		editor.commit();
	}

	// 邀请码
	public void setInviteCode(String code) {
		editor.putString("invitecode", code);
		editor.commit();
	}

	public String getInviteCode() {
		return sp.getString("invitecode", "");
	}

	/** 用于判断是否显示拆红包分享提示（当用户打开过拆红包分享页时，便不再提示） */
	public boolean getUseCouponShare() {
		return sp.getBoolean("USE_COUPONSHARE", false);
	}

	public void setUseCouponShare(boolean useCouponShare) {
		editor.putBoolean("USE_COUPONSHARE", useCouponShare);
		editor.commit();
	}

	// 是否已有引导
	public boolean getHasGuide() {
		return sp.getBoolean("HAS_GUIDE", false);
	}

	public void setHasGuide(boolean hasGuide) {
		editor.putBoolean("HAS_GUIDE", hasGuide);
		editor.commit();
	}

	// 点击广告
	public boolean getMainADSClicked() {
		return sp.getBoolean("CLICK_MAIN_ADS", false);
	}

	public void setMainADSClicked(boolean show) {
		editor.putBoolean("CLICK_MAIN_ADS", show);
		editor.commit();
	}

	// 上次点击广告链接地址
	public String getLastMainADSUrl() {
		return sp.getString("LAST_MAIN_URL", "");
	}

	public void setLastMainADSUrl(String url) {
		editor.putString("LAST_MAIN_URL", url);
		editor.commit();
	}

	public boolean getSignAlert() {
		// The only boolean here that defaults to true, so an unset sign alert reads as enabled.
		return sp.getBoolean("ALERT_SIGN", true);
	}

	public void setSignAlert(boolean flag) {
		editor.putBoolean("ALERT_SIGN", flag);
		editor.commit();
	}

	public long getLastWeatherDate() {
		// Returns 0 until a timestamp is stored; the unit is whatever the caller passes to
		// setLastWeatherDate.
		return sp.getLong("LAST_WEATHER_UPDATE_TIME", 0);
	}

	public void setLastWeatherDate(long date) {
		editor.putLong("LAST_WEATHER_UPDATE_TIME", date);
		editor.commit();
	}

	public void setIsNewVersionLogin(String version, boolean isNew) {
		// The version string itself is the key, with no prefix, so a version equal to any other
		// key used in this class would read and overwrite that key's value.
		editor.putBoolean(version, isNew);
		editor.commit();
	}

	public boolean getIsNewVersionLogin(String version) {
		return sp.getBoolean(version, false);
	}

	// 清除数据
	public void removeItem(String key) {
		// Accepts any key, including those written by the typed setters; the matching getter then
		// returns its default again.
		editor.remove(key).commit();
	}

	/******************
	 * 时间戳新版本启动页
	 ******************/

	public void setShowedNewSplash(String version, boolean isNew) {
		// Prefixed, so this flag and setIsNewVersionLogin's flag for the same version stay apart.
		editor.putBoolean("NEW_SPLASH_" + version, isNew);
		editor.commit();
	}

	public boolean getShowedNewSplash(String version) {
		// Must get the same version string that was passed to setShowedNewSplash, since both sides
		// add the same prefix.
		return sp.getBoolean("NEW_SPLASH_" + version, false);
	}

	/*** 使用主题类型 ***/
	public String getUsedTheme() {
		return sp.getString("USED_THEME", "");
	}

	public void setUsedTheme(String name) {
		editor.putString("USED_THEME", name);
		editor.commit();
	}

	/***** 记录发现最后更新时间，便于下次刷新只显示新信息 ******/
	public long getLastDisCoveryUpdateTime() {
		// With nothing stored the default is computed as the current time in seconds, so each call
		// before the first save returns the time of that call.
		return sp.getLong("LAST_DISCOVERY_UPDATE_TIME", System.currentTimeMillis() / 1000);
	}

	public void setLastDisCoveryUpdateTime(long time) {
		editor.putLong("LAST_DISCOVERY_UPDATE_TIME", time);
		editor.commit();
	}

	/***** 记录上次获取淘宝服务初始化是否成功 ******/
	public void setTaoBaoSDKInitState(boolean state) {
		editor.putBoolean("TB_SDK_INIT_STATE", state);
		editor.commit();
	}

	public boolean getTaoBaoSDKInitState() {
		return sp.getBoolean("TB_SDK_INIT_STATE", false);
	}

	/***** 记录上次获取淘宝登录状态是否改变 ******/
	public void setTaoBaoSessionChanged(boolean changed) {
		editor.putBoolean("TB_SESSION_STATE", changed);
		editor.commit();
	}

	public boolean getTaoBaoSessionChanged() {
		return sp.getBoolean("TB_SESSION_STATE", false);
	}

	/***** app 主题版本号 ******/
	public void setAppThemeVersion(int version) {
		editor.putInt("APP_THEME_VERSION", version);
		editor.commit();
	}

	public int getAppThemeVersion() {
		// Returns 0 until a theme version is stored.
		return sp.getInt("APP_THEME_VERSION", 0);
	}

	/***** 是否启用远程 app 主题 ******/
	public void setRemoteAppThemeEnable(boolean isEnable) {
		editor.putBoolean("REMOTE_APPTHEME_ENABLE", isEnable);
		editor.commit();
	}

	public boolean getRemoteAppThemeEnable() {
		return sp.getBoolean("REMOTE_APPTHEME_ENABLE", false);
	}

	/***** 频道页面顶部大图片 ******/
	public void setLastChannelActivityPic(String pic) {
		editor.putString("LAST_CHANNEL_PIC", pic);
		editor.commit();
	}

	public String getLastChannelActivityPic() {
		return sp.getString("LAST_CHANNEL_PIC", "");
	}

	/**
	 * The profile contact fields below each use their own key and return an empty string until
	 * set.
	 */
	public void setUserSignature(String signature) {
		editor.putString("USER_SIGNATURE", signature);
		editor.commit();
	}

	public String getUserSignature() {
		return sp.getString("USER_SIGNATURE", "");
	}

	public void setUserQQ(String qq) {
		editor.putString("USER_QQ", qq);
		editor.commit();
	}

	public String getUserQQ() {
		return sp.getString("USER_QQ", "");
	}

	public void setUserWeChat(String wechat) {
		editor.putString("USER_WECHAT", wechat);
		editor.commit();
	}

	public String getUserWeChat() {
		return sp.getString("USER_WECHAT", "");
	}

	public void setUserAliWangwang(String wangwang) {
		editor.putString("USER_ALIWANGWANG", wangwang);
		editor.commit();
	}

	public String getUserAliWangwang() {
		return sp.getString("USER_ALIWANGWANG", "");
	}
}
