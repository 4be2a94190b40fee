// Stand-in for the Philips display's SICP port (TCP 5000 on the local host): keeps the display's volume, answers its identity and network queries from values it holds (or with what a test told it), ACKs set commands, records every frame it receives.
package standin;

import android.os.Build;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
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

public class SicpStandIn {
    public static final int ACK = 6;
    public static final int NACK = 21;
    public static final int NAV = 24;
    /** An ack code that makes the stand-in leave set commands unanswered. */
    public static final int SILENT = -1;

    private final int port;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile int ackCode = ACK;
    private volatile int speaker = 30;
    private volatile int output = 30;
    private ServerSocket server;

    public SicpStandIn() {
        this(5000);
    }

    public SicpStandIn(int port) {
        this.port = port;
        // the display's identity: SICP version, platform label and version, model number, firmware,
        // Android firmware, and the serial number its Android build reports too
        answer(new byte[] {(byte) 0xA2, 0}, "2.05");
        answer(new byte[] {(byte) 0xA2, 1}, "Android");
        answer(new byte[] {(byte) 0xA2, 2}, "11");
        answer(new byte[] {(byte) 0xA1, 0}, "55BDL1000X");
        answer(new byte[] {(byte) 0xA1, 1}, "1.203");
        answer(new byte[] {(byte) 0xA1, 3}, "FB02.10");
        answer(new byte[] {0x15}, Build.getSerial());
        // its current network settings (IP, subnet, gateway, DNS 1 and 2, Ethernet MAC), got by DHCP
        String[] network = {"192000002010", "255255255000", "192000002001", "192000002001", "192000002002", "02005E10002A"};
        for (int i = 0; i < network.length; i++) {
            byte[] text = network[i].getBytes(StandardCharsets.US_ASCII);
            byte[] reply = new byte[text.length + 3];
            reply[1] = 1;
            reply[2] = (byte) (i + 1);
            System.arraycopy(text, 0, reply, 3, text.length);
            answer(new byte[] {(byte) 0x82, (byte) (i + 1), 1}, reply);
        }
    }

    /**
     * Answers a query whose payload (command code, then its parameters) equals request with a frame
     * whose payload is the command code followed by reply, whatever the ack code.
     */
    public SicpStandIn answer(byte[] request, byte[] reply) {
        answers.put(Arrays.toString(request), reply);
        return this;
    }

    public SicpStandIn answer(byte[] request, String reply) {
        return answer(request, reply.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * The code sent in the ACK frame of every command without an answer: ACK, NACK, NAV or SILENT.
     * Under any code but ACK the volume is neither set nor read.
     */
    public SicpStandIn ackCode(int code) {
        ackCode = code;
        return this;
    }

    /** Every frame received so far, whole (size byte to checksum), in order. */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** The payloads (command code and parameters) of the frames received so far. */
    public List<byte[]> receivedPayloads() {
        List<byte[]> payloads = new ArrayList<>();
        for (byte[] frame : received) {
            payloads.add(Arrays.copyOfRange(frame, 3, frame.length - 1));
        }
        return payloads;
    }

    /** Binds the port on all local addresses and starts accepting connections. */
    public SicpStandIn start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        Thread acceptor = new Thread(this::acceptLoop, "sicp-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread handler = new Thread(() -> serve(client), "sicp-stand-in-client");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                int size = in.readUnsignedByte();
                byte[] frame = new byte[size];
                frame[0] = (byte) size;
                in.readFully(frame, 1, size - 1);
                received.add(frame);
                byte[] payload = Arrays.copyOfRange(frame, 3, frame.length - 1);
                byte[] reply = answers.get(Arrays.toString(payload));
                if (checksum(frame, frame.length - 1) != frame[frame.length - 1]) {
                    out.write(frame(new byte[] {0, NACK}));
                } else if (reply != null) {
                    byte[] answer = new byte[reply.length + 1];
                    answer[0] = payload[0];
                    System.arraycopy(reply, 0, answer, 1, reply.length);
                    out.write(frame(answer));
                } else if (ackCode == ACK && payload[0] == 0x45) {
                    out.write(frame(new byte[] {0x45, (byte) speaker, (byte) output}));
                } else if (ackCode != SILENT) {
                    if (ackCode == ACK && payload[0] == 0x44 && payload.length == 3) {
                        speaker = payload[1];
                        output = payload[2];
                    }
                    out.write(frame(new byte[] {0, (byte) ackCode}));
                }
                out.flush();
            }
        } catch (IOException e) {
            clients.remove(client);
        }
    }

    /** size, control 1, group 1, payload, checksum: the layout TvController reads. */
    static byte[] frame(byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) frame.length;
        frame[1] = 1;
        frame[2] = 1;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    /** XOR of the first length bytes. */
    static byte checksum(byte[] bytes, int length) {
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }
}
