/*
 * Plays 16-bit signed little-endian mono PCM at 22050 Hz through a Java Sound SourceDataLine. open
 * acquires and starts the line, writeSamples converts 256 entries of the inherited samples array
 * into 512 bytes and writes them, available reports free space in samples, and close releases the
 * line. writeSamples and available use line without a null check, so open must succeed first.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

final class AudioOutput extends SoundDevice 
{

	private byte buffer[];
	private AudioFormat format;
	private SourceDataLine line;
	static Class sourceDataLineClass;


	AudioOutput()
		throws Exception
	{
		super(22050);
		buffer = new byte[512];

		try
		{
			format = new AudioFormat(22050F, 16, 1, true, false);
		}
		catch(RuntimeException e)
		{
			throw e;
		}
	}

	final void close()
	{
		try
		{
			if(line != null)
			{
				line.close();
				line = null;
			}
		}
		catch(RuntimeException e)
		{
			throw e;
		}
	}

	final void writeSamples()
	{
		for(int i = 0; i < 256; i++)
		{
			int sample = samples[i];
			// Adding 0x800000 maps the signed 24-bit range onto 0..0xffffff, so any high bit means
			// overflow; the XOR then gives 0x7fffff for positive and -0x800000 for negative
			// values.
			if((sample + 0x800000 & 0xff000000) != 0)
				sample = 0x7fffff ^ sample >> 31;
			// Bits 8..15 go first and bits 16..23 second, giving a little-endian 16-bit value:
			// 0x123456 becomes bytes 0x34, 0x12.
			buffer[i * 2] = (byte)(sample >> 8);
			buffer[i * 2 + 1] = (byte)(sample >> 16);
		}

		line.write(buffer, 0, 512);
	}

	final void open(int size)
		throws LineUnavailableException
	{
		try
		{
			try
			{
				// The requested size is in samples; the shift turns it into bytes.
				javax.sound.sampled.Line.Info info = new javax.sound.sampled.DataLine.Info(sourceDataLineClass == null ? (sourceDataLineClass = loadClass("javax.sound.sampled.SourceDataLine")) : sourceDataLineClass, format, size << 1);
				line = (SourceDataLine)AudioSystem.getLine(info);
				line.open();
				line.start();
			}
			catch(LineUnavailableException lineunavailableexception)
			{
				// Cleared so a later close() has nothing to release.
				line = null;
				throw lineunavailableexception;
			}
		}
		catch(RuntimeException e)
		{
			throw e;
		}
	}

	final int available()
	{
		try
		{
			// Each mono 16-bit sample takes two bytes.
			return line.available() >> 1;
		}
		catch(RuntimeException e)
		{
			throw e;
		}
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}
}
