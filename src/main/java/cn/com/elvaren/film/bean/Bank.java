/*
 * One bank card as plain strings. Only bankName can change after construction; the other fields
 * stay as whichever constructor set them.
 */
package cn.com.elvaren.film.bean;

/**
 * 银行卡
 *
 */
public class Bank {
	/**
	 * All values are kept as given, null included; neither constructor checks them.
	 */
	private String bankName;
	private String bankType;
	private String bankId;
	private String bankCard;
	/**
	 * banklogo stays null with the four-value form.
	 */
	private String banklogo;

	public Bank(String bankName, String bankType, String bankId,
			String bankCard) {
		super();
		this.bankName = bankName;
		this.bankType = bankType;
		this.bankId = bankId;
		this.bankCard = bankCard;
	}

	public Bank(String bankName, String bankType, String bankId,
			String bankCard, String banklogo) {
		super();
		this.bankName = bankName;
		this.bankType = bankType;
		this.bankId = bankId;
		this.bankCard = bankCard;
		this.banklogo = banklogo;
	}

	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankType() {
		return bankType;
	}
	public String getBankId() {
		return bankId;
	}
	public String getBankCard() {
		return bankCard;
	}
	public String getBanklogo() {
		return banklogo;
	}
}
