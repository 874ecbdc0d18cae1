/*
 * Holds one product preview as flat fields with a getter and setter each. Prices and discount are
 * floats, while time values, viewtotal and is_hot are Strings, so the caller must parse them
 * before any comparison or arithmetic. Several fields come in parallel sets, such as starttime,
 * starttime1 and Mstarttime, that are stored independently, so setting one never updates the
 * others.
 */
package com.sytatro.hyg.jbean;

/**
 * 商品预览自身
 */
public class GoodsPreview {
	  /**
	   * The field is named Id with a capital letter while its accessors are getId and setId, so
	   * tools that match on field names see Id and tools that use accessors see id.
	   */
	  private String Id;
	  private String name;
	  /**
	   * cPrice and oPrice are floats with about seven significant digits: 19.99f is stored as
	   * about 19.9899998, so round these values when showing or comparing prices.
	   */
	  private float cPrice;
	  private float oPrice;
	  /**
	   * Stored as given; nothing here computes it from cPrice and oPrice.
	   */
	  private float discount;
	  /**
	   * Defaults to false and is not tied to inventoryNum, so a zero inventory does not set it.
	   */
	  private boolean selloutFlag;
	  private int inventoryNum;
	  private String previewUrl;
	  private String detailUrl;
	  private boolean countdownFlag;
	  private String remaindTime;
	  private String catalogue;
	  private String channelId;
	  /**
	   * Reads 0 when unset, which cannot be told apart from a set zero.
	   */
	  private int express_fee;
	  /**
	   * starttime, endtime and currenttime are Strings, so ordering them with compareTo matches
	   * time order only when all values share one fixed-width format.
	   */
	  private String starttime;
	  private String endtime;
	  private String currenttime;
	  /**
	   * is_hot, source and type start as "" rather than null, so an unset value passes a null
	   * check; test for empty as well.
	   */
	  private String is_hot="";
	  private String source="";
	  private String type="";
	  private String picUrl;
	  private String viewtotal;
	private String reductionType;
	  private String  reductionNotice;
	  private String state;
	
	  /**
	   * detailUrlandroid is a separate URL from detailUrl, and neither falls back to the other.
	   */
	  private String detailUrlandroid;

	  private String starttime1;
	  private String endtime1;
	  private String viewtotal1;

	  /**
	   * Mstarttime, Mendtime and Mcurrenttime begin with a capital M while their setters take
	   * lowercase parameters, so tools that read field names see the capitalized forms.
	   */
	  private String Mstarttime;
	  private String Mendtime;
	  private String Mcurrenttime;

	  private String label_id;
	  private String dcttiile;//优惠  满多少减多少

	  private String lefttime;
	  private String shareurl;
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getcPrice() {
		return cPrice;
	}

	public void setcPrice(float cPrice) {
		this.cPrice = cPrice;
	}

	public float getoPrice() {
		return oPrice;
	}

	public void setoPrice(float oPrice) {
		this.oPrice = oPrice;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public boolean isSelloutFlag() {
		return selloutFlag;
	}

	public void setSelloutFlag(boolean selloutFlag) {
		this.selloutFlag = selloutFlag;
	}

	public int getInventoryNum() {
		return inventoryNum;
	}

	public void setInventoryNum(int inventoryNum) {
		this.inventoryNum = inventoryNum;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public boolean isCountdownFlag() {
		return countdownFlag;
	}

	public void setCountdownFlag(boolean countdownFlag) {
		this.countdownFlag = countdownFlag;
	}

	public String getRemaindTime() {
		return remaindTime;
	}

	public void setRemaindTime(String remaindTime) {
		this.remaindTime = remaindTime;
	}

	public String getCatalogue() {
		return catalogue;
	}

	public void setCatalogue(String catalogue) {
		this.catalogue = catalogue;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getExpress_fee() {
		return express_fee;
	}

	public void setExpress_fee(int express_fee) {
		this.express_fee = express_fee;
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

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getViewtotal() {
		return viewtotal;
	}

	public void setViewtotal(String viewtotal) {
		this.viewtotal = viewtotal;
	}

	public String getReductionType() {
		return reductionType;
	}

	public void setReductionType(String reductionType) {
		this.reductionType = reductionType;
	}

	public String getReductionNotice() {
		return reductionNotice;
	}

	public void setReductionNotice(String reductionNotice) {
		this.reductionNotice = reductionNotice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDetailUrlandroid() {
		return detailUrlandroid;
	}

	public void setDetailUrlandroid(String detailUrlandroid) {
		this.detailUrlandroid = detailUrlandroid;
	}

	public String getStarttime1() {
		return starttime1;
	}

	public void setStarttime1(String starttime1) {
		this.starttime1 = starttime1;
	}

	public String getEndtime1() {
		return endtime1;
	}

	public void setEndtime1(String endtime1) {
		this.endtime1 = endtime1;
	}

	public String getViewtotal1() {
		return viewtotal1;
	}

	public void setViewtotal1(String viewtotal1) {
		this.viewtotal1 = viewtotal1;
	}

	public String getMstarttime() {
		return Mstarttime;
	}

	public void setMstarttime(String mstarttime) {
		Mstarttime = mstarttime;
	}

	public String getMendtime() {
		return Mendtime;
	}

	public void setMendtime(String mendtime) {
		Mendtime = mendtime;
	}

	public String getMcurrenttime() {
		return Mcurrenttime;
	}

	public void setMcurrenttime(String mcurrenttime) {
		Mcurrenttime = mcurrenttime;
	}

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	public String getDcttiile() {
		return dcttiile;
	}

	public void setDcttiile(String dcttiile) {
		this.dcttiile = dcttiile;
	}

	public String getLefttime() {
		return lefttime;
	}

	public void setLefttime(String lefttime) {
		this.lefttime = lefttime;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
}
