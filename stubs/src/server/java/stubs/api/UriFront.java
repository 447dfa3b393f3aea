/*
 * Part of the REST API stand-in (see ApiServer): the port that the app talks to. The app sends some
 * query values as they are, with characters that URIs don't allow (the braces, brackets and quotes
 * of the map's loc[]={"lat":..,"lng":..} parameters), which the park's API takes; the JDK's HTTP
 * server refuses such a request line (400). This front percent-encodes those characters in each
 * request line, asks the server to close the connection after its answer, and passes the bytes on
 * both ways: one request per connection.
 */
package stubs.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class UriFront implements AutoCloseable {

    private static final String UNSAFE = "{}[]|\\^`\"<>";

    private final ServerSocket socket;
    private final InetSocketAddress server;

    UriFront(int port, InetSocketAddress server) throws IOException {
        this.server = server;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "api-front");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread connection = new Thread(() -> relay(client), "api-front-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket client1 = client; Socket upstream = new Socket(server.getAddress(), server.getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = upstream.getOutputStream();
            out.write(encode(line(in)).getBytes(StandardCharsets.ISO_8859_1));
            String header;
            while (!(header = line(in)).equals("\r\n")) {
                if (!header.regionMatches(true, 0, "Connection:", 0, 11)) {
                    out.write(header.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            out.write("Connection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread body = new Thread(() -> pipe(in, out), "api-front-body");
            body.setDaemon(true);
            body.start();
            pipe(upstream.getInputStream(), client.getOutputStream());
        } catch (IOException e) {
            // the client or the server went away: nothing left to pass on
        }
    }

    /** One line, with its CRLF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            line.write(b);
            if (b == '\n') {
                break;
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String encode(String requestLine) {
        StringBuilder encoded = new StringBuilder();
        for (char c : requestLine.toCharArray()) {
            if (UNSAFE.indexOf(c) >= 0) {
                encoded.append('%').append(String.format("%02X", (int) c));
            } else {
                encoded.append(c);
            }
        }
        return encoded.toString();
    }

    private static void pipe(InputStream from, OutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = from.read(buffer)) != -1) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
