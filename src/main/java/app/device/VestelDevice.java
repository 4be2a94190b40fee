/*
 * Controls a Vestel display through a local line-based service on localhost port 1986. initialize
 * must run before any command method, because it creates and starts the CommandChannel that all of
 * them use. A caller's command goes into a request queue. A background pump thread writes it to
 * the socket, reads the reply lines and puts them into a response queue, where the caller is
 * blocked waiting. send takes one reply line, while sendUntil gathers lines until a marker line
 * arrives. isVestelReachable is separate from the channel: it only tests, on a short-lived thread,
 * whether the port accepts a connection.
 */
package app.device;

import vendor.VendorResult;
import vendor.PowerOnRequest;
import vendor.VendorRuntime;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VestelDevice extends VendorRuntime {

    /** Checks whether the local Vestel command port accepts connections */
    static public boolean isVestelReachable() {

        // The port is probed only when the manufacturer is exactly "Vestel"; on any other device
        // the method returns false without touching the network.
        if (Build.MANUFACTURER.equals("Vestel")) {
            try {
                PortProbe probe = new PortProbe();

                // join blocks the caller until the probe ends, which can take up to the one-second
                // connect timeout. Reading the flag after join sees the value the probe thread
                // last wrote.
                Thread probing = new Thread(probe);
                probing.start();
                probing.join();

                return PortProbe.isReachable(probe);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * This is null until initialize runs. It is shared by every command method, and calls on it
     * are serialised through one pump thread.
     */
    private CommandChannel channel;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean canInstallApp() {
        return true;
    }

    @Override
    public boolean supportsNetworkInfo() {
        return true;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);

        channel = new CommandChannel();
        channel.start();
    }

    @Override
    public VendorResult clearSchedule() {

        try {
            // Schedule slots 1 to 4 are first reset to zeroed times with all seven day flags set,
            // then each slot is switched off. Each call waits for one reply line, but no reply is
            // checked, so the result is success whenever nothing is interrupted.
            channel.sendCommand("SETSCHEDULEOP", new String[] { "1_0_00:00_0_00:00_1111111_Display Client" });
            channel.sendCommand("SETSCHEDULEOP", new String[] { "2_0_00:00_0_00:00_1111111_Display Client" });
            channel.sendCommand("SETSCHEDULEOP", new String[] { "3_0_00:00_0_00:00_1111111_Display Client" });
            channel.sendCommand("SETSCHEDULEOP", new String[] { "4_0_00:00_0_00:00_1111111_Display Client" });

            channel.sendCommand("SETSCHEDULER", new String[] { "1_OFF" });
            channel.sendCommand("SETSCHEDULER", new String[] { "2_OFF" });
            channel.sendCommand("SETSCHEDULER", new String[] { "3_OFF" });
            channel.sendCommand("SETSCHEDULER", new String[] { "4_OFF" });

        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }

        return VendorResult.success();
    }

    @Override
    public VendorResult getDeviceInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("manufacturer", "Vestel");
        return VendorResult.success(info);
    }

    @Override
    public VendorResult installApp(String path) {
        try {
            // Reply lines are gathered until one equals a marker exactly, and the marker line ends
            // resp. Each line may take up to 20 seconds, so the total wait has no fixed bound.
            String resp = channel.sendUntil("UPGRADEAPK", new String[] { path },
                    new String[] { "Upgrade finished successfully", "Upgrade error!" });

            // The success marker also ends the read, so only the error marker needs checking; it
            // is the last line of resp.
            if (resp.contains("Upgrade error!")) {
                return VendorResult.error("UPGRADEAPK failed:" + resp);
            }

            return VendorResult.success();
        } catch (TimeoutException e) {
            return VendorResult.error("UPGRADEAPK failed:timeout");
        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }
    }

    @Override
    public VendorResult wake() {

        try {
            Calendar repeat;

            // The repeat time is the current time plus one minute; for example, 14:59 gives
            // "15:00" and 23:59 gives "00:00".
            repeat = new GregorianCalendar(); repeat.add(Calendar.MINUTE, 1);

            // The reply to enabling slot 1 is not inspected; only the SETSCHEDULEOP reply decides
            // the result.
            channel.sendCommand("SETSCHEDULER", new String[] { "1_ON" });

            // At 13:05, for example, the argument sent is "1_0_00:00_1_13:06_1111111_Display
            // Client", which touches slot 1 only.
            String resp = channel.sendCommand("SETSCHEDULEOP", new String[] { "1_0_00:00_1_" + formatTime(repeat) + "_1111111_Display Client" });

            if (!resp.equals("#*Schedule parameters are set")) {
                // substring(2) drops the two leading reply characters before the text is placed in
                // the error message.
                return VendorResult.error("SETSCHEDULEOP failed:" + resp.substring(2));
            }

        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }

        return VendorResult.success();
    }

    @Override
    public VendorResult reboot() {
        // post does not wait for a reply. Any line the service returns is dropped by the next send.
        channel.post("reboot");
        return VendorResult.success();
    }

    @Override
    public VendorResult scheduleWake(PowerOnRequest request) {
        try {
            Calendar onTime = request.time;
            // Only the hour and minute of onTime are sent, because formatTime ignores the date.
            // The second time is the current time plus one minute.
            Calendar daily = new GregorianCalendar(); daily.add(Calendar.MINUTE, 1);

            channel.sendCommand("SETSCHEDULER", new String[] { "1_ON" });

            // For example, with onTime at 07:30 and the current time 12:00, the argument sent is
            // "1_1_07:30_1_12:01_1111111_Display Client".
            String resp = channel.sendCommand("SETSCHEDULEOP", new String[] {
                    "1_1_" + formatTime(onTime) + "_1_" + formatTime(daily) + "_1111111_Display Client"
            });

            if (resp.equals("#*Schedule parameters are set"))
                return VendorResult.success();

            return VendorResult.error("SETSCHEDULEOP failed:" + resp.substring(2));

        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }
    }

    @Override
    public VendorResult screenshotToPath() {

        try {
            // The image always goes to screenshot.png in this Download folder, which is created
            // first if it does not exist. The service receives the absolute path.
            File folder = new File("/storage/emulated/0/Download");
            if (!folder.exists()) folder.mkdirs();

            File image = new File(folder, "screenshot.png");
            String imagePath = image.getAbsolutePath();

            String resp = channel.sendCommand("SCREENSHOT", new String[] {
                    imagePath
            });

            // Any reply containing "success" counts as success, and the path is returned so the
            // caller can read the file.
            if (resp.contains("success")) {
                return VendorResult.success(imagePath);
            }

            return VendorResult.error("SCREENSHOT_FAILED", resp.substring(2));

        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }
    }

    /** Blank the screen. */
    @Override
    public VendorResult blankScreen() {
        try {
            // Only the reply line is consumed here; its content does not affect the result.
            channel.send("TOF");
        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }
        return VendorResult.success();
    }

    /** Unblank the screen. */
    @Override
    public VendorResult unblankScreen() {
        try {
            channel.send("TON");
        } catch (InterruptedException e) {
            return VendorResult.error(e.getMessage());
        }
        return VendorResult.success();
    }

    /**
     * Uses the 24-hour clock with zero padding; for example, 7:05 gives "07:05" and 19:40 gives
     * "19:40".
     */
    private String formatTime(Calendar time) {
        return twoDigits(time.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(time.get(Calendar.MINUTE));
    }

    private String twoDigits(int digit) {
        return String.format("%02d", digit);
    }

    /**
     * Runnable whose only output is the reachable flag, read back through isReachable after the
     * thread has been joined.
     */
    private static class PortProbe implements Runnable {

        static boolean isReachable(PortProbe probe) {
            return probe.reachable;
        }

        /**
         * The flag is written by the probe thread and read by the caller; it stays false unless
         * the connect succeeds.
         */
        private volatile boolean reachable = false;

        @Override
        public void run() {

            try {
                Socket sock = new Socket();
                // The connection is closed at once, because the probe only checks that the port
                // accepts it; the connect waits at most 1000 ms.
                sock.connect(new InetSocketAddress("localhost", 1986), 1000);
                sock.close();

                reachable = true;

            } catch (Exception e) {
                e.printStackTrace();
                reachable = false;
            }
        }
    }

    /** Writes commands to the local Vestel service socket and queues its reply lines */
    private static class CommandChannel {

        /**
         * The pump and its thread are created once by start. thread stays null until then.
         */
        private ChannelPump pump;
        private Thread thread;
        /**
         * Reply lines are filled by the pump thread and drained by callers.
         */
        private LinkedBlockingQueue<String> responses = new LinkedBlockingQueue<>();
        /**
         * Outgoing command lines are filled by callers and drained by the pump thread, one per
         * loop pass.
         */
        private LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();

        private void enqueueIncoming(String incoming) {
            // The reply line is stored as a new string, rebuilt from its bytes in the platform
            // default charset.
            responses.add(new String(incoming.getBytes()));
        }

        /**
         * The command and its arguments are joined with single spaces; for example, "SETSCHEDULER"
         * with {"1_ON"} gives "SETSCHEDULER 1_ON", and empty args give the bare command.
         */
        private String buildCommand(String command, String[] args) {
            StringBuilder sb = new StringBuilder();
            sb.append(command);
            for (String arg : args) {
                sb.append(" "); sb.append(arg);
            }
            return sb.toString();
        }

        public String send(String command) throws InterruptedException {
            // A line still queued from an earlier command is no reply to this one.
            responses.clear();
            requests.add(command);
            String line;
            // Waits while the pump runs; once it has stopped no reply can come.
            while ((line = responses.poll(1, TimeUnit.SECONDS)) == null) {
                if (!thread.isAlive()) throw new InterruptedException("Vestel service not connected");
            }
            // Only the first reply line is returned. Any further lines stay queued until the next
            // send or readUntil clears them.
            return line;
        }

        public String sendCommand(String command, String[] args) throws InterruptedException {
            command = buildCommand(command, args);
            return send(command);
        }

        /**
         * Each poll waits up to 20 seconds, and any gap longer than that ends in TimeoutException.
         * Unlike send, this does not check whether the pump is alive. Earlier lines are joined
         * with "\n" and the marker is appended with no trailing newline; for example, "A", "B" and
         * then the marker give "A\nB\n" followed by the marker.
         */
        public String readUntil(String command, String[] endValues) throws InterruptedException, TimeoutException {
            responses.clear();
            requests.add(command);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = responses.poll(20, TimeUnit.SECONDS)) != null) {

                for (String endValue : endValues) {
                    if (line.equals(endValue)) {
                        return sb.append(line).toString();
                    }
                }

                sb.append(line);
                sb.append("\n");
            }

            throw new TimeoutException();
        }

        public String sendUntil(String command, String[] args, String[] endValues) throws InterruptedException, TimeoutException {
            command = buildCommand(command, args);
            return readUntil(command, endValues);
        }

        /**
         * Neither clears stale replies nor waits, so the caller returns as soon as the command is
         * queued.
         */
        public void post(String command) {
            requests.add(command);
        }

        public void start() {

            // Only the first call starts a pump, so repeated calls leave the existing thread
            // running.
            if (thread == null) {
                pump = new ChannelPump();
                thread = new Thread(pump);
                thread.start();
            }
        }

        private class ChannelPump implements Runnable {

            private Socket socket;
            /**
             * This is set false only in connect when the socket cannot be opened. After that the
             * loop never runs and the thread ends, which send detects through isAlive.
             */
            private volatile boolean running = true;
            private PrintWriter writer = null;
            private BufferedReader reader = null;
            private InputStream inputStream = null;

            /**
             * Each failure is printed and skipped. If the socket cannot be opened, writer and
             * reader stay null and the pump stops.
             */
            private void connect() {

                try {
                    socket = new Socket("localhost", 1986);
                } catch (IOException e) {
                    e.printStackTrace();
                    running = false;
                }

                try {
                    if (socket != null)
                        writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (socket != null) {
                        inputStream = socket.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                connect();

                String incoming;
                // Neither the queue poll nor available() blocks, so this loop spins continuously
                // without sleeping while the pump runs.
                while (running && !Thread.currentThread().isInterrupted()) {

                    String command;
                    // At most one request is written and at most one reply line read per pass, so
                    // commands and replies interleave in order.
                    if ((command = requests.poll()) != null) {
                        writer.println(command);
                        writer.flush();
                    }

                    incoming = null;
                    try {
                        // A read is attempted only when more than one byte is buffered. readLine
                        // can then block until the rest of the line arrives.
                        if (inputStream.available() > 1) incoming = reader.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only complete lines are queued; an empty pass adds nothing.
                    if (incoming != null)
                        enqueueIncoming(incoming);
                }
            }
        }

    }
}
