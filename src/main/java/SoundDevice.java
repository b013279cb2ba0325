/**
 * A sound output that keeps a line of its own filled: each frame it mixes blocks of 256 samples
 * from the mixer (PacketProcessor.clearBuffer) and writes them while the line has room. A line
 * that can't be opened (no sound device) is tried again every few seconds; until then the mixer is
 * advanced by the audio clock (GameScreen.throttleTicks) instead.
 */
abstract class SoundDevice extends PacketProcessor
{

	// Samples asked for when the line is opened (about 186 ms at 22050 Hz).
	private static final int LINE_SAMPLES = 4096;

	/**
	 * The 256-sample block that clearBuffer fills and writeSamples sends.
	 */
	int samples[];
	/**
	 * True only after open succeeded and until a failure or advance.
	 */
	private boolean lineOpen;
	/**
	 * Free room measured right after opening, used as the line's capacity.
	 */
	private int lineSize;
	/**
	 * The earliest time another open is tried after a failure.
	 */
	private long retryTime;

	SoundDevice(int rate)
	{
		super(rate);
		samples = new int[256];
	}

	abstract void open(int size)
		throws Exception;

	abstract void close();

	abstract void writeSamples();

	abstract int available();

	void noteFrame(long time)
	{
		if(!lineOpen)
		{
			// While closed, nothing is mixed here until retryTime passes.
			if(time < retryTime)
				return;
			try
			{
				open(LINE_SAMPLES);
				// Nothing is queued yet, so the free room is the whole line.
				lineSize = available();
				lineOpen = true;
			}
			catch(Exception exception)
			{
				// A failed open closes any partly opened line and waits 5000 before trying again.
				close();
				retryTime = time + 5000L;
				return;
			}
		}
		try
		{
			// The line is kept filled up to the samples asked for (or its own size if smaller);
			// what is not free in it is still queued for playing.
			int target = lineSize < LINE_SAMPLES ? lineSize : LINE_SAMPLES;
			// Queued is lineSize - available(). With lineSize 4096 and 1000 free, 3096 are queued,
			// and 3096 + 256 <= 4096 writes another block.
			while(lineSize - available() + 256 <= target)
			{
				clearBuffer(samples, 256);
				writeSamples();
			}
		}
		catch(Exception exception)
		{
			// A write failure closes the line and schedules a reopen in the same way.
			close();
			lineOpen = false;
			retryTime = time + 5000L;
		}
	}

	void advance()
	{
		// The next noteFrame reopens the line at once if retryTime has passed.
		close();
		lineOpen = false;
	}
}
