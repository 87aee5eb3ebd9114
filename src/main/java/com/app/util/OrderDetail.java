/*
 * Holds one order line: product, brand, warehouse, price, quantity, assay and packaging, plus an
 * image path, an optional Comments entry and a Member. It is a serializable bean with plain
 * accessors; the brand name, product name, package unit and order id setters trim whitespace and
 * pass null through. LazyAdapter_orderDetail turns each instance into a row, and
 * LazyAdapter_orderlist reads the image of the first lines of an order.
 */
package com.app.util;

import com.app.temail.Comments;
import com.app.temail.Member;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	private Long id;

    private String orderid;

    private Long warehouseid;

    private Long productid;

    private String pid;

    /**
     * price is a primitive float and is never null, whereas count, assay and packages are boxed
     * Floats that can be null. The detail adapter checks packages for null and shows empty text in
     * its place.
     */
    private float price;

    private Float count;

    private String remark;

    private String productname;

    private String deliveryaddress;

    private Float assay;

    private Long brandid;

    private String brandname;

    private Float packages;

    private String packageunit;
    
    /**
     * May be null, in which case the detail adapter leaves the row's warehouse text empty instead
     * of reading a name.
     */
    private Warehouse warehouse;
    
    
    private String level;
    
    /**
     * Path appended to Config.uploadurl when loading the thumbnail. An empty value or the text
     * "null" makes the detail adapter clear the image instead.
     */
    private String image;
    
    /**
     * Null means no comment yet: the detail adapter labels the row's comment control "评论" when
     * this is null and "查看评论" otherwise.
     */
    private Comments comments;
    
    private Member member;

    public Float getAssay() {
        return assay;
    }

    public void setAssay(Float assay) {
        this.assay = assay;
    }

    public Long getBrandid() {
        return brandid;
    }

    public void setBrandid(Long brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname == null ? null : brandname.trim();
    }

	public Comments getComments() {
		return comments;
	}

	public void setComments(Comments comments) {
		this.comments = comments;
	}
  
   

	public String getDeliveryaddress() {
        return deliveryaddress;
    }

    public void setDeliveryaddress(String deliveryaddress) {
        this.deliveryaddress = deliveryaddress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Float getPackages() {
        return packages;
    }

    public void setPackages(Float packages) {
        this.packages = packages;
    }

    public String getPackageunit() {
        return packageunit;
    }

    public void setPackageunit(String packageunit) {
        this.packageunit = packageunit == null ? null : packageunit.trim();
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Long getProductid() {
        return productid;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname == null ? null : productname.trim();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Float getCount() {
		return count;
	}

	public void setCount(Float count) {
		this.count = count;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public Long getWarehouseid() {
		return warehouseid;
	}

	public void setWarehouseid(Long warehouseid) {
		this.warehouseid = warehouseid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid==null?null:orderid.trim();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
    
}
