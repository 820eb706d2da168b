/*
 * Plain holder for one screening: the film, the hall id and name, the show date, time and sequence
 * number as strings, and an optional Price. The constructors fill different subsets of these
 * fields, and the setters fill the rest.
 */
package cn.com.elvaren.film.bean;

/**
 * 放映信息实体类
 * 
 */
public class Show {
	/**
	 * None of the constructors sets hallName, so it stays null until setHallName is called.
	 */
	private String hallName;    //影厅名称
	private Film film;      //电影
	private String hallId;  //影厅ID
	private String showDate;  //放映日期
	private String showTime;  //放映时间
	private String showSeqNo;  //放映序号
	private Price price;   //价格
	
	public String getHallName() {
		return hallName;
	}
	public void setHallName(String hallName) {
		this.hallName = hallName;
	}
	public Film getFilm() {
		return film;
	}
	public void setFilm(Film film) {
		this.film = film;
	}
	public String getHallId() {
		return hallId;
	}
	public void setHallId(String hallId) {
		this.hallId = hallId;
	}
	public String getShowDate() {
		return showDate;
	}
	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	public String getShowSeqNo() {
		return showSeqNo;
	}
	public void setShowSeqNo(String showSeqNo) {
		this.showSeqNo = showSeqNo;
	}
	
	/**
	 * Wraps the two price strings in a new Price, passing null as its third argument, so only
	 * getPrice from this constructor returns a non-null value without a later setPrice.
	 */
	public Show(Film film, String hallId, String showDate, String showTime,
			String showSeqNo, String userPrice, String vipPrice) {
		this.film = film;
		this.hallId = hallId;
		this.showDate = showDate;
		this.showTime = showTime;
		this.showSeqNo = showSeqNo;
		this.price = new Price(userPrice, vipPrice, null);
	}
	
	/**
	 * Leaves price null, so callers must check getPrice or call setPrice before reading prices.
	 */
	public Show(Film film, String hallId, String showDate, String showTime,
			String showSeqNo) {
		this.film = film;
		this.hallId = hallId;
		this.showDate = showDate;
		this.showTime = showTime;
		this.showSeqNo = showSeqNo;
	}
	/**
	 * Leaves every field null, which is what setter-based filling needs.
	 */
	public Show() {
		
	}
	public Price getPrice() {
		return price;
	}
	public void setPrice(Price price) {
		this.price = price;
	}
	
}
