/*
 * Holds the data returned for a newly created order: a string id, an amount that may be null, and
 * a string field sb, each with a plain getter and setter.
 */
package com.app.util;

// 生成的定单的data
public class OrderResult {
	  
	private String returnID;
      
      private Float amount;  
      
      private String sb;

		public String getReturnID() {
			return returnID;
		}

		public void setReturnID(String returnID) {
			this.returnID = returnID;
		}

		public Float getAmount() {
			return amount;
		}

		public void setAmount(Float amount) {
			this.amount = amount;
		}

		public String getSb() {
			return sb;
		}

		public void setSb(String sb) {
			this.sb = sb;
		}
}
