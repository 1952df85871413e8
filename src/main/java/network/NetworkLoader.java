/*
 * Fetches one URL synchronously, with timeouts set by the caller, and passes the body stream and
 * its charset to a parser; any failed request gives null.
 */
package network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import http.HttpClientManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class NetworkLoader {

    private NetworkLoader() {
    }

    /**
     * Fetches url (blocking) and hands the body to parser. Returns null when the request fails or
     * the server answers with an error status.
     */
    public static <T> T load(String url, int connectTimeoutMs, int readTimeoutMs, ResponseParser<T> parser) {
        // newBuilder gives a client that shares the shared client's pool and settings, so these
        // timeouts apply to this call only.
        OkHttpClient client = HttpClientManager.getInstance().getClient().newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
        // The response is closed when this block ends, so the parser must finish reading the
        // stream before it returns.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            MediaType type = body.contentType();
            // For example, a Content-Type of text/plain; charset=ISO-8859-1 gives ISO-8859-1,
            // while no type or no charset gives UTF-8.
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            return parser.parse(body.byteStream(), charset.name());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
