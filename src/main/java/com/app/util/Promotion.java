/*
 * Holds one promotion record as a serializable bean, with getters and setters only. Every time
 * field, including starttime and endtime, is kept as a raw String that nothing here parses or
 * checks. Only setId and setName trim their input; the other setters store values unchanged.
 */
package com.app.util;

import java.io.Serializable;

public class Promotion implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
	 * changes to the class; changing it makes them fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

    private String name;

    private String content;

    private String image;

    /**
     * type, status and maxcount are Integer wrappers, so they stay null until set, and unboxing
     * one while it is null throws NullPointerException.
     */
    private Integer type;

    private String promotionobj;

    private String backgroundimage;

    private String topimage;

    private String temaiproduct;

    private String promotionlink;

    /**
     * Kept exactly as the String it was given, with no format check, so callers must parse it
     * before comparing times.
     */
    private String starttime;

    private String endtime;

    private String addtime;

    private String updatetime;

    private Integer status;

    private Integer maxcount;

    public String getAddtime() {
        return addtime;
    }

    public String getBackgroundimage() {
        return backgroundimage;
    }

    public String getContent() {
        return content;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Integer getMaxcount() {
        return maxcount;
    }

    public String getName() {
        return name;
    }

    public String getPromotionlink() {
        return promotionlink;
    }

    public String getPromotionobj() {
        return promotionobj;
    }

    public String getStarttime() {
        return starttime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTemaiproduct() {
        return temaiproduct;
    }

    public String getTopimage() {
        return topimage;
    }

    public Integer getType() {
        return type;
    }

    public String getUpdatetime() {
        return updatetime;
    }
  
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBackgroundimage(String backgroundimage) {
        this.backgroundimage = backgroundimage;
    }

    /**
     * Content is stored untrimmed, so any leading or trailing whitespace in it is kept.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        // Trims surrounding whitespace and keeps null as null, so " 7 " is stored as "7"; setName
        // handles name the same way.
        this.id = id == null ? null : id.trim();
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMaxcount(Integer maxcount) {
        this.maxcount = maxcount;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public void setPromotionlink(String promotionlink) {
        this.promotionlink = promotionlink;
    }

    public void setPromotionobj(String promotionobj) {
        this.promotionobj = promotionobj;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTemaiproduct(String temaiproduct) {
        this.temaiproduct = temaiproduct;
    }

    public void setTopimage(String topimage) {
        this.topimage = topimage;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
