/*
 * Serializable holder for seven strings describing one activity entry: method, picture URL, code,
 * name, return URL, WAP URL and label. The only constructor takes all seven, so there is no way to
 * build an empty instance. Getters and setters expose each field without checks, and any of them
 * may be null.
 */
package cn.com.elvaren.film.bean;

import java.io.Serializable;

public class AD implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String actMethod;
	private String picurl;
	private String actCode;
	private String actName;
	private String returnUrl;
	private String wapUrl;
	private String actLabel;
	public String getActMethod() {
		return actMethod;
	}
	public void setActMethod(String actMethod) {
		this.actMethod = actMethod;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getActCode() {
		return actCode;
	}
	public void setActCode(String actCode) {
		this.actCode = actCode;
	}
	public String getActName() {
		return actName;
	}
	public void setActName(String actName) {
		this.actName = actName;
	}
	public String getReturnUrl() {
		return returnUrl;
	}
	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	public String getWapUrl() {
		return wapUrl;
	}
	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}
	public String getActLabel() {
		return actLabel;
	}
	public void setActLabel(String actLabel) {
		this.actLabel = actLabel;
	}
	/**
	 * Static accessor that simply returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public AD(String actMethod, String picurl, String actCode, String actName,
			String returnUrl, String wapUrl, String actLabel) {
		super();
		this.actMethod = actMethod;
		this.picurl = picurl;
		this.actCode = actCode;
		this.actName = actName;
		this.returnUrl = returnUrl;
		this.wapUrl = wapUrl;
		this.actLabel = actLabel;
	}

}
