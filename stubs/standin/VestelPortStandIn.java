// Stand-in for the Vestel command port: a TCP server on localhost:1986 that answers each command line as the display's service does (a screenshot writes a picture) or with the reply lines a test set for it, and records the lines it received.
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VestelPortStandIn implements Closeable {
    public static final int PORT = 1986;

    private final Map<String, List<String>> replies = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final ServerSocket server;

    /** Listens on localhost:1986 until stopped. */
    public VestelPortStandIn() throws IOException {
        this(PORT);
    }

    public VestelPortStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accepting = new Thread(this::accept, "vestel-port-stand-in");
        accepting.setDaemon(true);
        accepting.start();
    }

    /**
     * Sets the lines sent back for a command in place of the service's own: a key equal to the whole
     * received line wins over a key equal to its first word (e.g. "SCREENSHOT").
     */
    public VestelPortStandIn reply(String command, String... lines) {
        replies.put(command, Arrays.asList(lines));
        return this;
    }

    /** The command lines received so far, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() {
        stop();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread serving = new Thread(() -> serve(client), "vestel-port-stand-in-client");
                serving.setDaemon(true);
                serving.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The service's own reply to a command line: none to reboot or to a command it doesn't know. */
    private static List<String> answer(String line) {
        String[] words = line.split(" ", 2);
        switch (words[0]) {
            case "SCREENSHOT":
                try {
                    ScreenPicture.write(words[1]);
                    return List.of("#*Screenshot success");
                } catch (IOException | RuntimeException e) {
                    return List.of("#*Screenshot failed");
                }
            case "UPGRADEAPK":
                return List.of("Upgrade finished successfully");
            case "SETSCHEDULER":
            case "SETSCHEDULEOP":
                return List.of("#*Schedule parameters are set");
            case "TON":
                return List.of("#*Screen on");
            case "TOF":
                return List.of("#*Screen off");
            default:
                return List.of();
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = reader.readLine()) != null) {
                received.add(line);
                List<String> lines = replies.get(line);
                if (lines == null) {
                    int space = line.indexOf(' ');
                    lines = replies.get(space < 0 ? line : line.substring(0, space));
                }
                if (lines == null) {
                    lines = answer(line);
                }
                StringBuilder sb = new StringBuilder();
                for (String reply : lines) {
                    sb.append(reply).append('\n');
                }
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(client);
        }
    }
}
