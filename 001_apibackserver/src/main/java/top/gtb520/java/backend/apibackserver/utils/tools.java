package top.gtb520.java.backend.apibackserver.utils;

public class tools {

    /**
     * 以指定 ANSI 颜色输出一行，结尾重置颜色
     *
     * @param colorCode ANSI 颜色码，例如 "\u001B[34m"
     * @param message   输出内容
     */
    public static void echo(String colorCode, String message) {
        System.out.println(colorCode + message + "\u001B[0m");
    }
}
