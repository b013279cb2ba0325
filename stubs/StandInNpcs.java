import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the game server's NPCs, part of the stand-in server (StandInGameServer): a guide
 * who stands near the start tile and a chicken that wanders round its home there (NPC
 * definitions 0 and 1 of StandInContent), and each player's NPC update as NpcList.readUpdate
 * reads it (packet 32): the NPCs this player knows, each kept (with its step) or removed once
 * out of view, then those come into view (index, offsets from the player, definition).
 */
final class StandInNpcs {

	/** The opcode of the NPC update (SceneRenderer.processPacket hands it to NpcList.readUpdate). */
	static final int NPC_UPDATE = 32;

	/** How far (in tiles, on each axis) a player sees NPCs. */
	private static final int VIEW = 14;

	/** One NPC: its index, definition, tile, home and this tick's step (-1 none). */
	static final class Npc {
		final int index, type, homeX, homeY;

		final boolean wanders;

		int x, y, step = -1;

		Npc(int index, int type, int x, int y, boolean wanders) {
			this.index = index;
			this.type = type;
			this.x = homeX = x;
			this.y = homeY = y;
			this.wanders = wanders;
		}
	}

	private final Npc[] npcs;

	private final Random random = new Random();

	/** The NPCs round the start tile (x, y). */
	StandInNpcs(int x, int y) {
		npcs = new Npc[] { new Npc(1, 0, x + 2, y + 3, false), new Npc(2, 1, x - 4, y - 2, true) };
	}

	/** A tick: now and then a wandering NPC steps to a tile next to it, within 3 of its home. */
	synchronized void move() {
		for (Npc npc : npcs) {
			npc.step = -1;
			if (!npc.wanders || random.nextInt(4) != 0)
				continue;
			int direction = random.nextInt(8);
			int sx = direction == 0 || direction == 3 || direction == 5 ? -1 : direction == 2 || direction == 4 || direction == 7 ? 1 : 0;
			int sy = direction <= 2 ? 1 : direction >= 5 ? -1 : 0;
			if (Math.abs(npc.x + sx - npc.homeX) > 3 || Math.abs(npc.y + sy - npc.homeY) > 3)
				continue;
			npc.x += sx;
			npc.y += sy;
			npc.step = direction;
		}
	}

	/** The NPC update for a player standing at (x, y) who knows the NPCs in seen (kept up to date). */
	synchronized byte[] update(int x, int y, List<Npc> seen) {
		StandInGameServer.Bits bits = new StandInGameServer.Bits();
		bits.put(8, seen.size());
		List<Npc> kept = new ArrayList<Npc>();
		for (Npc npc : seen) {
			if (Math.abs(npc.x - x) > VIEW || Math.abs(npc.y - y) > VIEW) {
				bits.put(1, 1);
				bits.put(2, 3);
				continue;
			}
			kept.add(npc);
			if (npc.step < 0) {
				bits.put(1, 0);
				continue;
			}
			bits.put(1, 1);
			bits.put(2, 1);
			bits.put(3, npc.step);
			bits.put(1, 0);
		}
		seen.clear();
		seen.addAll(kept);
		for (Npc npc : npcs) {
			if (seen.contains(npc) || Math.abs(npc.x - x) > VIEW || Math.abs(npc.y - y) > VIEW)
				continue;
			seen.add(npc);
			// No update blocks follow, so the list needs no end mark.
			bits.put(15, npc.index);
			bits.put(1, 0);
			bits.put(1, 1);
			bits.put(3, 6);
			bits.put(13, npc.type);
			bits.put(5, npc.x - x & 31);
			bits.put(5, npc.y - y & 31);
		}
		return bits.bytes();
	}
}
