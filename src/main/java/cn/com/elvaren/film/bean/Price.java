/*
 * Holds three price strings for one showing: user, VIP and cinema. ShowListAdapter parses the user
 * and VIP values and divides them by 100 for display, so they must be numeric strings. The only
 * constructor takes all three values.
 */
package cn.com.elvaren.film.bean;

/**
 * 价格体系
 *
 */
public class Price {
	private String userPrice;
	private String VIPPrice;
	private String cinemaPrice;
	
	public String getUserPrice() {
		return userPrice;
	}

	public void setUserPrice(String userPrice) {
		this.userPrice = userPrice;
	}

	public String getVIPPrice() {
		return VIPPrice;
	}

	/**
	 * The parameter differs from the field VIPPrice only in case, so the assignment needs no this.
	 */
	public void setVIPPrice(String vIPPrice) {
		VIPPrice = vIPPrice;
	}

	public String getCinemaPrice() {
		return cinemaPrice;
	}

	public void setCinemaPrice(String cinemaPrice) {
		this.cinemaPrice = cinemaPrice;
	}
	
	public Price(String userPrice, String vIPPrice, String cinemaPrice) {
		super();
		this.userPrice = userPrice;
		VIPPrice = vIPPrice;
		this.cinemaPrice = cinemaPrice;
	}

}
