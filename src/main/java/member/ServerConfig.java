/*
 * Base URL and API key for a server, paired with a profile in UserAccount.
 */
package member;

public final class ServerConfig {
    public String baseUrl;
    public String apiKey;

    public ServerConfig(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }
}
