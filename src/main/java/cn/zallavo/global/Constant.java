/*
 * Holds app-wide constants: a debug flag, network timeouts, key names for stored login and user
 * data, server endpoint addresses and action names for list refreshes.
 */
package cn.zallavo.global;

/**
 * Fields of the nested ACTION interface are implicitly public static final strings, so callers
 * refer to them as Constant.ACTION.NAME.
 */
public class Constant {
    //是否debug状态，上线的时候改为false
    public static final boolean DEBUG = true;
    //设置基础服务器地址
    public static final String BASEURL = "";
    //超时 连接超时
    public static final int connectOut = 12000;
    //超时 读取流超时
    public static final int timeOut = 12000;

    /**
     * 1000 * 60 = 60000, five times the connect and read timeouts above.
     */
    public static final int getOut = 1000 * 60;

    //保存登录信息的cookie
    public static final String USERNAMECOOKIE = "cookieName";
    /**
     * These cookie constants are key names under which login data is stored, not the stored
     * values.
     */
    public static final String USERPASSWORDCOOKIE = "cookiePassword";


    //保存当前用户信息
    public static final String USERSID = "user";

    //保存域名信息
    public static final String DOMAIN = "Domain";

    //共享存储名称
    public static final String sharePath = "andbase_share";

    /**
     * 接口地址
     */
    // 登录
    public static final String URL_LOGIN = "https://app-server.example/api/login";
    // 注销
    public static final String URL_LOGOUT = "https://app-server.example/api/logout";
    // 注册
    public static final String URL_REGISTER = "https://app-server.example/api/signup";
    // 获取注册验证码
    public static final String URL_GET_REGISTER_CODE = "https://app-server.example/api/signup_getcode";
    // 忘记密码（验证码与新密码提交）
    public static final String URL_FORGOT_PASSWORD = "https://app-server.example/api/forgot";
    // 获取忘记密码验证码
    public static final String URL_GET_FORGOT_CODE = "https://app-server.example/api/forgot_getcode";




    /**
     * Action常量
     */
    public interface ACTION {
        // 刷新工单列表数据
        String GONGDAN_LIST_REFRESH_ACTION = "GONGDAN_LIST_REFRESH";

        // 刷新JISHI列表数据
        String JISHI_LIST_REFRESH_ACTION = "JISHI_LIST_REFRESH";
    }

}
