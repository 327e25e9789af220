// Stands in for the PC program that receives records sent from Records (ClientNetStream's peer):
// listens on loopback, stores each file as <root>/<folder name>/<file name> and answers the end frame.
package localserver;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PcReceiver implements Closeable {

    private final File mRoot;
    private final ServerSocket mServer;

    /** port 0 takes any free port (see getPort). */
    public PcReceiver(File root, int port) throws IOException {
        mRoot = root;
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "PcReceiver");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try (Socket socket = mServer.accept()) {
                serve(new DataInputStream(new BufferedInputStream(socket.getInputStream())), socket.getOutputStream());
            } catch (IOException e) {
                // a broken connection ends only its own transfer
            }
        }
    }

    // Frame: id, ack, version (4 bytes LE), length (4 bytes LE), payload.
    private void serve(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = new byte[10];
        File folder = mRoot;
        String name = "";
        while (true) {
            in.readFully(header);
            if (header[0] == 6) { // disconnect
                return;
            }
            byte[] data = new byte[(header[6] & 0xFF) | (header[7] & 0xFF) << 8 | (header[8] & 0xFF) << 16 | (header[9] & 0xFF) << 24];
            in.readFully(data);
            switch (header[0]) {
                case 2: // folder name
                    folder = new File(mRoot, new File(new String(data, StandardCharsets.UTF_16LE)).getName());
                    folder.mkdirs();
                    break;
                case 3: // file name
                    name = new File(new String(data, StandardCharsets.UTF_16LE)).getName();
                    break;
                case 4: // file bytes
                    Files.write(new File(folder, name).toPath(), data);
                    break;
                case 5: // end: id 0x81, ack, version 1, length 1, data {1}
                    out.write(new byte[]{(byte) 0x81, 1, 1, 0, 0, 0, 1, 0, 0, 0, 1});
                    out.flush();
                    break;
            }
        }
    }

    /** java PcReceiver.java <folder> [port] */
    public static void main(String[] args) throws Exception {
        PcReceiver receiver = new PcReceiver(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("PC receiver on 127.0.0.1:" + receiver.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
