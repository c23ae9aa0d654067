/*
 * Integration test that starts a local HTTPS server from PveHost with a JSON fixture and points
 * AppConfig's static host and port at it. It then fetches AppConfig's full PVE URL through a
 * WebClient that accepts any server certificate. startPve has to run first because the request URL
 * is built from those changed static fields. stopPve shuts the server down and resets AppConfig.
 */
package top.gtb520.java.pve_back_api;

import com.sun.net.httpserver.HttpsServer;

import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.client.reactive.ClientHttpConnector;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;
import reactor.netty.http.client.HttpClient;
import reactor.netty.tcp.TcpClient;
import stub.pve.PveHost;
import top.gtb520.java.pve_back_api.config.AppConfig;

public class ResourcesResultTest {

    private static HttpsServer pve;

    // PVE 地址取自 AppConfig，测试时指向本机的 PVE 替身
    @BeforeAll
    static void startPve() throws Exception {
        // getResource returns null and this throws if the fixture is missing from the test
        // classpath. The real port is read back from the server's bound address.
        pve = PveHost.start(0, Path.of(ResourcesResultTest.class.getResource("/pve-resources.json").toURI()), "secret");
        AppConfig.PVE_HOSTNAME_IP = "127.0.0.1";
        AppConfig.PVE_PORT = String.valueOf(pve.getAddress().getPort());
    }

    @AfterAll
    static void stopPve() {
        pve.stop(0);
        AppConfig.resetToDefaults();
    }

    // WebClient 配置（忽略 SSL 证书）
    private static WebClient createInsecureWebClient() {
        try {
            TcpClient tcpClient = TcpClient.create()
                    .secure(sslContextSpec -> {
                        try {
                            // The insecure trust manager accepts any certificate, so the local
                            // server's certificate does not fail the handshake.
                            sslContextSpec.sslContext(SslContextBuilder.forClient()
                                    .trustManager(InsecureTrustManagerFactory.INSTANCE)
                                    .build());
                        } catch (Exception e) {
                            // build() throws a checked SSLException, which this lambda cannot
                            // declare, so it is wrapped.
                            throw new RuntimeException("SSL配置失败", e);
                        }
                    });

            HttpClient httpClient = HttpClient.from(tcpClient);
            ClientHttpConnector connector =
                    new ReactorClientHttpConnector(httpClient);

            return WebClient.builder()
                    .clientConnector(connector)
                    .build();
        } catch (Exception e) {
            throw new RuntimeException("创建WebClient失败", e);
        }
    }

    @Test
    void testHttpsRequest() {
        System.out.println("开始发送HTTPS请求...");

        try {
            WebClient webClient = createInsecureWebClient();

            Mono<String> responseMono = webClient
                    .get()
                    .uri(AppConfig.getPveFullUrl())
                    .retrieve()
                    .bodyToMono(String.class);

            // block() waits for the body. retrieve() turns a 4xx or 5xx status into an exception
            // that is caught below. An empty body yields null and fails the assertion.
            String result = responseMono.block();

            System.out.println("✅ 请求成功!");
            System.out.println("响应内容长度: " + (result != null ? result.length() : 0) + " 字符");
            Assertions.assertNotNull(result);

        } catch (Exception e) {
            System.err.println("❌ HTTPS请求失败: " + e.getMessage());
            System.err.println("可能的原因:");
            System.err.println("1. 目标服务器不可达");
            System.err.println("2. 端口未开放");
            System.err.println("3. 网络连接问题");
            System.err.println("4. SSL配置问题");
            e.printStackTrace();
            // Passing the exception keeps its stack trace in the test report.
            Assertions.fail("HTTPS请求失败: " + e.getMessage(), e);
        }
    }
}
