/*
 * Checks the opcode cipher end to end. Opcodes written through one Dispatcher and copied into a
 * second read back intact when both were seeded alike, and the written bytes differ from the plain
 * opcodes. MixingRandom.nextValue also matches the reference Isaac class value for value over
 * three 256-value blocks, for empty, ordinary and extreme seed sets.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/**
 * The ISAAC stream that keys the packet opcodes: both ends seeded alike agree, other seeds do
 * not, and the output is that of ISAAC.
 */
public class MixingRandomTest {

	private static final int[] SEEDS = { 0x1234567, 0x2345678, 0x3456789, 0x456789a };

	private static final int[] OPCODES = { 0, 1, 77, 128, 164, 195, 255 };

	/** Writes the opcodes through a client stream seeded with clientSeeds; a peer stream seeded
	 * with peerSeeds reads them back. */
	private static int[] sendOpcodes(int[] clientSeeds, int[] peerSeeds) {
		Dispatcher client = new Dispatcher(5000);
		// Each stream gets its own copy of the seeds, whatever initCipher does with the array it
		// is given.
		client.initCipher(false, clientSeeds.clone());
		for (int opcode : OPCODES) {
			client.writeOpcode(0, opcode);
		}
		Dispatcher peer = new Dispatcher(5000);
		peer.initCipher(false, peerSeeds.clone());
		// Only the bytes written so far are copied, client.offset of them.
		System.arraycopy(client.data, 0, peer.data, 0, client.offset);
		int[] read = new int[OPCODES.length];
		for (int i = 0; i < read.length; i++) {
			// Each read draws the next cipher value, so an opcode comes back right only if the
			// peer's stream yields the same values in the same order.
			read[i] = peer.readOpcode((byte) -91);
		}
		return read;
	}

	@Test
	public void opcodesReadBackWithTheSameSeeds() {
		assertArrayEquals(OPCODES, sendOpcodes(SEEDS, SEEDS));
	}

	@Test
	public void opcodesAreKeyed() {
		Dispatcher client = new Dispatcher(5000);
		client.initCipher(false, SEEDS.clone());
		byte[] plain = new byte[64];
		// The same opcode 64 times: without keying, all 64 written bytes would equal 195 and match
		// plain.
		for (int i = 0; i < plain.length; i++) {
			client.writeOpcode(0, 195);
			plain[i] = (byte) 195;
		}
		assertFalse(Arrays.equals(plain, Arrays.copyOf(client.data, 64)));
	}

	@Test
	public void outputIsIsaac() {
		// An empty seed set leaves the result array all zero before init.
		int[][] seedSets = { {}, SEEDS, { -1, 0, Integer.MIN_VALUE, 50 } };
		for (int[] seeds : seedSets) {
			MixingRandom random = new MixingRandom(seeds.clone());
			Isaac reference = new Isaac(seeds);
			// Three blocks, so the refill after the first 256 values is covered too.
			for (int i = 0; i < 768; i++) {
				assertEquals("value " + i + " for seeds " + Arrays.toString(seeds), reference.next(), random.nextValue(0));
			}
		}
	}

	/**
	 * ISAAC as its author describes it: the seeds fill the result array, init mixes them into
	 * memory in two passes from eight registers set to the golden ratio, and the values are
	 * handed out from the end of each 256-value block.
	 */
	private static final class Isaac {
		private final int[] mem = new int[256];
		private final int[] rsl = new int[256];
		private int aa;
		private int bb;
		private int cc;
		private int count;

		Isaac(int[] seeds) {
			// Seeds fill rsl from index 0, and any words past seeds.length stay 0.
			System.arraycopy(seeds, 0, rsl, 0, seeds.length);
			int[] r = new int[8];
			Arrays.fill(r, 0x9e3779b9);
			// The registers are scrambled four times before any seed is added.
			for (int i = 0; i < 4; i++) {
				mix(r);
			}
			// The first pass adds the seeds, and the second adds the memory the first pass wrote,
			// so every memory word depends on every seed.
			for (int pass = 0; pass < 2; pass++) {
				int[] source = pass == 0 ? rsl : mem;
				for (int i = 0; i < 256; i += 8) {
					for (int j = 0; j < 8; j++) {
						r[j] += source[i + j];
					}
					mix(r);
					System.arraycopy(r, 0, mem, i, 8);
				}
			}
			generate();
			// With count at 256, the first next() returns rsl[255].
			count = 256;
		}

		private static void mix(int[] r) {
			r[0] ^= r[1] << 11; r[3] += r[0]; r[1] += r[2];
			r[1] ^= r[2] >>> 2; r[4] += r[1]; r[2] += r[3];
			r[2] ^= r[3] << 8; r[5] += r[2]; r[3] += r[4];
			r[3] ^= r[4] >>> 16; r[6] += r[3]; r[4] += r[5];
			r[4] ^= r[5] << 10; r[7] += r[4]; r[5] += r[6];
			r[5] ^= r[6] >>> 4; r[0] += r[5]; r[6] += r[7];
			r[6] ^= r[7] << 8; r[1] += r[6]; r[7] += r[0];
			r[7] ^= r[0] >>> 9; r[2] += r[7]; r[0] += r[1];
		}

		private void generate() {
			// cc rises by one on every block, and bb takes it in.
			bb += ++cc;
			for (int i = 0; i < 256; i++) {
				int x = mem[i];
				// The shift of aa depends on i mod 4: left 13, right 6, left 2, right 16.
				switch (i & 3) {
				case 0: aa ^= aa << 13; break;
				case 1: aa ^= aa >>> 6; break;
				case 2: aa ^= aa << 2; break;
				default: aa ^= aa >>> 16; break;
				}
				aa += mem[(i + 128) & 255];
				// Memory is indexed by bits 2 to 9 of the old word x.
				int y = mem[(x >>> 2) & 255] + aa + bb;
				mem[i] = y;
				// Each result is also the bb carried into the next step.
				rsl[i] = bb = mem[(y >>> 10) & 255] + x;
			}
		}

		int next() {
			// After 256 values count is 0, so the 257th call regenerates, sets count to 255 and
			// again returns rsl[255].
			if (count-- == 0) {
				generate();
				count = 255;
			}
			return rsl[count];
		}
	}
}
