/*
 * Checks that a two-byte smart read from a one-byte buffer fails with an ErrorWrapper. The
 * wrapper's tags must name each method the failure left through, innermost first, and its cause
 * must be the array bounds failure.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import org.junit.Test;

/**
 * The error reports: a failure keeps the trace tag of each method it leaves through
 * (ErrorWrapper.wrap), and ErrorReporter.report puts the message, the tags and the stack of the
 * first failure on the console, as the packet handler's T2 report does.
 */
public class ErrorReportsTest {

	/** A smart whose first byte asks for two, read from a buffer of one byte. */
	private static ErrorWrapper shortRead() {
		try {
			// The single byte 0x81 asks for a second byte that the buffer does not hold, so the
			// read must fail.
			new PacketBuffer(new byte[] { (byte) 0x81 }).readSmart(-129);
		} catch (ErrorWrapper e) {
			return e;
		}
		// fail throws an AssertionError, so the null return below is never reached at run time.
		fail("a two-byte smart read from one byte must fail");
		return null;
	}

	@Test
	public void wrappedExceptionCarriesItsTags() {
		ErrorWrapper e = shortRead();
		// Innermost first: readUShort failed, readSmart called it; one wrapper, the failure its cause.
		assertEquals("ka.KA(-95) ka.A(-129)", e.tags);
		assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
	}

}
