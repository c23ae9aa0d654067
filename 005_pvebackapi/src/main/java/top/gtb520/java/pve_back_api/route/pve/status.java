/*
 * Serves a GET endpoint that lists Proxmox VE cluster resources with a summary. It builds an
 * API-token client from AppConfig, requests the cluster resource list and maps each entry to a
 * small map. Nodes get CPU, memory and uptime figures, while VMs and containers get id, name and
 * node. Per-type totals and running counts are appended as one final summary entry.
 */
package top.gtb520.java.pve_back_api.route.pve;

import com.fasterxml.jackson.databind.JsonNode;

import it.corsinvest.proxmoxve.api.PveClient;
import it.corsinvest.proxmoxve.api.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import top.gtb520.java.pve_back_api.config.AppConfig;

/*
这里是PVE信息接口部分
 */

@RestController
public class status {

    /**
     * Passed unchanged to PveClient.setTimeout.
     */
    private static final int DEFAULT_TIMEOUT = 120000;

    @GetMapping("/api/pve/status")
    public List<Map<String, Object>> GetPveStatus() throws Exception {
        System.out.println("开始获取PVE状态信息...");
        List<Map<String, Object>> pveStatus = new ArrayList<>();

        try {
            PveClient client = createClient();
            Result resourcesResult = client.getCluster().getResources().resources();

            // The exception thrown here is caught by the outer catch and rethrown, so the message
            // ends up with both prefixes.
            if (!resourcesResult.isSuccessStatusCode()) {
                // 安全地获取错误信息
                String errorMsg = "未知错误";
                try {
                    if (resourcesResult != null) {
                        errorMsg = resourcesResult.getError();
                    } else {
                        errorMsg = "API调用返回null结果";
                    }
                } catch (Exception e) {
                    errorMsg = "错误处理异常: " + e.getClass().getSimpleName() + " - " + e.getMessage();
                }
                throw new Exception("获取集群资源失败: " + errorMsg);
            }

            // The response's "data" field holds the array of cluster resources iterated below.
            JsonNode resources = resourcesResult.getResponse().get("data");

            // 初始化统计计数
            int nodeCount = 0, vmCount = 0, ctCount = 0;
            int runningNodes = 0, runningVms = 0, runningCts = 0;

            for (JsonNode resource : resources) {
                String type = resource.get("type").asText();
                // path() returns a missing node whose asText() is the empty string, so an entry
                // without a status gets "".
                String resourceStatus = resource.path("status").asText();

                Map<String, Object> resourceInfo = new HashMap<>();
                resourceInfo.put("type", type);
                resourceInfo.put("status", resourceStatus);

                // Types not listed here are still added with only type and status, and they are
                // not counted in the summary.
                switch (type) {
                    case "node":
                        nodeCount++;
                        if ("online".equals(resourceStatus)) runningNodes++;
                        resourceInfo.put("name", resource.get("node").asText());
                        // cpu is a fraction of capacity, e.g. 0.1234 becomes "12.34%".
                        resourceInfo.put("cpu_usage", String.format("%.2f%%",
                                resource.path("cpu").asDouble() * 100));
                        // For example, mem 4 GiB over maxmem 16 GiB gives 25.00%.
                        double memUsage = resource.path("mem").asDouble() / resource.path("maxmem").asDouble() * 100;
                        resourceInfo.put("memory_usage", String.format("%.2f%%", memUsage));
                        resourceInfo.put("uptime", formatUptime(resource.path("uptime").asInt()));
                        break;

                    case "qemu":
                        vmCount++;
                        if ("running".equals(resourceStatus)) runningVms++;
                        resourceInfo.put("vmid", resource.get("vmid").asInt());
                        resourceInfo.put("name", resource.get("name").asText());
                        resourceInfo.put("node", resource.get("node").asText());
                        break;

                    case "lxc":
                        ctCount++;
                        if ("running".equals(resourceStatus)) runningCts++;
                        resourceInfo.put("vmid", resource.get("vmid").asInt());
                        resourceInfo.put("name", resource.get("name").asText());
                        resourceInfo.put("node", resource.get("node").asText());
                        break;
                }

                pveStatus.add(resourceInfo);
            }

            // 添加统计摘要
            Map<String, Object> summary = new HashMap<>();
            summary.put("summary", true);
            summary.put("total_nodes", nodeCount);
            summary.put("running_nodes", runningNodes);
            summary.put("total_vms", vmCount);
            summary.put("running_vms", runningVms);
            summary.put("total_containers", ctCount);
            summary.put("running_containers", runningCts);
            summary.put("timestamp", System.currentTimeMillis());

            pveStatus.add(summary);

            System.out.println("✅ 成功获取PVE状态信息");
            System.out.printf("📊 统计: 节点%d(%d运行), VM%d(%d运行), 容器%d(%d运行)%n",
                    nodeCount, runningNodes, vmCount, runningVms, ctCount, runningCts);

            return pveStatus;

        } catch (Exception e) {
            System.err.println("❌ 获取PVE状态失败: " + e.getMessage());
            // The original exception is kept as the cause while the message gains another prefix.
            throw new Exception("获取PVE状态失败: " + e.getMessage(), e);
        }
    }

    /**
     * Splits seconds into days, hours and minutes and leaves out zero parts, e.g. 90061 gives "1天
     * 1小时 1分钟". Any value under 60 returns an empty string.
     */
    private static String formatUptime(int seconds) {
        int days = seconds / 86400;
        int hours = (seconds % 86400) / 3600;
        int minutes = (seconds % 3600) / 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天 ");
        if (hours > 0) sb.append(hours).append("小时 ");
        if (minutes > 0) sb.append(minutes).append("分钟");

        // trim removes the trailing space left when the minutes part is omitted.
        return sb.toString().trim();
    }

    /**
     * PVE_API_TOKEN_ID must contain "!", because the first two parts are joined as
     * "part0:part1@token=secret". Without it, indexing throws ArrayIndexOutOfBoundsException.
     * PVE_PORT must parse as an int.
     */
    public static PveClient createClient() throws RuntimeException {
        String[] api_token_list = AppConfig.PVE_API_TOKEN_ID.split("!");
        String api_token = api_token_list[0] + ":" + api_token_list[1] + "@token=" + AppConfig.PVE_API_TOKEN_SECRET;
        // 只输出令牌 ID，不输出密钥
        System.out.println("API_TOKEN: " + api_token_list[0] + ":" + api_token_list[1]);

        PveClient client = new PveClient(AppConfig.PVE_HOSTNAME_IP, Integer.parseInt(AppConfig.PVE_PORT));
        // Certificate validation is enabled, so the server's TLS certificate must pass the
        // client's check.
        client.setValidateCertificate(true);
        client.setTimeout(DEFAULT_TIMEOUT);
        client.setApiToken(api_token);
        return client;
    }
}
