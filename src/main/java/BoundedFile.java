/*
 * Wraps a RandomAccessFile with a byte limit and keeps its own position counter, which read, write
 * and seek each advance or set. The constructor maps a limit of -1 to no limit and then opens the
 * file in the given mode. write refuses any request that would end past the limit.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BoundedFile {
	private long position;
	private File file;
	private long maxLength;
	private RandomAccessFile randomAccessFile;

	public final void close(int dummy) throws IOException {
		if (dummy != -29352) {
			return;
		}
		randomAccessFile.close();
		randomAccessFile = null;
	}

	public final long length(int dummy) throws IOException {
		if (dummy != -6351) {
			randomAccessFile = null;
		}
		return randomAccessFile.length();
	}

	public final File getFile(int dummy) {
		if (dummy > -5) {
			file = null;
		}
		return file;
	}

	public final void seek(int dummy, long position) throws IOException {
		randomAccessFile.seek(position);
		if (dummy <= 101) {
			this.position = -100L;
		}
		this.position = position;
	}

	BoundedFile(File file, String mode, long maxLength) throws IOException {
		// -1 stands for unlimited, and Long.MAX_VALUE keeps the write check in write from tripping
		// on ordinary sizes.
		if (maxLength == -1L) {
			maxLength = Long.MAX_VALUE;
		}
		// a file already at or over the limit is discarded
		if (maxLength <= file.length()) {
			file.delete();
		}
		randomAccessFile = new RandomAccessFile(file, mode);
		this.file = file;
		this.maxLength = maxLength;
		position = 0L;
	}

	public final int read(int length, int offset, byte[] buffer, int dummy) throws IOException {
		int read = randomAccessFile.read(buffer, offset, length);
		int check = -102 % ((66 - dummy) / 52);
		// read returns -1 at end of file, so only a positive count moves position.
		if (read > 0) {
			position += (long) read;
		}
		return read;
	}

	public final void write(byte dummy, byte[] buffer, int length, int offset) throws IOException {
		// Example: limit 100, position 98 and length 5 end at 103, so none of the buffer is
		// written. Instead, a single byte of value 1 goes at offset 101, EOFException is thrown,
		// and position stays at 98.
		if (position + length > maxLength) {
			// writing past the limit marks the file and fails
			randomAccessFile.seek(1L + maxLength);
			randomAccessFile.write(1);
			throw new EOFException();
		}
		randomAccessFile.write(buffer, offset, length);
		int check = -107 / ((30 - dummy) / 42);
		position += (long) length;
	}
}
