/*
 * Prints the library version, a random number from 1 to 6 in hex colour #FF8000, a
 * colour-templated random 12-character string, the hardware ID, the Java version and a new
 * temporary directory, all through the library's main class.
 */
import top.gtb520.java.gnu.java.utils.library.main;
import top.gtb520.java.gnu.java.utils.library.utils.print.ColorNameEnum;

/**
 * 示例：java -cp target/library-1.9.jar Example.java
 */
public class Example {
    public static void main(String[] args) {
        main.echo.Println("库版本: " + main.version.getVersion(), ColorNameEnum.GREEN);
        main.echo.ColorHexPrintln("随机数(1-6): " + main.random.defaults(1, 6), "#FF8000");
        main.echo.ColorPrintlnPlus("{CYAN}随机字符串: {YELLOW}" + main.random.randomString(12));
        System.out.println("硬件ID: " + main.hwid.getHWID());
        System.out.println("Java: " + main.runtime.getJavaVersion() + " 临时目录: " + main.runtime.runenv.newTempDir());
    }
}
