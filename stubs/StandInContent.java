/*
 * Makes every placeholder file in memory and adds each one to a StandInCache through put. build
 * runs the generators in a fixed order and packs the cache last. The fonts take sprite groups 0 to
 * 3 directly. Every other sprite gets the next group from nextSprite, counting from 10 in the
 * order of the calls, so reordering the calls in sprites() changes the ids that the sprites end up
 * with. map calls setKeys straight after it puts each object file, because the group must exist
 * before it can be given a key. Interface components all start from the shared header, and
 * content() then writes its type into bytes 2 and 3 of the finished array.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the game's data: the placeholder files that the stand-in server's cache
 * (StandInCache) holds, made here at start-up in the layouts that the client's decoders read.
 * Missing art is plain: flat-coloured boxes for sprites and models, a flat map, glyphs drawn with
 * the JDK's own font. Each kind is written as its decoder reads it:
 * <ul>
 * <li>sprites and fonts: TextFactory.loadData (a font is a sprite file of 256 glyphs, LabelSet.create)</li>
 * <li>config group 1 underlays (GameScreen.decode), 3 body parts (BodyPart), 4 overlays
 * (OverlayDef), 6 locations (ObjectDef), 9 NPCs (GameObjectDef), 10 items (ItemDefinition),
 * 12 animations (SceneLoader.readConfig), 13 spot animations (ObjectDefinition), 14 bit-field
 * variables (PathFinder.readEntries), 16 variables (StringUtil.getVarDefinition)</li>
 * <li>animation frames and their skeletons (SpriteLoader, TileDecoder, ModeSelector)</li>
 * <li>models (Model.load), textures (ModelList, ModelEntry)</li>
 * <li>interfaces (InterfaceLoader), a sound effect (SoundEffect, SoundTone), a song and a jingle
 * (standard MIDI files), the chat Huffman table (Huffman), the title image (FieldsDb.loadTitle)</li>
 * <li>a flat map of four regions round the start tile: terrain files (Blitter.readTile) and
 * object files (ChatState.loadObjects), the object files under XTEA keys (REGION_KEYS)</li>
 * </ul>
 */
final class StandInContent {

	/** The chunk the player starts in (tile 3200, 3200): the map regions 49..50 by 49..50. */
	static final int START_CHUNK_X = 400;
	static final int START_CHUNK_Y = 400;

	/** Sprite archive groups of the four fonts; interface text components name them by these. */
	static final int FONT_SMALL = 0;
	static final int FONT_REGULAR = 1;
	static final int FONT_BOLD = 2;
	static final int FONT_FANCY = 3;

	/**
	 * Interfaces: the welcome box (opened at login), the logout tab with its button, and the
	 * friend and ignore list tabs.
	 */
	static final int WELCOME_INTERFACE = 1;
	static final int LOGOUT_INTERFACE = 2;
	static final int FRIENDS_INTERFACE = 3;
	static final int IGNORES_INTERFACE = 4;
	static final int LOGOUT_BUTTON = LOGOUT_INTERFACE << 16 | 2;
	static final int WELCOME_CLOSE = WELCOME_INTERFACE << 16 | 3;

	/** The report abuse interface: the name line (600), four rule buttons (601 on), the mute option (620). */
	static final int REPORT_INTERFACE = 20;

	/**
	 * Interfaces: the character design (opened by ::design; its accept button), the stats tab
	 * (tab 1, texts of skill and variable values by interface scripts) and the inventory tab (tab
	 * 3, an item grid in a scrolling layer).
	 */
	static final int DESIGN_INTERFACE = 10;
	static final int STATS_INTERFACE = 11;
	static final int INVENTORY_INTERFACE = 12;
	static final int DESIGN_ACCEPT = DESIGN_INTERFACE << 16 | 45;
	static final int INVENTORY_GRID = INVENTORY_INTERFACE << 16 | 2;

	/**
	 * The colours that body-part models carry, which a look's five colours replace (the first
	 * entries of CacheArchive.colors: hair, torso, legs, feet, skin), as raw 16-bit HSL marked
	 * negative for model().
	 */
	static final int HAIR = -5661, CLOTHES = -39476, TROUSERS = -6435, SHOES = -4368, SKIN = -4700;

	/** Models of the second body part of each category, which the design cycles to. */
	static final int MODEL_HAIR = 20, MODEL_BEARD = 21, MODEL_TORSO_WIDE = 22, MODEL_SLEEVES = 23, MODEL_HANDS = 24,
			MODEL_SKIRT = 25, MODEL_BOOTS = 26;

	/** Models by id. */
	static final int MODEL_BODY = 0, MODEL_TREE = 1, MODEL_ROCK = 2, MODEL_ITEM = 3, MODEL_CRATE = 4,
			MODEL_SPARK = 5, MODEL_HEAD = 10, MODEL_TORSO = 11, MODEL_ARMS = 12, MODEL_LEGS = 13,
			MODEL_FEET = 14;

	/** Location ids placed in the map. */
	static final int LOC_TREE = 0, LOC_ROCK = 1, LOC_CRATE = 2;

	private final StandInCache cache;

	private int nextSprite = 10;

	private StandInContent(StandInCache cache) {
		this.cache = cache;
	}

	/** A cache holding every placeholder file, packed. */
	static StandInCache build() {
		StandInCache cache = new StandInCache();
		StandInContent content = new StandInContent(cache);
		content.fonts();
		content.sprites();
		content.binary();
		content.config();
		content.models();
		content.animations();
		content.textures();
		content.interfaces();
		content.designAndTabs();
		content.sounds();
		content.map();
		cache.build();
		return cache;
	}

	/** The XTEA key of the object file of a region (id regionX << 8 | regionY). */
	static int[] regionKeys(int region) {
		return new int[] { 0x5eed0000 | region, 0x1234567 ^ region, region * 31 + 7, ~region };
	}

	// ---------------------------------------------------------------- sprites and fonts

	private void fonts() {
		font(FONT_SMALL, "p11_full", new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		font(FONT_REGULAR, "p12_full", new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		font(FONT_BOLD, "b12_full", new Font(Font.SANS_SERIF, Font.BOLD, 12));
		font(FONT_FANCY, "q8_full", new Font(Font.SERIF, Font.ITALIC, 14));
	}

	/**
	 * A font: 256 glyph sprites, each as wide as the character's advance and as high as the font
	 * (the space glyph ends on the baseline), pixels 1 where the character is drawn.
	 */
	private void font(int group, String name, Font awtFont) {
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D pg = probe.createGraphics();
		FontMetrics metrics = pg.getFontMetrics(awtFont);
		pg.dispose();
		int ascent = metrics.getAscent();
		int height = ascent + metrics.getDescent();
		int[] widths = new int[256];
		int[] heights = new int[256];
		byte[][] pixels = new byte[256][];
		for (int c = 0; c < 256; c++) {
			boolean printable = c >= 32 && c < 127 || c >= 160;
			int width = printable ? Math.max(1, metrics.charWidth((char) c)) : 0;
			int h = !printable ? 0 : c == 32 ? ascent : height;
			widths[c] = width;
			heights[c] = h;
			pixels[c] = new byte[width * h];
			if (!printable || c == 32 || width == 0)
				continue;
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setFont(awtFont);
			g.setColor(java.awt.Color.WHITE);
			g.drawString(String.valueOf((char) c), 0, ascent);
			g.dispose();
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					if ((image.getRGB(x, y) >>> 24) > 127)
						pixels[c][x + y * width] = 1;
		}
		byte[] file = spriteFile(metrics.getMaxAdvance(), height, new int[] { 0, 0xffffff }, pixels, widths, heights,
				new int[256], new int[256]);
		cache.put(StandInCache.SPRITES, group, name, 0, null, file);
	}

	/**
	 * The sprites that loading, the title screen and the game frame ask for by name: flat boxes,
	 * with the see-through holes of the map frame where the compass and the minimap show.
	 */
	private void sprites() {
		box("logo", 400, 60, 0xc8a040);
		box("titlebox", 340, 200, 0x3c3428);
		box("titlebutton", 147, 41, 0x5a4a32);
		boxes("runes", 12, 32, 32, 0x6080c0);
		box("invback", 190, 261, 0x3e3529);
		box("chatback", 479, 96, 0xc8b896);
		box("backhmid1", 496, 50, 0x4a3f30);
		box("backbase1", 269, 37, 0x4a3f30);
		box("backbase2", 249, 45, 0x4a3f30);
		mapBack();
		box("backtop1", 765, 4, 0x2a241c);
		box("backleft1", 4, 334, 0x2a241c);
		box("backleft2", 17, 96, 0x2a241c);
		box("backright1", 43, 156, 0x2a241c);
		box("backright2", 22, 261, 0x2a241c);
		box("backvmid1", 34, 156, 0x2a241c);
		box("backvmid2", 37, 261, 0x2a241c);
		box("backvmid3", 57, 109, 0x2a241c);
		box("backhmid2", 516, 19, 0x2a241c);
		box("redstone1", 39, 36, 0x7a2a1a);
		box("redstone2", 39, 36, 0x7a2a1a);
		box("redstone3", 39, 36, 0x7a2a1a);
		boxes("sideicons", 14, 28, 28, 0xa08050);
		compass();
		box("mapedge", 172, 156, 0x2a241c);
		boxes("mapscene", 10, 5, 5, 0x1a4a18);
		boxes("mapfunction", 50, 15, 15, 0xe0c040);
		boxes("hitmarks", 4, 20, 20, 0xc02020);
		boxes("headicons", 8, 25, 25, 0xe0e0e0);
		box("headicons_hint", 22, 25, 0xe0c020);
		boxes("mapmarker", 2, 15, 17, 0xe02020);
		boxes("cross", 8, 16, 16, 0xe0e020);
		boxes("mapdots", 5, 4, 4, 0xffffff);
		boxes("scrollbar", 2, 16, 16, 0x6a5a40);
		boxes("mod_icons", 2, 13, 13, 0xc0c0c0);
		box("overlay_multiway", 28, 28, 0xc02020);
	}

	/**
	 * compass: a 50 by 50 dial turned about its middle (25, 25), whose middle 33 by 33 shows in
	 * the map frame's hole; a red needle points north so that its turning shows.
	 */
	private void compass() {
		int size = 50;
		byte[] pixels = new byte[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int dx = x - 25, dy = y - 25;
				boolean needle = dy < 0 && dy > -14 && Math.abs(dx) * 14 <= 3 * (14 + dy);
				pixels[x + y * size] = (byte) (dx * dx + dy * dy > 16 * 16 ? 3 : needle ? 2 : 1);
			}
		}
		put("compass", spriteFile(size, size, new int[] { 0, 0xd0c0a0, 0xc02020, 0x2a241c }, new byte[][] { pixels },
				new int[] { size }, new int[] { size }, new int[1], new int[1]));
	}

	/** mapback: the map frame with a round hole for the compass and one for the minimap. */
	private void mapBack() {
		int width = 172, height = 156;
		byte[] pixels = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int cx = x - 17, cy = y - 16;
				int mx = x - 98, my = y - 80;
				boolean compass = cx * cx + cy * cy < 15 * 15;
				boolean map = y >= 5 && x >= 25 && mx * mx + my * my < 72 * 72;
				pixels[x + y * width] = (byte) (compass || map ? 0 : 1);
			}
		}
		put("mapback", spriteFile(width, height, new int[] { 0, 0x2a241c }, new byte[][] { pixels },
				new int[] { width }, new int[] { height }, new int[1], new int[1]));
	}

	private void box(String name, int width, int height, int rgb) {
		boxes(name, 1, width, height, rgb);
	}

	/** A sprite file of count boxes of one colour. */
	private void boxes(String name, int count, int width, int height, int rgb) {
		byte[][] pixels = new byte[count][];
		int[] widths = new int[count];
		int[] heights = new int[count];
		for (int i = 0; i < count; i++) {
			widths[i] = width;
			heights[i] = height;
			pixels[i] = new byte[width * height];
			java.util.Arrays.fill(pixels[i], (byte) 1);
		}
		put(name, spriteFile(width, height, new int[] { 0, rgb }, pixels, widths, heights, new int[count], new int[count]));
	}

	private void put(String name, byte[] file) {
		cache.put(StandInCache.SPRITES, nextSprite++, name, 0, null, file);
	}

	/**
	 * A sprite file as TextFactory.loadData reads it: each sprite's pixels (an order byte of 0,
	 * then palette indices row by row), the palette from index 1, then the full size, the palette
	 * size less one, the offsets, widths and heights, and the sprite count.
	 */
	static byte[] spriteFile(int fullWidth, int fullHeight, int[] palette, byte[][] pixels, int[] widths, int[] heights,
			int[] offsetsX, int[] offsetsY) {
		int count = pixels.length;
		int size = 7 + count * 8 + (palette.length - 1) * 3;
		for (byte[] p : pixels)
			size += 1 + p.length;
		Opcodes out = new Opcodes(size);
		PacketBuffer b = out.b;
		for (byte[] p : pixels) {
			b.writeByte((byte) 88, 0);
			b.writeBytes(p.length, p, (byte) 98, 0);
		}
		for (int i = 1; i < palette.length; i++)
			b.writeMedium((byte) -28, palette[i]);
		b.writeShort(fullWidth, 0);
		b.writeShort(fullHeight, 0);
		b.writeByte((byte) 88, palette.length - 1);
		for (int i = 0; i < count; i++)
			b.writeShort(offsetsX[i], 0);
		for (int i = 0; i < count; i++)
			b.writeShort(offsetsY[i], 0);
		for (int i = 0; i < count; i++)
			b.writeShort(widths[i], 0);
		for (int i = 0; i < count; i++)
			b.writeShort(heights[i], 0);
		b.writeShort(count, 0);
		return b.data;
	}

	// ---------------------------------------------------------------- title image and Huffman

	/** The binary archive: the title image (a flat JPEG) and the chat Huffman table. */
	private void binary() {
		BufferedImage image = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(0x20, 0x1c, 0x18));
		g.fillRect(0, 0, 765, 503);
		g.dispose();
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "jpg", jpeg);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		cache.put(StandInCache.BINARY, 0, "title.jpg", 0, null, jpeg.toByteArray());
		cache.put(StandInCache.BINARY, 1, "huffman", 0, null, huffmanTable());
	}

	/**
	 * Code lengths of the 256 byte values: 8 bits each, the plainest complete code (each byte is
	 * its own code).
	 */
	static byte[] huffmanTable() {
		byte[] lengths = new byte[256];
		java.util.Arrays.fill(lengths, (byte) 8);
		return lengths;
	}

	// ---------------------------------------------------------------- config

	private void config() {
		// Underlays 0..3 (terrain underlay opcode 81 + id): grass, sand, dirt, stone.
		int[] floors = { 0x3c7a2c, 0xc8b46e, 0x6e4e2c, 0x7a7a7a };
		for (int id = 0; id < floors.length; id++)
			configFile(1, id, opcodes().u8(1).u24(floors[id]).end());
		// Overlays 0..3: none, water, road, stone floor.
		int[] overlays = { 0x000000, 0x2850a8, 0x8a7a5a, 0x909090 };
		for (int id = 0; id < overlays.length; id++)
			configFile(4, id, opcodes().u8(1).u24(overlays[id]).end());
		// Body parts: one of each of the 7 slots per look (0..6 and 7..13).
		int[] partModels = { MODEL_HEAD, MODEL_HEAD, MODEL_TORSO, MODEL_ARMS, MODEL_ARMS, MODEL_LEGS, MODEL_FEET };
		for (int id = 0; id < 14; id++)
			configFile(3, id, opcodes().u8(1).u8(id).u8(2).u8(1).u16(partModels[id % 7]).u8(60).u16(MODEL_HEAD).end());
		// Body parts 14..27: a second of each category (14 + category), for the design to cycle to.
		int[] otherModels = { MODEL_HAIR, MODEL_BEARD, MODEL_TORSO_WIDE, MODEL_SLEEVES, MODEL_HANDS, MODEL_SKIRT, MODEL_BOOTS };
		for (int id = 0; id < 14; id++)
			configFile(3, 14 + id, opcodes().u8(1).u8(id).u8(2).u8(1).u16(otherModels[id % 7]).u8(60).u16(MODEL_HEAD).end());
		// Locations; the tree and the rocks show on the minimap as map-scene icons 0 and 1.
		configFile(6, LOC_TREE, location("Tree", MODEL_TREE, 1, "Chop down", 0));
		configFile(6, LOC_ROCK, location("Rocks", MODEL_ROCK, 1, "Mine", 1));
		configFile(6, LOC_CRATE, location("Crate", MODEL_CRATE, 1, "Search", -1));
		// NPCs: 12 size, 13 stand animation, 2 name, 1 models, 30.. options, 95 level.
		configFile(9, 0, opcodes().u8(1).u8(1).u16(MODEL_BODY).u8(2).str("Guide").u8(12).u8(1).u8(30).str("Talk-to")
				.u8(95).u16(2).end());
		configFile(9, 1, opcodes().u8(1).u8(1).u16(MODEL_BODY).u8(2).str("Chicken").u8(12).u8(1).u8(31).str("Attack")
				.u8(95).u16(1).end());
		// Items: 1 model, 2 name, 4 zoom, 5 and 6 rotations, 35.. inventory options.
		item(0, "Coins", 0xe8c040);
		item(1, "Bronze sword", 0xb07040);
		item(2, "Logs", 0x805030);
		item(3, "Bread", 0xd0a060);
		// Animations: 0 a two-frame bob on frame set 0, 1 the same slower.
		configFile(12, 0, opcodes().u8(1).u8(2).u16(10).u16(10).u16(0).u16(1).u16(0).u16(0).end());
		configFile(12, 1, opcodes().u8(1).u8(2).u16(20).u16(20).u16(0).u16(1).u16(0).u16(0).end());
		// Spot animation 0: the spark model, animation 0.
		configFile(13, 0, opcodes().u8(1).u16(MODEL_SPARK).u8(2).u16(0).end());
		// Bit-field variable 0: bits 0..3 of variable 0.
		configFile(14, 0, opcodes().u8(1).u16(0).u8(0).u8(3).end());
		// Variables 0..31; only variable 21 drives a client setting, the split private chat (kind 8):
		// 1 splits it off the chat box.
		for (int id = 0; id < 32; id++)
			configFile(16, id, id == 21 ? opcodes().u8(5).u16(8).end() : opcodes().end());
	}

	/** A location of one model (opcode 5), its size and first option; opcode 68 its map-scene icon (-1 none). */
	private byte[] location(String name, int model, int size, String action, int mapScene) {
		Opcodes o = opcodes().u8(5).u8(1).u16(model).u8(2).str(name).u8(14).u8(size).u8(15).u8(size).u8(30).str(action);
		if (mapScene >= 0)
			o.u8(68).u16(mapScene);
		return o.end();
	}

	private void item(int id, String name, int rgb) {
		configFile(10, id, opcodes().u8(1).u16(MODEL_ITEM).u8(2).str(name).u8(4).u16(1200).u8(5).u16(300).u8(6).u16(0)
				.u8(40).u8(1).u16(hsl(0xe8c040)).u16(hsl(rgb)).end());
	}

	private void configFile(int group, int id, byte[] data) {
		cache.put(StandInCache.CONFIG, group, null, id, null, data);
	}

	// ---------------------------------------------------------------- models

	private void models() {
		model(MODEL_BODY, new int[][] { { -40, 0, -40, 40, -160, 40, 0x3060a0 } });
		model(MODEL_TREE, new int[][] { { -12, 0, -12, 12, -110, 12, 0x6e4e2c }, { -70, -100, -70, 70, -230, 70, 0x2e7a2c } });
		model(MODEL_ROCK, new int[][] { { -50, 0, -50, 50, -45, 50, 0x7a7a78 } });
		model(MODEL_ITEM, new int[][] { { -20, 0, -20, 20, -40, 20, 0xe8c040 } });
		model(MODEL_CRATE, new int[][] { { -45, 0, -45, 45, -90, 45, 0x9a7040 } });
		model(MODEL_SPARK, new int[][] { { -15, -150, -15, 15, -180, 15, 0xf0f060 } });
		model(MODEL_HEAD, new int[][] { { -18, -135, -18, 18, -170, 18, SKIN } });
		model(MODEL_TORSO, new int[][] { { -30, -80, -18, 30, -135, 18, CLOTHES } });
		model(MODEL_ARMS, new int[][] { { -45, -85, -12, -30, -135, 12, CLOTHES }, { 30, -85, -12, 45, -135, 12, CLOTHES } });
		model(MODEL_LEGS, new int[][] { { -25, -10, -15, 25, -80, 15, TROUSERS } });
		model(MODEL_FEET, new int[][] { { -25, 0, -18, 25, -10, 22, SHOES } });
		model(MODEL_HAIR, new int[][] { { -18, -135, -18, 18, -170, 18, SKIN }, { -20, -165, -20, 20, -180, 20, HAIR } });
		model(MODEL_BEARD, new int[][] { { -14, -132, -20, 14, -148, -16, HAIR } });
		model(MODEL_TORSO_WIDE, new int[][] { { -36, -80, -20, 36, -140, 20, CLOTHES } });
		model(MODEL_SLEEVES, new int[][] { { -50, -95, -14, -30, -140, 14, CLOTHES }, { 30, -95, -14, 50, -140, 14, CLOTHES } });
		model(MODEL_HANDS, new int[][] { { -46, -78, -8, -34, -88, 8, SKIN }, { 34, -78, -8, 46, -88, 8, SKIN } });
		model(MODEL_SKIRT, new int[][] { { -32, -40, -20, 32, -80, 20, TROUSERS }, { -20, -10, -12, 20, -40, 12, SKIN } });
		model(MODEL_BOOTS, new int[][] { { -25, 0, -18, 25, -30, 22, SHOES } });
	}

	/**
	 * A model of boxes (x0, y0, z0, x1, y1, z1, rgb or a negative raw HSL colour; y grows
	 * downwards, 0 is the ground), as
	 * Model.load reads it; its vertices carry skin 0, moved by the animations' frames.
	 */
	private void model(int id, int[][] boxes) {
		int vertices = boxes.length * 8, faces = boxes.length * 12;
		Opcodes out = new Opcodes(5 + vertices * 7 + faces * 8);
		PacketBuffer b = out.b;
		b.writeShort(vertices, 0);
		b.writeShort(faces, 0);
		b.writeByte((byte) 88, 1);
		for (int[] box : boxes)
			for (int corner = 0; corner < 8; corner++) {
				b.writeShort((corner & 1) == 0 ? box[0] : box[3], 0);
				b.writeShort((corner & 2) == 0 ? box[1] : box[4], 0);
				b.writeShort((corner & 4) == 0 ? box[2] : box[5], 0);
			}
		// Each side as two triangles, corners numbered by bit 0 x, bit 1 y, bit 2 z, wound so that
		// (b - a) x (c - a) points out of the box (the normal Model's lighting takes).
		int[][] sides = { { 0, 1, 3, 2 }, { 4, 6, 7, 5 }, { 0, 4, 5, 1 }, { 2, 3, 7, 6 }, { 0, 2, 6, 4 }, { 1, 5, 7, 3 } };
		for (int i = 0; i < boxes.length; i++)
			for (int[] side : sides) {
				int base = i * 8;
				b.writeShort(base + side[0], 0);
				b.writeShort(base + side[1], 0);
				b.writeShort(base + side[2], 0);
				b.writeShort(base + side[0], 0);
				b.writeShort(base + side[2], 0);
				b.writeShort(base + side[3], 0);
			}
		for (int[] box : boxes)
			for (int f = 0; f < 12; f++)
				b.writeShort(box[6] < 0 ? -box[6] : hsl(box[6]), 0);
		for (int v = 0; v < vertices; v++)
			b.writeByte((byte) 88, 0);
		cache.put(StandInCache.MODELS, id, null, 0, null, out.bytes());
	}

	/** A colour as the client's 16-bit hue (6 bits), saturation (3) and lightness (7). */
	static int hsl(int rgb) {
		int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
		float hue = java.awt.Color.RGBtoHSB(r, g, b, null)[0];
		int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		double light = (max + min) / 510.0;
		double sat = max == min ? 0 : (max - min) / 255.0 / (1 - Math.abs(2 * light - 1));
		return ((int) (hue * 64) & 63) << 10 | Math.min(7, (int) (sat * 8)) << 7 | Math.min(127, (int) (light * 128));
	}

	// ---------------------------------------------------------------- animation frames

	/**
	 * Skeleton 0: transform 0 an origin, transform 1 a move, both on skin 0. Frame set 0: frame 0
	 * leaves the model be, frame 1 lifts it by 12.
	 */
	private void animations() {
		cache.put(StandInCache.SKELETONS, 0, null, 0, null,
				opcodes().u8(2).u8(0).u8(1).u8(1).u8(0).u8(1).u8(0).bytes());
		cache.put(StandInCache.FRAMES, 0, null, 0, null, opcodes().u16(0).u8(0).bytes());
		// Frame 1: one flagged transform (1, the move), its y given: flags 0, 2; y -12 as a
		// signed smart (byte - 64).
		cache.put(StandInCache.FRAMES, 0, null, 1, null, opcodes().u16(0).u8(2).u8(0).u8(2).u8(64 - 12).bytes());
	}

	/** Textures 0 and 1 (group 0 of the texture archive): flat colours, no sprite. */
	private void textures() {
		cache.put(StandInCache.TEXTURES, 0, null, 0, null, opcodes().u16(hsl(0x2850a8)).u8(1).u8(0).u8(0).u8(0).bytes());
		cache.put(StandInCache.TEXTURES, 0, null, 1, null, opcodes().u16(hsl(0x8a4a3a)).u8(1).u8(0).u8(0).u8(0).bytes());
	}

	// ---------------------------------------------------------------- interfaces

	private void interfaces() {
		// The welcome box: a layer, its background, a line of text and a continue button.
		component(WELCOME_INTERFACE, 0, layer(0, 0, 512, 334, 65535));
		component(WELCOME_INTERFACE, 1, header(3, 0, 106, 67, 300, 200, 0, 4).i32(0x3c3428).i32(0).i32(0).i32(0).bytes());
		component(WELCOME_INTERFACE, 2, text(106 + 150, 67 + 60, 300, 40, 0, 0, "Welcome to the stand-in server.", FONT_BOLD, 0xffff00));
		component(WELCOME_INTERFACE, 3, header(4, 3, 106 + 75, 67 + 140, 150, 20, 0, 8)
				.u16(FONT_REGULAR).u8(1).u8(0).u16(14).str("Click here to continue").str("").i32(0xffffff).i32(0)
				.i32(0xff0000).i32(0).bytes());
		// The logout tab: a layer, a line of text and the logout button.
		component(LOGOUT_INTERFACE, 0, layer(0, 0, 190, 261, 65535));
		component(LOGOUT_INTERFACE, 1, text(95, 40, 190, 60, 0, 0, "When you have finished playing, use the button below.",
				FONT_REGULAR, 0xff981f));
		component(LOGOUT_INTERFACE, 2, header(4, 1, 20, 150, 150, 30, 0, 8)
				.u16(FONT_BOLD).u8(1).u8(0).u16(14).str("Click here to logout").str("").i32(0xffff00).i32(0)
				.i32(0xffffff).i32(0).str("Logout").bytes());
		// The friend list tab: names (content types 1 on) and worlds (101 on) of the first 12
		// friends, and the add and delete buttons (201, 202), which open the name prompt.
		lists(FRIENDS_INTERFACE, "Friends List", 1, 101, 201, "Add Friend", 202, "Del Friend");
		// The ignore list tab: names (401 on), and the add and delete buttons (501, 502).
		lists(IGNORES_INTERFACE, "Ignore List", 401, -1, 501, "Add Name", 502, "Del Name");
		int g = REPORT_INTERFACE;
		component(g, 0, layer(0, 0, 512, 334, 65535));
		component(g, 1, header(3, 0, 106, 27, 300, 280, 0, 4).i32(0x3c3428).i32(0).i32(0).i32(0).bytes());
		component(g, 2, text(256, 35, 300, 20, 0, 0, "Report abuse", FONT_BOLD, 0xff981f));
		component(g, 3, content(600, text(256, 60, 300, 20, 0, 0, "", FONT_BOLD, 0xffffff)));
		String[] rules = { "Offensive language", "Scamming", "Cheating", "Bug abuse" };
		for (int rule = 0; rule < rules.length; rule++)
			component(g, 4 + rule, button(601 + rule, 156, 95 + 25 * rule, 200, rules[rule], "Report"));
		component(g, 8, button(620, 106, 215, 300, "", "Mute"));
		component(g, 9, header(4, 3, 181, 260, 150, 20, 0, 8).u16(FONT_REGULAR).u8(1).u8(0).u16(14).str("Close window")
				.str("").i32(0xffffff).i32(0).i32(0xff0000).i32(0).bytes());
	}

	/** A list tab: a title, 12 rows of names (and worlds) and two buttons under them. */
	private void lists(int group, String title, int names, int worlds, int add, String addLabel, int delete,
			String deleteLabel) {
		component(group, 0, layer(0, 0, 190, 261, 65535));
		component(group, 1, text(95, 4, 190, 16, 0, 0, title, FONT_BOLD, 0xff981f));
		int slot = 2;
		for (int row = 0; row < 12; row++) {
			component(group, slot++, content(names + row, header(4, 0, 10, 24 + 15 * row, 110, 15, 0, 8)
					.u16(FONT_REGULAR).u8(0).u8(0).u16(14).str("").str("").i32(0xff9933).i32(0).i32(0xffffff).i32(0)
					.bytes()));
			if (worlds >= 0)
				component(group, slot++, content(worlds + row, header(4, 0, 120, 24 + 15 * row, 65, 15, 0, 8)
						.u16(FONT_REGULAR).u8(0).u8(0).u16(14).str("").str("").i32(0xffff00).i32(0).i32(0).i32(0)
						.bytes()));
		}
		component(group, slot++, content(add, header(4, 1, 10, 215, 80, 30, 0, 8).u16(FONT_REGULAR).u8(1).u8(0)
				.u16(14).str(addLabel).str("").i32(0xff981f).i32(0).i32(0xffffff).i32(0).str(addLabel).bytes()));
		component(group, slot, content(delete, header(4, 1, 100, 215, 80, 30, 0, 8).u16(FONT_REGULAR).u8(1)
				.u8(0).u16(14).str(deleteLabel).str("").i32(0xff981f).i32(0).i32(0xffffff).i32(0).str(deleteLabel)
				.bytes()));
	}

	/** A component's file with its content type (the u16 after the type and action bytes) set. */
	private static byte[] content(int type, byte[] data) {
		data[2] = (byte) (type >> 8);
		data[3] = (byte) type;
		return data;
	}

	private byte[] layer(int x, int y, int width, int height, int parent) {
		return header(0, 0, x, y, width, height, parent, 0).u16(height).bytes();
	}

	private byte[] text(int x, int y, int width, int height, int parent, int action, String text, int font, int colour) {
		return header(4, action, x - width / 2, y, width, height, parent, 8).u16(font).u8(1).u8(0).u16(14).str(text)
				.str("").i32(colour).i32(0).i32(0).i32(0).bytes();
	}

	/** The fields every component starts with (see InterfaceLoader). */
	private Opcodes header(int type, int action, int x, int y, int width, int height, int parent, int flags) {
		return opcodes().u8(type).u8(action).u16(0).u16(x).u16(y).u16(width).u16(height).u16(parent).u16(65535).u8(0)
				.u8(flags).u8(0).u8(0).u8(0);
	}

	private void component(int group, int slot, byte[] data) {
		cache.put(StandInCache.INTERFACES, group, null, slot, null, data);
	}

	// ---------------------------------------------------------------- design, stats and inventory

	/** The character design, the stats tab and the inventory tab (see DESIGN_INTERFACE). */
	private void designAndTabs() {
		int g = DESIGN_INTERFACE;
		component(g, 0, layer(0, 0, 512, 334, 65535));
		component(g, 1, header(3, 0, 56, 17, 400, 300, 0, 4).i32(0x3c3428).i32(0).i32(0).i32(0).bytes());
		component(g, 2, header(3, 0, 56, 17, 400, 300, 0, 0).i32(0x000000).i32(0).i32(0).i32(0).bytes());
		component(g, 3, text(256, 24, 400, 20, 0, 0, "Design your character", FONT_BOLD, 0xff981f));
		// The designed look (content type 327: model type 5, turning), its feet at the box's centre.
		component(g, 4, content(327, header(6, 0, 76, 10, 160, 400, 0, 0).u8(5).u16(0).u8(5).u16(0).u16(65535)
				.u16(65535).u16(700).u16(150).u16(0).bytes()));
		String[] rows = { "Head", "Jaw", "Torso", "Arms", "Hands", "Legs", "Feet", "Hair colour", "Torso colour",
				"Legs colour", "Feet colour", "Skin colour" };
		int slot = 5;
		for (int row = 0; row < rows.length; row++) {
			int y = 50 + 19 * row;
			// Rows 0..6 cycle the body parts (300 + 2 * row back, 301 on), 7..11 the colours (314 on).
			int back = row < 7 ? 300 + 2 * row : 314 + 2 * (row - 7);
			component(g, slot++, text(346, y, 110, 16, 0, 0, rows[row], FONT_REGULAR, 0xffffff));
			component(g, slot++, button(back, 266, y, 24, "<", "Back"));
			component(g, slot++, button(back + 1, 402, y, 24, ">", "On"));
		}
		// The two sets of body parts (324, 325): a grey box or, for the set chosen, a gold one.
		component(g, slot++, content(324, header(6, 1, 96, 262, 40, 40, 0, 0).u8(1).u16(MODEL_ROCK).u8(1).u16(MODEL_ITEM)
				.u16(65535).u16(65535).u16(1200).u16(150).u16(0).str("Male").bytes()));
		component(g, slot++, content(325, header(6, 1, 176, 262, 40, 40, 0, 0).u8(1).u16(MODEL_ROCK).u8(1).u16(MODEL_ITEM)
				.u16(65535).u16(65535).u16(1200).u16(150).u16(0).str("Female").bytes()));
		component(g, slot++, text(116, 300, 60, 14, 0, 0, "Male", FONT_REGULAR, 0xffffff));
		component(g, slot++, text(196, 300, 60, 14, 0, 0, "Female", FONT_REGULAR, 0xffffff));
		// Slot 45 (DESIGN_ACCEPT): accept (326) sends the look, the button's own packet closes it.
		component(g, slot, button(326, 296, 285, 120, "Accept", "Accept"));

		// The stats tab: texts filled in by scripts (%1, %2: Session.computeScriptValue) over the
		// levels (opcode 1 current, 2 base), experience (3), the total (9) and combat (8) levels,
		// energy (11), weight (12) and variable 0 (5); one sum, and one text that turns active
		// while variable 0 is above 0.
		g = STATS_INTERFACE;
		component(g, 0, layer(0, 0, 190, 261, 65535));
		component(g, 1, text(95, 6, 190, 16, 0, 0, "Stats", FONT_BOLD, 0xff981f));
		String[] skills = { "Attack", "Defence", "Strength", "Hitpoints" };
		for (int skill = 0; skill < skills.length; skill++)
			component(g, 2 + skill, scripted(10, 26 + 16 * skill, skills[skill] + ": %1/%2", "", null,
					new int[][] { { 1, skill, 0 }, { 2, skill, 0 } }));
		component(g, 6, scripted(10, 94, "Attack experience: %1", "", null, new int[][] { { 3, 0, 0 } }));
		component(g, 7, scripted(10, 110, "Total level: %1", "", null, new int[][] { { 9, 0 } }));
		component(g, 8, scripted(10, 126, "Combat level: %1", "", null, new int[][] { { 8, 0 } }));
		component(g, 9, scripted(10, 142, "Run energy: %1", "", null, new int[][] { { 11, 0 } }));
		component(g, 10, scripted(10, 158, "Weight: %1 kg", "", null, new int[][] { { 12, 0 } }));
		component(g, 11, scripted(10, 174, "Variable 0: %1", "", null, new int[][] { { 5, 0, 0 } }));
		// (variable 0 + current attack) * 2: 17 makes the next value multiply.
		component(g, 12, scripted(10, 190, "(Var 0 + Attack) x 2: %1", "", null, new int[][] { { 5, 0, 1, 0, 17, 20, 2, 0 } }));
		// Operator 3: active while the script's value is greater than 0.
		component(g, 13, scripted(10, 214, "Variable 0 is off", "Variable 0 is on", new int[] { 3, 0 },
				new int[][] { { 5, 0, 0 } }));

		// The inventory tab: a layer that scrolls, holding a 4 by 10 item grid whose items have
		// options, can be used on things and dragged to other slots (grid flags 1, 2 and 4).
		g = INVENTORY_INTERFACE;
		component(g, 0, layer(0, 0, 190, 261, 65535));
		component(g, 1, header(0, 0, 4, 4, 170, 253, 0, 0).u16(380).bytes());
		Opcodes grid = header(2, 0, 0, 0, 4, 10, 1, 0).u8(1 | 2 | 4).u8(10).u8(4);
		for (int i = 0; i < 20; i++)
			grid.u16(0).u16(0).i32(-1);
		component(g, 2, grid.str("").str("").str("").str("").str("").bytes());
	}

	/** A text button (action 1) of a content type, centred in its box. */
	private byte[] button(int content, int x, int y, int width, String label, String tooltip) {
		return content(content, header(4, 1, x, y, width, 16, 0, 8).u16(FONT_BOLD).u8(1).u8(0).u16(14).str(label)
				.str("").i32(0xff981f).i32(0).i32(0xffffff).i32(0).str(tooltip).bytes());
	}

	/**
	 * A text of the stats tab with its value scripts, and the comparison (operator, value) that
	 * makes it active (green, its active text), or none.
	 */
	private byte[] scripted(int x, int y, String text, String activeText, int[] comparison, int[][] scripts) {
		Opcodes o = opcodes().u8(4).u8(0).u16(0).u16(x).u16(y).u16(170).u16(16).u16(0).u16(65535).u8(0).u8(8).u8(0);
		o.u8(comparison == null ? 0 : 1);
		if (comparison != null)
			o.u8(comparison[0]).u16(comparison[1]);
		o.u8(scripts.length);
		for (int[] script : scripts) {
			o.u16(script.length);
			for (int value : script)
				o.u16(value);
		}
		return o.u16(FONT_REGULAR).u8(0).u8(0).u16(14).str(text).str(activeText).i32(0xff981f).i32(0x00ff00).i32(0)
				.i32(0).bytes();
	}

	// ---------------------------------------------------------------- sound and music

	private void sounds() {
		// Sound effect 0: one sine tone at 440 Hz, 300 ms, its volume falling away.
		Opcodes tone = opcodes();
		tone.u8(2).i32(44000).i32(44000).u8(0);
		tone.u8(0).i32(0).i32(20000).u8(2).u16(0).u16(65535).u16(65535).u16(0);
		// No vibrato, tremolo or filter; no harmonics past the one plain voice.
		tone.u8(0).u8(0).u8(0);
		tone.u8(0);
		tone.u16(300).u16(0);
		byte[] effect = tone.u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u16(0).u16(0).bytes();
		cache.put(StandInCache.SOUNDS, 0, null, 0, null, effect);
		cache.put(StandInCache.MUSIC, 0, null, 0, null, midi(new int[] { 60, 64, 67, 72, 67, 64 }, 240));
		cache.put(StandInCache.JINGLES, 0, null, 0, null, midi(new int[] { 72, 76, 79 }, 120));
	}

	/** A standard MIDI file (format 0, one track, piano) playing the notes one after another. */
	static byte[] midi(int[] notes, int ticks) {
		java.io.ByteArrayOutputStream track = new java.io.ByteArrayOutputStream();
		int[] head = { 0x00, 0xff, 0x51, 0x03, 0x07, 0xa1, 0x20, 0x00, 0xc0, 0x00 };
		for (int v : head)
			track.write(v);
		for (int note : notes) {
			track.write(0x00);
			track.write(0x90);
			track.write(note);
			track.write(0x60);
			if (ticks >= 128)
				track.write(0x80 | ticks >> 7);
			track.write(ticks & 0x7f);
			track.write(0x80);
			track.write(note);
			track.write(0x40);
		}
		int[] tail = { 0x00, 0xff, 0x2f, 0x00 };
		for (int v : tail)
			track.write(v);
		byte[] t = track.toByteArray();
		Opcodes file = opcodes();
		file.u8('M').u8('T').u8('h').u8('d').i32(6).u16(0).u16(1).u16(96);
		file.u8('M').u8('T').u8('r').u8('k').i32(t.length);
		for (byte v : t)
			file.u8(v);
		return file.bytes();
	}

	// ---------------------------------------------------------------- map

	/**
	 * The four regions round the start: flat grass with a sandy square and a pond about the start
	 * tile; trees, rocks and a crate near it (region 50, 50) and a few trees further off.
	 */
	private void map() {
		int startX = START_CHUNK_X * 8, startY = START_CHUNK_Y * 8;
		int group = 0;
		for (int rx = START_CHUNK_X / 8 - 1; rx <= START_CHUNK_X / 8; rx++) {
			for (int ry = START_CHUNK_Y / 8 - 1; ry <= START_CHUNK_Y / 8; ry++) {
				Opcodes terrain = opcodes();
				for (int plane = 0; plane < 4; plane++) {
					for (int x = 0; x < 64; x++) {
						for (int y = 0; y < 64; y++) {
							if (plane > 0) {
								terrain.u8(0);
								continue;
							}
							int wx = rx * 64 + x, wy = ry * 64 + y;
							int dx = wx - startX, dy = wy - startY;
							// Overlay and underlay ids count from 1 (0 is none): overlay 2 is
							// water, 3 road; underlay 1 grass, 2 sand.
							if (dx >= 6 && dx < 10 && dy >= -8 && dy < -4)
								terrain.u8(2).u8(2);
							else if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2)
								terrain.u8(2).u8(3);
							terrain.u8(81 + (Math.abs(dx) <= 3 && Math.abs(dy) <= 3 ? 2 : 1));
							terrain.u8(1).u8(0);
						}
					}
				}
				String suffix = rx + "_" + ry;
				cache.put(StandInCache.MAPS, group++, "m" + suffix, 0, null, terrain.bytes());
				Opcodes objects = opcodes();
				int region = rx << 8 | ry;
				int[][] placed;
				if (rx == START_CHUNK_X / 8 && ry == START_CHUNK_Y / 8)
					placed = new int[][] { { LOC_TREE, 5, 3 }, { LOC_TREE, 3, 9 }, { LOC_TREE, 12, 12 }, { LOC_ROCK, 8, 4 },
							{ LOC_ROCK, 9, 5 }, { LOC_CRATE, 4, 5 } };
				else
					placed = new int[][] { { LOC_TREE, 40, 20 }, { LOC_TREE, 22, 44 } };
				int lastId = -1;
				for (int loc = 0; loc <= LOC_CRATE; loc++) {
					// Positions (plane << 12 | x << 6 | y) rising, each type 10 facing 0.
					java.util.TreeSet<Integer> positions = new java.util.TreeSet<Integer>();
					for (int[] p : placed)
						if (p[0] == loc)
							positions.add(p[1] << 6 | p[2]);
					if (positions.isEmpty())
						continue;
					objects.smart(loc - lastId);
					lastId = loc;
					int position = 0;
					for (int pos : positions) {
						objects.smart(pos - position + 1);
						position = pos;
						objects.u8(10 << 2);
					}
					objects.smart(0);
				}
				objects.smart(0);
				cache.put(StandInCache.MAPS, group, "l" + suffix, 0, null, objects.bytes());
				cache.setKeys(StandInCache.MAPS, group++, regionKeys(region));
			}
		}
	}

	// ---------------------------------------------------------------- writing

	private static Opcodes opcodes() {
		return new Opcodes();
	}

	/**
	 * A growing big-endian record written with the client's PacketBuffer: the stand-in's files,
	 * containers and packets. Writes made straight to b must fit in the room it was made with.
	 */
	static final class Opcodes {
		PacketBuffer b;

		Opcodes() {
			this(256);
		}

		Opcodes(int size) {
			b = new PacketBuffer(new byte[size]);
		}

		void room(int n) {
			if (b.offset + n > b.data.length) {
				PacketBuffer bigger = new PacketBuffer(java.util.Arrays.copyOf(b.data, Math.max(b.data.length * 2, b.offset + n)));
				bigger.offset = b.offset;
				b = bigger;
			}
		}

		Opcodes u8(int v) {
			room(1);
			b.writeByte((byte) 88, v);
			return this;
		}

		Opcodes u16(int v) {
			room(2);
			b.writeShort(v, 0);
			return this;
		}

		Opcodes u24(int v) {
			room(3);
			b.writeMedium((byte) -28, v);
			return this;
		}

		Opcodes i32(int v) {
			room(4);
			b.writeIntBigEndian(v, (byte) 7);
			return this;
		}

		Opcodes smart(int v) {
			room(2);
			b.writeSmart(v, 16711680);
			return this;
		}

		Opcodes str(String s) {
			Text text = TextFactory.create(true, s);
			room(text.count + 1);
			b.writeJagString(255, text);
			return this;
		}

		Opcodes raw(byte[] data) {
			room(data.length);
			b.writeBytes(data.length, data, (byte) 98, 0);
			return this;
		}

		/** The record with its ending 0 opcode. */
		byte[] end() {
			return u8(0).bytes();
		}

		byte[] bytes() {
			return java.util.Arrays.copyOf(b.data, b.offset);
		}
	}
}
