/*
 * Holds one product's details as a mutable bean: name, oprice and cprice strings, storage and pid
 * ids, descriptions, SKU list, flags, like counts, seller, recommendation list, images, sell info
 * and express data. Each getter returns the stored field itself and each setter overwrites it,
 * with no null checks, copying or cross-field validation. Numeric-looking values such as oprice,
 * cprice, quantity and commentcount are kept as strings, so any arithmetic must parse them first.
 * cart_num, like_total, is_liked and customer_limit are ints that read 0 until set.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 商品详情
 */
public class ProductBean {

    private int cart_num;//购物车数量
    /**
     * Start time as raw text; this class never parses it or compares it with endtime or
     * restarttime.
     */
    private String starttime;
    private String endtime;//text 切团结束时间=团购结束时间
    private String name;
    private String oprice;
    private String cprice;
    private String storage_id;
    private String pid;
    /**
     * Quantity is stored as a string, so numeric use requires parsing, and an unset value is null
     * rather than 0.
     */
    private String quantity;
    private String description;
    private String mob_description;
    /**
     * SKU entries are held as an array; setSku_list keeps the caller's array, so later edits to it
     * show through getSku_list.
     */
    private ProductSku[] sku_list;
    private ProFlag[] pro_flag;
    private int like_total;
    /**
     * Stored as an int rather than a boolean, so any value is accepted; it is 0 until set.
     */
    private int is_liked;
    private String pro_source;
    private String share_url;
    /**
     * Comment count is kept as a string, unlike like_total, which is an int.
     */
    private String commentcount;
    private Seller seller;
    private ItemDetailRandom[] recomment_list;
    /**
     * There is no range check, and an unset value reads 0, which this class does not distinguish
     * from an explicit 0.
     */
    private int customer_limit;
    private String restarttime;
    private String sj_uid;//text 卖家(商家)ID
    private ProductImgBean[] imgurls;
    /**
     * The only collection here held as a List; the others are arrays.
     */
    private List<SellInfos> sellinfo;
    private Express express;//直邮信息

    /**
     * Returns the image array by reference, so callers can modify its elements in place.
     */
    public ProductImgBean[] getImgurls() {
        return imgurls;
    }

    public void setImgurls(ProductImgBean[] imgurls) {
        this.imgurls = imgurls;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getStorage_id() {
        return storage_id;
    }

    public void setStorage_id(String storage_id) {
        this.storage_id = storage_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ProFlag[] getPro_flag() {
        return pro_flag;
    }

    public void setPro_flag(ProFlag[] pro_flag) {
        this.pro_flag = pro_flag;
    }

    public int getLike_total() {
        return like_total;
    }

    public void setLike_total(int like_total) {
        this.like_total = like_total;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public String getPro_source() {
        return pro_source;
    }

    public void setPro_source(String pro_source) {
        this.pro_source = pro_source;
    }

    public Express getExpress() {
        return express;
    }

    public void setExpress(Express express) {
        this.express = express;
    }

    public List<SellInfos> getSellinfo() {
        return sellinfo;
    }

    public void setSellinfo(List<SellInfos> sellinfo) {
        this.sellinfo = sellinfo;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ProductSku[] getSku_list() {
        return sku_list;
    }

    public void setSku_list(ProductSku[] sku_list) {
        this.sku_list = sku_list;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public Seller getSeller() {
        return seller;
    }

    public void setSeller(Seller seller) {
        this.seller = seller;
    }

    public ItemDetailRandom[] getRecomment_list() {
        return recomment_list;
    }

    public void setRecomment_list(ItemDetailRandom[] recomment_list) {
        this.recomment_list = recomment_list;
    }

    public int getCustomer_limit() {
        return customer_limit;
    }

    public void setCustomer_limit(int customer_limit) {
        this.customer_limit = customer_limit;
    }

    public String getRestarttime() {
        return restarttime;
    }

    public void setRestarttime(String restarttime) {
        this.restarttime = restarttime;
    }

    public String getMob_description() {
        return mob_description;
    }

    public void setMob_description(String mob_description) {
        this.mob_description = mob_description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSj_uid() {
        return sj_uid;
    }

    public void setSj_uid(String sj_uid) {
        this.sj_uid = sj_uid;
    }

    public int getCart_num() {
        return cart_num;
    }

    /**
     * Overwrites the count with no lower-bound check, so negative values are stored as given.
     */
    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }
}
