/*
 * Finds where the library's code was loaded from and the system temp directory, and creates
 * uniquely named temp directories under either one. getJarPath tries a URI-based path first, then
 * the raw URL path, then the working directory. newJarThisTempDir builds on getJarPath, and both
 * creation methods share createTempDir.
 */
package top.gtb520.java.gnu.java.utils.library.utils.runtime;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import top.gtb520.java.gnu.java.utils.library.main;

/**
 * @className RunEnv
 * @description 运行时环境相关工具
 */
public class RunEnv {
    private static final String TEMP_DIR_PREFIX = "gjul-";

    /**
     * 获取JAR文件路径
     *
     * @return JAR文件路径字符串，包含JAR文件名，如果无法获取则返回当前工作目录
     */
    public static String getJarPath() {
        try {
            URL location = main.class.getProtectionDomain().getCodeSource().getLocation();
            if (location == null) {
                return Paths.get("").toAbsolutePath().toString();
            }
            return Paths.get(location.toURI()).toString();
        } catch (URISyntaxException | IllegalArgumentException e) {
            try {
                // URISyntaxException fallback: the raw URL path is not decoded, so escapes such as
                // %20 stay in the returned string.
                String path = main.class.getProtectionDomain().getCodeSource().getLocation().getPath();
                if (path != null && !path.isEmpty()) {
                    return path;
                }
            } catch (Exception ignored) {
            }
            return Paths.get("").toAbsolutePath().toString();
        }
    }

    /**
     * 获取当前操作系统的临时目录
     *
     * @return 临时目录路径字符串, 例如 windows: C:/Users/XXXX~1/AppData/Local/Temp, linux: /tmp
     */
    public static String getTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * 创建一个新的临时目录
     *
     * @return 临时目录的真实路径
     */
    public static String newTempDir() {
        return createTempDir(Path.of(getTempDir()));
    }

    /**
     * 在JAR包所在目录创建一个新的临时目录
     *
     * @return 临时目录的真实路径
     */
    public static String newJarThisTempDir() {
        // The parent of a JAR file is the directory holding it; if the code was loaded from a
        // class directory, this is one level above that directory.
        Path parent = Path.of(getJarPath()).getParent();
        if (parent == null) {
            // Returns null when the path has no parent, such as a root.
            return null;
        }
        return createTempDir(parent);
    }

    private static String createTempDir(Path parent) {
        try {
            // Files.createTempDirectory adds a random suffix to the prefix, giving names like
            // gjul- followed by digits; IOException becomes an unchecked RuntimeException.
            return Files.createTempDirectory(parent, TEMP_DIR_PREFIX).toString();
        } catch (IOException e) {
            throw new RuntimeException("在 " + parent + " 下创建临时目录失败", e);
        }
    }
}
