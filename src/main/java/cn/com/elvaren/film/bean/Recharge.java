/*
 * Mutable record of one recharge: serial number, time, amount, status and place, all as strings.
 * The four-argument constructor leaves rechargePlace null, while the five-argument one sets every
 * field. RechargeAdapter displays all of these fields except status.
 */
package cn.com.elvaren.film.bean;

/**
 * 充值记录
 *
 */
public class Recharge {
	private String serno;
	private String rechargeTime;
	/**
	 * RechargeAdapter shows this verbatim, with no division or formatting, unlike the show prices.
	 */
	private String amount;
	private String status;
	private String rechargePlace;
	
	public Recharge(String serno, String rechargeTime, String amount,
			String status) {
		super();
		this.serno = serno;
		this.rechargeTime = rechargeTime;
		this.amount = amount;
		this.status = status;
	}
	

	public Recharge(String serno, String rechargeTime, String amount,
			String status, String rechargePlace) {
		super();
		this.serno = serno;
		this.rechargeTime = rechargeTime;
		this.amount = amount;
		this.status = status;
		this.rechargePlace = rechargePlace;
	}


	public String getSerno() {
		return serno;
	}
	public void setSerno(String serno) {
		this.serno = serno;
	}
	
	public String getRechargeTime() {
		return rechargeTime;
	}
	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}


	public String getRechargePlace() {
		return rechargePlace;
	}


	public void setRechargePlace(String rechargePlace) {
		this.rechargePlace = rechargePlace;
	}
	
}
