/**
 * Holds one ModelEntry per archive file, built from that file's bytes at construction, and serves
 * their vertex arrays through a bounded cache. getVertices loads an entry on demand with
 * scaleValue, flagValue and secondaryData, queues it in slotQueue and, once the budget taken from
 * initialCount is spent, releases the oldest queued entry for each new load. setScale stores a new
 * scale and calls updateEntries, which releases every entry and resets queue and budget so entries
 * reload at that scale. updateAll animates entries fetched since its last pass. clearState nulls
 * the shared static Text values.
 */
final class ModelList implements ModelProvider 
{

	/**
	 * Indexed by file id and sized by the archive's file count; ids without a file stay null.
	 */
	private ModelEntry entries[];
	static int scaleFactor = 1;
	static int mode;
	static int stateIndex;
	static int frameIndex;
	static int pendingIndex;
	static int activeIndex = 0;
	private static Text worldErrorText;
	private static Text unavailableText = TextFactory.create(true, "Service unavailable)3");
	static Text unavailableAlias;
	static Text fallbackText;
	static int noneIndex = -1;
	static CameraSetup menuWidget;
	static int lookupCount;
	static Text headerText;
	static Text placeholderText;
	static int getCount;
	static Text emptyText = TextFactory.create(true, "");
	static Text selectedText;
	static int bCount;
	static Text suffixText = TextFactory.create(true, " (X");
	static int scaleCount;
	static Text altText;
	static IndexedSprite modelCache;
	static int refreshCount;
	static Text backText;
	static int toggleCount;
	static Text noclipText;
	static Text defaultText;
	static Text keyText;
	static int redrawCount;
	private Cache slotQueue;
	private int remaining;
	private CacheArchive secondaryData;
	private double scaleValue;
	private int initialCount;
	private int flagValue;
	static Text defaultTextAlias;
	static int adjustCount;

	public static void clearState(int state)
	{
		try
		{
			altText = null;
			worldErrorText = null;
			unavailableAlias = null;
			emptyText = null;
			placeholderText = null;
			selectedText = null;
			menuWidget = null;
			defaultTextAlias = null;
			headerText = null;
			unavailableText = null;
			noclipText = null;
			modelCache = null;
			backText = null;
			suffixText = null;
			defaultText = null;
			int modulo = 54 % ((state - 48) / 37);
			fallbackText = null;
			keyText = null;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.D(").append(state).append(')').toString());
		}
	}

	public final int getSize(int index, byte marker)
	{
		try
		{
			getCount++;
			int modulo = -76 / ((41 - marker) / 53);
			// An id without an entry reports size 0.
			if(entries[index] == null)
				return 0;
			return entries[index].size;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.E(").append(index).append(',').append(marker).append(')').toString());
		}
	}

	final void updateAll(int cycles, boolean flag)
	{
		boolean cycleFlag = client.flowSwitch;
		try
		{
			refreshCount++;
			// A true flag first resets scale to a fixed value, releasing and reloading every
			// entry.
			if(flag)
				setScale(-118, -0.7821745378737414D);
			for(int index = 0; ; index++)
			{
				// with the flag set the first entry is visited before the bound is checked
				if(!(cycleFlag && index == 0) && entries.length <= index)
					return;
				ModelEntry entry = entries[index];
				// Only animated entries fetched by getVertices since the last pass are advanced;
				// clearing used skips them until fetched again.
				if(entry != null && entry.animationSpeed != 0 && entry.used)
				{
					entry.animate(cycles);
					entry.used = false;
				}
			}

		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.G(").append(cycles).append(',').append(flag).append(')').toString());
		}
	}

	final static void reset(boolean flag)
	{
		try
		{
			// The sound system is advanced once before being dropped; a true flag keeps the static
			// Text values.
			if(GameState.soundSystem != null)
			{
				GameState.soundSystem.advance();
				GameState.soundSystem = null;
			}
			toggleCount++;
			if(flag)
				return;
			clearState(85);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.H(").append(flag).append(')').toString());
		}
	}

	public final boolean isEnabled(int index, int i1)
	{
		try
		{
			if(i1 >= -4)
				scaleValue = -0.5089322955360036D;
			adjustCount++;
			// True only when flagValue, set from the constructor's edge argument, is 64.
			if(flagValue != 64)
				return false;
			return true;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.A(").append(index).append(',').append(i1).append(')').toString());
		}
	}

	final void updateEntries(int index)
	{
		try
		{
			for(int i = 0; i < entries.length; i++)
				if(entries[i] != null)
					entries[i].release();

			redrawCount++;
			// Only -1, as setScale passes, also restarts the queue and the load budget.
			if(index != -1)
				return;
			slotQueue = new Cache();
			remaining = initialCount;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.C(").append(index).append(')').toString());
		}
	}

	final void setScale(int guard, double brightness)
	{
		try
		{
			int modulo = 3 % ((guard + 54) / 57);
			scaleValue = brightness;
			updateEntries(-1);
			scaleCount++;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.F(").append(guard).append(',').append(brightness).append(')').toString());
		}
	}

	public final int[] getVertices(int id, int guard)
	{
		try
		{
			ModelEntry entry = entries[id];
			lookupCount++;
			// Any guard of -96 or more returns null without a lookup.
			if(guard >= -96)
				return null;
			if(entry != null)
			{
				// Already loaded: moves it to the newest end of the queue.
				if(entry.vertices != null)
				{
					slotQueue.push(entry, 0);
					entry.used = true;
					return entry.vertices;
				}
				// A failed load returns null without touching the queue.
				if(entry.load(scaleValue, flagValue, secondaryData))
				{
					// The first initialCount loads just spend budget; after that each load evicts
					// the oldest. Example: initialCount 2 lets two entries load freely and the
					// third releases the first.
					if(remaining != 0)
					{
						remaining--;
						if(client.flowSwitch)
							slotQueue.removeOldest((byte) -51).release();
					}
					else
					{
						slotQueue.removeOldest((byte) -51).release();
					}
					slotQueue.push(entry, 0);
					entry.used = true;
					return entry.vertices;
				}
			}
			return null;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.I(").append(id).append(',').append(guard).append(')').toString());
		}
	}

	public final boolean isVisible(int index, int i)
	{
		try
		{
			if(i != 19575)
				keyText = null;
			bCount++;
			// A missing entry throws, and the exception is wrapped below.
			return entries[index].visible;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.B(").append(index).append(',').append(i).append(')').toString());
		}
	}

	ModelList(CacheArchive fileArchive, CacheArchive secondaryData, int initialCount, double brightness, int edge)
	{
		boolean flag = client.flowSwitch;
		slotQueue = new Cache();
		remaining = 0;
		scaleValue = 1.0D;
		flagValue = 128;
		try
		{
			scaleValue = brightness;
			this.secondaryData = secondaryData;
			flagValue = edge;
			this.initialCount = initialCount;
			remaining = this.initialCount;
			int fileIds[] = fileArchive.getFileIds((byte) -126, 0);
			int count = fileIds.length;
			entries = new ModelEntry[fileArchive.getFileCount(24094, 0)];
			int index = 0;

			while(true) 
			{
				// with the flag set the first entry is read before the bound is checked
				if(!(flag && index == 0) && index >= count)
					return;

				// Each entry lands at its own file id, so every id must be below the file count
				// used to size entries.
				PacketBuffer stream = new PacketBuffer(fileArchive.getFileBytes(fileIds[index], 5, 0));
				entries[fileIds[index]] = new ModelEntry(stream);
				index++;
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, (new StringBuilder()).append("cc.<init>(").append(fileArchive != null ? "{...}" : "null").append(',').append(secondaryData != null ? "{...}" : "null").append(',').append(initialCount).append(',').append(brightness).append(',').append(edge).append(')').toString());
		}
	}

	/**
	 * emptyText is initialised above, so these aliases all share that one instance.
	 */
	static
	{
		defaultTextAlias = emptyText;
		headerText = emptyText;
		worldErrorText = TextFactory.create(true, "Please use a different world)3");
		fallbackText = emptyText;
		selectedText = emptyText;
		backText = TextFactory.create(true, "backhmid1");
		keyText = TextFactory.create(true, "k");
		defaultText = emptyText;
		noclipText = TextFactory.create(true, "::noclip");
		altText = worldErrorText;
		unavailableAlias = unavailableText;
		placeholderText = emptyText;
	}

	static int waitState;

	static boolean lowMemory;

	static int minPlane;
}
