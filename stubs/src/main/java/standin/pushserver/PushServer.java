// Stand-in for the app's push server, which can't be had: a small socket server on 127.0.0.1 that
// speaks the frame protocol of cn.weldalor.push (MessageThread, PushFrameParser, PushSocketTask):
// each frame is a 7-bit varint length, a jalsalix.Push.Talk and a zero byte. It answers SYN with
// SYNACK and a client id, HEART with HEART, keeps the clients that connect, and delivers the
// messages handed to it (BUSSINESS talks) to every connected client and, once, to a client that
// connects later with an install id that has not yet acknowledged them.
package standin.pushserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import jalsalix.Push;

/**
 * Usage: {@code java standin.pushserver.PushServer [port]} (0 or none: a free port); each line of
 * its standard input is a message to deliver. Tests start it with {@link #start()}, point the
 * app's push route at {@link #routeJson(int)} and hand it messages with {@link #send(int, byte[])}.
 */
public class PushServer {
    /** Frames larger than this are refused, as the client's parser refuses them. */
    private static final int MAX_PAYLOAD = 1048576;
    private static final int MAX_VARINT_BYTES = 5;

    private final int requestedPort;
    private ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<Push.Talk> messages = new ArrayList<>();
    private long nextMsgId = 1;
    private int nextClientId = 1;
    private int connectionCount;
    /** Whether joins and acknowledgements are printed (the command line server). */
    private boolean log;
    /** Acknowledged message ids by install id. */
    private final Map<String, Set<Long>> acked = new HashMap<>();

    public PushServer(int port) {
        this.requestedPort = port;
    }

    public PushServer() {
        this(0);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.log = true;
        server.start();
        System.out.println("push server on 127.0.0.1:" + server.getPort());
        System.out.println("route: " + server.routeJson(30));
        // Each line of standard input is a message for the app: data type 2, the JSON text that
        // the app's push handler reads. It is held and delivered as send() says.
        BufferedReader input = new BufferedReader(
                new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                long msgId = server.send(2, line.getBytes(StandardCharsets.UTF_8));
                System.out.println("message " + msgId + " held, sent to "
                        + server.getClients().size() + " client(s)");
            }
        }
        Thread.sleep(Long.MAX_VALUE);
    }

    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        Thread acceptor = new Thread(this::acceptLoop, "push-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The route the client reads (com.obvalia.network.data.Route): numbers as strings, heart in
     * seconds, "bare" for a plain socket without TLS.
     */
    public String routeJson(int heartSeconds) {
        return "{\"heart\":\"" + heartSeconds + "\",\"ip\":\"127.0.0.1\",\"port\":\"" + getPort()
                + "\",\"connect\":\"bare\"}";
    }

    public synchronized int getConnectionCount() {
        return connectionCount;
    }

    /** The clients connected now that have sent SYN. */
    public List<Client> getClients() {
        List<Client> joined = new ArrayList<>();
        for (Client client : clients) {
            if (client.installId != null) {
                joined.add(client);
            }
        }
        return joined;
    }

    /**
     * Hands a message to the server: it is kept and delivered to every joined client. Returns
     * its message id.
     */
    public long send(int dataType, byte[] data) {
        Push.Talk talk;
        synchronized (this) {
            talk = Push.Talk.newBuilder()
                    .setType(Push.Talk.ProType.BUSSINESS)
                    .setMsgId(nextMsgId++)
                    .setDataType(dataType)
                    .setZipType(0)
                    .setBussData(ByteString.copyFrom(data))
                    .build();
            messages.add(talk);
        }
        for (Client client : getClients()) {
            client.deliver(talk);
        }
        return talk.getMsgId();
    }

    /** Closes the connections of all clients (as a lost network would); the server keeps listening. */
    public void dropClients() {
        for (Client client : clients) {
            client.close();
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        dropClients();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                synchronized (this) {
                    connectionCount++;
                }
                clients.add(client);
                Thread reader = new Thread(client::readLoop, "push-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One frame: varint length of the payload, the payload, a zero byte. */
    static byte[] frame(byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int value = payload.length;
        while ((value & ~0x7f) != 0) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        out.write(payload, 0, payload.length);
        out.write(0);
        return out.toByteArray();
    }

    /**
     * SYNACK with the client id (field 2 of Talk). The Talk builder has no setter for it, so the
     * field is appended to the encoded message, which protobuf reads as part of the same message.
     */
    static byte[] synAck(String clientId) throws IOException {
        byte[] head = Push.Talk.newBuilder().setType(Push.Talk.ProType.SYNACK).build().toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head);
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        coded.writeBytes(2, ByteString.copyFromUtf8(clientId));
        coded.flush();
        return out.toByteArray();
    }

    public class Client {
        private final Socket socket;
        private OutputStream output;
        public volatile String installId;
        public volatile String appId;
        public volatile String clientId;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] payload) {
            try {
                output.write(frame(payload));
                output.flush();
            } catch (IOException e) {
                close();
            }
        }

        void deliver(Push.Talk talk) {
            write(talk.toByteArray());
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void readLoop() {
            try {
                output = socket.getOutputStream();
                InputStream input = socket.getInputStream();
                byte[] pending = new byte[0];
                byte[] buffer = new byte[1024];
                int count;
                while ((count = input.read(buffer)) >= 0) {
                    pending = Arrays.copyOf(pending, pending.length + count);
                    System.arraycopy(buffer, 0, pending, pending.length - count, count);
                    while (true) {
                        int[] parsed = parse(pending);
                        if (parsed == null) {
                            break;
                        }
                        if (parsed[0] < 0) {
                            // a broken frame: the connection is refused
                            close();
                            return;
                        }
                        handle(Push.Talk.parseFrom(Arrays.copyOfRange(pending, parsed[0],
                                parsed[0] + parsed[1])));
                        pending = Arrays.copyOfRange(pending, parsed[0] + parsed[1] + 1, pending.length);
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        /** {offset, length} of a complete frame, null when more bytes are needed, {-1} when broken. */
        private int[] parse(byte[] buffer) {
            long length = 0;
            int header = -1;
            for (int i = 0; i < Math.min(buffer.length, MAX_VARINT_BYTES); i++) {
                length |= (long) (buffer[i] & 0x7f) << (i * 7);
                if ((buffer[i] & 0x80) == 0) {
                    header = i + 1;
                    break;
                }
            }
            if (header < 0) {
                return buffer.length < MAX_VARINT_BYTES ? null : new int[]{-1};
            }
            if (length > MAX_PAYLOAD) {
                return new int[]{-1};
            }
            if (buffer.length < header + length + 1) {
                return null;
            }
            if (buffer[(int) (header + length)] != 0) {
                return new int[]{-1};
            }
            return new int[]{header, (int) length};
        }

        private void handle(Push.Talk talk) throws IOException {
            switch (talk.getType()) {
                case SYN: {
                    installId = talk.getInstallIdBytes().toStringUtf8();
                    appId = talk.getAppIdBytes().toStringUtf8();
                    synchronized (PushServer.this) {
                        clientId = "client-" + nextClientId++;
                    }
                    write(synAck(clientId));
                    if (log) {
                        System.out.println("client " + clientId + " joined");
                    }
                    List<Push.Talk> held;
                    synchronized (PushServer.this) {
                        held = new ArrayList<>(messages);
                    }
                    for (Push.Talk message : held) {
                        if (!isAcked(installId, message.getMsgId())) {
                            deliver(message);
                        }
                    }
                    break;
                }
                case HEART:
                    write(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build().toByteArray());
                    break;
                case ACK:
                    synchronized (PushServer.this) {
                        String key = String.valueOf(installId);
                        Set<Long> ids = acked.get(key);
                        if (ids == null) {
                            ids = new HashSet<>();
                            acked.put(key, ids);
                        }
                        ids.add(talk.getMsgId());
                        if (log) {
                            System.out.println("message " + talk.getMsgId() + " acknowledged by "
                                    + clientId);
                        }
                        PushServer.this.notifyAll();
                    }
                    break;
                default:
                    write(Push.Talk.newBuilder().setType(Push.Talk.ProType.ERR).build().toByteArray());
                    break;
            }
        }
    }

    /** Whether a client of this install id has acknowledged the message. */
    public synchronized boolean isAcked(String installId, long msgId) {
        Set<Long> ids = acked.get(String.valueOf(installId));
        return ids != null && ids.contains(msgId);
    }

    /** Waits until some client has acknowledged the message; false when the time ran out. */
    public synchronized boolean awaitAck(long msgId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Set<Long> ids : acked.values()) {
                if (ids.contains(msgId)) {
                    return true;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
    }
}
