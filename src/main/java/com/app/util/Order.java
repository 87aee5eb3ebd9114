/*
 * Holds one order as a serializable data object: identifiers, buyer and trader ids, amounts,
 * status, delivery details, two Member references and its line items as OrderDetail entries.
 * Values are set and read only through plain accessors. The only logic is that the id, enquiry id
 * and offer id setters trim surrounding whitespace and keep null as null. LazyAdapter_orderlist
 * reads the id, status, amount, freight and details to draw its summary rows.
 */
package com.app.util;

import com.app.temail.Member;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {
	/**
	 * Declared explicitly, so the serialization id does not shift when the class is recompiled
	 * after edits.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

    private Long mid;
    
    private Long traderid;

    private Date addtime;

    /**
     * amount and freight are primitive floats, so an order without them reads as 0.0 rather than
     * null. The order list treats a freight of 0.0 as no freight.
     */
    private float amount;

    private float freight;

    private String remark;

    private String enquiryid;
    
    private String offerid;
    
    /**
     * Boxed, so it can be null. The order list compares it with 1, 2 and 3, which unboxes it and
     * needs it set.
     */
    private Integer status;

    private Integer deliverytype;
      
    private Integer areaid;

    private String deliveryaddress;

    private Date deliverydate;

    private Date statusupdatetime;
    
    private Member member;
    
    private Member member2;

    private String offermid;
    
    private String reasion;
    
    private String banktransfer;
    
    /**
     * Line items of the order. The order list shows their count and thumbnails of the first ones,
     * and needs this list non-null.
     */
    private List<OrderDetail> details;
    
    private List<OrderOfMember>orderOfMembers;
    
    public Date getAddtime() {
		return addtime;
	}

	public float getAmount() {
		return amount;
	}

	public Integer getAreaid() {
		return areaid;
	}

	public String getBanktransfer() {
		return banktransfer;
	}

	public String getDeliveryaddress() {
		return deliveryaddress;
	}

	public Date getDeliverydate() {
		return deliverydate;
	}

	public Integer getDeliverytype() {
		return deliverytype;
	}

	public List<OrderDetail> getDetails() {
		return details;
	}

	public String getEnquiryid() {
		return enquiryid;
	}

	public float getFreight() {
		return freight;
	}

	public String getId() {
		return id;
	}

	public Member getMember() {
		return member;
	}

	public Member getMember2() {
		return member2;
	}

	public Long getMid() {
		return mid;
	}

	public String getOfferid() {
		return offerid;
	}

	public String getOffermid() {
		return offermid;
	}

	public List<OrderOfMember> getOrderOfMembers() {
		return orderOfMembers;
	}

	public String getReasion() {
		return reasion;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getStatus() {
		return status;
	}

	public Date getStatusupdatetime() {
		return statusupdatetime;
	}

	public Long getTraderid() {
		return traderid;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setAreaid(Integer areaid) {
		this.areaid = areaid;
	}

	public void setBanktransfer(String banktransfer) {
		this.banktransfer = banktransfer;
	}

	public void setDeliveryaddress(String deliveryaddress) {
		this.deliveryaddress = deliveryaddress;
	}

	public void setDeliverydate(Date deliverydate) {
		this.deliverydate = deliverydate;
	}

	public void setDeliverytype(Integer deliverytype) {
		this.deliverytype = deliverytype;
	}

	public void setDetails(List<OrderDetail> details) {
		this.details = details;
	}

	public void setEnquiryid(String enquiryid) {
		this.enquiryid = enquiryid == null ? null : enquiryid.trim();
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	/**
	 * Trims surrounding spaces, so " A001 " is stored as "A001", and null stays null. setEnquiryid
	 * and setOfferid do the same.
	 */
	public void setId(String id) {
		this.id = id == null ? null : id.trim();
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setMember2(Member member2) {
		this.member2 = member2;
	}

	public void setMid(Long mid) {
		this.mid = mid;
	}

	public void setOfferid(String offerid) {
		this.offerid = offerid == null ? null : offerid.trim();
	}

	public void setOffermid(String offermid) {
		this.offermid = offermid;
	}

	public void setOrderOfMembers(List<OrderOfMember> orderOfMembers) {
		this.orderOfMembers = orderOfMembers;
	}

	public void setReasion(String reasion) {
		this.reasion = reasion;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStatusupdatetime(Date statusupdatetime) {
		this.statusupdatetime = statusupdatetime;
	}

	public void setTraderid(Long traderid) {
		this.traderid = traderid;
	}
	
}
