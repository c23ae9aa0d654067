package top.gtb520.java.gnu.java.utils.library.utils.processing.random;

import java.util.concurrent.ThreadLocalRandom;

/**
 * @className defaults
 * @description 随机数生成工具类
 */
public class defaults {
    /**
     * 定义所有可用字符的常量字符串,包括大小写字母和数字
     */
    private static final String ALL_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 生成指定范围内的随机整数
     *
     * @param start_scope 起始范围(包含此值)
     * @param end_scope   结束范围(包含此值)
     * @return 在指定范围内的随机整数
     * @throws IllegalArgumentException 如果起始范围大于结束范围
     */
    public static int random(int start_scope, int end_scope) {
        // 验证范围参数的有效性
        if (start_scope > end_scope) {
            // Equal bounds are allowed and always yield that one value; only a reversed range is
            // rejected, so end_scope + 1L below can never wrap, even at Integer.MAX_VALUE.
            throw new IllegalArgumentException("起始范围不能大于结束范围: " + start_scope + " > " + end_scope);
        }

        // 使用ThreadLocalRandom生成随机数,上界用long计算以避免溢出
        return (int) ThreadLocalRandom.current().nextLong(start_scope, end_scope + 1L);
    }

    /**
     * 生成指定长度的随机字符串
     *
     * @param length 字符串的期望长度
     * @return 包含随机大小写字母和数字的字符串
     * @throws IllegalArgumentException 如果长度小于0
     */
    public static String randomString(int length) {
        // 验证长度参数的有效性
        if (length < 0) {
            throw new IllegalArgumentException("字符串长度不能为负数: " + length);
        }

        // 获取当前线程的ThreadLocalRandom实例
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Capacity equals the final length, so the builder never grows; length 0 returns an empty
        // string. Each position picks uniformly from the 62 characters.
        StringBuilder result = new StringBuilder(length);

        // 循环生成指定数量的随机字符
        for (int i = 0; i < length; i++) {
            // 从预定义的字符集中随机选择一个字符并添加到结果中
            result.append(ALL_CHARACTERS.charAt(random.nextInt(ALL_CHARACTERS.length())));
        }

        return result.toString();
    }
}
