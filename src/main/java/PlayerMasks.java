/**
 * The update blocks of players and NPCs in the update packets. The mask byte (with bit 0x4 a
 * second, high byte follows; see ItemDefinition.updatePlayers) says which blocks follow, in this
 * order:
 *
 * <pre>
 *   0x1   players: appearance, u8 length and that many bytes (PlayerAppearance.readAppearance);
 *         NPCs: u16 the new definition id
 *   0x2   animation: u16 sequence (65535 stops it), u8 delay
 *   0x8   face an actor: u16 interactingEntity (65535 for none)
 *   0x10  chat (players): u16 colour << 8 | effect, u8 rights, the Huffman text
 *   0x20  face a tile: u16 x * 2 + 1, u16 y * 2 + 1 (absolute)
 *   0x40  hit: u8 damage, u8 type, u8 health, u8 maximum health
 *   0x80  overhead text: a string
 *   0x100 spot animation: u16 id (65535 stops it), u32 height << 16 | delay
 *   0x200 forced move: u8 start x, u8 start y, u8 end x, u8 end y (map tiles), u16 cycles to the
 *         start, u16 cycles to the end, u8 direction (0 north, 1 east, 2 south, 3 west)
 *   0x400 a second hit, as 0x40
 * </pre>
 */
class PlayerMasks {

	/** Reads the update blocks of player index from the in-stream. */
	static void decode(int mask, byte guard, int index, PlayerAppearance player) {
		// The blocks are read strictly in mask-bit order. Skipping or reordering one would shift
		// every field after it.
		Dispatcher stream = TerrainRenderer.inStream;
		if ((mask & 0x1) != 0) {
			int length = stream.readUByte(20471);
			byte[] data = new byte[length];
			stream.readBytesTo(data, 3, 0, length);
			PacketBuffer appearance = new PacketBuffer(data);
			// The raw block is kept by index, so PlayerList.readUpdate can give a player this
			// appearance again when the player comes back into view.
			SceneState.tileCache[index] = appearance;
			player.readAppearance((byte) -50, appearance);
			// The chat line shows the local player's name.
			if (player == GameState.localPlayer)
				Chatbox.redrawNeeded = true;
		}
		if ((mask & 0x2) != 0)
			readAnimation(player, stream);
		if ((mask & 0x8) != 0)
			readFacing(player, stream);
		// The chat fields are always read, even for players who are ignored or have no name, so
		// the stream stays aligned.
		if ((mask & 0x10) != 0) {
			int effects = stream.readUShort((byte) -88);
			int rights = stream.readUByte(20471);
			Text text = PacketProcessor.decodeMessage(true, stream).toText(false);
			// Nothing is shown or logged for a player without a name or for a name on the ignore
			// list.
			if (player.nameText != null && !isIgnored(player.nameText)) {
				player.timedValue = text;
				// The high byte is the colour and the low byte the effect. For example, 0x0102
				// gives colour 1 and effect 2.
				player.textColor = effects >> 8;
				player.textEffect = effects & 0xff;
				// Chat stays overhead for 150 cycles, the same time players' overhead text gets in
				// decodeCommon.
				player.timer = 150;
				Text name = player.nameText;
				// Rights 1 and 2 put modCrownPrefix or adminCrownPrefix before the name. The log
				// gets type 2 for rights 0 and type 1 otherwise.
				if (rights == 1)
					name = ModelCombiner.concat(new Text[] { ObjectDefinition.modCrownPrefix, name }, (byte) 56);
				if (rights == 2)
					name = ModelCombiner.concat(new Text[] { SpawnEntry.adminCrownPrefix, name }, (byte) 88);
				ChatLog.addMessage(name, rights == 0 ? 2 : 1, -1, text);
			}
		}
		decodeCommon(mask, player, stream, 150);
	}

	/** Reads the update blocks of an NPC from the in-stream (see the class comment). */
	static void decodeNpc(int mask, TerrainRenderer npc) {
		Dispatcher stream = TerrainRenderer.inStream;
		if ((mask & 0x1) != 0) {
			// A new definition also replaces the size and every movement animation, so the NPC
			// then moves with the new definition's set.
			npc.definition = Locals.definition(stream.readUShort((byte) -88), -13673);
			npc.size = npc.definition.size;
			npc.standAnimation = npc.definition.standAnimation;
			npc.walkAnimation = npc.definition.walkAnimation;
			npc.turnAroundAnimation = npc.definition.turnAroundAnimation;
			npc.turnRightAnimation = npc.definition.turnRightAnimation;
			npc.turnLeftAnimation = npc.definition.turnLeftAnimation;
			npc.turnAnimation = npc.definition.turnAnimation;
			npc.idleTurnAnimation = npc.definition.idleTurnAnimation;
			npc.turnSpeed = npc.definition.turnSpeed;
		}
		if ((mask & 0x2) != 0)
			readAnimation(npc, stream);
		if ((mask & 0x8) != 0)
			readFacing(npc, stream);
		// NPCs show overhead text for 100 cycles, against 150 for players.
		decodeCommon(mask, npc, stream, 100);
	}

	/**
	 * Reads the blocks that players and NPCs share, from 0x20 on; overhead text shows for
	 * textCycles cycles.
	 */
	private static void decodeCommon(int mask, Blitter actor, Dispatcher stream, int textCycles) {
		// The order matches the class table, so the second hit (0x400) is read last, after the
		// forced move.
		if ((mask & 0x20) != 0)
			readFaceTile(actor, stream);
		if ((mask & 0x40) != 0)
			readHit(actor, stream);
		if ((mask & 0x80) != 0) {
			// Overhead text always uses colour 0 and no effect.
			actor.timedValue = stream.readString((byte) 78);
			actor.textColor = 0;
			actor.textEffect = 0;
			actor.timer = textCycles;
		}
		if ((mask & 0x100) != 0)
			readSpotAnimation(actor, stream);
		if ((mask & 0x200) != 0)
			readForcedMove(actor, stream);
		if ((mask & 0x400) != 0)
			readHit(actor, stream);
	}

	private static boolean isIgnored(Text name) {
		// Names are compared by their encoded long against the first IgnoreList.count entries. An
		// empty list ignores nobody.
		long hash = name.encodeName(true);
		for (int index = 0; index < IgnoreList.count; index++) {
			if (IgnoreData.names[index] == hash)
				return true;
		}
		return false;
	}

	/**
	 * Starts an action animation. The same one again restarts it (its replay mode, rotation, 1)
	 * or only its loop count (otherwise); another takes over only with a priority (heightScale)
	 * at least that of the one playing. The path steps queued now walk under its step rule.
	 */
	static void startAnimation(Blitter actor, int id, int delay) {
		// 65535 is the wire value for none and becomes -1.
		if (id == 65535)
			id = -1;
		// -1 never matches here, so a request to stop always goes to the branch below.
		if (id != -1 && id == actor.animationId) {
			if (SceneRenderer.getSequence(id, (byte) -127).rotation == 1) {
				actor.frame = 0;
				actor.frameCycle = 0;
				actor.animationDelay = delay;
			}
			actor.animationLoops = 0;
			return;
		}
		// A stop, or a start on an actor that has no animation, always takes effect. Otherwise the
		// new sequence needs a heightScale at least equal to the current one's: for example, 5
		// replaces 5 but not 6.
		if (id == -1 || actor.animationId == -1 || SceneRenderer.getSequence(id, (byte) -127).heightScale
				>= SceneRenderer.getSequence(actor.animationId, (byte) -127).heightScale) {
			actor.animationId = id;
			actor.frame = 0;
			actor.frameCycle = 0;
			actor.animationDelay = delay;
			actor.animationLoops = 0;
			actor.animationSteps = actor.pathLength;
		}
	}

	private static void readAnimation(Blitter actor, Dispatcher stream) {
		int id = stream.readUShort((byte) -88);
		int delay = stream.readUByte(20471);
		startAnimation(actor, id, delay);
	}

	private static void readFacing(Blitter actor, Dispatcher stream) {
		actor.interactingEntity = stream.readUShort((byte) -88);
		// 65535 on the wire means none and is stored as -1.
		if (actor.interactingEntity == 65535)
			actor.interactingEntity = -1;
	}

	private static void readFaceTile(Blitter actor, Dispatcher stream) {
		// The values are stored as sent, doubled plus 1. For example, absolute x 3200 arrives as
		// 6401.
		actor.faceX = stream.readUShort((byte) -88);
		actor.faceY = stream.readUShort((byte) -88);
	}

	/** A hit splat in the first free of the four places; the health bar shows for 300 cycles. */
	private static void readHit(Blitter actor, Dispatcher stream) {
		int damage = stream.readUByte(20471);
		int type = stream.readUByte(20471);
		actor.health = stream.readUByte(20471);
		actor.maxHealth = stream.readUByte(20471);
		// A slot is free once its expiry cycle has been reached. With all four slots busy the
		// splat is dropped, but health is still updated.
		for (int slot = 0; slot < 4; slot++) {
			if (actor.hitCycles[slot] <= GameObjectDef.frameTick) {
				actor.hitDamages[slot] = damage;
				actor.hitTypes[slot] = type;
				// Each splat lasts 70 cycles. For example, one read at tick 1000 frees its slot at
				// tick 1070.
				actor.hitCycles[slot] = GameObjectDef.frameTick + 70;
				break;
			}
		}
		actor.healthCycle = GameObjectDef.frameTick + 300;
	}

	private static void readSpotAnimation(Blitter actor, Dispatcher stream) {
		actor.effectId = stream.readUShort((byte) -88);
		if (actor.effectId == 65535)
			actor.effectId = -1;
		// The height is in the high 16 bits and the delay in the low 16. For example, 0x00640005
		// gives a height of 100 and a start 5 cycles from now.
		int packed = stream.readInt((byte) 122);
		// The unsigned shift keeps the height non-negative even when the top bit is set.
		actor.effectHeight = packed >>> 16;
		actor.effectStartCycle = GameObjectDef.frameTick + (packed & 0xffff);
		actor.effectFrame = 0;
		actor.effectFrameCycle = 0;
		// A delayed start holds the frame at -1 until effectStartCycle. A delay of 0 starts at
		// frame 0 at once.
		if (actor.effectStartCycle > GameObjectDef.frameTick)
			actor.effectFrame = -1;
	}

	private static void readForcedMove(Blitter actor, Dispatcher stream) {
		actor.startX = stream.readUByte(20471);
		actor.startY = stream.readUByte(20471);
		actor.endX = stream.readUByte(20471);
		actor.endY = stream.readUByte(20471);
		// Both cycle counts are sent relative to now and are stored as absolute ticks.
		actor.moveStartCycle = GameObjectDef.frameTick + stream.readUShort((byte) -88);
		actor.moveEndCycle = GameObjectDef.frameTick + stream.readUShort((byte) -88);
		actor.moveDirection = stream.readUByte(20471);
		// The path is cleared and the end tile becomes its first entry.
		actor.resetPath(207);
		actor.pathX[0] = actor.endX;
		actor.pathY[0] = actor.endY;
	}
}
