/*
 * Serializable film record with fourteen string fields. Three constructors fill different subsets:
 * id, name and language, optionally with filmTime, or id and name with class, area, cast,
 * director, duration and description. The no-argument constructor leaves every field null.
 * filmStatus, yc_time and both poster fields are set only through setters. ShowListAdapter reads
 * getFilmLanguage, getName and getFilmTime, and calls replaceAll on the time, so a Film shown
 * there needs filmTime set.
 */
package cn.com.elvaren.film.bean;

import java.io.Serializable;

/**
 * 影片信息
 *
 */
public class Film implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String filmLanguage;
	/**
	 * Only the four-argument constructor or setFilmTime sets this; without it ShowListAdapter's
	 * seat button throws when it builds its message.
	 */
	private String filmTime;
	private String filmStatus;
	private String filmClass;
	private String area;
	private String mainPerformer;
	private String director;
	private String duration;
	private String description;
	private String yc_time;
	private String WebPoster;
	private String WebPoster2;
	
	
	/**
	 * 一些详细信息
	 * @param id
	 * @param name
	 * @param filmLanguage
	 * @param filmTime
	 */
	public Film(String id, String name, String filmLanguage, String filmTime) {
		super();
		this.id = id;
		this.name = name;
		this.filmLanguage = filmLanguage;
		this.filmTime = filmTime;
	}
	/**
	 * 更少信息
	 * @param id
	 * @param name
	 * @param filmLanguage
	 */
	public Film(String id, String name, String filmLanguage) {
		// filmTime stays null with this constructor.
		super();
		this.id = id;
		this.name = name;
		this.filmLanguage = filmLanguage;
	}
	
	/**
	 * 更详细
	 * @param id
	 * @param name
	 * @param filmClass
	 * @param area
	 * @param mainPerformer
	 * @param director
	 * @param duration
	 * @param description
	 */
	public Film(String id, String name, String filmClass, String area,
			String mainPerformer, String director, String duration,
			String description) {
		// This constructor leaves filmLanguage and filmTime null, so a Film built this way needs
		// both set before it backs a show list row.
		super();
		this.id = id;
		this.name = name;
		this.filmClass = filmClass;
		this.area = area;
		this.mainPerformer = mainPerformer;
		this.director = director;
		this.duration = duration;
		this.description = description;
	}
	
	public Film() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFilmLanguage() {
		return filmLanguage;
	}
	public void setFilmLanguage(String filmLanguage) {
		this.filmLanguage = filmLanguage;
	}
	public String getFilmStatus() {
		return filmStatus;
	}
	public void setFilmStatus(String filmStatus) {
		this.filmStatus = filmStatus;
	}
	public String getFilmTime() {
		return filmTime;
	}
	public void setFilmTime(String filmTime) {
		this.filmTime = filmTime;
	}
	public String getFilmClass() {
		return filmClass;
	}
	public void setFilmClass(String filmClass) {
		this.filmClass = filmClass;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getMainPerformer() {
		return mainPerformer;
	}
	public void setMainPerformer(String mainPerformer) {
		this.mainPerformer = mainPerformer;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getYc_time() {
		return yc_time;
	}
	public void setYc_time(String ycTime) {
		yc_time = ycTime;
	}
	public String getWebPoster() {
		return WebPoster;
	}
	public void setWebPoster(String webPoster) {
		WebPoster = webPoster;
	}
	public String getWebPoster2() {
		return WebPoster2;
	}
	public void setWebPoster2(String webPoster2) {
		WebPoster2 = webPoster2;
	}
	
}
