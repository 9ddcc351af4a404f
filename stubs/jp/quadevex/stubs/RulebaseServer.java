package jp.quadevex.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the product's rulebase server, the HTTP server that XmlRulebaseUrl reads
 * (GNP_RULE_URL) and the editor uploads rules to. It serves a rulebase directory on 127.0.0.1:
 * GET of a directory answers an HTML listing with one link a line
 * (&lt;a href="SPA(JL,NH,1).xml"&gt;SPA(JL,NH,1).xml&lt;/a&gt;), GET of a file returns it,
 * and PUT of a file stores it.
 * <pre>
 *   java jp.quadevex.stubs.RulebaseServer PORT RULEBASE_DIR
 * </pre>
 */
public class RulebaseServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    /** serve dir on the port (0: a free port) */
    public static HttpServer start(int port, String dir) throws IOException {
        Path root = Paths.get(dir).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.start();
        System.err.println("RulebaseServer: " + root + " at http://127.0.0.1:"
            + server.getAddress().getPort() + "/");
        return server;
    }

    static void handle(HttpExchange exchange, Path root) throws IOException {
        Path path = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
        String method = exchange.getRequestMethod();
        byte[] body = new byte[0];
        int status = 200;
        if (!path.startsWith(root)) {
            status = 403;
        } else if (method.equals("PUT")) {
            Files.createDirectories(path.getParent());
            Files.copy(exchange.getRequestBody(), path, StandardCopyOption.REPLACE_EXISTING);
            status = 201;
        } else if (Files.isDirectory(path)) {
            StringBuilder html = new StringBuilder("<html><body>\n");
            try (Stream<Path> files = Files.list(path)) {
                files.map(p -> p.getFileName() + (Files.isDirectory(p) ? "/" : "")).sorted()
                    .forEach(n -> html.append("<a href=\"" + n + "\">" + n + "</a><br>\n"));
            }
            body = html.append("</body></html>\n").toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        } else if (Files.isRegularFile(path)) {
            body = Files.readAllBytes(path);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        } else {
            status = 404;
        }
        System.err.println(method + " " + exchange.getRequestURI() + " " + status);
        exchange.sendResponseHeaders(status, (body.length == 0) ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
