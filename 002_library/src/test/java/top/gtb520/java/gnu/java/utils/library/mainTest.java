/*
 * JUnit tests for the library's main facade, each run in a new temporary directory. They
 * round-trip a small tree through tar.gz and zip and check that PNG compression keeps a pixel.
 * They capture coloured console output byte for byte, bound random values and check that the
 * hardware ID is a stable 64-character hex string. They also cover version and runtime data, an
 * ELF header file, and downloads from a local HTTP server both whole and in four ranges. Every
 * encryption type is round-tripped, and a second file whose key name clashes is refused.
 * sampleTree builds the input tree that assertSameTree checks after unpacking.
 */
package top.gtb520.java.gnu.java.utils.library;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import top.gtb520.java.gnu.java.utils.library.utils.compress.CompressPNG;
import top.gtb520.java.gnu.java.utils.library.utils.file.EncryptionAndDecryption.EncryptionType;
import top.gtb520.java.gnu.java.utils.library.utils.file.download.file.ThreadNum;
import top.gtb520.java.gnu.java.utils.library.utils.print.ColorNameEnum;

class mainTest {

    @TempDir
    Path dir;

    /**
     * The non-ASCII content of a.txt checks that bytes survive unchanged, and the nested sub
     * directory checks that subdirectory entries survive.
     */
    private Path sampleTree() throws IOException {
        Path src = Files.createDirectories(dir.resolve("src/sub"));
        Files.writeString(dir.resolve("src/a.txt"), "甲");
        Files.writeString(src.resolve("b.txt"), "b");
        return dir.resolve("src");
    }

    private void assertSameTree(Path out) throws IOException {
        assertEquals("甲", Files.readString(out.resolve("a.txt")));
        assertEquals("b", Files.readString(out.resolve("sub/b.txt")));
    }

    @Test
    void compressRoundTripsTarGzAndZip() throws Exception {
        Path src = sampleTree();
        // Each format is unpacked into its own directory so that the two checks cannot see each
        // other's output.
        main.compress.TarGz(src.toString(), dir.resolve("x.tar.gz").toString());
        main.compress.UnTarGz(dir.resolve("x.tar.gz").toString(), dir.resolve("tar").toString());
        assertSameTree(dir.resolve("tar"));

        main.compress.MakeZip(src.toString(), dir.resolve("x.zip").toString());
        main.compress.UnZip(dir.resolve("x.zip").toString(), dir.resolve("zip").toString());
        assertSameTree(dir.resolve("zip"));
    }

    @Test
    void compressPngKeepsPixelsAndRejectsMissingFile() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // A single known pixel is enough to detect a lossy rewrite.
        image.setRGB(3, 4, 0x123456);
        File png = dir.resolve("p.png").toFile();
        ImageIO.write(image, "png", png);

        // The same File object is expected back, meaning the image is compressed in place; a
        // missing input gives null.
        assertSame(png, main.compress.CompressPNG(png, CompressPNG.PNGThreshold.THRESHOLD_5));
        // getRGB returns ARGB with an opaque alpha byte, so only the low 24 bits are compared.
        assertEquals(0x123456, ImageIO.read(png).getRGB(3, 4) & 0xFFFFFF);
        assertNull(main.compress.CompressPNG(dir.resolve("none.png").toFile(), CompressPNG.PNGThreshold.THRESHOLD_1));
    }

    @Test
    void echoPrintsColours() {
        // System.out is swapped to capture output and restored in finally so that a failure does
        // not leave the capture in place.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.echo.Println("红", ColorNameEnum.RED);
            main.echo.ColorHexPrintln("橙", "#FF8000");
            main.echo.ColorPrintlnPlus("{RED}失败 {GREEN}成功");
        } finally {
            System.setOut(old);
        }
        // Every line ends with the platform separator, and the trailing empty string adds the
        // final one; #FF8000 appears as 255;128;0.
        assertEquals(String.join(System.lineSeparator(),
                "\u001B[31m红\u001B[0m",
                "\u001B[38;2;255;128;0m橙\u001B[0m",
                "\u001B[31m失败 \u001B[32m成功\u001B[0m", ""), out.toString());
        assertThrows(IllegalArgumentException.class, () -> main.echo.ColorHexPrintln("x", "#FF80"));
    }

    @Test
    void randomStaysInRangeAndRefusesReversedRange() {
        // 200 draws must all fall inside the inclusive range 1 to 3.
        for (int i = 0; i < 200; i++) {
            int value = main.random.defaults(1, 3);
            assertTrue(value >= 1 && value <= 3);
        }
        // A one-value range at the top of int must return that value.
        assertEquals(Integer.MAX_VALUE, main.random.defaults(Integer.MAX_VALUE, Integer.MAX_VALUE));
        assertThrows(IllegalArgumentException.class, () -> main.random.defaults(5, 1));
        assertTrue(main.random.randomString(32).matches("[A-Za-z0-9]{32}"));
    }

    @Test
    void hwidIsStableSha256() {
        String hwid = main.hwid.getHWID();
        assertTrue(hwid.matches("[0-9a-f]{64}"));
        assertEquals(hwid, main.hwid.getHWID());
    }

    @Test
    void versionAndRuntime() {
        assertEquals(version.VERSION, main.version.getVersion());
        assertEquals("21", main.version.getJavaVersion());
        assertTrue(new File(main.runtime.getJarPath()).exists());
        assertEquals(System.getProperty("java.vm.name"), main.runtime.getJavaVMName());
        // Each call must create a new directory, so two calls give different paths.
        String temp = main.runtime.runenv.newTempDir();
        assertTrue(Files.isDirectory(Path.of(temp)));
        assertNotEquals(temp, main.runtime.runenv.newTempDir());
    }

    @Test
    void createFileWritesHeaderAndCopies() throws Exception {
        // The file is expected to hold exactly the four ELF magic bytes.
        File elf = main.file.CreateFile.NewFile(dir.resolve("a.bin").toString(), true,
                top.gtb520.java.gnu.java.utils.library.utils.file.CreateFile.BinFileType.ELF);
        assertArrayEquals(new byte[]{0x7F, 'E', 'L', 'F'}, Files.readAllBytes(elf.toPath()));
        assertTrue(main.file.CreateFile.StreamSaveFile(elf, dir, "copy.bin"));
        assertArrayEquals(Files.readAllBytes(elf.toPath()), Files.readAllBytes(dir.resolve("copy.bin")));
    }

    @Test
    void downloadWholeAndInRanges() throws Exception {
        // 100003 is not a multiple of 4, so the last range is shorter. Filling with i * 31 makes
        // neighbouring bytes differ, so a misplaced range changes the result.
        byte[] data = new byte[100_003];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        // Ranges are recorded on server threads while the test thread reads them, so a thread-safe
        // list is used.
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/data.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = 0, end = data.length - 1, status = 200;
            if (range != null) {
                ranges.add(range);
                // "bytes=start-end" is parsed into inclusive bounds, and that slice is answered
                // with 206.
                String[] bounds = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(bounds[0]);
                end = Integer.parseInt(bounds[1]);
                status = 206;
            }
            // Accept-Ranges is always sent, so the threaded download takes the ranged path.
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
                // For HEAD the length is set by hand, and -1 sends the headers with no body.
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(status, end - start + 1);
                exchange.getResponseBody().write(data, start, end - start + 1);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            main.file.CreateFile.DownloadFile(base + "/files/data.bin", dir.resolve("one").toString());
            assertArrayEquals(data, Files.readAllBytes(dir.resolve("one/data.bin")));
            // A whole download must send no Range header at all.
            assertTrue(ranges.isEmpty());

            main.file.CreateFile.DownloadFile(base + "/files/data.bin", dir.resolve("four").toString(), ThreadNum.THREAD_4);
            assertArrayEquals(data, Files.readAllBytes(dir.resolve("four/data.bin")));
            // With 100003 bytes and THREAD_4 the part size is 25001, which gives exactly four
            // ranges.
            assertEquals(4, ranges.size());

            // No context matches /missing.bin, so the server answers 404 and the download must
            // throw.
            assertThrows(IOException.class, () -> main.file.CreateFile.DownloadFile(base + "/missing.bin", dir.toString()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void encryptionRoundTripsEachType() throws Exception {
        for (EncryptionType type : EncryptionType.values()) {
            Path plain = Files.writeString(dir.resolve(type + ".txt"), "明文 " + type);
            main.file.EncryptionAndDecryption.FileEncrypt(plain.toFile(), type, dir.resolve("keys"));
            // ISO_8859_1 decodes any byte, so reading the encrypted bytes cannot fail the way
            // UTF-8 decoding could.
            assertNotEquals("明文 " + type, Files.readString(plain, java.nio.charset.StandardCharsets.ISO_8859_1));
            // The key is expected under keys/ as the file name plus .key.
            main.file.EncryptionAndDecryption.DecryptionFile(plain.toFile(), type, dir.resolve("keys/" + type + ".txt.key").toFile());
            assertEquals("明文 " + type, Files.readString(plain));
        }
        // Encrypting a missing file gives null.
        assertNull(main.file.EncryptionAndDecryption.FileEncrypt(dir.resolve("none").toFile(), EncryptionType.AES, dir));
    }

    @Test
    void encryptionKeepsAnExistingKeyFile() throws Exception {
        // Both files share the name 同名.txt and therefore map to the same key file. The second
        // encryption must throw and leave its plaintext unchanged, while the first key still
        // decrypts the first file.
        Path first = Files.writeString(Files.createDirectories(dir.resolve("a")).resolve("同名.txt"), "甲");
        Path second = Files.writeString(Files.createDirectories(dir.resolve("b")).resolve("同名.txt"), "乙");
        main.file.EncryptionAndDecryption.FileEncrypt(first.toFile(), EncryptionType.AES, dir.resolve("keys"));
        assertThrows(RuntimeException.class,
                () -> main.file.EncryptionAndDecryption.FileEncrypt(second.toFile(), EncryptionType.AES, dir.resolve("keys")));
        assertEquals("乙", Files.readString(second));
        main.file.EncryptionAndDecryption.DecryptionFile(first.toFile(), EncryptionType.AES, dir.resolve("keys/同名.txt.key").toFile());
        assertEquals("甲", Files.readString(first));
    }
}
