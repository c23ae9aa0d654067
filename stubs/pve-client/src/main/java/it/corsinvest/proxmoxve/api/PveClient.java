/*
 * Stand-in for the PVE client library, which no registry serves here: only the calls that
 * route/pve/status.java makes, doing the real HTTPS request against a PVE host's API.
 */
package it.corsinvest.proxmoxve.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.fasterxml.jackson.databind.ObjectMapper;

public class PveClient {

    private final String host;
    private final int port;
    private boolean validateCertificate = true;
    private int timeout;
    private String apiToken;

    public PveClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setValidateCertificate(boolean validateCertificate) {
        this.validateCertificate = validateCertificate;
    }

    /** @param timeout milliseconds for connecting and for reading */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public Cluster getCluster() {
        return new Cluster();
    }

    public class Cluster {
        public Resources getResources() {
            return new Resources();
        }
    }

    public class Resources {
        /** GET /api2/json/cluster/resources */
        public Result resources() throws IOException, GeneralSecurityException {
            return get("/cluster/resources");
        }
    }

    private Result get(String path) throws IOException, GeneralSecurityException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https", host, port, "/api2/json" + path).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (!validateCertificate) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new TrustAll()}, null);
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier((name, session) -> true);
        }
        if (apiToken != null) {
            connection.setRequestProperty("Authorization", "PVEAPIToken=" + apiToken);
        }
        int status = connection.getResponseCode();
        try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] bytes = body == null ? new byte[0] : body.readAllBytes();
            // The body becomes a Jackson JsonNode, and only for a status below 400 with a
            // non-empty body, else null; the real library hands back an org.json JSONObject.
            return new Result(status, connection.getResponseMessage(),
                    status < 400 && bytes.length > 0 ? new ObjectMapper().readTree(bytes) : null);
        } finally {
            connection.disconnect();
        }
    }

    private static class TrustAll implements X509TrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
