/*
 * Tests for config loading. Most tests write conf/config.yaml through TestConf, load it through
 * ConfigManager and read the static fields of AppConfig. The file that was there before the class
 * runs is saved once and put back at the end. AppConfig is reset before every test, so values
 * cannot leak between tests. GlobalConfig is checked separately, filled by YamlConfigLoader from a
 * classpath resource.
 */
package top.gtb520.java.pve_back_api;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import top.gtb520.java.pve_back_api.config.AppConfig;
import top.gtb520.java.pve_back_api.config.ConfigManager;
import top.gtb520.java.pve_back_api.config.GlobalConfig;
import top.gtb520.java.pve_back_api.config.YamlConfigLoader;

class ConfigTest {

    @BeforeAll
    static void save() throws Exception {
        TestConf.save();
    }

    @BeforeEach
    void unload() {
        AppConfig.resetToDefaults();
    }

    @AfterAll
    static void restore() throws Exception {
        TestConf.restore();
    }

    @Test
    void initializeCreatesMissingFileAndLoadsIt() throws Exception {
        Files.deleteIfExists(TestConf.FILE);
        // When the file is missing, initializeConfig writes a default file, returns its path and
        // loads it, giving port 8080 and token id root@pam!dev.
        assertEquals(TestConf.FILE.toString(), ConfigManager.initializeConfig());
        assertTrue(Files.readString(TestConf.FILE).contains("api_tocken_name: \"dev\""));
        assertTrue(AppConfig.isConfigLoaded());
        assertEquals("8080", AppConfig.HTTP_PORT);
        assertEquals("root@pam!dev", AppConfig.PVE_API_TOKEN_ID);
        assertEquals("dev", AppConfig.PVE_API_TOKEN_NAME);
    }

    @Test
    void splitFieldsWinAndRebuildUrl() throws Exception {
        TestConf.write("pve:\n  url: \"https://old:1/\"\n  hostname_ip: \"pve1\"\n  port: 8007\n  protocol: \"http\"\n");
        assertTrue(ConfigManager.reloadConfiguration());
        assertEquals("http://pve1:8007/", AppConfig.PVE_URL);
        assertEquals(AppConfig.PVE_URL, AppConfig.getPveFullUrl());
    }

    @Test
    void urlAloneIsSplit() throws Exception {
        // Only a url is given, so it is split into protocol http, host pve2 and port "8443", which
        // is kept as a string.
        TestConf.write("pve:\n  url: \"http://pve2:8443/\"\n  api_token_name: \"ops\"\n");
        assertTrue(ConfigManager.reloadConfiguration());
        assertTrue(AppConfig.isConfigLoaded());
        assertEquals("http", AppConfig.PVE_PROTOCOL);
        assertEquals("pve2", AppConfig.PVE_HOSTNAME_IP);
        assertEquals("8443", AppConfig.PVE_PORT);
        assertEquals("ops", AppConfig.PVE_API_TOKEN_NAME);
    }

    @Test
    void emptyOrMissingFile() throws Exception {
        TestConf.write("");
        // An empty file makes the reload return false and leaves the config unloaded; a missing
        // file also returns false.
        assertFalse(ConfigManager.reloadConfiguration());
        assertFalse(AppConfig.isConfigLoaded());

        Files.delete(TestConf.FILE);
        assertFalse(ConfigManager.reloadConfiguration());
    }

    @Test
    void yamlLoaderFillsGlobalConfig() throws Exception {
        YamlConfigLoader.loadConfigFromResource("yaml-loader.yaml");
        assertEquals("127.0.0.1", GlobalConfig.HTTP_IP);
        assertEquals("9090", GlobalConfig.HTTP_PORT);
        assertEquals("jdbc:mysql://localhost:3306/pve_api", GlobalConfig.MYSQL_JDBC);
        assertEquals("dev", GlobalConfig.PVE_API_TOKEN_NAME);

        // Cleared first, so the assertion after loadConfigFromFile proves that call set the field
        // again.
        GlobalConfig.PVE_API_TOKEN_ID = "";
        YamlConfigLoader.loadConfigFromFile(Path.of(getClass().getResource("/yaml-loader.yaml").toURI()).toString());
        assertEquals("root@pam!dev", GlobalConfig.PVE_API_TOKEN_ID);
    }

    @Test
    void jdbcUrlAndRequiredConfig() {
        // After the reset the JDBC field is empty, so the full URL is empty and validation fails.
        assertEquals("", AppConfig.getFullJdbcUrl());
        assertFalse(AppConfig.validateRequiredConfig());

        AppConfig.MYSQL_JDBC = "jdbc:mysql://db:3306/pve";
        AppConfig.MYSQL_USERNAME = "u";
        AppConfig.MYSQL_PASSWORD = "p";
        // The credentials are appended as query parameters: ?user=u&password=p.
        assertEquals("jdbc:mysql://db:3306/pve?user=u&password=p", AppConfig.getFullJdbcUrl());

        AppConfig.PVE_URL = "https://pve:8006/";
        assertTrue(AppConfig.validateRequiredConfig());
        AppConfig.HTTP_PORT = "";
        // A blank HTTP_PORT fails validation, yet it passes again once PVE_HOSTNAME_IP is set,
        // with HTTP_PORT still blank.
        assertFalse(AppConfig.validateRequiredConfig());
        AppConfig.PVE_HOSTNAME_IP = "pve";
        assertTrue(AppConfig.validateRequiredConfig());
    }
}
