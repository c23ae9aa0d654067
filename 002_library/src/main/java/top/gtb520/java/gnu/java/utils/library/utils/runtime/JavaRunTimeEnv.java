package top.gtb520.java.gnu.java.utils.library.utils.runtime;

/**
 * @className JavaRunTimeEnv
 * @description Java运行时环境相关工具
 */
public class JavaRunTimeEnv {

    /**
     * 获取Java版本号
     *
     * @return Java版本号字符串
     */
    public static String JavaVersion() {
        return System.getProperty("java.version");
    }

    /**
     * 获取Java运行时环境版本号
     *
     * @return Java运行时环境的完整版本号字符串
     */
    public static String JavaRuntimeEnvironmentVersion() {
        return System.getProperty("java.runtime.version");
    }

    /**
     * 获取Java虚拟机所实现的Java虚拟机规范的版本号
     *
     * @return Java虚拟机版本号字符串
     */
    public static String JavaVMVersion() {
        // This is the VM implementation version, which can differ from java.version.
        return System.getProperty("java.vm.version");
    }

    /**
     * 获取数据模型(32位或64位)
     *
     * @return Java的位数，32或64
     */
    public static String JavaBits() {
        // This vendor-specific property may be absent on some JVMs, and then getProperty returns
        // null.
        return System.getProperty("sun.arch.data.model");
    }

    /**
     * 获取Java虚拟机的名称
     *
     * @return JVM名称，例如HotSpot 64-Bit
     */
    public static String JavaVMName() {
        return System.getProperty("java.vm.name");
    }
}
