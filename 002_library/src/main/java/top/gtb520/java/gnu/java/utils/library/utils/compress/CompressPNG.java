/*
 * Re-encodes a PNG in place with the JDK's ImageIO PNG writer, trading encoding effort for file
 * size through one of five PNGThreshold levels. PNG decodes the image, writes it to a temporary
 * file beside the original, and then moves that file over the original, so the original is
 * replaced only after a complete write. getCompressionQuality supplies the writer's compression
 * quality for the chosen level.
 */
package top.gtb520.java.gnu.java.utils.library.utils.compress;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class CompressPNG{

    /**
     * Ordered from lightest to strongest compression: THRESHOLD_1 maps to quality 0.7 and
     * THRESHOLD_5 to 0.0, and a lower quality asks the writer for more compression.
     */
    public enum PNGThreshold {
        THRESHOLD_1,
        THRESHOLD_2,
        THRESHOLD_3,
        THRESHOLD_4,
        THRESHOLD_5
    }

    /**
     * PNG图片压缩
     * <p>采用 ImageIO 调用 JDK 自带 PNG writer。</p>
     * <p>输入必须是 PNG 文件，且必须传入有效压缩阈值。</p>
     * @param pngFile PNG文件对象
     * @param threshold 压缩阈值
     * @return 压缩后的文件对象，失败时返回 null
     */
    public static File PNG(File pngFile ,PNGThreshold threshold) {
        // A null threshold is a caller error and throws; problems with the file, and any later
        // failure, return null instead.
        if (threshold == null) throw new IllegalArgumentException("压缩阈值不能为 null");
        if (pngFile == null || !pngFile.exists()) return null;
        String name = pngFile.getName().toLowerCase();
        if (!name.endsWith(".png")) return null;

        File tmp = null;
        try {
            // 1. 读取图片内容（PNG 一般无损压缩，重编码不会改变图像数据但可调整 PNG 的压缩相关参数）
            BufferedImage image = ImageIO.read(pngFile);
            // ImageIO.read returns null when no installed reader recognises the content, such as a
            // file named .png that holds no image.
            if (image == null) return null;

            // 2. 获取 PNG writer
            Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
            if (!writers.hasNext()) return null;
            ImageWriter writer = writers.next();

            try {
                // 3. 写到临时文件，成功后再原子替换原文件；避免失败时破坏原 PNG
                tmp = File.createTempFile(pngFile.getName() + ".", ".tmp", pngFile.getAbsoluteFile().getParentFile());
                try (ImageOutputStream ios = ImageIO.createImageOutputStream(tmp)) {
                    writer.setOutput(ios);
                    ImageWriteParam param = writer.getDefaultWriteParam();

                    try {
                        // PNG 为无损格式；这里通过压缩质量映射控制 deflate 压缩级别，不是有损压缩。
                        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                        param.setCompressionQuality(getCompressionQuality(threshold));
                    } catch (UnsupportedOperationException ignored) {
                        // 某些编码器不暴露压缩参数时回退到默认参数。
                        param = writer.getDefaultWriteParam();
                    }

                    // 4. 执行压缩/重编码
                    writer.write(null, new IIOImage(image, null, null), param);
                }

                try {
                    Files.move(tmp.toPath(), pngFile.toPath(),
                            StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException e) {
                    Files.move(tmp.toPath(), pngFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                // After a successful move the temp path no longer exists, so deleteIfExists only
                // removes a leftover from a failed write or move.
                writer.dispose();
                if (tmp != null) {
                    try {
                        Files.deleteIfExists(tmp.toPath());
                    } catch (IOException ignored) {
                    }
                }
            }

            return pngFile;
        } catch (Exception e) {
            return null;
        }
    }

    private static float getCompressionQuality(PNGThreshold threshold) {
        // The switch has no default, so adding a PNGThreshold constant without a case here fails
        // to compile.
        return switch (threshold) {
            case THRESHOLD_1 -> 0.7f;
            case THRESHOLD_2 -> 0.5f;
            case THRESHOLD_3 -> 0.3f;
            case THRESHOLD_4 -> 0.1f;
            case THRESHOLD_5 -> 0.0f;
        };
    }

}
