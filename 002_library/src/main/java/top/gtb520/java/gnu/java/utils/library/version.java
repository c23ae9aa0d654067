/*
 * Holds the library's fixed version constants, with instance getters that return them; GetVersion
 * alone prefers the Implementation-Version from the package's jar manifest.
 */
package top.gtb520.java.gnu.java.utils.library;

public class version {
    public static final String VERSION = "1.9";
    public static final String JAVA_VERSION = "21";
    public static final String OpenJDK_VERSION = "21";
    public static final String OpenJDK_Runtime_Environment = "21+35-2513";
    public static final String OpenJDK_64Bit_Server_VM = "21+35-2513";

    /**
     * 获取当前版本
     */
    public String GetVersion(){
        Package pkg = version.class.getPackage();
        // getPackage can return null and the manifest entry can be absent, as when running from
        // unpacked classes; either case, or an empty value, falls back to VERSION.
        String implementationVersion = pkg == null ? null : pkg.getImplementationVersion();
        return implementationVersion != null && !implementationVersion.isEmpty()
                ? implementationVersion
                : VERSION;
    }

    public String GetJavaVersion(){
        return JAVA_VERSION;
    }

    public String GetOpenJDKVersion(){
        return OpenJDK_VERSION;
    }

    public String GetOpenJDKRuntimeEnvironment(){
        return OpenJDK_Runtime_Environment;
    }

    public String GetOpenJDK64BitServerVM(){
        return OpenJDK_64Bit_Server_VM;
    }
}
