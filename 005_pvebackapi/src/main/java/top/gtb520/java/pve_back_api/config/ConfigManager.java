/*
 * Finds conf/config.yaml beside the running jar or project, creating the directory and a starting
 * file when missing. It then parses the YAML and copies the values into AppConfig. The starting
 * file is copied from a config.yaml resource on the classpath or in the working directory; if
 * neither exists, a built-in minimal text is written. Parsing walks three top-level maps, global,
 * database and pve, and any key that is absent or null keeps the field's current value. For PVE, a
 * non-empty hostname_ip rebuilds PVE_URL from the split fields; otherwise the URL is split back
 * into them. initializeConfig and reloadConfiguration share one write lock, so they cannot
 * interleave.
 */
package top.gtb520.java.pve_back_api.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.yaml.snakeyaml.Yaml;

/**
 * 配置管理器
 * 负责配置文件的创建、加载和管理
 *
 * @description 管理应用程序的配置文件，包括默认配置创建、配置加载和重新加载
 */
public class ConfigManager {


    // 读写锁，确保配置操作的线程安全
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    // 配置文件相关常量
    private static final String CONFIG_TEMPLATE_PATH = "config.yaml";  // 配置文件模板路径
    /**
     * Combined with CONFIG_FILE_NAME under the application directory, this gives
     * <appDir>/conf/config.yaml.
     */
    private static final String CONFIG_DIR_NAME = "conf";             // 配置目录名
    private static final String CONFIG_FILE_NAME = "config.yaml";     // 配置文件名


    /**
     * 初始化配置系统
     *
     * @return 配置文件的完整路径，如果失败返回null
     */
    public static String initializeConfig() {
        // Held for the whole setup and load, so a concurrent reloadConfiguration cannot reset
        // AppConfig halfway through.
        lock.writeLock().lock(); // 获取写锁，确保配置文件操作的线程安全
        try {
            // 获取应用运行目录和配置文件路径
            String jarDir = getApplicationDirectory();
            // Example: an application directory of /opt/app gives /opt/app/conf/config.yaml.
            Path configDir = Paths.get(jarDir, CONFIG_DIR_NAME);
            Path configFile = configDir.resolve(CONFIG_FILE_NAME);

            System.out.println("应用运行目录: " + jarDir);

            // 创建配置目录（如果不存在）
            createConfigDirectory(configDir);

            // 如果配置文件不存在，则创建默认配置文件
            if (!Files.exists(configFile)) {
                // An existing file is never overwritten, so edits survive restarts.
                createDefaultConfigFile(configFile);
            } else {
                System.out.println("配置文件已存在: " + configFile.toString());
            }

            // 加载配置文件
            loadConfiguration(configFile.toString());

            // Returned even when parsing failed, because loadConfiguration reports its own errors
            // instead of throwing. Only directory or file creation failures reach the catch below
            // and return null.
            return configFile.toString();
        } catch (Exception e) {
            System.err.println("配置初始化失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            lock.writeLock().unlock(); // 确保锁被释放
        }
    }

    /**
     * 获取应用运行目录
     * <p>
     * 兼容开发环境和打包后的运行环境
     *
     * @return 应用程序运行的目录路径
     */
    private static String getApplicationDirectory() {
        // The directory comes from where this class was loaded, not from the working directory.
        try {
            // 获取ConfigManager类的代码源位置，用于确定应用运行目录
            String classPath = ConfigManager.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            // 处理URL编码问题（如中文路径或空格）
            classPath = URLDecoder.decode(classPath, "UTF-8");

            File classFile = new File(classPath);

            // A .jar code source means a packaged run, so the configuration sits next to the jar;
            // for example, /opt/app/api.jar gives /opt/app.
            if (classFile.isFile() && classPath.endsWith(".jar")) {
                // 运行在JAR包中，返回JAR包所在目录
                return classFile.getParent();
            } else if (classFile.isDirectory()) {
                // 运行在开发环境，返回项目根目录
                String projectDir = classFile.getAbsolutePath();
                // 兼容target/classes的构建输出目录结构
                if (projectDir.contains("target" + File.separator + "classes")) {
                    // Cuts at the last occurrence of target/classes; for example,
                    // /home/u/proj/target/classes gives /home/u/proj/ with its trailing separator,
                    // which Paths.get accepts.
                    return projectDir.substring(0, projectDir.lastIndexOf("target" + File.separator + "classes"));
                }
                // Any other directory layout is used as is.
                return projectDir;
            }
        } catch (Exception e) {
            // Control falls through to the working directory, as it also does for a code source
            // that is neither a jar file nor a directory.
            System.err.println("获取应用目录失败: " + e.getMessage());
        }
        // 如果无法获取，则使用当前工作目录作为备选方案
        return System.getProperty("user.dir");
    }

    /**
     * 创建配置目录
     *
     * @param configDir 配置目录路径
     * @throws IOException 目录创建失败时抛出
     */
    private static void createConfigDirectory(Path configDir) throws IOException {
        // createDirectories also creates any missing parent directories.
        if (!Files.exists(configDir)) {
            Files.createDirectories(configDir);
            System.out.println("创建配置目录: " + configDir.toString());
        }
    }

    /**
     * 创建默认配置文件
     *
     * @param configFile 目标配置文件路径
     * @throws IOException 文件创建失败时抛出
     */
    private static void createDefaultConfigFile(Path configFile) throws IOException {
        System.out.println("创建默认配置文件: " + configFile.toString());

        // Opening the output stream creates or truncates the target before the template is
        // checked; both streams are closed even if copying throws.
        try (InputStream templateStream = getResourceAsStream(CONFIG_TEMPLATE_PATH);
             OutputStream outputStream = Files.newOutputStream(configFile)) {

            // No template was found on the classpath or in the working directory.
            if (templateStream == null) {
                // 如果模板文件不存在，创建最小化配置文件
                createMinimalConfigFile(configFile);
            } else {
                // 从模板文件复制内容
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((length = templateStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                System.out.println("从模板创建配置文件成功");
            }
        }
    }

    /**
     * 创建最小化配置文件
     *
     * @param configFile 目标配置文件路径
     * @throws IOException 文件创建失败时抛出
     */
    private static void createMinimalConfigFile(Path configFile) throws IOException {
        // Uses the section and key names the parse methods read, including api_tocken_name (read
        // as well as api_token_name), so a generated file loads without edits.
        String minimalConfig = "# PVE后端API配置文件\n" +
                "global:\n" +
                "  http_ip: \"0.0.0.0\"\n" +
                "  http_port: \"8080\"\n" +
                "\n" +
                "database:\n" +
                "  mysql_jdbc: \"\"\n" +
                "  mysql_username: \"\"\n" +
                "  mysql_password: \"\"\n" +
                "\n" +
                "pve:\n" +
                "  # 推荐使用拆分配置（优先级更高）\n" +
                "  hostname_ip: \"203.0.113.18\"\n" +
                "  port: \"8006\"\n" +
                "  protocol: \"https\"\n" +
                "  # 或者使用完整URL（向后兼容）\n" +
                "  url: \"https://203.0.113.18:8006/\"\n" +
                "  # API Token配置\n" +
                "  api_tocken_name: \"dev\"\n" +
                "  api_token_id: \"root@pam!dev\"\n" +
                "  api_token_secret: \"<PVE_API_TOKEN_SECRET>\"\n";

        // Written as UTF-8 because the header comment holds non-ASCII text.
        Files.write(configFile, minimalConfig.getBytes("UTF-8"));
        System.out.println("创建最小化配置文件成功");
    }

    /**
     * 获取资源作为输入流
     *
     * 支持从classpath或当前目录中加载资源文件
     *
     * @param resourcePath 资源文件路径
     * @return 资源文件的输入流，如果不存在返回null
     */
    private static InputStream getResourceAsStream(String resourcePath) {
        // 首先尝试从classpath中加载资源
        InputStream stream = ConfigManager.class.getClassLoader().getResourceAsStream(resourcePath);
        // The classpath is tried first, so a packaged template wins over a file in the working
        // directory.
        if (stream != null) {
            return stream;
        }

        // 如果classpath中找不到，检查当前目录
        try {
            // A relative path, so it resolves against the working directory.
            Path resourceFile = Paths.get(resourcePath);
            if (Files.exists(resourceFile)) {
                return Files.newInputStream(resourceFile);
            }
        } catch (IOException e) {
            // 忽略错误
        }

        // Null tells createDefaultConfigFile to write the minimal text instead.
        return null;
    }

    /**
     * 加载配置文件
     *
     * @param configFilePath 配置文件路径
     */
    private static void loadConfiguration(String configFilePath) {
        try {
            // 加载YAML配置文件
            Map<String, Object> configData = loadYamlConfig(configFilePath);

            // 检查配置文件是否有效
            if (configData == null) {
                // An empty file parses to null; AppConfig keeps its values and stays unmarked.
                handleEmptyConfig();
                return;
            }

            // 解析并设置配置项
            parseAndSetConfig(configData);

            // 标记配置为已加载
            AppConfig.markAsLoaded();
            // Reached only when every section parsed, so markAsLoaded is skipped whenever a parse
            // step throws; fields assigned before the failure keep their new values.
            System.out.println("✅ 配置加载成功!");
            AppConfig.printCurrentConfig();

        } catch (Exception e) {
            // Exceptions are printed, not rethrown, so callers can tell a failed load from a good
            // one only through AppConfig.isConfigLoaded.
            handleConfigLoadError(e);
        }
    }

    /**
     * 加载YAML配置文件
     *
     * @param configFilePath 配置文件路径
     * @return 配置数据的Map表示，如果文件为空返回null
     * @throws IOException 文件读取失败时抛出
     */
    private static Map<String, Object> loadYamlConfig(String configFilePath) throws IOException {
        Yaml yaml = new Yaml();
        try (InputStream inputStream = Files.newInputStream(Paths.get(configFilePath))) {
            // The result is checked only as a Map, so a top-level scalar or list throws
            // ClassCastException, which loadConfiguration catches.
            return yaml.load(inputStream);
        }
    }

    /**
     * 处理空配置文件
     */
    private static void handleEmptyConfig() {
        System.err.println("❌ 配置文件为空或格式错误");
    }

    /**
     * 处理配置加载错误
     */
    private static void handleConfigLoadError(Exception e) {
        System.err.println("❌ 加载配置文件失败: " + e.getMessage());
        e.printStackTrace();
    }

    /**
     * 解析配置数据并设置到AppConfig中
     *
     * @param data 配置数据的Map表示
     */
    private static void parseAndSetConfig(Map<String, Object> data) {
        try {
            // 解析全局配置
            parseGlobalSection(data);

            // 解析数据库配置
            parseDatabaseSection(data);

            // 解析PVE配置
            parsePveSection(data);

        } catch (Exception e) {
            System.err.println("❌ 解析配置数据时发生错误: " + e.getMessage());
            // Rethrown after printing so that loadConfiguration skips marking the configuration
            // loaded.
            throw e;
        }
    }

    /**
     * 解析全局配置部分
     */
    @SuppressWarnings("unchecked")
    private static void parseGlobalSection(Map<String, Object> data) {
        // A missing section leaves the fields untouched; a section that is not a mapping fails the
        // cast and aborts the rest of the parse.
        if (data.containsKey("global")) {
            Map<String, Object> global = (Map<String, Object>) data.get("global");
            AppConfig.HTTP_IP = getStringValue(global, "http_ip", AppConfig.HTTP_IP);
            AppConfig.HTTP_PORT = getStringValue(global, "http_port", AppConfig.HTTP_PORT);
        }
    }

    /**
     * 解析数据库配置部分
     */
    @SuppressWarnings("unchecked")
    private static void parseDatabaseSection(Map<String, Object> data) {
        if (data.containsKey("database")) {
            // Fields keep their previous values for any key the section omits.
            Map<String, Object> database = (Map<String, Object>) data.get("database");
            AppConfig.MYSQL_JDBC = getStringValue(database, "mysql_jdbc", AppConfig.MYSQL_JDBC);
            AppConfig.MYSQL_USERNAME = getStringValue(database, "mysql_username", AppConfig.MYSQL_USERNAME);
            AppConfig.MYSQL_PASSWORD = getStringValue(database, "mysql_password", AppConfig.MYSQL_PASSWORD);
        }
    }

    /**
     * 解析PVE配置部分
     */
    @SuppressWarnings("unchecked")
    private static void parsePveSection(Map<String, Object> data) {
        if (data.containsKey("pve")) {
            Map<String, Object> pve = (Map<String, Object>) data.get("pve");
            // URL settings are processed before tokens, and both read the same pve map.
            processPveUrlConfig(pve);
            processPveApiTokens(pve);
        }
    }

    /**
     * 处理PVE URL配置
     */
    private static void processPveUrlConfig(Map<String, Object> pve) {
        // 直接从YAML配置中设置各项值
        AppConfig.PVE_URL = getStringValue(pve, "url", AppConfig.PVE_URL);
        // All four values are read before the precedence check, so it sees the file's values
        // together rather than a mix with older ones.
        AppConfig.PVE_HOSTNAME_IP = getStringValue(pve, "hostname_ip", AppConfig.PVE_HOSTNAME_IP);
        AppConfig.PVE_PORT = getStringValue(pve, "port", AppConfig.PVE_PORT);
        AppConfig.PVE_PROTOCOL = getStringValue(pve, "protocol", AppConfig.PVE_PROTOCOL);

        // 如果设置了主机名，优先使用拆分配置
        if (hasValidHostname()) {
            // 根据拆分配置构建完整URL（为了兼容性）
            AppConfig.PVE_URL = buildPveUrl();
        } else if (hasValidUrl()) {
            // 如果只有完整URL，解析它
            parsePveUrl(AppConfig.PVE_URL);
        }
    }

    /**
     * 处理PVE API Token配置
     */
    private static void processPveApiTokens(Map<String, Object> pve) {
        // The key is read as api_token_name, like the other two keys, or else as api_tocken_name,
        // spelled as in the generated file.
        AppConfig.PVE_API_TOKEN_NAME = getStringValue(pve, "api_token_name",
                getStringValue(pve, "api_tocken_name", AppConfig.PVE_API_TOKEN_NAME));
        AppConfig.PVE_API_TOKEN_ID = getStringValue(pve, "api_token_id", AppConfig.PVE_API_TOKEN_ID);
        AppConfig.PVE_API_TOKEN_SECRET = getStringValue(pve, "api_token_secret", AppConfig.PVE_API_TOKEN_SECRET);
    }

    /**
     * 检查是否有有效的主机名配置
     */
    private static boolean hasValidHostname() {
        return AppConfig.PVE_HOSTNAME_IP != null && !AppConfig.PVE_HOSTNAME_IP.isEmpty();
    }

    /**
     * 检查是否有有效的URL配置
     */
    private static boolean hasValidUrl() {
        return AppConfig.PVE_URL != null && !AppConfig.PVE_URL.isEmpty();
    }

    /**
     * 根据拆分的配置值构建PVE URL
     *
     * @return PVE API 的完整URL字符串
     */
    private static String buildPveUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AppConfig.PVE_PROTOCOL)
                .append("://")
                .append(AppConfig.PVE_HOSTNAME_IP)
                .append(":")
                .append(AppConfig.PVE_PORT)
                .append("/");
        return urlBuilder.toString();
    }

    /**
     * 解析PVE URL，提取协议、主机名和端口
     *
     * 支持的参数格式：
     * - 完整URL: https://pve-server:8006/
     * - 不带协议的URL: pve-server:8006
     * - 仅主机名: pve-server
     *
     * @param url 完整的PVE URL或部分URL
     */
    private static void parsePveUrl(String url) {
        try {
            if (url == null || url.isEmpty()) {
                return;
            }

            // 去除URL末尾的斜杠（如果有）
            if (url.endsWith("/")) {
                // Only one trailing slash is removed.
                url = url.substring(0, url.length() - 1);
            }

            // 解析协议和主机名端口部分
            if (url.startsWith("https://")) {
                AppConfig.PVE_PROTOCOL = "https";
                // Without a recognised scheme, the protocol keeps its current value.
                url = url.substring(8); // 移除 "https://"
            } else if (url.startsWith("http://")) {
                AppConfig.PVE_PROTOCOL = "http";
                url = url.substring(7); // 移除 "http://"
            }

            // 解析主机名和端口
            int portIndex = url.lastIndexOf(":");
            // The last colon separates the port: pve1:8006 gives host pve1 and port 8006. The > 0
            // test means a string starting with a colon is kept whole as the host.
            if (portIndex > 0) {
                AppConfig.PVE_HOSTNAME_IP = url.substring(0, portIndex);
                String portStr = url.substring(portIndex + 1);
                // An empty port, as in pve1:, keeps the existing PVE_PORT.
                if (!portStr.isEmpty()) {
                    AppConfig.PVE_PORT = portStr;
                }
            } else {
                // 如果没有端口，保留当前端口配置
                AppConfig.PVE_HOSTNAME_IP = url;
            }

        } catch (Exception e) {
            System.err.println("解析PVE URL时发生错误: " + e.getMessage());
        }
    }

    /**
     * 从Map中安全获取字符串值，如果不存在则返回默认值
     *
     * @param map 配置Map
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值或默认值
     */
    private static String getStringValue(Map<String, Object> map, String key, String defaultValue) {
        // Non-string YAML values are converted with toString; for example, an unquoted 8080 read
        // as an Integer becomes "8080". A key present with a null value, or a section with no
        // entries, yields the default.
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            return value != null ? value.toString() : defaultValue;
        }
        return defaultValue;
    }

    /**
     * 重新加载配置文件
     *
     * 当配置文件被修改后调用，重新加载配置
     *
     * @return 重新加载是否成功
     */
    public static boolean reloadConfiguration() {
        lock.writeLock().lock();
        try {
            // Computes the same path as initializeConfig, but never creates the directory or the
            // file.
            String jarDir = getApplicationDirectory();
            Path configFile = Paths.get(jarDir, CONFIG_DIR_NAME, CONFIG_FILE_NAME);

            if (Files.exists(configFile)) {
                // 清除现有配置
                AppConfig.resetToDefaults();
                // 重新加载配置文件
                loadConfiguration(configFile.toString());
                // False when the file was empty or failed to parse; loadConfiguration reports why.
                return AppConfig.isConfigLoaded();
            } else {
                System.err.println("配置文件不存在，无法重新加载");
                return false;
            }
        } catch (Exception e) {
            System.err.println("重新加载配置失败: " + e.getMessage());
            return false;
        } finally {
            lock.writeLock().unlock();
        }
    }
}
