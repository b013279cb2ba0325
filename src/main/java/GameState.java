/**
 * Holds shared client state and draws the overlay pass over actors in the 3D view: text, health
 * bars, hit splats and hint arrows. renderOverlays visits the local player (slot 2047) and then
 * each listed player and NPC. drawActorOverlays projects a point above each actor through
 * Marker.projectToScreen and reads the result from MixingRandom.screenX and DisplayState.screenY,
 * skipping any item whose x comes back below 0. Overhead text colour and effect come from the
 * actor's fields and the frame counter GameObjectDef.frameTick.
 */
class GameState {

	static PlayerAppearance localPlayer;


	static int clickPacketCount;

	static int focusPacketCount;

	/** The route finder's queue of tiles (LabelSet.pathQueueY the y). */
	static int[] pathQueueX = new int[4000];

	static Cache modelCache = new Cache(30);

	static Text menuText;

	static int chatText;

	static int worldText;

	static Text loadingText;

	static int factoryText;

	static int[] keyCodes;

	/** The variables (varps) as the server last set them, by id. */
	static int[] configValues = new int[2000];

	static int lookTileX;

	/** The interface filling the whole window (game state 35; -1 for none). */
	static int chatInterfaceId = -1;

	/** The NPC option whose place in the menu depends on the NPC's level against the player's. */
	static Text specialOption = TextFactory.create(true, "Attack");

	static CacheArchive primaryArchive;

	static PacketProcessor soundSystem;

	static BoundedFile[] indexFiles;

	static int dragState;

	/**
	 * Draws over the 3D view what goes with each player (the local one first) and each NPC: its
	 * overhead text, its health bar and its hit splats, each at the point above the actor that
	 * Marker.projectToScreen finds on screen.
	 */
	static void renderOverlays(byte guard) {
		// Index -1 stands for the local player, so its overlays draw first and sit beneath
		// everyone else's.
		for (int index = -1; index < GameObjectDef.playerCount; index++) {
			int slot = index == -1 ? 2047 : PlayerList.indices[index];
			PlayerAppearance player = ErrorWrapper.players[slot];
			if (player != null && player.hasModel(28619))
				drawActorOverlays(player);
		}
		for (int index = 0; index < SceneLoader2.npcCount; index++) {
			// Utils.npcIndices maps a list position to the NPC's slot in NpcTable.npcs.
			TerrainRenderer npc = NpcTable.npcs[Utils.npcIndices[index]];
			if (npc != null && npc.hasDefinition(28619))
				drawActorOverlays(npc);
		}
	}

	/** Hit splat colours by type: 0 blocked, 1 damage, 2 poison, 3 disease. */
	private static final int[] HIT_COLORS = { 0x3d60c8, 0xc81e1e, 0x1e9b1e, 0xb4b41e };

	private static void drawActorOverlays(Blitter actor) {
		TextRenderer font = GameWorld.overlay;
		int cycle = GameObjectDef.frameTick;
		if (actor.timedValue != null) {
			Marker.projectToScreen(actor.x, actor.y, 27299, actor.height);
			if (MixingRandom.screenX > -1)
				drawOverheadText(font, (Text) actor.timedValue, MixingRandom.screenX, DisplayState.screenY, actor.textColor, actor.textEffect, actor.timer, cycle);
		}
		// The bar shows only while healthCycle is still ahead of the frame counter and maxHealth
		// is above 0, which also avoids dividing by zero.
		if (actor.healthCycle > cycle && actor.maxHealth > 0) {
			Marker.projectToScreen(actor.x, actor.y, 27299, actor.height + 15);
			if (MixingRandom.screenX > -1) {
				// The green width is health scaled to 30 pixels; for example, 7 of 10 health gives
				// 21 green and 9 red pixels, centred on x.
				int filled = actor.health * 30 / actor.maxHealth;
				if (filled > 30)
					filled = 30;
				Raster.fillRect(MixingRandom.screenX - 15, DisplayState.screenY - 3, filled, 5, 0x00ff00);
				Raster.fillRect(MixingRandom.screenX - 15 + filled, DisplayState.screenY - 3, 30 - filled, 5, 0xff0000);
			}
		}
		for (int i = 0; i < 4; i++) {
			if (actor.hitCycles[i] <= cycle)
				continue;
			// All splats anchor at half the actor's height; the offsets below then spread them
			// apart.
			Marker.projectToScreen(actor.x, actor.y, 27299, actor.height / 2);
			if (MixingRandom.screenX <= -1)
				continue;
			int x = MixingRandom.screenX;
			int y = DisplayState.screenY;
			// The second splat sits above the first, the third and fourth to its lower left and
			// right.
			if (i == 1)
				y -= 20;
			if (i == 2) {
				x -= 15;
				y -= 10;
			}
			if (i == 3) {
				x += 15;
				y -= 10;
			}
			int type = actor.hitTypes[i];
			// A type outside 0..3 falls back to the damage colour.
			int color = type >= 0 && type < HIT_COLORS.length ? HIT_COLORS[type] : HIT_COLORS[1];
			Raster.fillRect(x - 12, y - 12, 24, 23, color);
			Raster.drawRect(x - 12, y - 12, 24, 23, 0);
			Text damage = ModelLoader.toText(22978, actor.hitDamages[i]);
			// The number is drawn twice, black one pixel down and right and then white, which
			// gives it a shadow.
			font.drawCentered(damage, x, y + 5, 0);
			font.drawCentered(damage, x - 1, y + 4, 0xffffff);
		}
		// The hint arrow over the NPC or player that packet 187 points at, blinking as the tile's.
		if (actor == hintTarget()) {
			Marker.projectToScreen(actor.x, actor.y, 27299, actor.height + 15);
			// cycle % 20 < 10 shows the arrow for 10 frames and then hides it for 10.
			if (MixingRandom.screenX > -1 && cycle % 20 < 10)
				LabelSet.sprites[0].draw(MixingRandom.screenX - 12, DisplayState.screenY - 28);
		}
	}

	/** The NPC (hint kind 1) or player (kind 10) that packet 187 names, null for none. */
	private static Blitter hintTarget() {
		Blitter[] actors = null;
		// The index starts as the player index; kind 1 swaps in the NPC table and the NPC index,
		// and kind 10 keeps the player index with the player table.
		int index = CameraOrigin.hintPlayerIndex;
		if (HintState.hintType == 1) {
			actors = NpcTable.npcs;
			index = RegionState.hintNpcIndex;
		}
		if (HintState.hintType == 10)
			actors = ErrorWrapper.players;
		// Any other kind leaves actors null and gives no target; an index outside the table also
		// gives null.
		return actors != null && index >= 0 && index < actors.length ? actors[index] : null;
	}

	/**
	 * Overhead text colours 0..5 are yellow, red, green, cyan, magenta and white; 6 and 7 flash
	 * between two colours, 8..11 glow through a range. Effects: 1 wave, 2 wobble, 3 shake (fading
	 * as the text ages), 4 scroll and 5 slide in; anything else plain with a shadow.
	 */
	private static void drawOverheadText(TextRenderer font, Text text, int x, int y, int color, int effect, int timer, int cycle) {
		// Colour 0 and any unknown colour code stay yellow.
		int rgb = 0xffff00;
		if (color == 1)
			rgb = 0xff0000;
		if (color == 2)
			rgb = 0x00ff00;
		if (color == 3)
			rgb = 0x00ffff;
		if (color == 4)
			rgb = 0xff00ff;
		if (color == 5)
			rgb = 0xffffff;
		// Colours 6 and 7 switch between their two colours every 10 frames.
		if (color == 6)
			rgb = cycle % 20 < 10 ? 0xff0000 : 0xffff00;
		if (color == 7)
			rgb = cycle % 20 < 10 ? 0x0000ff : 0x00ffff;
		if (color >= 8 && color <= 11) {
			// One step a cycle through a 150 step ramp.
			int step = cycle % 150;
			// Colour 8 goes from red toward yellow by adding 3 green per step, then from yellow
			// toward green by taking away 3 red per step; for example, step 50 gives 0xff9600.
			if (color == 8)
				rgb = step < 75 ? 0xff0000 + (step * 3 << 8) : 0xffff00 - ((step - 75) * 3 << 16);
			else if (color == 9)
				rgb = step < 75 ? 0x00ff00 + step * 3 : 0x00ffff - ((step - 75) * 3 << 8);
			else if (color == 10)
				rgb = step < 75 ? 0x0000ff + (step * 3 << 16) : 0xff00ff - (step - 75) * 3;
			else
				rgb = step < 75 ? 0xff0000 + step * 3 : 0xff00ff - ((step - 75) * 3 << 16);
		}
		if (effect == 1) {
			font.drawWave(text, x, y, rgb, cycle);
		} else if (effect == 2) {
			font.drawWobble(text, x, y, rgb, cycle);
		} else if (effect == 3) {
			// Effects 3 to 5 treat 150 - timer as the text's age.
			font.drawFadingWave(text, x, y, rgb, cycle, 150 - timer);
		} else if (effect == 4) {
			// Scrolls right to left across a 100 pixel window over the actor.
			int width = font.measureTaggedWidth(text);
			// The offset grows with age from 0 to width + 100, carrying the text from the window's
			// right edge past its left edge; for example, width 60 at age 75 gives an offset of
			// 80.
			int offset = (150 - timer) * (width + 100) / 150;
			Raster.setClip(x - 50, 0, x + 50, Raster.height);
			font.drawColored(text, x + 50 - offset, y, rgb, true);
			Raster.resetClip();
		} else if (effect == 5) {
			// Slides up into place, waits, then slides on up and out.
			int age = 150 - timer;
			int lift = 0;
			// For example, age 10 draws the text 15 pixels above y and age 140 draws it 15 pixels
			// below; between ages 25 and 125 the lift is 0.
			if (age < 25)
				lift = age - 25;
			else if (age > 125)
				lift = age - 125;
			// The clip bounds the band vertically from one pixel above y minus the font's baseline
			// down to y + 5, so the lifted text is cut where it leaves that band.
			Raster.setClip(0, y - font.baseline - 1, Raster.width, y + 5);
			font.drawTextCentered(text, x, y + lift, rgb, true);
			Raster.resetClip();
		} else {
			font.drawTextCentered(text, x, y, rgb, true);
		}
	}

	static int listUpdates;
}
