/*
 * Plays the server end of the client's game connection. The constructor opens a loopback socket
 * pair, installs the client end as Counters.connection and keys both the client's inbound cipher
 * and the peer's own ISAAC stream with the same seeds, so every opcode the peer offsets with a key
 * comes back as sent. send frames one packet, waits until all of its bytes are readable and lets
 * SceneRenderer.processPacket handle it. close tears down both ends. The order is construct once,
 * send any number of packets, then close.
 */
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The game server's end of the client's game connection (Counters.connection), on a loopback
 * port: it writes packets as the server writes them (the opcode keyed with ISAAC, a size in front
 * where LocaleText.packetSizes says the size varies) and lets SceneRenderer.processPacket read
 * each.
 */
final class GamePeer {

	private final Socket socket;

	private final OutputStream out;

	private final MixingRandom cipher;

	/** Connects the client's game connection to a new peer, both ends keyed with seeds. */
	GamePeer(int[] seeds) throws IOException {
		// Port 0 picks a free loopback port, and a backlog of 1 is enough for the one client. The
		// listener closes when the block ends, but the accepted socket stays open.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
			socket = listener.accept();
			out = socket.getOutputStream();
			Counters.connection = new Connection(client, null);
		}
		// Each stream gets its own clone of the seeds, so neither shares an array with the other
		// and both start from the same values.
		TerrainRenderer.inStream.initCipher(true, seeds.clone());
		cipher = new MixingRandom(seeds.clone());
		SceneLoader.frameCounter = -1;
	}

	/** Sends one packet and lets the client handle it; the handler's answer is returned. */
	boolean send(int opcode, byte[] payload) throws Exception {
		// Three bytes beyond the payload leave room for the opcode and a size of up to two bytes.
		PacketBuffer frame = new PacketBuffer(new byte[payload.length + 3]);
		// The opcode goes out offset by the next value of the peer's stream, which the client's
		// stream, seeded alike, takes off again.
		frame.writeByte((byte) 88, opcode + cipher.nextValue(0));
		int size = LocaleText.packetSizes[opcode];
		// An entry of -1 means a one-byte size and -2 a two-byte size. Any other entry is a fixed
		// size, which the payload must match and which is not written.
		if (size == -1)
			frame.writeByte((byte) 88, payload.length);
		else if (size == -2)
			frame.writeShort(payload.length, 0);
		else
			assertEquals("the size of packet " + opcode, size, payload.length);
		frame.writeBytes(payload.length, payload, (byte) 98, 0);
		// frame.offset counts only what was written, so a fixed-size packet sends fewer bytes than
		// the buffer holds.
		out.write(frame.data, 0, frame.offset);
		out.flush();
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 seconds for the whole frame to be readable, so processPacket sees the
		// complete packet. On a timeout it goes on anyway.
		while (Counters.connection.available(0) < frame.offset && System.currentTimeMillis() < end)
			Thread.sleep(1);
		return SceneRenderer.processPacket((byte) 102);
	}

	/** Closes both ends. */
	void close() throws IOException {
		socket.close();
		// The null check lets close run even when the client side has already cleared its
		// connection.
		if (Counters.connection != null)
			Counters.connection.close(0);
		Counters.connection = null;
	}
}
