/*
 * Asks a remote endpoint whether the API key is valid. verifyKey sends one JSON POST per call and
 * folds the reply, or any failure, into an ApiResponse; validateKey returns true only for status
 * 200 with a JSON body whose valid field is Boolean true. baseUrl is only sent as the Origin
 * header.
 */
package privomex.zombieracore.remote.api;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ApiClient {

    private final String baseUrl;
    private final String verifyUrl;
    private final String apiKey;

    public ApiClient(String baseUrl, String verifyUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.verifyUrl = verifyUrl;
        this.apiKey = apiKey;
    }

    /**
     * Asks the vendor's server whether the key is valid
     *
     * @return the answer; an I/O failure is a refusal
     */
    public ApiResponse verifyKey() {
        try {
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(verifyUrl))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .header("Origin", baseUrl)
                    .POST(HttpRequest.BodyPublishers.ofString(new JSONObject(Map.of("api_key", apiKey == null ? "" : apiKey)).toJSONString()))
                    .build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            Object answer = new JSONParser().parse(response.body());
            boolean valid = answer instanceof JSONObject json && Boolean.TRUE.equals(json.get("valid"));
            boolean success = response.statusCode() == 200;
            return new ApiResponse(success, valid, response.statusCode(), response.body(), valid ? "valid" : "refused");
        } catch (IOException | ParseException | IllegalArgumentException e) {
            return new ApiResponse(false, false, -1, null, e.toString());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack still see the interruption.
            Thread.currentThread().interrupt();
            return new ApiResponse(false, false, -1, null, e.toString());
        }
    }

    /**
     * Checks the API key
     *
     * @return True if the server accepted the key
     */
    public boolean validateKey() {
        ApiResponse response = verifyKey();
        return response.isSuccess() && response.isValid();
    }
}
