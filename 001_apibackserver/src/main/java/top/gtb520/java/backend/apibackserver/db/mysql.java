/*
 * Wraps one JDBC connection to a MySQL server whose settings come from a YAML file under the jar's
 * directory. The constructor resolves config/db.yaml, writes one from the DbConfig defaults if it
 * is absent, reads its mysql section into the fields and then connects. The query, prepareQuery,
 * update and execute methods each reconnect when the connection is null or closed, then run SQL on
 * it. Callers close the connection through close; connection and config I/O errors surface as
 * RuntimeException.
 */
package top.gtb520.java.backend.apibackserver.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class mysql {

    private String host;
    private int port;
    private String database;
    private String username;
    private String password;
    /**
     * Null until connect succeeds; replaced by a new connection whenever a method finds it null or
     * closed.
     */
    private Connection connection;

    /**
     * Config must load first, because connect builds the URL and login from the fields set there.
     */
    public mysql() {
        loadOrCreateConfig();
        connect();
    }

    /**
     * 加载或创建数据库配置文件
     */
    private void loadOrCreateConfig() {
        String jarPath = getJarDirectory();
        String configPath = jarPath + "/config/db.yaml";
        Path configFilePath = Paths.get(configPath);

        // A missing file is created with defaults and then read back below like any existing file,
        // so both paths share one parsing step.
        if (!Files.exists(configFilePath)) {
            createDefaultConfig(configFilePath);
        }

        try (FileInputStream fis = new FileInputStream(configPath)) {
            Yaml yaml = new Yaml();
            // An empty file or a missing mysql key leaves a null map, and the lines below then
            // throw a NullPointerException, which this catch does not handle.
            Map<String, Object> data = yaml.load(fis);
            @SuppressWarnings("unchecked")
            Map<String, Object> mysqlConfig = (Map<String, Object>) data.get("mysql");

            this.host = (String) mysqlConfig.get("host");
            // Going through Number accepts any numeric YAML value, e.g. port: 3306 loads as
            // Integer 3306, while a quoted "3306" would throw ClassCastException.
            this.port = ((Number) mysqlConfig.get("port")).intValue();
            this.database = (String) mysqlConfig.get("database");
            this.username = (String) mysqlConfig.get("username");
            this.password = (String) mysqlConfig.get("password");
        } catch (IOException e) {
            throw new RuntimeException("无法读取数据库配置文件", e);
        }
    }

    /**
     * 创建默认数据库配置文件
     */
    private void createDefaultConfig(Path configFilePath) {
        try {
            // Creates the config directory first, since Files.write fails when the parent
            // directory does not exist.
            Files.createDirectories(configFilePath.getParent());

            DbConfig defaultConfig = new DbConfig();
            Map<String, Object> config = new HashMap<>();

            Map<String, Object> mysqlSection = new HashMap<>();
            mysqlSection.put("host", defaultConfig.host);
            mysqlSection.put("port", defaultConfig.port);
            mysqlSection.put("database", defaultConfig.database);
            mysqlSection.put("username", defaultConfig.username);
            mysqlSection.put("password", defaultConfig.password);

            config.put("mysql", mysqlSection);

            Yaml yaml = new Yaml();
            String yamlContent = yaml.dump(config);
            Files.write(configFilePath, yamlContent.getBytes());

            System.out.println("已创建默认数据库配置文件: " + configFilePath);
        } catch (IOException e) {
            throw new RuntimeException("无法创建数据库配置文件", e);
        }
    }

    /**
     * 获取JAR包所在目录
     */
    private String getJarDirectory() {
        try {
            // Location of the code source: the jar file when packaged, or the classes directory
            // when run unpacked, whose parent is then used.
            String path = getClass().getProtectionDomain().getCodeSource().getLocation()
                    .toURI().getPath();
            // 移除Windows盘符前的斜杠
            if (path.matches("^/[A-Za-z]:.*")) {
                // Example: "/C:/app/x.jar" becomes "C:/app/x.jar"; "/opt/app/x.jar" stays absolute.
                path = path.substring(1);
            }
            // A path with no parent yields null here, and the NullPointerException from toString
            // is caught below.
            Path jarPath = Paths.get(path).getParent();
            return jarPath.toString();
        } catch (Exception e) {
            // Any failure, such as a null code source or a null parent, falls back to the process
            // working directory.
            return System.getProperty("user.dir");
        }
    }

    /**
     * 连接数据库
     */
    public void connect() {
        try {
            String url = String
                    .format("jdbc:mysql://%s:%d/%s?useSSL=false&serverTimezone=UTC&allowPublicKeyRetrieval=true",
                            host, port, database);
            connection = DriverManager.getConnection(url, username, password);
            System.out.println(
                    "Connecting to database: " + url + " with username: " + username);
            System.out.println("数据库连接成功！");
        } catch (SQLException e) {
            throw new RuntimeException("数据库连接失败", e);
        }
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        try {
            // Calling close again after closing, or before any connection exists, does nothing.
            if (connection != null && !connection.isClosed()) {
                connection.close();
                System.out.println("数据库连接已关闭");
            }
        } catch (SQLException e) {
            // Errors are only printed, so close never throws into the finally blocks that call it.
            e.printStackTrace();
        }
    }

    /**
     * 执行查询语句并返回ResultSet
     *
     * @param sql SQL查询语句
     * @return ResultSet
     */
    public ResultSet query(String sql) throws SQLException {
        // Reconnecting reuses the fields loaded in the constructor; the config file is not read
        // again.
        if (connection == null || connection.isClosed()) {
            connect();
        }

        Statement statement = connection.createStatement();
        return statement.executeQuery(sql);
    }

    /**
     * 创建带参数的预编译语句
     *
     * @param sql SQL语句（支持PreparedStatement）
     * @return PreparedStatement
     */
    public PreparedStatement prepareQuery(String sql) throws SQLException {
        if (connection == null || connection.isClosed()) {
            connect();
        }

        // The caller binds the parameters; the statement belongs to the current connection and
        // cannot be used once that connection is closed.
        return connection.prepareStatement(sql);
    }

    /**
     * 执行更新语句（INSERT/UPDATE/DELETE）
     *
     * @param sql SQL更新语句
     * @return 受影响的行数
     */
    public int update(String sql) throws SQLException {
        if (connection == null || connection.isClosed()) {
            connect();
        }

        Statement statement = connection.createStatement();
        return statement.executeUpdate(sql);
    }

    /**
     * 执行带参数的更新语句
     *
     * @param pstmt PreparedStatement对象
     * @return 受影响的行数
     */
    public int update(PreparedStatement pstmt) throws SQLException {
        if (connection == null || connection.isClosed()) {
            connect();
        }

        return pstmt.executeUpdate();
    }

    /**
     * 执行任意SQL语句
     *
     * @param sql SQL语句
     * @return true表示第一个结果是ResultSet，false表示是更新计数或没有结果
     */
    public boolean execute(String sql) throws SQLException {
        if (connection == null || connection.isClosed()) {
            connect();
        }

        Statement statement = connection.createStatement();
        return statement.execute(sql);
    }

    /**
     * 检查数据库连接是否有效
     */
    public boolean isConnected() {
        try {
            // The checks short-circuit, so isValid, which waits up to 5 seconds for the server,
            // runs only on an open connection.
            return connection != null && !connection.isClosed() && connection.isValid(5);
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * 获取当前连接对象
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * 数据库配置类
     */
    public static class DbConfig {

        /**
         * These values are used only when a new config file is written; once the file exists, its
         * own values are read instead.
         */
        public String host = "localhost";
        public int port = 3306;
        public String database = "test";
        public String username = "root";
        public String password = "root";
    }
}
