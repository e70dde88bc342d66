/*
 * Wraps one socket so it can be closed exactly once from any thread, and refuses to connect after
 * closing. MessageThread binds a new task for each connection attempt and reads and writes through
 * its streams.
 */
package cn.weldalor.push;

import cn.weldalor.push.service.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

final class PushSocketTask {

    private final Socket socket;
    private final AtomicBoolean closed = new AtomicBoolean();

    PushSocketTask(Socket socket) {
        this.socket = socket;
    }

    void connect(SocketAddress address, int connectTimeoutMillis) throws IOException {
        // A task closed by pause or shutdown before connecting fails here instead of opening a
        // connection.
        if (closed.get()) {
            throw new IOException("socket task closed");
        }
        socket.connect(address, connectTimeoutMillis);
    }

    void setTimeout(int socketTimeoutMillis) throws SocketException {
        socket.setSoTimeout(socketTimeoutMillis);
    }

    InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    int read2(byte[] buffer) throws IOException {
        return getInputStream().read(buffer);
    }

    void close() {
        // compareAndSet lets only the first caller close the socket; later calls return at once.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        Util.closeQuietly(socket);
    }
}
