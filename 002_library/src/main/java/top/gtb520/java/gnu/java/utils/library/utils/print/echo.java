/*
 * Prints one line to standard output in a colour, always ending with RESET so that later output is
 * not coloured. The colour comes from a ColorNameEnum, a 24-bit hex code, or {NAME} markers inside
 * the message.
 */
package top.gtb520.java.gnu.java.utils.library.utils.print;

/**
 * @className echo
 * @description 控制台彩色输出
 */
public class echo {

    /**
     * ANSI 重置码
     */
    public static final String RESET = "\u001B[0m";

    /**
     * 以指定颜色输出一行，结尾重置颜色
     */
    public static void ColorPrintln(String Message, ColorNameEnum ColorName) {
        System.out.println(ColorName.getCode() + Message + RESET);
    }

    /**
     * 以 HEX 颜色（#RRGGBB）输出一行，使用 24 位 ANSI 颜色
     *
     * @throws IllegalArgumentException 颜色代码不是6位十六进制数时
     */
    public static void ColorHexPrintln(String Message, String ColorCode) {
        // The leading # is optional and null is rejected; "#FF80" fails because it has only four
        // digits.
        if (ColorCode == null || !ColorCode.matches("#?[0-9a-fA-F]{6}")) {
            throw new IllegalArgumentException("颜色代码必须为 #RRGGBB 格式: " + ColorCode);
        }
        // The last six characters are parsed, which skips an optional leading #: "#FF8000" gives
        // 0xFF8000.
        int rgb = Integer.parseInt(ColorCode.substring(ColorCode.length() - 6), 16);
        // Shifts and masks split the value into red, green and blue, so 0xFF8000 becomes
        // ESC[38;2;255;128;0m.
        System.out.println("\u001B[38;2;" + (rgb >> 16) + ";" + ((rgb >> 8) & 0xFF) + ";" + (rgb & 0xFF) + "m" + Message + RESET);
    }

    /**
     * 彩色模板输出：消息中的 {颜色名} 替换为对应颜色，例如 {RED}失败 {GREEN}成功
     */
    public static void ColorPrintlnPlus(String Message) {
        // Matching is exact and case-sensitive, so {red} or an unknown name such as {ORANGE} stays
        // in the text as written.
        for (ColorNameEnum color : ColorNameEnum.values()) {
            Message = Message.replace("{" + color.name() + "}", color.getCode());
        }
        System.out.println(Message + RESET);
    }
}
