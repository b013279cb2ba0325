/*
 * Wraps one socket with blocking exact-length reads, flushed writes and a closed flag, alongside
 * shared statics for login and packet state. The constructor sets a 30-second read timeout and
 * turns off Nagle batching; after that every call checks the flag first, so once close has run any
 * read, write or available throws IOException, also from another thread, since the flag is
 * volatile. The static out copies the Utils.outStream reference when this class loads and does not
 * follow later changes to it.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket to the game server or the update server. Reads block until the bytes asked for have
 * come; every call on a closed or broken socket throws IOException.
 */
class Connection {

	static int option1002Count;

	static int loginPhase;

	static int zoom;

	/** The login box's first two lines while a login waits to try again (answer 21). */
	static Text statusLabel = TextFactory.create(true, "Please wait)3");

	private final Socket socket;

	private final InputStream in;

	private final OutputStream output;

	private volatile boolean closed;

	Connection(Socket socket, SocketFactory factory) throws IOException {
		this.socket = socket;
		// A read that waits past 30 s throws SocketTimeoutException, an IOException, instead of
		// blocking for good.
		socket.setSoTimeout(30000);
		// Small packets go out at once rather than waiting to be batched with later ones.
		socket.setTcpNoDelay(true);
		in = socket.getInputStream();
		output = socket.getOutputStream();
	}

	/**
	 * The bytes that can be read without blocking.
	 */
	int available(int guard) throws IOException {
		if (closed) {
			throw new IOException("closed");
		}
		return in.available();
	}

	/**
	 * Reads exactly length bytes into buffer from index start.
	 */
	void read(int start, byte[] buffer, int length, int guard) throws IOException {
		if (closed) {
			throw new IOException("closed");
		}
		// The loop runs until the full length has come, e.g. 10 bytes may arrive as 6 then 4.
		while (length > 0) {
			int count = in.read(buffer, start, length);
			// End of stream becomes EOFException, so a caller never gets a partly filled buffer
			// back.
			if (count <= 0) {
				throw new EOFException();
			}
			start += count;
			length -= count;
		}
	}

	int readByte(byte guard) throws IOException {
		if (closed) {
			throw new IOException("closed");
		}
		// A byte comes back as 0..255; -1 (end of stream) throws instead.
		int value = in.read();
		if (value < 0) {
			throw new EOFException();
		}
		return value;
	}

	/**
	 * Sends length bytes of buffer from index start.
	 */
	void write(int length, int guard, byte[] buffer, int start) throws IOException {
		if (closed) {
			throw new IOException("closed");
		}
		output.write(buffer, start, length);
		// Flushing each write sends it now instead of when a buffer fills.
		output.flush();
	}

	void close(int guard) {
		// The flag is set before the socket closes, so calls racing with close fail on the flag
		// rather than inside the socket.
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// the socket is given up either way
		}
	}

	/** The outgoing packet stream (the one in Utils.outStream). */
	static Dispatcher out = Utils.outStream;
}
