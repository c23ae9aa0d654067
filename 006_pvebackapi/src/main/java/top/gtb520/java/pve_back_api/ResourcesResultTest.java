package top.gtb520.java.pve_back_api;

import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.http.client.reactive.ClientHttpConnector;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;
import reactor.netty.http.client.HttpClient;
import reactor.netty.tcp.TcpClient;

public class ResourcesResultTest {

    // WebClient 配置（忽略 SSL 证书）
    private static WebClient createInsecureWebClient() {
        try {
            TcpClient tcpClient = TcpClient.create()
                    .secure(sslContextSpec -> {
                        try {
                            sslContextSpec.sslContext(SslContextBuilder.forClient()
                                    .trustManager(InsecureTrustManagerFactory.INSTANCE)
                                    .build());
                        } catch (Exception e) {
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
                    .uri("https://10.168.2.2:8013/")
                    .retrieve()
                    .bodyToMono(String.class);

            String result = responseMono.block();

            System.out.println("✅ 请求成功!");
            System.out.println("响应内容长度: " + (result != null ? result.length() : 0) + " 字符");

        } catch (Exception e) {
            System.err.println("❌ HTTPS请求失败: " + e.getMessage());
            System.err.println("可能的原因:");
            System.err.println("1. 目标服务器不可达");
            System.err.println("2. 端口未开放");
            System.err.println("3. 网络连接问题");
            System.err.println("4. SSL配置问题");
            e.printStackTrace();
        }
    }
}
