import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the game's update server, part of the stand-in server (StandInServer): hands out
 * the files of the placeholder cache (StandInCache) in the protocol that
 * PacketProcessor.processIncoming reads and SceneLoader.enqueueEntity's requests ask for.
 *
 * <p>Requests are 4 bytes: a kind, then 3 bytes. Kind 0 (a prefetch) and 1 (urgent) ask for a
 * file: the archive (255 for the master table and the indexes) and the group as a u16. Kind 4
 * sets the XOR key (the next byte) that every byte sent afterwards is XORed with; the client
 * picks a new one after a checksum failure. Other kinds (2 and 3, logged in or out) need no
 * answer. A connection may open with a handshake, byte 15 and the client version as an int; it is
 * answered with the status byte 0.
 *
 * <p>An answer is the archive (u8), the group (u16), then the container (its type byte, its
 * length, then for a packed one the unpacked length, then the bytes), cut into blocks of 512
 * bytes, each block after the first opening with a 0xFF marker.
 */
final class StandInUpdateServer implements Runnable {

	private final int port;

	private final StandInCache cache;

	StandInUpdateServer(int port, StandInCache cache) {
		this.port = port;
		this.cache = cache;
	}

	public void run() {
		try (ServerSocket server = new ServerSocket(port)) {
			StandInServer.log("update server listening on port " + port);
			while (true) {
				final Socket socket = server.accept();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, "update " + socket.getRemoteSocketAddress());
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			StandInServer.log("update server stopped: " + e);
		}
	}

	private void serve(Socket socket) {
		StandInServer.log("update: connection from " + socket.getRemoteSocketAddress());
		int key = 0;
		int served = 0;
		try (Socket s = socket) {
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			boolean first = true;
			while (true) {
				int kind = in.read();
				if (kind < 0)
					break;
				if (first && kind == 15) {
					int version = in.readInt();
					StandInServer.log("update: handshake, client version " + version);
					out.write(0);
					out.flush();
					first = false;
					continue;
				}
				first = false;
				int b1 = in.readUnsignedByte();
				int group = in.readUnsignedShort();
				if (kind == 0 || kind == 1) {
					byte[] container = cache.container(b1, group);
					if (container == null) {
						StandInServer.log("update: no file " + b1 + "/" + group + "; the request stays unanswered");
						continue;
					}
					send(out, b1, group, container, key);
					served++;
				} else if (kind == 4) {
					key = b1;
				}
			}
		} catch (IOException e) {
			// The client dropped the connection (a checksum failure or a stall); it opens another.
		}
		StandInServer.log("update: connection closed after " + served + " files");
	}

	/** Writes one answer: the 3-byte key and the container in 512-byte blocks, XORed by key. */
	private static void send(OutputStream out, int archive, int group, byte[] container, int key) throws IOException {
		int length = 3 + container.length;
		byte[] stream = new byte[length + (length - 1) / 511];
		int read = 0;
		int position = 0;
		byte[] whole = new byte[length];
		whole[0] = (byte) archive;
		whole[1] = (byte) (group >> 8);
		whole[2] = (byte) group;
		System.arraycopy(container, 0, whole, 3, container.length);
		int block = 0;
		while (read < length) {
			int room = 512;
			if (block > 0) {
				stream[position++] = (byte) 0xff;
				room = 511;
			}
			int n = Math.min(room, length - read);
			System.arraycopy(whole, read, stream, position, n);
			position += n;
			read += n;
			block++;
		}
		if (key != 0)
			for (int i = 0; i < position; i++)
				stream[i] ^= key;
		out.write(stream, 0, position);
		out.flush();
	}
}
