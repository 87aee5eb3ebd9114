/*
 * Holds one product detail record as a serializable bean, with getters and setters and no other
 * logic. Most fields use wrapper types, so any of them can be null until it is set; havesale is a
 * primitive float and starts at 0. Some string setters trim surrounding whitespace and keep null
 * as null, while the others store their argument as given. The product, brand and filelist fields
 * refer to other objects, which are written along with this one when it is serialized.
 */
package com.app.util;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Java serialization writes every non-static, non-transient field, so Product, Brand and Files
 * must also be Serializable, or writing an instance that holds them throws
 * NotSerializableException.
 */
public class ProductDetail implements Serializable{

	private String id;

    private Long productid;

    private Long uid;

    private Long brandid;

    private String store;

    private String level;

    /**
     * price and the other Float fields may be null; unboxing one into a float throws
     * NullPointerException.
     */
    private Float price;

	private String packageunit;

    private Float packages;

    private Float startcount;

    private Float endcount;

    private String address;

    private Float assay;

    private String feature;

    private String usage;

    private String image1;

    private String image2;

    private String image3;

    private String image4;

    private String introduction;

    private Integer status;

    private String companyintroduction;

    /**
     * addtime and updatetime are mutable Date objects; the getters and setters pass the same
     * reference, so changing a returned Date changes this record.
     */
    private Date addtime;

    private Date updatetime;
    
    /**
     * These Boolean flags may be null, so using one directly in an if statement unboxes it and
     * throws when it has not been set.
     */
    private Boolean isteimai;
    
	private Boolean istuangou;
	
	private Boolean isxianhuo;
	
	private Boolean isrefer;
	
	private Integer beihuoqi;
	
	/**
	 * A primitive float, unlike the Float fields, so it can never be null and reads as 0 until it
	 * is set.
	 */
	private float havesale;
	
	private Product product;
	
	private Brand brand;
	
	/**
	 * The list reference is stored and returned as is, so changes made through getFilelist, or to
	 * the list passed to setFilelist, show up in this object.
	 */
	private List<Files> filelist;

    public String getAddress() {
        return address;
    }

    public Date getAddtime() {
        return addtime;
    }

    public Float getAssay() {
        return assay;
    }

    public Integer getBeihuoqi() {
        return beihuoqi;
    }

    public Brand getBrand() {
        return brand;
    }

    public Long getBrandid() {
        return brandid;
    }
    
    public String getCompanyintroduction() {
        return companyintroduction;
    }

    public Float getEndcount() {
        return endcount;
    }

    public String getFeature() {
        return feature;
    }

    public List<Files> getFilelist() {
        return filelist;
    }

    public float getHavesale() {
        return havesale;
    }

    public String getId() {
        return id;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Boolean getIsrefer() {
        return isrefer;
    }

    public Boolean getIsteimai() {
        return isteimai;
    }
    
    public Boolean getIstuangou() {
        return istuangou;
    }

    public Boolean getIsxianhuo() {
        return isxianhuo;
    }

    public String getLevel() {
        return level;
    }

    public Float getPackages() {
        return packages;
    }

    public String getPackageunit() {
        return packageunit;
    }

    public Float getPrice() {
        return price;
    }

    public Product getProduct() {
        return product;
    }

    public Long getProductid() {
        return productid;
    }

    public Float getStartcount() {
        return startcount;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStore() {
        return store;
    }

    public Long getUid() {
        return uid;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public String getUsage() {
        return usage;
    }
   

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddtime(Date addtime) {
        this.addtime = addtime;
    }

    public void setAssay(Float assay) {
        this.assay = assay;
    }

    public void setBeihuoqi(Integer beihuoqi) {
        this.beihuoqi = beihuoqi;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * brandid and brand are independent fields, and neither setter updates the other; the same
     * holds for productid and product.
     */
    public void setBrandid(Long brandid) {
        this.brandid = brandid;
    }

    public void setCompanyintroduction(String companyintroduction) {
        // trim strips leading and trailing characters up to U+0020, so "  text " is stored as
        // "text"; the null check keeps a null argument from throwing.
        this.companyintroduction = companyintroduction == null ? null : companyintroduction.trim();
    }

    public void setEndcount(Float endcount) {
        this.endcount = endcount;
    }

    public void setFeature(String feature) {
        this.feature = feature == null ? null : feature.trim();
    }

    public void setFilelist(List<Files> filelist) {
        this.filelist = filelist;
    }

    public void setHavesale(float havesale) {
        this.havesale = havesale;
    }

    public void setId(String id) {
        // The id is trimmed too, so " 42 " is stored as "42".
        this.id = id == null ? null : id.trim();
    }

    /**
     * Image values are stored exactly as given, without the trimming applied to id, store, level
     * and the text fields.
     */
    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction == null ? null : introduction.trim();
    }

    public void setIsrefer(Boolean isrefer) {
        this.isrefer = isrefer;
    }

    public void setIsteimai(Boolean isteimai) {
        this.isteimai = isteimai;
    }

    public void setIstuangou(Boolean istuangou) {
        this.istuangou = istuangou;
    }
    
    public void setIsxianhuo(Boolean isxianhuo) {
        this.isxianhuo = isxianhuo;
    }
    

    public void setLevel(String level) {
        // The trimming setters for level, store, packageunit, feature, usage, introduction and
        // companyintroduction turn a value made only of spaces into an empty string, not null.
        this.level = level == null ? null : level.trim();
    }

    public void setPackages(Float packages) {
        this.packages = packages;
    }

    public void setPackageunit(String packageunit) {
        this.packageunit = packageunit == null ? null : packageunit.trim();
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }

    public void setStartcount(Float startcount) {
        this.startcount = startcount;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStore(String store) {
        this.store = store == null ? null : store.trim();
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public void setUsage(String usage) {
        this.usage = usage == null ? null : usage.trim();
    }
    
    
}
