/*
 * Stand-in for the image search service that MusicBox asks for album art; the real service
 * cannot be had here. Run it with the JDK's source launcher:
 *
 *     java stubs/ImageSearchStub.java PORT FOLDER
 *
 * GET /search?q=WORDS answers, one line each, the address of every image in FOLDER whose file
 * name holds all the words (ignoring case); GET /images/NAME serves that image.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ImageSearchStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String words = query == null ? "" : URLDecoder.decode(query.replaceFirst("^q=", ""), StandardCharsets.UTF_8);
            StringBuilder answer = new StringBuilder();
            String[] names = folder.list();
            Arrays.sort(names);
            for (String name : names) {
                boolean all = true;
                for (String word : words.toLowerCase().split("\\s+")) {
                    all &= name.toLowerCase().contains(word);
                }
                if (all) {
                    answer.append("http://127.0.0.1:").append(port).append("/images/")
                            .append(URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20")).append('\n');
                }
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/images/".length()), StandardCharsets.UTF_8);
            File image = new File(folder, name);
            if (image.isFile() && image.getParentFile().equals(folder)) {
                reply(exchange, 200, Files.readAllBytes(image.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("Image search stand-in on port " + port + " serving " + folder);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
