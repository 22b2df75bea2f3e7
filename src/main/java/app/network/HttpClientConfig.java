package app.network;

/**
 * Settings of one HttpClient: timeouts, number of dispatcher threads and the download folder.
 */
public class HttpClientConfig {
    public int connectTimeoutMs;
    public int readTimeoutMs;
    public int dispatcherCount;
    public String downloadDir;

    public void applyDefaults() {
        connectTimeoutMs = 15000;
        readTimeoutMs = 15000;
        dispatcherCount = 2;
        downloadDir = System.getProperty("java.io.tmpdir") + "/servicesdk";
    }
}
