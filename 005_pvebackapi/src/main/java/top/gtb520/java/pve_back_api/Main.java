/*
 * Starts the service in a fixed order. It first fills the static AppConfig fields from the
 * configuration file, then prints their status, and only then builds the Spring application. That
 * order lets the port just read be passed to Spring as server.port. This is a default property, so
 * a server.port given on the command line or in Spring's own properties overrides it.
 * Configuration failures never stop startup: they are printed, and the code carries on with
 * whatever values AppConfig holds.
 */
package top.gtb520.java.pve_back_api;

import java.util.Collections;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import top.gtb520.java.pve_back_api.config.AppConfig;
import top.gtb520.java.pve_back_api.config.ConfigManager;

/**
 * PVE后端API服务主启动类
 *
 * 负责应用程序的初始化配置和Spring Boot框架的启动
 *
 * @description 应用程序入口，包含配置初始化和框架启动逻辑
 */
@SpringBootApplication
public class Main {

    /**
     * 应用程序主入口方法
     *
     * @param args 命令行参数
     */
    public static void main(String[] args) {
        // 打印应用启动信息
        System.out.println("=== PVE后端API服务启动 ===");

        // 初始化配置系统
        initializeConfiguration();

        // The instance is created directly rather than by Spring, so postInitialization runs
        // before any application context exists and can only read AppConfig statics.
        Main app = new Main();
        // 这里可以添加其他初始化逻辑
        app.postInitialization();
        // 创建Spring Boot应用并启动
        SpringApplication springApplication = new SpringApplication(Main.class);
        // 设置应用属性
        springApplication.setDefaultProperties(Collections.singletonMap("server.port",  AppConfig.HTTP_PORT));

        // 启动应用程序
        springApplication.run(args);


        // Reached once run returns after the context has started; if startup fails, run throws and
        // this line is skipped.
        System.out.println("Spring框架加载完成!");
    }


    /**
     * 初始化配置系统
     * <p>
     * 负责调用ConfigManager完成配置的加载和验证
     * 包括：创建配置目录、复制配置文件模板、加载配置等
     */
    private static void initializeConfiguration() {
        try {
            // 初始化配置系统，获取配置文件路径
            String configPath = ConfigManager.initializeConfig();

            // A null path means file or directory setup failed. A non-null path only means the
            // file existed or was created, because parse errors are handled inside ConfigManager
            // and leave AppConfig unmarked.
            if (configPath != null) {
                System.out.println("配置系统初始化成功: " + configPath);

                // 验证必要的配置项是否完整
                if (!AppConfig.validateRequiredConfig()) {
                    // Validation only warns; startup continues either way.
                    System.err.println("警告: 必要配置项不完整，请检查配置文件");
                }
            } else {
                System.err.println("配置系统初始化失败!");
                // 即使配置初始化失败，也标记为已加载（使用默认值）
                AppConfig.markAsLoaded();
            }
        } catch (Exception e) {
            // Any exception reaching here still marks AppConfig loaded, so later checks treat the
            // current field values as usable.
            System.err.println("配置初始化异常: " + e.getMessage());
            e.printStackTrace();
            // 异常处理，标记为已加载（使用默认值）
            AppConfig.markAsLoaded();
        }
    }

    /**
     * 后初始化处理方法
     * <p>
     * 在配置加载完成后输出配置状态并执行额外的初始化检查
     */

    public void postInitialization() {
        System.out.println("=== 应用初始化 ===");

        // False only when the file was found but was empty or failed to parse, since both failure
        // paths in initializeConfiguration mark it loaded.
        if (AppConfig.isConfigLoaded()) {
            System.out.println("配置状态: 已加载");
            System.out.println("服务地址: " + AppConfig.HTTP_IP + ":" + AppConfig.HTTP_PORT);
            System.out.println("PVE地址: " + AppConfig.PVE_URL);

            performAdditionalInitialization();
        } else {
            System.out.println("配置状态: 未加载，使用默认配置");
        }

        System.out.println("应用初始化完成!");
    }

    /**
     * 执行额外的初始化逻辑
     *
     * 可根据实际需求扩展此方法
     */
    private void performAdditionalInitialization() {
        // Only reports which settings are non-empty; nothing is connected to. Any exception is
        // printed and swallowed.
        try {
            // 简单的配置验证
            if (AppConfig.MYSQL_JDBC != null && !AppConfig.MYSQL_JDBC.isEmpty()) {
                System.out.println("数据库配置已设置");
            }

            if (AppConfig.PVE_URL != null && !AppConfig.PVE_URL.isEmpty()) {
                System.out.println("PVE配置已设置");
            }

        } catch (Exception e) {
            System.err.println("初始化检查时发生错误: " + e.getMessage());
            // 不抛出异常，允许应用继续启动
        }
    }
}
