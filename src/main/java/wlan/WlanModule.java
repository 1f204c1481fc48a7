package wlan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The Wi-Fi link of the transfer: devices find each other by UDP broadcast beacons on the local
 * network, and transfers run over TCP connections.
 *
 * Settings (system properties): p2p.discovery.port (default 47011) and p2p.discovery.address
 * (default 255.255.255.255; 127.255.255.255 keeps two instances on one machine on the loopback).
 */
public class WlanModule {

    public interface Listener {
        void onPeerSeen(UUID id, InetAddress address, int port);

        void onConnectionAccepted(Socket socket);
    }

    private static final String BEACON_PREFIX = "P2P1";
    private static final long BEACON_INTERVAL_MS = 1000;

    private final String name;
    private volatile boolean running;
    private DatagramSocket discoverySocket;
    private ServerSocket serverSocket;
    private UUID localId;
    private Listener listener;

    public WlanModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    static int discoveryPort() {
        return Integer.getInteger("p2p.discovery.port", 47011);
    }

    static InetAddress discoveryAddress() throws IOException {
        return InetAddress.getByName(System.getProperty("p2p.discovery.address", "255.255.255.255"));
    }

    public synchronized void start(UUID localId, Listener listener) throws IOException {
        if (running) {
            return;
        }
        this.localId = localId;
        this.listener = listener;
        serverSocket = new ServerSocket(0);
        discoverySocket = new DatagramSocket(null);
        discoverySocket.setReuseAddress(true);
        discoverySocket.setBroadcast(true);
        discoverySocket.bind(new InetSocketAddress(discoveryPort()));
        running = true;
        startThread(this::acceptLoop, "accept");
        startThread(this::receiveBeacons, "discovery");
        startThread(this::sendBeacons, "beacon");
    }

    public synchronized void stop() {
        running = false;
        if (discoverySocket != null) {
            discoverySocket.close();
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    public boolean isRunning() {
        return running;
    }

    public Socket connect(InetAddress address, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(address, port), 5000);
        socket.setTcpNoDelay(true);
        return socket;
    }

    private void startThread(Runnable body, String role) {
        Thread thread = new Thread(body, name + "-" + role);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                listener.onConnectionAccepted(socket);
            } catch (IOException e) {
                if (running) {
                    System.err.println(name + ": accept failed " + e.getMessage());
                }
            }
        }
    }

    private void sendBeacons() {
        byte[] beacon = (BEACON_PREFIX + "|" + localId + "|" + serverSocket.getLocalPort()).getBytes(StandardCharsets.UTF_8);
        while (running) {
            try {
                discoverySocket.send(new DatagramPacket(beacon, beacon.length, discoveryAddress(), discoveryPort()));
            } catch (IOException e) {
                if (running) {
                    System.err.println(name + ": beacon failed " + e.getMessage());
                }
            }
            try {
                Thread.sleep(BEACON_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receiveBeacons() {
        byte[] data = new byte[256];
        while (running) {
            DatagramPacket packet = new DatagramPacket(data, data.length);
            try {
                discoverySocket.receive(packet);
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                continue;
            }
            String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\\|");
            if (parts.length != 3 || !BEACON_PREFIX.equals(parts[0])) {
                continue;
            }
            try {
                UUID id = UUID.fromString(parts[1]);
                // A device hears its own beacons too; those are not peers.
                if (!id.equals(localId)) {
                    listener.onPeerSeen(id, packet.getAddress(), Integer.parseInt(parts[2]));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
