/*
 * One payment method: a type code, a display name and an optional support flag, which is kept as
 * the server's string and never parsed here.
 */
package cn.com.elvaren.film.bean;

/**
 * 支付方式
 *
 */
public class PayType {
	private String type;
	private String name;
	/**
	 * "0" or "1" from the server. support stays null with the two-value form.
	 */
	private String support;

	public PayType(String type, String name) {
		super();
		this.type = type;
		this.name = name;
	}

	public PayType(String type, String name, String support) {
		super();
		this.type = type;
		this.name = name;
		this.support = support;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getSupport() {
		return support;
	}
}
