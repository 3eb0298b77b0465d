/*
 * Checks that DataChange.GetRequest gives the same failure for two cases: a server answering with
 * status 500, and a port with nothing listening. In both it must return a Response with Success
 * false and the same failure message.
 */
package pet.soft.retrojatek;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import pet.soft.retrojatek.models.Response;
import pet.soft.retrojatek.others.DataChange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DataChangeTest {

    @Test
    public void aFailedStatusOrAnUnreachableServerGivesAFailureAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Status 500 with a length of -1 sends headers and no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Binding port 0 gets a free port from the system; the socket closes at the end of the try
        // block, so a later connection to that port is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            for (String address : new String[]{"http://127.0.0.1:" + server.getAddress().getPort(), "http://127.0.0.1:" + closedPort}) {
                Response response = DataChange.GetRequest(address, "datachange", "CheckPlayGameId", "?playGameId=x");
                assertFalse(response.Success);
                assertEquals("Sikertelen adatlekérés", response.Message);
            }
        } finally {
            server.stop(0);
        }
    }
}
