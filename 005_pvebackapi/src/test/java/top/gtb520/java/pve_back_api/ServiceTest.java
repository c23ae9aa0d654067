/*
 * Starts an HTTPS PVE host on a port the system picks, serving a JSON resource and accepting the
 * token secret "secret". The tests then write a config that points the service at that host and at
 * a free HTTP port, and run Main.main. The tests call the running service over plain HTTP and also
 * call status directly. They share that one service, so any AppConfig field or JVM-wide SSL
 * setting a test changes is put back in a finally block.
 */
package top.gtb520.java.pve_back_api;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpsServer;

import stub.pve.PveHost;
import top.gtb520.java.pve_back_api.config.AppConfig;
import top.gtb520.java.pve_back_api.route.pve.status;

/**
 * Main.main 按 conf/config.yaml 启动服务，PVE 指向本机的 PVE 替身
 */
class ServiceTest {

    static HttpsServer pve;
    static int httpPort;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose; the real port is read back later through
        // pve.getAddress().getPort().
        pve = PveHost.start(0, Path.of(ServiceTest.class.getResource("/pve-resources.json").toURI()), "secret");
        // A free port is found by opening a socket and closing it at the end of the try block, so
        // Main can bind that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            httpPort = socket.getLocalPort();
        }
        // Saved before the write, so stop puts back the file that was there.
        TestConf.save();
        TestConf.write("global:\n  http_port: " + httpPort + "\npve:\n  hostname_ip: \"127.0.0.1\"\n  port: "
                + pve.getAddress().getPort() + "\n  api_token_id: \"root@pam!dev\"\n  api_token_secret: \"secret\"\n");
        // start has to return for the tests to run, so Main.main must leave the service running in
        // the background.
        Main.main(new String[0]);
    }

    @AfterAll
    static void stop() throws Exception {
        pve.stop(0);
        TestConf.restore();
    }

    private static HttpResponse<String> get(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + httpPort + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void statusReportsResourcesAndSummary() throws Exception {
        HttpResponse<String> response = get("/api/pve/status");
        assertEquals(200, response.statusCode());
        // Jackson turns JSON numbers into Integer values here, which is why vmid is compared with
        // 101 and not "101".
        List<Map<String, Object>> entries = new ObjectMapper().readValue(response.body(), new TypeReference<>() {});

        // Six resource entries are followed by one summary entry at index 6.
        assertEquals(7, entries.size());
        assertEquals(Map.of("type", "node", "status", "online", "name", "pve1", "cpu_usage", "12.50%",
                "memory_usage", "25.00%", "uptime", "1天 2小时 3分钟"), entries.get(0));
        // 离线节点没有 cpu、mem、uptime，资源池没有 status，也都照样报告
        assertEquals(List.of("pve2", "offline", "0.00%", ""), List.of(entries.get(1).get("name"),
                entries.get(1).get("status"), entries.get(1).get("cpu_usage"), entries.get(1).get("uptime")));
        assertEquals(Map.of("type", "pool", "status", ""), entries.get(5));
        assertEquals(Map.of("type", "qemu", "status", "stopped", "vmid", 101, "name", "db", "node", "pve1"), entries.get(3));
        assertEquals(Map.of("type", "lxc", "status", "running", "vmid", 200, "name", "dns", "node", "pve2"), entries.get(4));
        Map<String, Object> summary = entries.get(6);
        assertEquals(true, summary.get("summary"));
        // Two nodes with one running, two VMs with one running, and one container that is running.
        assertEquals(List.of(2, 1, 2, 1, 1, 1), List.of(summary.get("total_nodes"), summary.get("running_nodes"),
                summary.get("total_vms"), summary.get("running_vms"), summary.get("total_containers"), summary.get("running_containers")));
    }

    @Test
    void refusedTokenUnreachableOrUntrustedHostFailsTheCall() throws Exception {
        AppConfig.PVE_API_TOKEN_SECRET = "wrong";
        // With the wrong secret the host answers 401, status throws with that code in its message,
        // and the HTTP route answers 500.
        Exception refused = assertThrows(Exception.class, () -> new status().GetPveStatus());
        assertTrue(refused.getMessage().startsWith("获取PVE状态失败: 获取集群资源失败: 401"), refused.getMessage());
        assertEquals(500, get("/api/pve/status").statusCode());

        AppConfig.PVE_API_TOKEN_SECRET = "secret";
        String pvePort = AppConfig.PVE_PORT;
        // Nothing listens on a port whose socket was just closed, so the call cannot connect; the
        // finally block restores the port for the other tests.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.PVE_PORT = String.valueOf(closed.getLocalPort());
        }
        try {
            Exception unreachable = assertThrows(Exception.class, () -> new status().GetPveStatus());
            assertTrue(unreachable.getMessage().startsWith("获取PVE状态失败: "), unreachable.getMessage());
        } finally {
            AppConfig.PVE_PORT = pvePort;
        }

        // 只信任 JDK 自带的证书时，替身的自签名证书不被接受
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        TrustManagerFactory jdkCerts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        jdkCerts.init(KeyStore.getInstance(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts").toFile(),
                "changeit".toCharArray()));
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, jdkCerts.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        try {
            Exception untrusted = assertThrows(Exception.class, () -> new status().GetPveStatus());
            assertTrue(untrusted.getMessage().startsWith("获取PVE状态失败: "), untrusted.getMessage());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    @Test
    void testRouteAnswers() throws Exception {
        // The /test route answers with the body "test".
        assertEquals("test", get("/test").body());
    }
}
