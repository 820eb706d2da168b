/*
 * Unchecked exception that carries a numeric state code and an optional detail string, so it can
 * be thrown without declaring it. Callers create it, set the code and detail through the chaining
 * setters, and later read getExceptionCause for a readable message or getState for the code.
 */
package cn.com.elvaren.film.exception;

public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at STATE_COMMON, so an exception thrown without set or setState reports the normal
	 * state.
	 */
	protected int state = STATE_COMMON;// 状态码
	protected String str = "";

	public static final int STATE_COMMON = 0;// 正常状态
	
	public static final int STATE_LOGIN = 1009;// 登录错误
	public static final int STATE_APASS_ERROR = 4;// 动态密码错误


	public static final int STATE_UNLOGIN = 6;// 未登录异常

	public static final int STATE_DB = 1002;// 数据库异常
	public static final int STATE_SERVER = 1003;// 连接服务器异常
	
	public static final int STATE_PARAM = 1004;// 参数异常
	public static final int STATE_API = 1005;// 接口异常
	public static final int STATE_IP = 1006;// ip限制
	public static final int STATE_AUTH = 1007;// 权限不足
	public static final int STATE_RESULT = 1008;// 返回值异常
	public static final int STATE_NO_RESULT = 1010;// 结果为空
	public static final int STATE_CLASS_NOT_FOUNT = 1011;// 找不到类

	public static final int STATE_FILE_UPLOAD = 1012;// 文件上传异常

	public BaseException() {
	}

	public BaseException(Exception e) {
		super(e);
	}

	/**
	 * Returns this so creation, setting and throwing fit in one expression, for example throw new
	 * BaseException().set(STATE_DB, "timeout").
	 */
	public BaseException set(int state, String str) {
		this.state = state;
		this.str = str;
		return this;
	}

	/**
	 * 获取异常详情
	 * 
	 * @return String 异常详情
	 */
	public String getExceptionCause() {
		// The label comes from the state code alone, and a code not in the switch, such as 9999,
		// falls to the default label.
		String result = "";
		switch (state) {
		case STATE_COMMON:
			result = "正常";
			break;
		case STATE_API:
			result = "接口异常";
			break;
		case STATE_APASS_ERROR:
			result = "动态密码错误";
			break;
		case STATE_UNLOGIN:
			result = "未登录异常";
			break;
		case STATE_DB:
			result = "数据库异常";
			break;
		case STATE_SERVER:
			result = "连接服务器异常";
			break;
		case STATE_PARAM:
			result = "参数异常";
			break;
		case STATE_IP:
			result = "ip限制";
			break;
		case STATE_AUTH:
			result = "权限不足";
			break;
		case STATE_RESULT:
			result = "返回值异常";
			break;
		case STATE_NO_RESULT:
			result = "结果为空";
			break;
		case STATE_CLASS_NOT_FOUNT:
			result = "找不到类";
			break;
		case STATE_FILE_UPLOAD:
			result = "文件上传异常";
			break;
		case STATE_LOGIN:
			result = "登录错误";
			break;

		default:
			result = "未知错误";
		}

		// The detail is appended only when it is neither null nor empty: state 1002 with detail
		// "timeout" gives "数据库异常(timeout)", while the default empty detail gives just "数据库异常".
		if (str != null && !"".equals(str)) {
			result = result + "(" + str + ")";
		}
		return result;
	}

	/**
	 * 获取状态编码
	 * 
	 * @return int 状态编码
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置状态编码
	 * 
	 * @param state
	 *            状态编码
	 * @return BaseException 当前异常对象
	 */
	public BaseException setState(int state) {
		this.state = state;
		return this;
	}

	/**
	 * 获取详细信息
	 * 
	 * @return String 详细信息
	 */
	public String getStr() {
		return str;
	}

	/**
	 * 设置详细信息
	 * 
	 * @param str
	 *            详细信息
	 * @return BaseException 当前异常对象
	 */
	public BaseException setStr(String str) {
		this.str = str;
		return this;
	}
}
