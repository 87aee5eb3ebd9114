/*
 * Flat Serializable holder of values passed between screens. OrderComfirmActivity, for one, fills
 * only the order id and didanpath before sending it on to the upload and view screens. Every
 * member is a plain accessor or half of a pair, with no validation or conversion, so numbers,
 * dates and flags stay as text and any parsing is left to the reader. Some fields have only a
 * getter and some only a setter, so which values can be both written and read through this class
 * depends on the field.
 */
package com.app.tuanhua;

import java.io.Serializable;

/**
 * 询价单、报价、订单、订阅等列表项共用的实体，经extra "attentionPojo"传递。
 * 字段都是String，未设置时为null；调用方多以""+value填入，所以缺值可能是"null"。
 */
public class Attentionpojo implements Serializable {

	/**
	 * Fixed value, so adding or removing fields does not by itself make serialized instances
	 * unreadable. Java serialization then leaves fields missing from the stream at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String allprice;

	private String areaid;

	private String baojianum;

	private String baojiatype;

	/**
	 * Getter only, like comcontactName and comname below. Nothing in this class assigns these
	 * three, so they stay null unless something other than a setter fills them, such as
	 * deserialization.
	 */
	private String comPhone;

	private String comcontactName;

	private String comname;

	private String content;

	private String deliverydate;

	/**
	 * OrderComfirmActivity fills this from its "banktransfer" extra and hands it to the upload and
	 * view screens together with orderid.
	 */
	private String didanpath;

	private String enquiryid;

	private String isMine;

	private String isorder;

	private String jiaohuoaddress;

	private String membergongsi;

	private String membermobile;

	private String memberprice;

	private String memberxingming;

	private String offerAddress;

	private String offerPrice;

	/**
	 * Setter only: the value is stored and serialized, but this class offers no way to read it
	 * back.
	 */
	private String offerRemark;

	private String offerid;

	private String offermid;

	/**
	 * OrderComfirmActivity fills this from its "orderid" extra, shows it, and sends it as the "id"
	 * parameter when deleting the order.
	 */
	private String orderid;

	private String otherstatus;

	private String packages;

	private String packageunit;

	private String pid;

	private String produceAddr;

	private String produceId;

	private String producedanwei;

	private String producehanliang;

	/**
	 * Getter only; no code in this class assigns it.
	 */
	private String produceimage;

	private String producejibie;

	private String producename;

	private String producepingpai;

	private String produceprice;

	private String producetime;

	private String purchasenum;

	private String remark;

	/**
	 * startcontent and startcount are setter only: they are written and serialized but have no
	 * getters here.
	 */
	private String startcontent;

	private String startcount;

	private String status;

	private String type;

	/**
	 * The only non-String field. It starts as false, has a setter but no getter, and is serialized
	 * with the rest.
	 */
	private boolean atten;

	/**
	 * Getters return the stored reference unchanged; no trimming, defaulting or number conversion
	 * happens anywhere in this class.
	 */
	public String getAllprice() {
		return allprice;
	}

	public void setAllprice(String allprice) {
		this.allprice = allprice;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getBaojianum() {
		return baojianum;
	}

	public void setBaojianum(String baojianum) {
		this.baojianum = baojianum;
	}

	public String getBaojiatype() {
		return baojiatype;
	}

	public void setBaojiatype(String baojiatype) {
		this.baojiatype = baojiatype;
	}

	public String getComPhone() {
		return comPhone;
	}

	public String getComcontactName() {
		return comcontactName;
	}

	public String getComname() {
		return comname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDeliverydate() {
		return deliverydate;
	}

	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}

	public String getDidanpath() {
		return didanpath;
	}

	public void setDidanpath(String didanpath) {
		this.didanpath = didanpath;
	}

	public String getEnquiryid() {
		return enquiryid;
	}

	public void setEnquiryid(String enquiryid) {
		this.enquiryid = enquiryid;
	}

	public String getIsMine() {
		return isMine;
	}

	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}

	public String getIsorder() {
		return isorder;
	}

	public void setIsorder(String isorder) {
		this.isorder = isorder;
	}

	public String getJiaohuoaddress() {
		return jiaohuoaddress;
	}

	public void setJiaohuoaddress(String jiaohuoaddress) {
		this.jiaohuoaddress = jiaohuoaddress;
	}

	public String getMembergongsi() {
		return membergongsi;
	}

	public void setMembergongsi(String membergongsi) {
		this.membergongsi = membergongsi;
	}

	public String getMembermobile() {
		return membermobile;
	}

	public void setMembermobile(String membermobile) {
		this.membermobile = membermobile;
	}

	public String getMemberprice() {
		return memberprice;
	}

	public void setMemberprice(String memberprice) {
		this.memberprice = memberprice;
	}

	public String getMemberxingming() {
		return memberxingming;
	}

	public void setMemberxingming(String memberxingming) {
		this.memberxingming = memberxingming;
	}

	public String getOfferAddress() {
		return offerAddress;
	}

	public void setOfferAddress(String offerAddress) {
		this.offerAddress = offerAddress;
	}

	public String getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(String offerPrice) {
		this.offerPrice = offerPrice;
	}

	public void setOfferRemark(String offerRemark) {
		this.offerRemark = offerRemark;
	}

	public String getOfferid() {
		return offerid;
	}

	public void setOfferid(String offerid) {
		this.offerid = offerid;
	}

	public String getOffermid() {
		return offermid;
	}

	public void setOffermid(String offermid) {
		this.offermid = offermid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOtherstatus() {
		return otherstatus;
	}

	public void setOtherstatus(String otherstatus) {
		this.otherstatus = otherstatus;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getPackageunit() {
		return packageunit;
	}

	public void setPackageunit(String packageunit) {
		this.packageunit = packageunit;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProduceAddr() {
		return produceAddr;
	}

	public void setProduceAddr(String produceAddr) {
		this.produceAddr = produceAddr;
	}

	public String getProduceId() {
		return produceId;
	}

	public void setProduceId(String produceId) {
		this.produceId = produceId;
	}

	public String getProducedanwei() {
		return producedanwei;
	}

	public void setProducedanwei(String producedanwei) {
		this.producedanwei = producedanwei;
	}

	public String getProducehanliang() {
		return producehanliang;
	}

	public void setProducehanliang(String producehanliang) {
		this.producehanliang = producehanliang;
	}

	public String getProduceimage() {
		return produceimage;
	}

	public String getProducejibie() {
		return producejibie;
	}

	public void setProducejibie(String producejibie) {
		this.producejibie = producejibie;
	}

	public String getProducename() {
		return producename;
	}

	public void setProducename(String producename) {
		this.producename = producename;
	}

	public String getProducepingpai() {
		return producepingpai;
	}

	public void setProducepingpai(String producepingpai) {
		this.producepingpai = producepingpai;
	}

	public String getProduceprice() {
		return produceprice;
	}

	public void setProduceprice(String produceprice) {
		this.produceprice = produceprice;
	}

	public String getProducetime() {
		return producetime;
	}

	public void setProducetime(String producetime) {
		this.producetime = producetime;
	}

	public String getPurchasenum() {
		return purchasenum;
	}

	public void setPurchasenum(String purchasenum) {
		this.purchasenum = purchasenum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartcontent(String startcontent) {
		this.startcontent = startcontent;
	}

	public void setStartcount(String startcount) {
		this.startcount = startcount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Status and type are kept as text, so readers must compare them with equals. A value stored
	 * as "1" does not equal "01".
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAtten(boolean atten) {
		this.atten = atten;
	}

}
