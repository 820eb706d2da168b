/*
 * Serializable record of one cinema, with every value held as a string. Three constructors fill
 * different subsets of fields: the twelve-argument one fills everything except showCount; the
 * five-argument one fills only name, id, address, disctName and type; the six-argument one adds
 * showCount. Fields a constructor leaves out stay null until their setter is called. Because all
 * parameters are strings, a misordered argument compiles without complaint, so call sites must
 * match each constructor's order.
 */
package cn.com.elvaren.film.bean;

import java.io.Serializable;

/**
 * 影院信息
 * 
 * 
 */
public class Cinema implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private String id;
	private String address;
	private String disctName;
	private String type;
	/**
	 * Set only by the six-argument constructor or the setter; the twelve-argument constructor
	 * leaves it null.
	 */
	private String showCount;
	private String local;
	private String hallCount;
	private String cinemaBusLine;
	private String descript;
	private String cinemaPhoto;
	private String cityId;
	private String disctrictId;

	/**
	 * Here type is the last parameter, after disctrictId, whereas the shorter constructors take it
	 * fifth.
	 */
	public Cinema(String name, String id, String address, String disctName,
			String local, String hallCount, String cinemaBusLine,
			String descript, String cinemaPhoto, String cityId,
			String disctrictId, String type) {
		super();
		this.name = name;
		this.id = id;
		this.address = address;
		this.disctName = disctName;
		this.local = local;
		this.hallCount = hallCount;
		this.cinemaBusLine = cinemaBusLine;
		this.descript = descript;
		this.cinemaPhoto = cinemaPhoto;
		this.cityId = cityId;
		this.disctrictId = disctrictId;
		this.type = type;
	}
	
	/**
	 * Leaves local, hallCount, cinemaBusLine, descript, cinemaPhoto, cityId, disctrictId and
	 * showCount null.
	 */
	public Cinema(String name, String id, String address, String disctName,
			String type) {
		super();
		this.name = name;
		this.id = id;
		this.address = address;
		this.disctName = disctName;
		this.type = type;
	}
	/**
	 * Same as the five-argument form plus showCount; the remaining seven fields stay null.
	 */
	public Cinema(String name, String id, String address, String disctName,
			String type,String showCount) {
		super();
		this.name = name;
		this.id = id;
		this.address = address;
		this.disctName = disctName;
		this.type = type;
		this.showCount = showCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDisctName() {
		return disctName;
	}

	public void setDisctName(String disctName) {
		this.disctName = disctName;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getHallCount() {
		return hallCount;
	}

	public void setHallCount(String hallCount) {
		this.hallCount = hallCount;
	}

	public String getCinemaBusLine() {
		return cinemaBusLine;
	}

	public void setCinemaBusLine(String cinemaBusLine) {
		this.cinemaBusLine = cinemaBusLine;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getCinemaPhoto() {
		return cinemaPhoto;
	}

	public void setCinemaPhoto(String cinemaPhoto) {
		this.cinemaPhoto = cinemaPhoto;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDisctrictId() {
		return disctrictId;
	}

	public void setDisctrictId(String disctrictId) {
		this.disctrictId = disctrictId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowCount() {
		return showCount;
	}

	public void setShowCount(String showCount) {
		this.showCount = showCount;
	}
}
