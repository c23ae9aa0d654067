/*
 * Eight console colour names, each holding the ANSI escape sequence that echo prints before a
 * message, followed by its reset sequence.
 */
package top.gtb520.java.gnu.java.utils.library.utils.print;

/**
 * 控制台颜色名称，每个颜色保存其 ANSI 转义码
 */
public enum ColorNameEnum {
    BLACK("\u001B[30m"),
    RED("\u001B[31m"),
    GREEN("\u001B[32m"),
    YELLOW("\u001B[33m"),
    BLUE("\u001B[34m"),
    PURPLE("\u001B[35m"),
    CYAN("\u001B[36m"),
    WHITE("\u001B[37m");

    private final String code;

    ColorNameEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
