/**
 * Static helpers over shared client state. formatInt writes an integer's digits into a new Text,
 * and allocBuffer hands out pooled byte arrays for three fixed sizes. blurMap fills and smooths
 * the shared BlurBuffers.pixels grid, and setContext stores archive references for later reads.
 * reset and the static fields seed or drop the static texts and buffers.
 */
final class Utils {
	static int byteAllocCount;
	static int tickCount;

	// Formats value in the given radix (10 when outside 1..36), with a leading '+' when plus is set.
	static final Text formatInt(int radix, boolean plus, int guard, int value) {
		boolean controlFlag = client.controlFlag;
		try {
			// Any guard of -102 or above returns null before anything else runs.
			if (guard >= -102) return null;
			formatCount++;
			if (radix < 1 || radix > 36) {
				radix = 10;
			}

			int remaining = value;

			int digitCount = 1;

			// digitCount counts divisions until the quotient reaches 0. For example, 255 in radix
			// 16 gives quotient 15 and then 0, so 2 digits.
			int quotient = remaining / radix;
			int phase;

			if (controlFlag) {
				phase = 0;
			} else {
				phase = 1;
			}

			while (true) {

				if (phase != 0) {

					if (quotient != 0) {
						digitCount++;
						quotient /= radix;

						phase = 1;
					} else {
						break;
					}

				} else {
					digitCount++;
					quotient /= radix;

					phase = 1;
				}

			}

			int length = digitCount;
			// A negative value gets one more byte for the sign; for example, -42 in
			// radix 10 needs 3 bytes.
			if (value < 0 || plus) {
				length++;
			}

			byte[] buffer = new byte[length];

			sign: {
				if (value < 0) {
					buffer[0] = 45;

					if (!controlFlag) break sign;
				}

				// Without flag, a negative value keeps its '-' and plus adds no second sign, so
				// length grows by one at most.
				if (plus) {
					buffer[0] = 43;
				}
			}

			int pos = 0;

			int phase2;

			if (controlFlag) {
				phase2 = 0;
			} else {
				phase2 = 1;
			}

			while (true) {

				if (phase2 != 0) {

					// The loop stops once every digit
					// is written.
					if (digitCount <= pos) {

						Text text = new Text();

						text.count = length;

						text.bytes = buffer;

						return text;

					}

					phase2 = 0;

				} else {

					// Digits are taken from the low end and written right to left. The absolute
					// value of a negative remainder is used, so Integer.MIN_VALUE still formats.
					int digit = remaining % radix;

					if (digit < 0) {
						digit = -digit;
					}

					// Digits 10 to 35 map to lowercase letters: 15 + 39 + 48 = 102, which is 'f',
					// so 255 in radix 16 becomes ff.
					if (digit > 9) {
						digit += 39;
					}

					buffer[length - 1 - pos] = (byte) (48 + digit);

					remaining /= radix;
					pos++;

					phase2 = 1;

				}

			}

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ua.B(" + radix + ',' + plus + ',' + guard + ',' + value + ')');
		}
	}
	static int setCount;
	/**
	 * primaryArchive must be stored before the file count is taken, because the count is read
	 * through GameState.primaryArchive; a null archive fails there and is rethrown wrapped.
	 */
	static final void setContext(CacheArchive archive, int index, CacheArchive other, boolean pending) {
		try {
			GameState.primaryArchive = archive;
			ArchiveSlots.secondaryArchive = other;
			ArchiveState.pending = pending;
			ArchiveData.loaded = GameState.primaryArchive.getFileCount(24094, index);
			setCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ua.A(" + (archive != null ? "{...}" : "null") + ',' + index + ',' + (other != null ? "{...}" : "null") + ',' + pending + ')');
		}
	}

	// Reuses a pooled array for the sizes 100, 5000 and 30000 before allocating a new one.
	static final synchronized byte[] allocBuffer(byte b, int size) {
		try {
			byteAllocCount++;
			if (size == 100 && BufferPool.smallCount > 0) {
				// Popping decrements the count first and nulls the slot, so the pool keeps no
				// reference to a buffer it has handed out.
				byte[] buffer = PoolArrays.small[--BufferPool.smallCount];
				PoolArrays.small[BufferPool.smallCount] = null;
				return buffer;
			}

			if (b >= -22) {
				prefixLabel = null;
			}

			if (size == 5000 && PoolCounters.mediumCount > 0) {
				byte[] buffer = ModeSelector.mediumBuffers[--PoolCounters.mediumCount];
				ModeSelector.mediumBuffers[PoolCounters.mediumCount] = null;
				return buffer;
			}

			if (size == 30000 && PoolCounters.largeCount > 0) {
				byte[] buffer = TextureCache.largeBuffers[--PoolCounters.largeCount];
				TextureCache.largeBuffers[PoolCounters.largeCount] = null;
				return buffer;
			}

			// Other sizes, or an empty pool, get a fresh zeroed array.
			return new byte[size];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ua.C(" + b + ',' + size + ')');
		}
	}

	static ArchiveState cache2 = new ArchiveState();

	static int xor(int a, int b) {
		try {
			return a ^ b;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ua.E(" + a + ',' + b + ')');
		}
	}
	static int mapRebuilds;
	// Fills the buffer with random noise, smooths it 20 times, then clears the sprite's opaque pixels.
	static final void blurMap(int start, Sprite sprite) {
		try {
			mapRebuilds++;
			int width = 256;

			// Only entries from start onward are cleared; earlier ones keep their contents when
			// the noise is added.
			for (int i = start; BlurBuffers.pixels.length > i; i++) {
				BlurBuffers.pixels[i] = 0;
			}

			for (int i = 0; i < 5000; i++) {
				// Noise lands anywhere in the first 128 * 256 = 32768 entries; each column is 128
				// entries long and is indexed x * 128 + y.
				int index = (int) (Math.random() * 128.0 * width);
				BlurBuffers.pixels[index] = (int) (Math.random() * 256.0);
			}

			for (int pass = 0; pass < 20; pass++) {
				for (int x = 1; width - 1 > x; x++) {

					for (int y = 1; y < 127; y++) {
						// idx = x * 128 + y, and the
						// neighbours are idx ±1 and idx ±128.
						int idx = (x << 7) + y;

						// Each interior cell becomes the truncated mean of its four neighbours,
						// not counting itself; border rows and columns are never written.
						Scratch.blurBuffer[idx] = (BlurBuffers.pixels[idx - 128] + (BlurBuffers.pixels[1 + idx] + BlurBuffers.pixels[idx - 1] + BlurBuffers.pixels[128 + idx])) / 4;
					}

				}

				// The swap makes the smoothed array the source for the next pass, so after 20
				// passes BlurBuffers.pixels holds the last result.
				int[] swap = BlurBuffers.pixels;
				BlurBuffers.pixels = Scratch.blurBuffer;
				Scratch.blurBuffer = swap;
			}

			if (sprite != null) {
				int p = 0;

				for (int y = 0; sprite.height > y; y++) {

					for (int x = 0; sprite.width > x; x++) {

						if (sprite.pixels[p++] != 0) {
							int px = sprite.offsetX + x + 16;
							// Sprite pixels are shifted by 16 on both axes. Pixel x 2, y 3 with
							// zero offsets clears index (3 + 16) * 128 + 18 = 2450.
							int py = (y - (-16 - sprite.offsetY) << 7) + px;
							BlurBuffers.pixels[py] = 0;
						}

					}
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ua.F(" + start + ',' + (sprite != null ? "{...}" : "null") + ')');
		}
	}
	static Dispatcher outStream = new Dispatcher(5000);
	static byte[][] pooledBuffers;
	static Text connectionLostMessage;


	static volatile int selectedIndex;

	/**
	 * keyMessage and listPanel were copied from prefixLabel and outStream during class
	 * initialization, so they keep their references after this method nulls the originals.
	 */
	public static void reset(byte b) {
		try {
			pooledBuffers = null;
			cache2 = null;
			prefixLabel = null;
			outStream = null;
			if (b != -8) {
				blurMap(38, null);
			}

			npcIndices = null;
			connectionLostMessage = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ua.D(" + b + ')');
		}
	}
	static int formatCount;
	static Text prefixLabel;

	/**
	 * Written by SceneRenderer2.addComponentOptions with the index of the last hovered grid cell.
	 */
	static int selectedSlot 	= 0;
	
	static int[] npcIndices 	= new int[ 32768 ];

	static {
		// This block runs after the field initializers above it and before keyMessage's, so
		// keyMessage copies the prefixLabel set here.
		selectedIndex = -1;
		prefixLabel = TextFactory.create(true, "blinken1:");
		connectionLostMessage = TextFactory.create(true, "Die Verbindung konnte");
	}

	Utils() {
	}

	static int dragSlot;

	/** The German chat colour prefix flash1: (prefixLabel) under the name ClientWiring reads. */
	static Text keyMessage = prefixLabel;

	/** The outgoing packet stream (outStream) under the name the reconnect's reset clears it by. */
	static PacketBuffer listPanel = outStream;
}
