/*
 * One ticket order held as strings. The four-value constructor fills film, cinema, time and price,
 * and the empty one leaves everything to the setters. cinemaName can only come from the
 * constructor. No value is checked or converted here, so a price stays text such as "3500" until a
 * reader parses it.
 */
package cn.com.elvaren.film.bean;

/**
 * 订单记录
 *
 */
public class Order {
	private String filmName;
	private String cinemaName;
	private String time;
	/**
	 * In hundredths, kept as a string. HisAdapter divides it by 100.
	 */
	private String price;
	private String ticketNum;
	private String orderId;
	private String repeatCount;

	/**
	 * Leaves ticketNum, orderId and repeatCount null.
	 */
	public Order(String filmName, String cinemaName, String time,
			String price) {
		super();
		this.filmName = filmName;
		this.cinemaName = cinemaName;
		this.time = time;
		this.price = price;
	}

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public Order() {
		super();
	}

	public String getFilmName() {
		return filmName;
	}
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setTicketNum(String ticketNum) {
		this.ticketNum = ticketNum;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getRepeatCount() {
		return repeatCount;
	}
	public void setRepeatCount(String repeatCount) {
		this.repeatCount = repeatCount;
	}
}
