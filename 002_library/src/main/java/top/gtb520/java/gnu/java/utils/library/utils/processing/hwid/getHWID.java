/*
 * Builds a text from the OS name and architecture, the processor count, the host name and the MAC
 * addresses of non-loopback interfaces, joined with "|". It then hashes that text with SHA-256
 * into 64 lowercase hex characters. The MAC addresses are sorted so that the order in which
 * interfaces are listed does not change the result. Any failure along the way comes back as an
 * unchecked RuntimeException.
 */
package top.gtb520.java.gnu.java.utils.library.utils.processing.hwid;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

/**
 * @className getHWID
 * @description 根据本机的硬件与系统信息生成硬件ID
 */
public class getHWID {

    /**
     * 生成硬件ID：操作系统名称与架构、处理器数量、主机名、非回环网卡 MAC 地址（排序后）的 SHA-256
     *
     * @return 十六进制的硬件ID，同一台机器上每次相同
     */
    public static String generateHWID() {
        try {
            StringBuilder info = new StringBuilder()
                    .append(System.getProperty("os.name")).append('|')
                    .append(System.getProperty("os.arch")).append('|')
                    .append(Runtime.getRuntime().availableProcessors()).append('|')
                    .append(InetAddress.getLocalHost().getHostName());

            List<String> macs = new ArrayList<>();
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nic.getHardwareAddress();
                // Interfaces without a hardware address return null and are skipped along with
                // loopback.
                if (!nic.isLoopback() && mac != null) {
                    macs.add(HexFormat.of().formatHex(mac));
                }
            }
            Collections.sort(macs);
            macs.forEach(mac -> info.append('|').append(mac));

            // The text is encoded as UTF-8 so that a non-ASCII host name hashes to the same value
            // on every platform charset.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(info.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (Exception e) {
            // Checked failures such as an unknown host, a socket error or a missing digest are
            // wrapped, so callers need not declare them.
            throw new RuntimeException("生成硬件ID失败", e);
        }
    }
}
