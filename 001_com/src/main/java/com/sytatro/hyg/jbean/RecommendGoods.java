/*
 * Pairs one GoodsList with its own BannerInfo array, separate from the GoodsList's bannerinfo
 * field; both are stored and returned by reference.
 */
package com.sytatro.hyg.jbean;

public class RecommendGoods {
    private GoodsList list;
    private BannerInfo[] bannerinfo;

    public GoodsList getList() {
        return list;
    }

    public void setList(GoodsList list) {
        this.list = list;
    }

    public BannerInfo[] getBannerinfo() {
        return bannerinfo;
    }

    public void setBannerinfo(BannerInfo[] bannerinfo) {
        this.bannerinfo = bannerinfo;
    }
}
