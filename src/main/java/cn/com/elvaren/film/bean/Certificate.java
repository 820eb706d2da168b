/*
 * Mutable holder for a coupon's cinema id, coupon id, name, price and ticket count, all as
 * strings. The five-argument constructor leaves ver null, so only setVer sets it. The no-argument
 * constructor leaves every field null for filling through setters.
 */
package cn.com.elvaren.film.bean;

/**
 * 优惠券
 *
 */
public class Certificate {
	private String ver;
	private String cinemaId;
	private String cerId;
	private String certificateName;
	/**
	 * Price and ticket count are kept as strings; any arithmetic needs parsing by the caller.
	 */
	private String price;
	private String ticketCount;
	
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public String getCerId() {
		return cerId;
	}
	public void setCerId(String cerId) {
		this.cerId = cerId;
	}
	public String getCertificateName() {
		return certificateName;
	}
	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTicketCount() {
		return ticketCount;
	}
	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}
	/**
	 * ver is not among the parameters and stays null.
	 */
	public Certificate(String cinemaId, String cerId, String certificateName,
			String price, String ticketCount) {
		super();
		this.cinemaId = cinemaId;
		this.cerId = cerId;
		this.certificateName = certificateName;
		this.price = price;
		this.ticketCount = ticketCount;
	}

	public Certificate() {
		super();
	}
}
