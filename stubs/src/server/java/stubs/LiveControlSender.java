/*
 * Stand-in for the show's control desk: sends the live-translation control datagrams that a run gives it
 * to a multicast group, on the loopback interface only and with a time-to-live of 0, so that nothing
 * leaves this machine. The app joins the group on the same interface when its system property
 * live.control.interface is "lo".
 *
 * A datagram is 13 bytes: the track index, the command (0 stop, 1 pause, 2 start, 3 end), the position in
 * milliseconds as a big-endian long, and the show code in 3 bytes, padded with NUL.
 *
 *   java ... stubs.LiveControlSender <group> <port> <show> <track> <command> [position]
 */
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LiveControlSender implements AutoCloseable {

    public static final int STOP = 0;
    public static final int PAUSE = 1;
    public static final int START = 2;
    public static final int END = 3;

    private final MulticastSocket socket = new MulticastSocket();
    private final InetAddress group;
    private final int port;

    public LiveControlSender(String group, int port) throws IOException {
        this.group = InetAddress.getByName(group);
        this.port = port;
        socket.setNetworkInterface(NetworkInterface.getByName("lo"));
        socket.setTimeToLive(0);
    }

    public void send(String show, int track, int command, long position) throws IOException {
        ByteBuffer datagram = ByteBuffer.allocate(13);
        datagram.put((byte) track).put((byte) command).putLong(position);
        byte[] code = show.getBytes(StandardCharsets.US_ASCII);
        datagram.put(code, 0, Math.min(3, code.length));
        socket.send(new DatagramPacket(datagram.array(), 13, group, port));
    }

    @Override
    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws IOException {
        try (LiveControlSender sender = new LiveControlSender(args[0], Integer.parseInt(args[1]))) {
            sender.send(args[2], Integer.parseInt(args[3]), Integer.parseInt(args[4]), args.length > 5 ? Long.parseLong(args[5]) : 0);
        }
    }
}
