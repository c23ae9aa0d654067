/*
 * Holds every runtime setting as a public volatile static string, plus a loaded flag.
 * ConfigManager writes these fields during loading, and other code reads them directly. Defaults
 * come from the field initializers and are restored by resetToDefaults, so a reload starts from
 * the same baseline. The helpers derive combined values: the PVE base URL prefers host, port and
 * protocol over the raw URL, and the JDBC string appends URL-encoded credentials as query
 * parameters. Because && binds tighter than ||, validation is true when HTTP address, port and PVE
 * URL are all non-empty, or when the PVE host alone is non-empty.
 */
package top.gtb520.java.pve_back_api.config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 应用程序配置类
 * <p>
 * 使用静态字段存储和管理所有配置项
 * 字段使用volatile修饰，并提供配置验证功能
 *
 * @description 管理应用程序的所有静态配置项，支持配置加载状态跟踪
 */
public class AppConfig {
    // ==================== 全局基础配置 ====================
    /**
     * HTTP服务监听IP地址
     * 默认: 0.0.0.0 (监听所有网络接口)
     */
    public static volatile String HTTP_IP = "0.0.0.0";

    /**
     * HTTP服务监听端口
     * 默认: 8080
     */
    public static volatile String HTTP_PORT = "8080";

    // ==================== 数据库配置 ====================
    /**
     * MySQL数据库JDBC连接字符串
     * 示例: jdbc:mysql://localhost:3306/pve_api
     */
    public static volatile String MYSQL_JDBC = "";

    /**
     * MySQL数据库连接用户名
     */
    public static volatile String MYSQL_USERNAME = "";

    /**
     * MySQL数据库连接密码
     */
    public static volatile String MYSQL_PASSWORD = "";

    // ==================== PVE服务器配置 ====================
    /**
     * PVE服务器API URL
     * 示例: https://your-pve-server:8006/
     * 注意: 可以被hostname_ip、port、protocol覆盖
     */
    public static volatile String PVE_URL = "";

    /**
     * PVE服务器主机名或IP地址（推荐使用）
     * 示例: pve-server.example.com 或 192.168.1.100
     */
    public static volatile String PVE_HOSTNAME_IP = "";

    /**
     * PVE服务器端口
     * 默认: 8006
     */
    public static volatile String PVE_PORT = "8006";

    /**
     * PVE服务器协议
     * 可选值: https 或 http
     * 默认: https
     */
    public static volatile String PVE_PROTOCOL = "https";

    /**
     * PVE API Token名称
     * 示例: dev
     */
    public static volatile String PVE_API_TOKEN_NAME = "";

    /**
     * PVE API Token ID
     * 示例: root@pam!dev
     */
    public static volatile String PVE_API_TOKEN_ID = "";

    /**
     * PVE API Token Secret（密钥）
     */
    public static volatile String PVE_API_TOKEN_SECRET = "";

    // ==================== 配置加载状态 ====================
    /**
     * 配置加载状态标志
     * true: 配置已成功加载
     * false: 配置未加载或正在加载
     */
    private static volatile boolean isLoaded = false;

    /**
     * Only static members exist, so instances are never needed.
     */
    private AppConfig() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * 标记配置为已加载状态
     * <p>
     * 在配置加载完成后调用，标识配置已就绪
     */
    public static void markAsLoaded() {
        // Called both after a successful parse and by Main when configuration failed, so true
        // means the values are final for startup, not that a file was read.
        isLoaded = true;
    }

    /**
     * 检查配置是否已加载
     *
     * @return true: 配置已加载, false: 配置未加载
     */
    public static boolean isConfigLoaded() {
        return isLoaded;
    }

    /**
     * 获取完整的PVE API URL
     * <p>
     * 根据配置的主机名、端口、协议生成完整的URL
     *
     * @return 完整的PVE API URL字符串
     */
    public static String getPveFullUrl() {
        if (PVE_HOSTNAME_IP != null && !PVE_HOSTNAME_IP.isEmpty()) {
            return PVE_PROTOCOL + "://" + PVE_HOSTNAME_IP + ":" + PVE_PORT + "/";
        }
        // Falls back to the raw URL, with null turned into an empty string.
        return PVE_URL != null ? PVE_URL : "";
    }

    /**
     * 获取完整的数据库连接字符串
     * <p>
     * 包含用户名和密码的完整JDBC连接字符串
     *
     * @return 完整的JDBC连接字符串
     */
    public static String getFullJdbcUrl() {
        if (MYSQL_JDBC != null && !MYSQL_JDBC.isEmpty()) {
            // Appends to parameters already in the URL; the credentials are URL-encoded.
            return MYSQL_JDBC + (MYSQL_JDBC.contains("?") ? "&" : "?") + "user=" + encode(MYSQL_USERNAME) +
                    "&password=" + encode(MYSQL_PASSWORD);
        }
        // An empty string, not null, signals that no database is configured.
        return "";
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * 验证必要配置项是否完整
     * <p>
     * 检查关键配置是否存在且有效
     *
     * @return true: 配置完整, false: 配置不完整
     */
    public static boolean validateRequiredConfig() {
        // HTTP服务配置与PVE URL均已设置，或已设置PVE主机名
        return HTTP_IP != null && !HTTP_IP.isEmpty() &&
                HTTP_PORT != null && !HTTP_PORT.isEmpty() &&
                PVE_URL != null && !PVE_URL.isEmpty() ||
                PVE_HOSTNAME_IP != null && !PVE_HOSTNAME_IP.isEmpty();
    }

    /**
     * 打印当前配置信息
     * <p>
     * 用于调试和日志记录，显示当前生效的配置
     */
    public static void printCurrentConfig() {
        System.out.println("=== 应用配置信息 ===");
        System.out.println("HTTP 监听地址: " + HTTP_IP + ":" + HTTP_PORT);
        // An empty JDBC string counts as not configured; no credentials or token values are printed.
        System.out.println("MySQL 连接: " + (MYSQL_JDBC != null && !MYSQL_JDBC.isEmpty() ? "已配置" : "未配置"));
        System.out.println("PVE 原始URL: " + (PVE_URL != null ? PVE_URL : "未配置"));
        System.out.println("PVE 主机: " + (PVE_HOSTNAME_IP != null ? PVE_HOSTNAME_IP : "未配置"));
        System.out.println("PVE 端口: " + PVE_PORT);
        System.out.println("PVE 协议: " + PVE_PROTOCOL);
        System.out.println("配置加载状态: " + (isLoaded ? "已完成" : "未完成"));
        System.out.println("==================");
    }

    /**
     * 重置配置为默认值
     * <p>
     * 用于测试或重新加载配置前清空所有配置
     */
    public static void resetToDefaults() {
        // These values mirror the field initializers, so both must change together when a default
        // changes.
        HTTP_IP = "0.0.0.0";
        HTTP_PORT = "8080";
        MYSQL_JDBC = "";
        MYSQL_USERNAME = "";
        MYSQL_PASSWORD = "";
        PVE_URL = "";
        PVE_HOSTNAME_IP = "";
        PVE_PORT = "8006";
        PVE_PROTOCOL = "https";
        PVE_API_TOKEN_NAME = "";
        PVE_API_TOKEN_ID = "";
        PVE_API_TOKEN_SECRET = "";
        // Clearing the flag keeps isConfigLoaded false until the next successful load marks it
        // again.
        isLoaded = false;
    }
}
