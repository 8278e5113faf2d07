/*
 * Holds the constants used to reach the servers: a port number, the remote version file location,
 * base hosts for test and live use, and relative API paths that callers append to a host. The
 * static final String fields are compile-time constants, so their values are inlined into callers.
 */
package com.renletra.waterpurifier.utils;

public class HTTPConstant {


	public static final int  SERVER_PORT = 11000;

	/**
	 * HTTP请求相关url
	 */
	public static final String VERSION_RENEW_ADD = "http://updates.example/android/smarthometxt.txt";// 远程版本配置文件
	
	public static final boolean IS_DOWNLORDAPK_TEST = false;
	
    public static final String TEST_PATH = "TestRestApi/Service1.svc/rest/UserInfo";
	// 测试用域名
    public static final String TEST_HOST_HTTP        = "http://api.example:55555/IH/";
    public static final String TEST_HOST_HTTPS       = "https://api.example:55556/IH/";
    // 正式用域名
    public static final String YOUXIANG_HOST_HTTPS     = "https://api.example:11000/";
    public static final String USER_HOST               = "https://api.example:11000/";
    /***
     * 用户信息
     */
    public static final String WPA_ACCOUNT = "api/WPAccount";// 账户API 注册账号
    public static final String WPInfo = "api/WPInfo";// 净水器注册信息
    public static final String WPReport = "api/WPReport";// 显示净水数据，上传水质
    public static final String WPStatus = "api/WPStatus";// 净水器设置查询，远程净水器水质
    
    /**
     * An instance field, neither static nor final, so it can only be read through a HTTPConstant
     * object.
     */
    String testRestUrl = "http://api.example:55555/TestRestApi/Service1.svc/rest/UserInfo";

}
