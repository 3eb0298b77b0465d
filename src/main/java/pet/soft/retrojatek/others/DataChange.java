/*
 * Performs a blocking HTTP GET with OkHttp and turns the reply into a Response. The URL is
 * server/controller/action, with data appended when it is non-empty. A successful status has its
 * body parsed by Gson. A failed status or any exception instead yields a Response with Success
 * false and a fixed message, so callers test Success rather than catching.
 */
package pet.soft.retrojatek.others;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import pet.soft.retrojatek.models.Response;

public class DataChange {
    public static Response GetRequest(String serverAddress, String controller, String action, String data) {
        Response res = null;

        try {
            final String address = String.format("%s/%s/%s", serverAddress, controller, action);
            // Data is appended with no separator, so it must bring its own leading "/" or "?",
            // e.g. controller "c", action "a", data "?id=5" gives ".../c/a?id=5".
            final String url = data != null && !data.isEmpty() ? address + data : address;

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            // Try-with-resources closes the response and its body even when parsing fails.
            try (okhttp3.Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    res = new Gson().fromJson(response.body().string(), Response.class);
                } else res = GetErrorResponse("Sikertelen adatlekérés");
            }
        }
        catch (Exception error) {
            // Catches network errors, timeouts and JSON parse errors alike.
            res = GetErrorResponse("Sikertelen adatlekérés");
        }

        return res;
    }

    private static Response GetErrorResponse(String message) {
        final Response res = new Response();
        res.Success = false;
        res.Message = message;

        return res;
    }
}
