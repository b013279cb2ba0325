/*
 * Draws text with a hand-built font, and a palette sprite, into a 20 by 12 raster filled with a
 * ground colour. It then reads the raster back as rows of letters to check where each colour
 * landed. clearRaster runs before every test and hands a fresh array to Raster.setPixels, so no
 * drawing carries over between tests. font and sprite each load a sprite file through
 * TextFactory.loadData, and only then build their object from it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The game screen's 2D drawing: a font and a palette sprite come out of sprite files as the
 * loader reads them (TextFactory.loadData, then LabelSet.create for a font and
 * ObjectDefinition.createSnapshot for a sprite, as the frame and font loading do) and draw into
 * the raster: a colour tag turns the text's colour, the shadow sits one pixel down and right, a
 * sprite's palette index 0 leaves the raster as it was and the clip cuts what lies outside.
 */
public class GameScreenTest {

	/**
	 * GROUND is a colour that no drawn content uses, so picture can tell untouched pixels from
	 * drawn ones.
	 */
	private static final int W = 20, H = 12, GROUND = 0x123456;

	private int[] raster;

	@Before
	public void clearRaster() {
		raster = new int[W * H];
		java.util.Arrays.fill(raster, GROUND);
		Raster.setPixels(raster, W, H);
	}

	/**
	 * A font whose glyphs are all empty 1 by 1 but the space (3 wide, 4 high: the baseline is 4)
	 * and 'A', 2 wide and 3 high, one below the top:
	 * <pre>
	 * X.
	 * XX
	 * .X
	 * </pre>
	 */
	private static TextRenderer font() {
		// Arrays of 256 cover every byte-valued character, so every character has a glyph entry.
		int[] tops = new int[256], widths = new int[256], heights = new int[256];
		byte[][] glyphs = new byte[256][];
		// Every glyph defaults to one empty pixel, so only the space and 'A' leave any mark.
		for (int i = 0; i < 256; i++) {
			widths[i] = heights[i] = 1;
			glyphs[i] = new byte[1];
		}
		widths[' '] = 3;
		heights[' '] = 4;
		glyphs[' '] = new byte[12];
		tops['A'] = 1;
		widths['A'] = 2;
		heights['A'] = 3;
		// Stored row by row, two per row: 1 takes palette entry 1 (white) and 0 leaves the pixel
		// alone.
		glyphs['A'] = new byte[] { 1, 0, 1, 1, 0, 1 };
		TextFactory.loadData(StandInContent.spriteFile(3, 4, new int[] { 0, 0xffffff }, glyphs, widths, heights, new int[256],
				tops), 118);
		// LabelSet.create builds the font from the file loaded just before it, so the load must
		// come first.
		return LabelSet.create(-37);
	}

	/** The raster as rows of . (ground), R, G, W (white), B (black) or ? for any other colour. */
	private String picture(int left, int top, int width, int height) {
		StringBuilder rows = new StringBuilder();
		for (int y = top; y < top + height; y++) {
			for (int x = left; x < left + width; x++) {
				int c = raster[x + y * W];
				// Every colour outside the five named ones maps to '?', so a wrong or mixed colour
				// shows up in the comparison.
				rows.append(c == GROUND ? '.' : c == 0xff0000 ? 'R' : c == 0x00ff00 ? 'G' : c == 0xffffff ? 'W' : c == 0 ? 'B' : '?');
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	@Test
	public void colourTagsColourTheGlyphsAfterThem() {
		// The baseline at y 8: 'A' takes rows 5 to 7; the tags take no room and draw nothing.
		font().drawColored(TextFactory.create(true, "A@red@A @gre@A"), 1, 8, 0xffffff, false);
		// The widths add up as 2 for each 'A' and 3 for the space, so the green 'A' starts at x 1
		// + 2 + 2 + 3 = 8. Each glyph takes the colour of the last tag before it, and white where
		// there is none.
		assertEquals(
				"W.R....G.\n" +
				"WWRR...GG\n" +
				".W.R....G\n", picture(1, 5, 9, 3));
		assertEquals("whole rows above and below untouched", "..........\n", picture(0, 4, 10, 1));
		assertEquals("..........\n", picture(0, 8, 10, 1));
	}

	@Test
	public void shadowIsBlackOneDownAndRightUnderTheColour() {
		font().drawColored(TextFactory.create(true, "@red@A"), 4, 8, 0xffffff, true);
		// Where the shadow and the glyph overlap, the glyph's colour wins, so black shows only on
		// the glyph's bottom and right edges.
		assertEquals(
				"R..\n" +
				"RR.\n" +
				".RB\n" +
				"..B\n", picture(4, 5, 3, 4));
	}

	@Test
	public void centredTextLeavesTagsOutOfItsWidth() {
		// "@gre@AA" is 4 wide, so centred on x 10 it starts at 8.
		font().drawTextCentered(TextFactory.create(true, "@gre@AA"), 10, 8, 0xffffff, false);
		// picture starts one column left of the text, at x 7, to show that column untouched.
		assertEquals(
				".G.G.\n" +
				".GGGG\n" +
				"..G.G\n", picture(7, 5, 5, 3));
	}

	@Test
	public void wrappedTextCarriesItsColourTagOntoTheNextLine() {
		// In a box 4 wide "AA AA" breaks after the space; the second line starts red, at the box's
		// left, with just the text after the break.
		font().drawWrapped(TextFactory.create(true, "@red@AA AA"), 1, 0, 4, H, 0xffffff, false, 0, 0, 4);
		// The second line's glyphs sit 4 rows below the first line's, so they fill rows 5 to 7,
		// with row 4 left empty.
		assertEquals(
				"R.R..\n" +
				"RRRR.\n" +
				".R.R.\n" +
				".....\n" +
				"R.R..\n" +
				"RRRR.\n" +
				".R.R.\n", picture(1, 1, 5, 7));
	}

	@Test
	public void textIsCutByTheClip() {
		// The clip keeps x below 2 and y from 6 down. Of the 'A' at x 1, rows 5 to 7, only the
		// pixel at (1, 6) is left.
		Raster.setClip(0, 6, 2, H);
		font().drawColored(TextFactory.create(true, "@red@A"), 1, 8, 0xffffff, false);
		assertEquals(
				"...\n" +
				".R.\n" +
				"...\n", picture(0, 5, 3, 3));
	}

	/**
	 * A palette sprite 3 by 2 at (1, 1) in a 5 by 4 frame: red (1), nothing (0), green (2), then
	 * green, red, nothing.
	 */
	private static IndexedSprite sprite() {
		// The palette holds entry 0, then red and green. The four one-element arrays give the
		// single sprite its 3 by 2 size and its (1, 1) offset within the frame.
		TextFactory.loadData(StandInContent.spriteFile(5, 4, new int[] { 0, 0xff0000, 0x00ff00 },
				new byte[][] { { 1, 0, 2, 2, 1, 0 } }, new int[] { 3 }, new int[] { 2 }, new int[] { 1 }, new int[] { 1 }), 118);
		return ObjectDefinition.createSnapshot(false);
	}

	@Test
	public void indexedSpriteDrawsItsPaletteAtItsOffset() {
		sprite().draw(2, 3);
		// Drawn at (2, 3) with its (1, 1) offset, the sprite's top row lands at y 4 from x 3.
		// picture covers the whole 5 by 4 frame, whose border stays ground.
		assertEquals(
				".....\n" +
				".R.G.\n" +
				".GR..\n" +
				".....\n", picture(2, 3, 5, 4));
	}

	@Test
	public void indexedSpriteIsCutByTheClip() {
		// The clip ends before column 5 and row 5: the sprite's right column and lower row.
		Raster.setClip(0, 0, 5, 5);
		sprite().draw(2, 3);
		assertEquals(
				".R..\n" +
				"....\n", picture(2, 4, 4, 2));
	}
}
