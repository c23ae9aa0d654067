/*
 * Downloads a URL into a directory and names the file after the last segment of the URL path. The
 * single-request form streams the response body straight into the file. The threaded form first
 * sends HEAD; when the server gives a positive Content-Length and Accept-Ranges: bytes, it splits
 * the length into up to N byte ranges. These are fetched at the same time into temporary .part
 * files and joined in order into the target, and the parts are always deleted afterwards.
 * Otherwise it falls back to the single-request form. Both forms check the status through checked
 * and name the file through target.
 */
package top.gtb520.java.gnu.java.utils.library.utils.file.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * @className file
 * @description 文件下载，支持按 HTTP Range 分段的多线程下载
 */
public class file {

    /**
     * 下载线程数量
     */
    public enum ThreadNum {
        THREAD_2(2),
        THREAD_4(4),
        THREAD_8(8),
        THREAD_16(16);

        private final int count;

        ThreadNum(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * One client is shared by every download; NORMAL follows redirects except those from HTTPS to
     * HTTP.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * 文件下载，文件名取URL路径的最后一段
     * @param URL 远程下载URL
     * @param destFilePanth 目标目录
     */
    public static void DownloadFile(String URL, String destFilePanth) throws Exception {
        HttpResponse<InputStream> response = CLIENT.send(HttpRequest.newBuilder(URI.create(URL)).build(),
                HttpResponse.BodyHandlers.ofInputStream());
        // Resources open in order, so checked throws on a non-2xx status before target is called
        // and before any file is created.
        try (InputStream in = checked(response, URL).body();
             OutputStream out = Files.newOutputStream(target(URL, destFilePanth))) {
            in.transferTo(out);
        }
    }

    /**
     * 多线程下载：各线程并行请求一段字节范围，再按顺序拼接；
     * 服务器不给出长度或不支持 Range 时整体下载
     * @param URL 远程下载URL
     * @param destFilePanth 目标目录
     * @param threadNum 下载线程数量
     */
    public static void DownloadFile(String URL, String destFilePanth, ThreadNum threadNum) throws Exception {
        HttpResponse<Void> head = checked(CLIENT.send(HttpRequest.newBuilder(URI.create(URL))
                .method("HEAD", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding()), URL);
        // A missing Content-Length becomes -1, which forces the single-request path.
        long length = head.headers().firstValueAsLong("Content-Length").orElse(-1);
        boolean ranges = head.headers().allValues("Accept-Ranges").contains("bytes");
        if (length <= 0 || !ranges) {
            DownloadFile(URL, destFilePanth);
            return;
        }

        // The number of parts is capped at the length, so a 3-byte file with THREAD_8 gets 3
        // one-byte parts.
        int parts = (int) Math.min(threadNum.getCount(), length);
        // Ceiling division gives the part size. For 100003 bytes and 4 parts it is 25001, so the
        // ranges are 0-25000, 25001-50001, 50002-75002 and 75003-100002. Rounding up can also give
        // fewer parts than asked: 9 bytes in 4 parts gives a size of 3 and only three ranges.
        long size = (length + parts - 1) / parts;
        Path target = target(URL, destFilePanth);
        List<Path> partFiles = new ArrayList<>();
        List<CompletableFuture<HttpResponse<Path>>> requests = new ArrayList<>();
        try {
            for (long start = 0; start < length; start += size) {
                // Part files go in the target's own directory, with names such as
                // data.bin.<random>.part.
                Path part = Files.createTempFile(target.getParent(), target.getFileName() + ".", ".part");
                partFiles.add(part);
                HttpRequest request = HttpRequest.newBuilder(URI.create(URL))
                        .header("Range", "bytes=" + start + "-" + (Math.min(start + size, length) - 1)).build();
                // Every request is started before any is joined, so they run concurrently on the
                // shared client.
                requests.add(CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofFile(part)));
            }
            try (OutputStream out = Files.newOutputStream(target)) {
                for (int i = 0; i < requests.size(); i++) {
                    // Parts are joined in list order, which is byte order, so the pieces are
                    // appended in sequence even if they finish out of order.
                    HttpResponse<Path> response = requests.get(i).join();
                    // A server that ignores Range answers 200 with the whole body, so any status
                    // other than 206 is treated as a failure.
                    if (response.statusCode() != 206) {
                        throw new IOException("分段下载失败，HTTP状态码: " + response.statusCode() + " " + URL);
                    }
                    Files.copy(partFiles.get(i), out);
                }
            }
        } finally {
            for (Path part : partFiles) {
                Files.deleteIfExists(part);
            }
        }
    }

    // 非 2xx 响应视为下载失败
    private static <T> HttpResponse<T> checked(HttpResponse<T> response, String URL) throws IOException {
        // Integer division groups codes by hundreds: 204 / 100 is 2 and passes, while 404 / 100 is
        // 4 and throws.
        if (response.statusCode() / 100 != 2) {
            throw new IOException("下载失败，HTTP状态码: " + response.statusCode() + " " + URL);
        }
        return response;
    }

    // 目标目录下以URL路径最后一段命名的文件
    private static Path target(String URL, String destFilePanth) throws IOException {
        String path = URI.create(URL).getPath();
        // createDirectories returns the directory, so it exists before any file is opened in it.
        Path dir = Files.createDirectories(Paths.get(destFilePanth));
        return dir.resolve(path.substring(path.lastIndexOf('/') + 1));
    }
}
