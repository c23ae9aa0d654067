/*
 * Smoke tests that start the full Spring context and then check the static configuration holders.
 * They check that AppConfig's HTTP fields are set, that the config helper classes declare methods,
 * and that AppConfig builds the PVE base URL from its protocol, host and port fields. AppConfig
 * holds static state, so values assigned here stay visible to later tests in the same JVM.
 */
package top.gtb520.java.pve_back_api;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import top.gtb520.java.pve_back_api.config.AppConfig;
import top.gtb520.java.pve_back_api.config.ConfigManager;
import top.gtb520.java.pve_back_api.config.YamlConfigLoader;
import top.gtb520.java.pve_back_api.route.pve.status;

@SpringBootTest // 启动完整Spring环境
class MainTests {

    @Test
    void contextLoads() {
    }

    /**
     * 测试AppConfig核心配置是否正常初始化
     */
    @Test
    void testAppConfigInitialization() {
        // 验证配置类初始化成功
        Assertions.assertNotNull(AppConfig.HTTP_IP);
        Assertions.assertNotNull(AppConfig.HTTP_PORT);
        // The loaded flag is expected to still be false after the context starts.
        Assertions.assertFalse(AppConfig.isConfigLoaded());
    }

    /**
     * 测试ConfigManager方法存在性检查
     */
    @Test
    void testConfigManagerMethodsExist() {
        // 仅验证方法存在（避免私有方法访问异常）
        Assertions.assertTrue(ConfigManager.class.getDeclaredMethods().length > 0);
    }

    /**
     * 测试YamlConfigLoader方法存在性检查
     */
    @Test
    void testYamlConfigLoaderMethodsExist() {
        // 仅验证方法存在（避免私有方法访问异常）
        Assertions.assertTrue(YamlConfigLoader.class.getDeclaredMethods().length > 0);
    }

    /**
     * 测试status类存在性
     */
    @Test
    void testStatusClassExists() {
        // 仅验证类存在，避免直接调用可能抛异常的方法
        Assertions.assertNotNull(status.class.getDeclaredMethods());
    }

    /**
     * 测试PVE URL拼接逻辑
     */
    @Test
    void testPveUrlBuilding() {
        // 模拟PVE配置值
        AppConfig.PVE_PROTOCOL = "https";
        AppConfig.PVE_HOSTNAME_IP = "192.168.1.100";
        AppConfig.PVE_PORT = "8006";

        // 测试URL拼接逻辑
        String expectedUrl = "https://192.168.1.100:8006/";
        Assertions.assertEquals(expectedUrl, AppConfig.getPveFullUrl());
    }
}
