/*
 * Holds a second, independent set of public static settings with the same defaults as AppConfig.
 * Unlike AppConfig, it has no volatile modifier, no loaded flag and no PVE host, port or protocol
 * fields. ConfigManager writes only to AppConfig, so these fields keep their initial values unless
 * other code assigns them.
 */
package top.gtb520.java.pve_back_api.config;

/**
 * 全局配置类
 * <p>
 * 以静态字段保存一组独立的全局配置项，与AppConfig的字段互不关联
 *
 * @description 提供全局变量访问接口
 */
public class GlobalConfig {

    /**
     * HTTP服务监听IP地址
     */
    public static String HTTP_IP = "0.0.0.0";

    /**
     * HTTP服务监听端口
     */
    public static String HTTP_PORT = "8080";

    /**
     * MySQL数据库JDBC连接字符串
     */
    public static String MYSQL_JDBC = "";

    /**
     * MySQL数据库连接用户名
     */
    public static String MYSQL_USERNAME = "";

    /**
     * MySQL数据库连接密码
     */
    public static String MYSQL_PASSWORD = "";

    /**
     * PVE服务器API URL
     */
    public static String PVE_URL = "";

    /**
     * PVE API Token名称
     */
    public static String PVE_API_TOKEN_NAME = "";

    /**
     * PVE API Token ID
     */
    public static String PVE_API_TOKEN_ID = "";

    /**
     * PVE API Token Secret（密钥）
     */
    public static String PVE_API_TOKEN_SECRET = "";

    // 私有构造函数，防止外部实例化
    private GlobalConfig() {
    }

    /**
     * 打印当前配置信息
     * <p>
     * 将配置信息输出到标准输出流，用于调试和日志记录
     */
    public static void printConfig() {
        // Prints every field except the MySQL password and the token secret.
        System.out.println("=== 当前配置信息 ===");
        System.out.println("HTTP IP: " + HTTP_IP);
        System.out.println("HTTP PORT: " + HTTP_PORT);
        System.out.println("MYSQL JDBC: " + MYSQL_JDBC);
        System.out.println("MYSQL USERNAME: " + MYSQL_USERNAME);
        System.out.println("PVE URL: " + PVE_URL);
        System.out.println("PVE API TOKEN NAME: " + PVE_API_TOKEN_NAME);
        System.out.println("PVE API TOKEN ID: " + PVE_API_TOKEN_ID);
        System.out.println("===================");
    }
}
