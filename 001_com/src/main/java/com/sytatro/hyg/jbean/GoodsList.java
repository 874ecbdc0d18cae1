/*
 * Groups a page of goods previews into one mutable holder, together with paging counters, time
 * strings, ads, banners, goods modules, JrhpGoods entries and two version objects. Every getter
 * returns the stored reference and every setter replaces it, with no copying or validation. The
 * bannerinfo field has two accessor pairs, getBannerInfo/setBannerInfo and
 * getBannerinfo/setBannerinfo, so a write through either pair is seen by both.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 商品列表+推荐列表
 */
public class GoodsList {

	private int curPage;// 当前页
	/**
	 * Time values are kept as raw strings, and nothing here parses them or checks the order of
	 * start, current and end.
	 */
	private String endtime;
	private String currenttime;
	private String starttime;
	private String updateTime;// 更新时间戳

	private String catelogue;
	private AdsObj[] ads;
	/**
	 * Kept beside curPage, but nothing here checks that curPage stays within totalPage.
	 */
	private int totalPage;// 总页数
	private int pageSize;
	private int curNum;// 当前页面数
	private int maxNum;// 最大页面数
	private CtdBean ctd;

	/**
	 * version2 is a separate field from version, so setting one leaves the other unchanged.
	 */
	private VersionJson version2;

	/** 商品模块 */
	private GatherModGoodsBean[] gatherModGoods;

	/** 轮播(banner) */
	private BannerInfo[] bannerinfo;
	/** 打A打B商品 */
	private JrhpGoods[] jrhpGoodses;

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/** 轮播(banner) */
	public BannerInfo[] getBannerInfo() {
		return this.bannerinfo;
	}

	/**
	 * Writes the same bannerinfo field as setBannerinfo below, so the capitalised and lower-case
	 * pairs are interchangeable.
	 */
	public void setBannerInfo(BannerInfo[] bannerInfo) {
		this.bannerinfo = bannerInfo;
	}

	/** 打A打B商品 */
	public JrhpGoods[] getJrhpGoodses() {
		return jrhpGoodses;
	}

	public void setJrhpGoodses(JrhpGoods[] jrhpGoodses) {
		this.jrhpGoodses = jrhpGoodses;
	}

	/** 商品模块 */
	public GatherModGoodsBean[] getGatherModGoods() {
		return this.gatherModGoods;
	}

	public void setGatherModGoods(GatherModGoodsBean[] gatherModGoods) {
		this.gatherModGoods = gatherModGoods;
	}

	public VersionJson getVersion2() {
		return version2;
	}

	public void setVersion2(VersionJson version2) {
		this.version2 = version2;
	}

	/**
	 * Preview list declared between the accessors; getGoodsArray and setGoodsArray return and
	 * replace it by reference.
	 */
	private List<GoodsPreview> goodsArray;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCatelogue() {
		return catelogue;
	}

	public void setCatelogue(String catelogue) {
		this.catelogue = catelogue;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public int getCurNum() {
		return curNum;
	}

	public void setCurNum(int curNum) {
		this.curNum = curNum;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public AdsObj[] getAds() {
		return ads;
	}

	public void setAds(AdsObj[] ads) {
		this.ads = ads;
	}

	private VersionJson version;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}

	public VersionJson getVersion() {
		return version;
	}

	public void setVersion(VersionJson version) {
		this.version = version;
	}

	/**
	 * Returns the same array as getBannerInfo, giving one field a second name.
	 */
	public BannerInfo[] getBannerinfo() {
		return bannerinfo;
	}

	public void setBannerinfo(BannerInfo[] bannerinfo) {
		this.bannerinfo = bannerinfo;
	}

	public CtdBean getCtd() {
		return ctd;
	}

	public void setCtd(CtdBean ctd) {
		this.ctd = ctd;
	}

	public List<GoodsPreview> getGoodsArray() {
		return goodsArray;
	}

	public void setGoodsArray(List<GoodsPreview> goodsArray) {
		this.goodsArray = goodsArray;
	}

}
