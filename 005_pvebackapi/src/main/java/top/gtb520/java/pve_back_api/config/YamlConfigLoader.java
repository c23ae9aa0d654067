/*
 * Reads a YAML configuration from the classpath or from a file path and copies selected values
 * into the static fields of GlobalConfig. Both loaders parse the stream into a map and hand it to
 * parseConfig. parseConfig applies the global, database and pve sections in that order, then
 * prints the resulting configuration. A missing section or key leaves the current field value as
 * its default. Every failure is only reported to stderr and never rethrown, so callers get no
 * signal that loading failed.
 */
package top.gtb520.java.pve_back_api.config;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfigLoader {

    /**
     * Top-level YAML keys; each names a nested mapping of settings.
     */
    private static final String GLOBAL_SECTION = "global";
    private static final String DATABASE_SECTION = "database";
    private static final String PVE_SECTION = "pve";

    /**
     * 从 resources 目录加载配置
     *
     * @param resourcePath resources 下的相对路径
     */
    public static void loadConfigFromResource(String resourcePath) {
        // try-with-resources accepts a null resource and simply skips closing it, so the null
        // check can sit inside the block.
        try (InputStream inputStream = YamlConfigLoader.class.getClassLoader().getResourceAsStream(resourcePath)) {
            Yaml yaml = new Yaml();
            if (inputStream == null) {
                handleResourceNotFound(resourcePath);
                return;
            }

            // The unchecked cast assumes the document's root is a mapping; an empty document loads
            // as null and fails later inside parseConfig.
            @SuppressWarnings("unchecked")
            Map<String, Object> data = yaml.load(inputStream);
            parseConfig(data);

        } catch (Exception e) {
            handleLoadException("资源", resourcePath, e);
        }
    }

    /**
     * 从外部文件加载配置
     *
     * @param filePath 外部文件路径
     */
    public static void loadConfigFromFile(String filePath) {
        // A missing or unreadable file surfaces as an IOException and is reported through
        // handleLoadException.
        try (InputStream inputStream = Files.newInputStream(Paths.get(filePath))) {
            Yaml yaml = new Yaml();
            @SuppressWarnings("unchecked")
            Map<String, Object> data = yaml.load(inputStream);
            parseConfig(data);
        } catch (Exception e) {
            handleLoadException("文件", filePath, e);
        }
    }

    /**
     * 解析配置数据
     */
    private static void parseConfig(Map<String, Object> data) {
        // Any exception here, such as a section that is not a mapping or a null root, stops the
        // remaining sections but keeps values already assigned by earlier ones.
        try {
            parseGlobalConfig(data);
            parseDatabaseConfig(data);
            parsePveConfig(data);

            // Printed only when all three sections were processed without an exception.
            System.out.println("配置加载成功!");
            GlobalConfig.printConfig();

        } catch (Exception e) {
            System.err.println("解析配置数据时发生错误: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 解析全局配置
    private static void parseGlobalConfig(Map<String, Object> data) {
        if (!data.containsKey(GLOBAL_SECTION)) return;

        @SuppressWarnings("unchecked")
        Map<String, Object> global = (Map<String, Object>) data.get(GLOBAL_SECTION);

        // YAML scalars of any type are stored as their toString form, so http_port: 8006 becomes
        // "8006".
        GlobalConfig.HTTP_IP = getStringValue(global, "http_ip", GlobalConfig.HTTP_IP);
        GlobalConfig.HTTP_PORT = getStringValue(global, "http_port", GlobalConfig.HTTP_PORT);
    }

    // 解析数据库配置
    private static void parseDatabaseConfig(Map<String, Object> data) {
        if (!data.containsKey(DATABASE_SECTION)) return;

        @SuppressWarnings("unchecked")
        Map<String, Object> database = (Map<String, Object>) data.get(DATABASE_SECTION);

        GlobalConfig.MYSQL_JDBC = getStringValue(database, "mysql_jdbc", GlobalConfig.MYSQL_JDBC);
        GlobalConfig.MYSQL_USERNAME = getStringValue(database, "mysql_username", GlobalConfig.MYSQL_USERNAME);
        GlobalConfig.MYSQL_PASSWORD = getStringValue(database, "mysql_password", GlobalConfig.MYSQL_PASSWORD);
    }

    // 解析PVE配置
    private static void parsePveConfig(Map<String, Object> data) {
        if (!data.containsKey(PVE_SECTION)) return;

        @SuppressWarnings("unchecked")
        Map<String, Object> pve = (Map<String, Object>) data.get(PVE_SECTION);

        GlobalConfig.PVE_URL = getStringValue(pve, "url", GlobalConfig.PVE_URL);
        // The inner lookup on "api_tocken_name" supplies the default, so "api_token_name" wins
        // when both keys are present.
        GlobalConfig.PVE_API_TOKEN_NAME = getStringValue(pve, "api_token_name",
                getStringValue(pve, "api_tocken_name", GlobalConfig.PVE_API_TOKEN_NAME));
        GlobalConfig.PVE_API_TOKEN_ID = getStringValue(pve, "api_token_id", GlobalConfig.PVE_API_TOKEN_ID);
        GlobalConfig.PVE_API_TOKEN_SECRET = getStringValue(pve, "api_token_secret", GlobalConfig.PVE_API_TOKEN_SECRET);
    }

    // 获取字符串值（带默认值）
    private static String getStringValue(Map<String, Object> map, String key, String defaultValue) {
        // A key that is present with a null value also falls back to the default instead of
        // storing null.
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            return value != null ? value.toString() : defaultValue;
        }
        return defaultValue;
    }

    // 处理资源文件未找到
    private static void handleResourceNotFound(String resourcePath) {
        System.err.println("❌ 无法找到资源配置文件: " + resourcePath);
    }

    // 处理加载异常
    private static void handleLoadException(String type, String path, Exception e) {
        // type is the Chinese label for resource or file, which tells the two loaders apart in the
        // log.
        System.err.println("❌ 解析" + type + "配置文件失败: " + path);
        System.err.println("错误详情: " + e.getMessage());
        e.printStackTrace();
    }
}
