/*
 * Holds a user's login data (phone, password, whether to keep the password, uuid and IMSI) and
 * member card data (account number, balance, member flag, expiry), all as strings except the
 * boolean. The short constructor covers the login fields only, and the long one also fills the
 * card and last-login fields.
 */
package cn.com.elvaren.film.bean;

/**
 * 用户实体类
 * 
 */
public class User {
	private String phone;  //电话号码
	private String password; //密码
	private boolean holdpassword;  //是否记住密码
	private String uuid;           //机器码
	private String imsi;          //IMSI
	private String lastLogin;     //上次登录
	private String account_no;    //会员卡编号
	private String account_money; //会员卡金额
	private String vip_flag;      //是否会员
	/**
	 * The balance, member flag and expiry are kept as raw strings, so any parsing or comparison is
	 * left to the code that reads them.
	 */
	private String VALIDTIME;     //会员卡到期时间

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean isHoldpassword() {
		return holdpassword;
	}
	public void setHoldpassword(boolean holdpassword) {
		this.holdpassword = holdpassword;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public String getVip_flag() {
		return vip_flag;
	}
	public void setVip_flag(String vipFlag) {
		vip_flag = vipFlag;
	}
	/**
	 * Sets only the five login fields, and lastLogin, account_no, account_money, vip_flag and
	 * VALIDTIME stay null until their setters run.
	 */
	public User(String phone, String password, boolean holdpassword,
			String uuid, String imsi) {
		this.phone = phone;
		this.password = password;
		this.holdpassword = holdpassword;
		this.uuid = uuid;
		this.imsi = imsi;
	}
	/**
	 * Argument order differs from field order: lastLogin and the two account values come before
	 * uuid and imsi, so swapping same-typed strings here compiles but stores them in the wrong
	 * fields.
	 */
	public User(String phone, String password, boolean holdpassword,
			String lastLogin, String account_no, String account_money,
			String uuid, String imsi, String vip_flag,String VALIDTIME) {
		this.phone = phone;
		this.password = password;
		this.holdpassword = holdpassword;
		this.lastLogin = lastLogin;
		this.account_no = account_no;
		this.account_money = account_money;
		this.uuid = uuid;
		this.imsi = imsi;
		this.vip_flag = vip_flag;
		this.VALIDTIME = VALIDTIME;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getAccount_no() {
		return account_no;
	}
	public void setAccount_no(String accountNo) {
		account_no = accountNo;
	}
	public String getAccount_money() {
		return account_money;
	}
	public void setAccount_money(String accountMoney) {
		account_money = accountMoney;
	}
	public String getVALIDTIME() {
		return VALIDTIME;
	}
	public void setVALIDTIME(String vALIDTIME) {
		VALIDTIME = vALIDTIME;
	}

}
