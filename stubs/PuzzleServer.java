/*
 * Stand-in for the puzzle server: a small HTTP server on this machine that serves the weekly bonus
 * volume file (stubs/weeklybonus.xml) at /weeklybonus.xml.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PuzzleServer
{
    public static HttpServer start(int port) throws IOException
    {
        final byte[] volume = Files.readAllBytes(Paths.get("stubs", "weeklybonus.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weeklybonus.xml", exchange ->
        {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, volume.length);
            try (OutputStream body = exchange.getResponseBody())
            {
                body.write(volume);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]));
    }
}
