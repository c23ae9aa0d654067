/*
 * Packs a directory into tar.gz or zip and unpacks either format into a target directory, keeping
 * paths relative to the source root. Both packers use walk, which lists every file and
 * subdirectory with parents before children, and entryName, which turns each path into a
 * slash-separated name that ends in a slash for directories. Both unpackers pass each entry to
 * extract together with the open archive stream, which yields only the current entry's bytes.
 */
package top.gtb520.java.gnu.java.utils.library.utils.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * @className compress
 * @description 目录与 tar.gz / zip 归档之间的压缩和解压，保留相对路径
 */
public class compress {

    /**
     * 解压tar.gz文件
     * @param sourceFilePanth tar.gz文件路径
     * @param destFilePanth 解压目标目录
     */
    public static void UnTarGz(String sourceFilePanth, String destFilePanth) throws Exception {
        Path dest = Paths.get(destFilePanth);
        // The gzip layer is decompressed first and the tar layer reads from it; try-with-resources
        // closes both layers and the file.
        try (TarArchiveInputStream tar = new TarArchiveInputStream(
                new GzipCompressorInputStream(Files.newInputStream(Paths.get(sourceFilePanth))))) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                // The tar stream itself is passed as the input, so extract reads only up to the
                // end of the current entry.
                extract(dest, entry.getName(), entry.isDirectory(), tar);
            }
        }
    }

    /**
     * 压缩目录为tar.gz文件
     * @param sourceFilePanth 要压缩的目录
     * @param destFilePanth 生成的tar.gz文件路径
     */
    public static void MakeTarGz(String sourceFilePanth, String destFilePanth) throws Exception {
        Path source = Paths.get(sourceFilePanth);
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(Files.newOutputStream(Paths.get(destFilePanth))))) {
            // POSIX mode writes names longer than 100 characters as PAX headers instead of failing
            // on them.
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            for (Path path : walk(source)) {
                // An entry built from the File takes its size and mode from disk, and the name is
                // replaced with the relative one. Bytes may only be written between
                // putArchiveEntry and closeArchiveEntry, and directories get no body.
                tar.putArchiveEntry(new TarArchiveEntry(path.toFile(), entryName(source, path)));
                if (Files.isRegularFile(path)) {
                    Files.copy(path, tar);
                }
                tar.closeArchiveEntry();
            }
        }
    }

    /**
     * 压缩目录为zip文件
     * @param sourceFilePanth 要压缩的目录
     * @param destFilePanth 生成的zip文件路径
     */
    public static void MakeZip(String sourceFilePanth, String destFilePanth) throws Exception {
        Path source = Paths.get(sourceFilePanth);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Paths.get(destFilePanth)))) {
            for (Path path : walk(source)) {
                // A name ending in "/", such as "sub/", is what marks the entry as a directory
                // when it is read back.
                zip.putNextEntry(new ZipEntry(entryName(source, path)));
                if (Files.isRegularFile(path)) {
                    Files.copy(path, zip);
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * 解压zip文件
     * @param sourceFilePanth zip文件路径
     * @param destFilePanth 解压目标目录
     */
    public static void UnZip(String sourceFilePanth, String destFilePanth) throws Exception {
        Path dest = Paths.get(destFilePanth);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(sourceFilePanth)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                extract(dest, entry.getName(), entry.isDirectory(), zip);
            }
        }
    }

    // 源目录下除根目录外的所有文件和子目录，父目录在前
    private static List<Path> walk(Path source) throws IOException {
        try (Stream<Path> paths = Files.walk(source)) {
            // The root itself is dropped because it has no relative name. Sorting puts a parent
            // before its children because its path is a prefix; for src holding a.txt and
            // sub/b.txt the order is a.txt, sub, sub/b.txt. The stream is closed because
            // Files.walk keeps directory handles open.
            return paths.filter(path -> !path.equals(source)).sorted().toList();
        }
    }

    // 归档内的相对路径，统一使用 / 分隔，目录以 / 结尾
    private static String entryName(Path source, Path path) {
        // Backslashes from Windows paths become slashes, so sub\b.txt is stored as sub/b.txt.
        String name = source.relativize(path).toString().replace('\\', '/');
        return Files.isDirectory(path) ? name + "/" : name;
    }

    // 按条目的相对路径写出到目标目录
    private static void extract(Path dest, String name, boolean directory, InputStream in) throws IOException {
        Path target = dest.resolve(name);
        if (directory) {
            Files.createDirectories(target);
            return;
        }
        // Parent directories are created because a file entry may come before, or without, an
        // entry for its own directory.
        Files.createDirectories(target.getParent());
        try (OutputStream out = Files.newOutputStream(target)) {
            // Only the output is closed here; the archive stream stays open so the caller's loop
            // can move on to the next entry.
            in.transferTo(out);
        }
    }
}
