/*
 * Creates files, optionally seeding them with an executable-format magic header, and copies an
 * existing file into a target directory. Both methods report failure through their return value,
 * null or false, rather than by throwing IOException.
 */
package top.gtb520.java.gnu.java.utils.library.utils.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class CreateFile {

    /**
     * 二进制文件种类
     * <p>可选：ELF、PE</p>
     * <p>ELF：可执行文件(Executable and linkable format)</p>
     * <p>PE：可执行文件(Portable Executable)</p>
     */
    public enum BinFileType {
        ELF,
        PE
    }

    /**
     * 文件新建
     * @param FileName 文件绝对路径
     * @param isBin 是否为二进制格式文件
     * @param binFileType 二进制类型
     *      可选：ELF、PE
     *      若选择非二进制文件请设置为null
     * @return 当前文件
     */
    public static File NewFile(String FileName, boolean isBin, BinFileType binFileType) {
        if (FileName == null) return null;
        try {
            File targetFile = new File(FileName);

            // 使用原子方式创建文件，避免重复创建（返回 true 才表示本次新建成功）
            if (!targetFile.createNewFile()) return targetFile;

            // When isBin is true but binFileType is null, an empty file is created, just as when
            // isBin is false.
            if(isBin && binFileType != null){
                byte[] header = switch (binFileType) {
                    case PE -> new byte[]{0x4D, 0x5A}; // "MZ"
                    case ELF -> new byte[]{0x7F, 0x45, 0x4C, 0x46}; // '\x7fELF'
                };

                try (OutputStream os = Files.newOutputStream(targetFile.toPath(),
                        StandardOpenOption.WRITE,
                        StandardOpenOption.TRUNCATE_EXISTING)) {
                    os.write(header);
                    os.flush();
                }
            }

            return targetFile;
        } catch (IOException e) {
            // A missing parent directory also ends here. If the header write fails, the empty file
            // created above stays on disk even though null is returned.
            return null;
        }
    }

    /**
     * 文件流保存
     * @param file 文件
     * @param TargePath 目标目录
     * @param FileName 文件名
     */
    public static boolean StreamSaveFile(File file, Path TargePath, String FileName){
        if (file == null || !file.isFile()) return false;
        if (TargePath == null || FileName == null || FileName.isEmpty()) return false;

        Path targetFile = TargePath.resolve(FileName);

        try {
            // Files.copy does not create TargePath, so a missing target directory makes the copy
            // fail and returns false.
            Files.copy(file.toPath(), targetFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

}
