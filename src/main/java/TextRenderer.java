/*
 * Draws bitmap-font text into the inherited pixel buffer from per-glyph byte masks, widths, tops
 * and heights given to the constructor. Each draw method walks the text's bytes, advances x by
 * glyph width, and hands each non-space glyph to clipGlyph or clipBlendGlyph; these clip the glyph
 * rectangle to the clip bounds and pass the visible part to fillGlyph (solid) or blendGlyph
 * (weighted). drawColored, drawJustified, drawJittered and drawWrapped treat five-byte @xxx@
 * sequences as tags; parseColor maps the three letters to an RGB value or sets the strikethrough
 * flag. drawWrapped splits text into the static lines array, then draws each row with an aligned
 * draw method. The static tag texts and lines array are shared by all instances.
 */
import java.util.Random;

final class TextRenderer extends Raster
{

	/**
	 * Set only by parseColor on the strike tag; drawColored and drawJustified clear it before
	 * drawing and draw a dark red line through the run if it was set during the draw.
	 */
	private boolean strikethrough;

	private static Text cyanTag;

	private int[] glyphHeights;

	private static Text green3Tag;

	private static Text green2Tag;

	private static Text darkBlueTag;

	/**
	 * Bottom of the space glyph, computed by the constructor; draw methods subtract it from y, so
	 * callers pass the baseline position.
	 */
	int baseline = 0;

	private static Text strikeTag;

	private static Text green1Tag = TextFactory.create(true, "gr1");

	// Blends the glyph's set pixels into the destination with the given color and intensity (0-256).
	private void blendGlyph(int pixels[], byte mask[], int color, int srcStart, int destStart, int width, int rows, int remainder, int srcRemainder, int intensity)
	{
		// Red and blue are scaled in one multiply, because 0xff00ff leaves eight spare bits above
		// each channel; green is scaled separately.
		int r = (color & 0xff00ff) * intensity;
		int g = (color & 0xff00) * intensity;
		// The masks keep the high byte of each channel's product, and the sum is shifted down by
		// 8; at intensity 128, 0xff0000 becomes 0x7f0000.
		color = (r & -16711936) + (g & 0xff0000) >> 8;
		// The destination weight is what remains of 256, so each channel's sum of the two scaled
		// parts stays within 255.
		intensity = 256 - intensity;
		for (int j = -rows; j < 0; j++)
		{
			for (int k = -width; k < 0; k++)
				if (mask[srcStart++] != 0)
				{
					r = pixels[destStart];
					g = ((r & 0xff00ff) * intensity & -16711936) + ((r & 0xff00) * intensity & 0xff0000) >> 8;
					pixels[destStart++] = color + g;
				} else
				{
					destStart++;
				}

			// remainder skips the destination pixels between this row's end and the next row's
			// start; srcRemainder skips mask columns removed by clipping.
			destStart += remainder;
			srcStart += srcRemainder;
		}

	}

	/**
	 * Shared by every instance; drawWrapped fills it from index 0 on each call, so it holds at
	 * most 100 rows.
	 */
	private static Text[] lines = new Text[100];

	/* 
	 * Renders text with line wrapping, alignment, and vertical alignment options.
	 * Handles custom line breaks (\n) and preserves color tags across wrapped lines.
	 * 
	 * @param text Text object containing the string to render
	 * @param x Starting x position for the text area
	 * @param y Starting y position for the text area
	 * @param width Maximum width of each line before wrapping
	 * @param height Height of the text area
	 * @param color Initial color if no color tag is present
	 * @param shadow Draw drop shadow (true for enabled, false for disabled)
	 * @param horizontalAlign Horizontal alignment (0=left, 1=center, 2=right, 3=justified)
	 * @param verticalAlign Vertical alignment (0=top, 1=center, 2=bottom, 3=spread evenly)
	 * @param lineHeight Distance between lines (0 uses the ascent)
	 */
	final void drawWrapped(Text text, int x, int y, int width, int height, int color, boolean shadow, int horizontalAlign, int verticalAlign, int lineHeight)
	{
		if (text == null)
			return;

		int lineWidth = 0;
		int lineStart = 0;
		// Collects the whole text, tags included; each row is a substring of it starting at
		// lineStart.
		Text buffer = TextAllocator.allocate(100, 120);
		// Buffer length just after the last space or hyphen of the current row, or -1 if the row
		// has none yet.
		int lastBreak = -1;
		int widthAtBreak = 0;
		Text tag = null;

		if (lineHeight == 0)
			lineHeight = ascent;

		boolean wrap = true;
		// Wrapping is off when the area is shorter than two rows; with ascent 10, descent 2 and
		// lineHeight 12, any height below 24 keeps everything on explicit rows.
		if (height < ascent + descent + lineHeight && height < lineHeight + lineHeight)
			wrap = false;

		int lineCount = 0;
		for (int index = 0, length = text.length(-19198); index < length; index++)
		{
			int ch = text.charAt(true, index);
			// An @xxx@ tag is copied into the buffer but adds no width to lineWidth.
			if (ch == 64 && index + 4 < length && text.charAt(true, index + 4) == 64)
			{
				// The tag is remembered so it can be re-inserted at the start of a row produced by
				// wrapping, keeping that row's color.
				tag = text.substring(0, index, index + 5);
				buffer.append(13, tag);
				index += 4;
			} else
			if (ch == 92 && index + 1 < length && text.charAt(true, index + 1) == 110)
			{
				tag = null;
				lines[lineCount++] = buffer.substring(0, lineStart, buffer.length(-19198)).trim(90);
				lineStart = buffer.length(-19198);
				lineWidth = 0;
				lastBreak = -1;
				index++;
			} else
			{
				buffer.appendChar(99, ch);
				
				lineWidth += glyphWidth(ch);
				// The break point sits after the space or hyphen, so that character stays on the
				// current row.
				if (ch == 32 || ch == 45)
				{
					lastBreak = buffer.length(-19198);
					widthAtBreak = lineWidth;
				}
				// Wrapping needs a break point, so a single word wider than width stays on one
				// row. With 10-pixel glyphs and width 45, "ab cd" exceeds the width at d (50), so
				// "ab" becomes a row and lineWidth drops by 30 to 20.
				if (wrap && lineWidth > width && lastBreak >= 0)
				{
					lines[lineCount++] = buffer.substring(0, lineStart, lastBreak).trim(90);
					lineStart = lastBreak;
					lastBreak = -1;
					// What remains in lineWidth is the width of the text carried onto the new line.
					lineWidth -= widthAtBreak;
					// Inserting at lineStart makes the next row begin with the last seen tag;
					// lastBreak is already -1, so the five inserted bytes shift no stored break.
					if (tag != null && lineStart > 4)
					{
						buffer.insert(lineStart, 27642, tag);
					}
				}
			}
		}

		// Text after the last break becomes the final row.
		if (buffer.length(-19198) > lineStart)
		{
			lines[lineCount++] = buffer.substring(0, lineStart, buffer.length(-19198)).trim(90);
		}

		// Spreading one row would put it at the top plus spacing, so it is centered instead.
		if (verticalAlign == 3 && lineCount == 1)
			verticalAlign = 1;

		// baselineY holds the baseline y of the current row.
		int baselineY;
		if (verticalAlign == 0)
			baselineY = y + ascent;
		else
		if (verticalAlign == 1)
			baselineY = y + ascent + (height - ascent - descent - (lineCount - 1) * lineHeight) / 2;
		else
		if (verticalAlign == 2)
			baselineY = y + height - descent - (lineCount - 1) * lineHeight;
		else
		{
			// With height 100, ascent 10, descent 2, lineHeight 12 and 3 lines, the spare space is
			// 64 and spacing is 64/4 = 16, so the first baseline is y+26 and each following row is 28
			// lower.
			int spacing = (height - ascent - descent - (lineCount - 1) * lineHeight) / (lineCount + 1);
			// When the rows do not fit, spacing is clamped to 0 and rows are stacked from the top.
			if (spacing < 0)
				spacing = 0;
			baselineY = y + ascent + spacing;
			// Adds the spacing to the step between baselines as well as before the first row.
			lineHeight += spacing;
		}

		for (int row = 0; row < lineCount; row++)
		{
			// Values 0 to 2 select left, center and right; any other value justifies every row
			// except the last, which is drawn left-aligned.
			if (horizontalAlign == 0)
				drawColored(lines[row], x, baselineY, color, shadow);
			else
			if (horizontalAlign == 1)
				drawTextCentered(lines[row], x + width / 2, baselineY, color, shadow);
			else
			if (horizontalAlign == 2)
				drawRight(lines[row], x + width, baselineY, color, shadow);
			else
			if (row == lineCount - 1)
				drawColored(lines[row], x, baselineY, color, shadow);
			else
				drawJustified(lines[row], x, baselineY, color, shadow, width);

			baselineY += lineHeight;
		}

	}

	// Writes the color into every destination pixel whose mask byte is set, four at a time.
	private void fillGlyph(int pixels[], byte mask[], int color, int srcStart, int destStart, int width, int rows, int remainder, int srcRemainder)
	{
		// The inner loop handles four pixels per pass; for width 11, offset is -2 (two groups) and
		// width becomes -3 (three leftover pixels per row).
		int offset = -(width >> 2);
		width = -(width & 3);
		for (int j = -rows; j < 0; j++)
		{
			for (int k = offset; k < 0; k++)
			{
				if (mask[srcStart++] != 0)
					pixels[destStart++] = color;
				else
					destStart++;
				if (mask[srcStart++] != 0)
					pixels[destStart++] = color;
				else
					destStart++;
				if (mask[srcStart++] != 0)
					pixels[destStart++] = color;
				else
					destStart++;
				if (mask[srcStart++] != 0)
					pixels[destStart++] = color;
				else
					destStart++;
			}

			// Handles the 0 to 3 pixels that do not fill a group of four.
			for (int l = width; l < 0; l++)
				if (mask[srcStart++] != 0)
					pixels[destStart++] = color;
				else
					destStart++;

			destStart += remainder;
			srcStart += srcRemainder;
		}

	}

	private static Text darkRedTag;

	/**
	 * Puts the right edge at x; the width leaves out tags, so it matches what drawColored draws.
	 */
	final void drawRight(Text text, int x, int y, int color, boolean shadow)
	{
		drawColored(text, x - measureTaggedWidth(text), y, color, shadow);
	}

	private static Text lightRedTag;

	/**
	 * Draws centered on x, raising or lowering each glyph by up to 5 pixels following sin(j/2 +
	 * phase/5); tag bytes are neither parsed nor skipped.
	 */
	final void drawWave(Text text, int x, int y, int color, int phase)
	{
		if (text == null)
			return;
		x -= measureWidth(text) / 2;
		y -= baseline;
		for (int j = 0; j < text.count; j++)
		{
			int index = text.bytes[j] & 0xff;
			if (index != 32)
				clipGlyph(glyphPixels[index], x, y + glyphTops[index] + (int)(Math.sin(j / 2.0D + phase / 5D) * 5D), glyphWidths[index], glyphHeights[index], color);
			x += glyphWidths[index];
		}

	}

	/**
	 * Centers on x using measureWidth and draws with drawText, so tag bytes are drawn as glyphs
	 * and counted.
	 */
	final void drawCentered(Text text, int x, int y, int color)
	{
		drawText(text, x - measureWidth(text) / 2, y, color);
	}

	private static Text orange3Tag;

	/**
	 * One mask per byte value, read row by row, glyph width bytes per row; the constructor
	 * rewrites each byte to 0 or 1.
	 */
	private byte[][] glyphPixels;

	/**
	 * Offsets x and y by separate sine waves; the x offset moves only the drawn glyph, not the
	 * advance, so neighbors can overlap.
	 */
	final void drawWobble(Text text, int x, int y, int color, int phase)
	{
		if (text == null)
			return;
		x -= measureWidth(text) / 2;
		y -= baseline;
		for (int j = 0; j < text.length(-19198); j++)
		{
			int index = text.bytes[j] & 255;
			if (index != 32)
				clipGlyph(glyphPixels[index], x + (int)(Math.sin(j / 5D + phase / 5D) * 5D), y + glyphTops[index] + (int)(Math.sin(j / 3D + phase / 5D) * 5D), glyphWidths[index], glyphHeights[index], color);
			x += glyphWidths[index];
		}

	}

	private static Text blueTag;

	private int descent;

	final void drawColored(Text text, int x, int y, int color, boolean shadow)
	{
		// Cleared before the null check so a flag left by an earlier draw never adds a line.
		strikethrough = false;
		int origX = x;
		if (text == null)
			return;
		y -= baseline;
		for (int i = 0; i < text.count; i++)
			if (text.bytes[i] == 64 && i + 4 < text.count && text.bytes[i + 4] == 64)
			{
				// The three letters between the two @ bytes; an unknown tag is still skipped and
				// the color is left unchanged.
				int tagColor = parseColor(text.substring(0, i + 1, i + 4));
				if (tagColor != -1)
					color = tagColor;
				i += 4;
			}
			else
			{
				// Bytes are signed, so the mask turns them into table indexes 0 to 255.
				int glyph = text.bytes[i] & 0xff;
				if (glyph != 32)
				{
					// The shadow is drawn first, in black, one pixel right and down, so the
					// colored glyph covers it.
					if (shadow)
						clipGlyph(glyphPixels[glyph], x + 1, y + glyphTops[glyph] + 1, glyphWidths[glyph], glyphHeights[glyph], 0);
					clipGlyph(glyphPixels[glyph], x, y + glyphTops[glyph], glyphWidths[glyph], glyphHeights[glyph], color);
				}
				x += glyphWidths[glyph];
			}

		// The line runs from the start x to the final x, 70 percent of the baseline offset below
		// the row top.
		if (strikethrough)
			drawHorizontalLine(origX, y + (int)(baseline * 0.69999999999999996D), x - origX, 0x800000);
	}

	private static Text greenTag;

	private static Text magentaTag;

	// Draws centered text with a vertical wave whose amplitude shrinks from 7 to 0 as fade grows.
	final void drawFadingWave(Text text, int x, int y, int color, int phase, int fade)
	{
		if (text == null)
			return;
		// fade 0 gives amplitude 7, fade 28 gives 3.5, and fade 56 or more gives 0.
		double fadeMult = 7D - fade / 8D;
		if (fadeMult < 0.0D)
			fadeMult = 0.0D;
		x -= measureWidth(text) / 2;
		y -= baseline;
		for (int j = 0; j < text.length(-19198); j++)
		{
			int index = text.bytes[j] & 255;
			if (index != 32)
				clipGlyph(glyphPixels[index], x, y + glyphTops[index] + (int)(Math.sin(j / 1.5D + phase) * fadeMult), glyphWidths[index], glyphHeights[index], color);
			x += glyphWidths[index];
		}

	}

	private static Text redTag;

	private int[] glyphTops;

	/**
	 * Only the low byte of glyph selects the entry, so 0x141 reads the width of 0x41.
	 */
	final int glyphWidth(int glyph)
	{
		return glyphWidths[glyph & 0xff];
	}

	final void drawTextRight(Text text, int x, int y, int color)
	{
		drawText(text, x - measureWidth(text), y, color);
	}

	private static Text yellowTag;

	private static Text orange2Tag;

	private static Text whiteTag;

	/**
	 * Clips the glyph to clipLeft, clipTop, clipRight and clipBottom, then blends the visible part
	 * with blendGlyph.
	 */
	private void clipBlendGlyph(byte mask[], int startX, int startY, int glyphWidth, int glyphHeight, int rgb, int intensity)
	{
		// width here is the inherited field, used as the row stride of pixels.
		int destIndex = startX + startY * width;
		int destSkip = width - glyphWidth;
		int maskSkip = 0;
		int maskIndex = 0;
		if (startY < clipTop)
		{
			// With startY 3 and clipTop 5, two mask rows (2 * glyphWidth bytes) and two
			// destination rows are skipped; this runs before the horizontal clips so glyphWidth is
			// still the full mask row length.
			int overflow = clipTop - startY;
			glyphHeight -= overflow;
			startY = clipTop;
			maskIndex += overflow * glyphWidth;
			destIndex += overflow * width;
		}
		if (startY + glyphHeight > clipBottom)
			glyphHeight -= (startY + glyphHeight) - clipBottom;
		if (startX < clipLeft)
		{
			// Columns cut on the left are skipped at the start of the first row, and both skips
			// grow so every later row starts at the same column.
			int overflow = clipLeft - startX;
			glyphWidth -= overflow;
			startX = clipLeft;
			maskIndex += overflow;
			destIndex += overflow;
			maskSkip += overflow;
			destSkip += overflow;
		}
		// Columns cut on the right are dropped from each row and skipped in the mask and
		// destination.
		if (startX + glyphWidth > clipRight)
		{
			int overflow = (startX + glyphWidth) - clipRight;
			glyphWidth -= overflow;
			maskSkip += overflow;
			destSkip += overflow;
		}
		// A glyph entirely outside the clip area draws nothing.
		if (glyphWidth <= 0 || glyphHeight <= 0)
			return;
		blendGlyph(pixels, mask, rgb, maskIndex, destIndex, glyphWidth, glyphHeight, destSkip, maskSkip, intensity);
	}

	// Width of the text, skipping @xxx@ color tags.
	final int measureTaggedWidth(Text text)
	{
		if (text == null)
			return 0;
		int width = 0;
		for (int index = 0; index < text.count; index++)
		{
			// Uses the same five-byte test as the tag-aware draw methods, so the width matches
			// what they draw.
			if (text.bytes[index] == 64 && index + 4 < text.count && text.bytes[index + 4] == 64)
			{
				index += 4;
				continue;
			}
			width += glyphWidths[text.bytes[index] & 0xff];
		}

		return width;
	}

	private static Text blackTag;

	private int[] glyphWidths;

	private static Text orange1Tag;

	private Random random;

	/**
	 * Counts every byte, tag characters included, matching drawText, which draws them.
	 */
	final int measureWidth(Text text)
	{
		if (text == null)
			return 0;
		int width = 0;
		for (int index = 0; index < text.count; index++)
			width += glyphWidths[text.bytes[index] & 0xff];

		return width;
	}

	final void drawTextCentered(Text text, int x, int y, int color, boolean shadow)
	{
		drawColored(text, x - measureTaggedWidth(text) / 2, y, color, shadow);
	}

	private int ascent;

	/**
	 * Clips exactly as clipBlendGlyph does, then writes the color with fillGlyph.
	 */
	private void clipGlyph(byte mask[], int startX, int startY, int glyphWidth, int glyphHeight, int rgb)
	{
		int destIndex = startX + startY * width;
		int destSkip = width - glyphWidth;
		int maskIndex = 0;
		int maskSkip = 0;
		if (startY < clipTop)
		{
			int overflow = clipTop - startY;
			glyphHeight -= overflow;
			startY = clipTop;
			maskIndex += overflow * glyphWidth;
			destIndex += overflow * width;
		}
		if (startY + glyphHeight > clipBottom)
			glyphHeight -= (startY + glyphHeight) - clipBottom;
		if (startX < clipLeft)
		{
			int overflow = clipLeft - startX;
			glyphWidth -= overflow;
			startX = clipLeft;
			maskIndex += overflow;
			destIndex += overflow;
			destSkip += overflow;
			maskSkip += overflow;
		}
		if (startX + glyphWidth > clipRight)
		{
			int overflow = (startX + glyphWidth) - clipRight;
			glyphWidth -= overflow;
			destSkip += overflow;
			maskSkip += overflow;
		}
		if (glyphWidth <= 0 || glyphHeight <= 0)
			return;
		fillGlyph(pixels, mask, rgb, maskIndex, destIndex, glyphWidth, glyphHeight, destSkip, maskSkip);
	}

	final void drawJittered(Text text, int x, int y, int color, boolean shadow, int ms)
	{
		if (text == null)
			return;
		// Seeding from ms makes the intensity and the extra advances the same for equal ms values.
		random.setSeed(ms);
		// Glyph intensity falls between 192 and 223 out of 256.
		int intensity = 192 + (random.nextInt() & 0x1f);
		y -= baseline;
		for (int i = 0; i < text.count; i++)
			if (text.bytes[i] == 64 && i + 4 < text.count && text.bytes[i + 4] == 64)
			{
				int tagColor = parseColor(text.substring(0, i + 1, i + 4));
				if (tagColor != -1)
					color = tagColor;
				i += 4;
			}
			else
			{
				int glyph = text.bytes[i] & 0xff;
				if (glyph != 32)
				{
					if (shadow)
						clipBlendGlyph(glyphPixels[glyph], x + 1, y + glyphTops[glyph] + 1, glyphWidths[glyph], glyphHeights[glyph], 0, 192);
					clipBlendGlyph(glyphPixels[glyph], x, y + glyphTops[glyph], glyphWidths[glyph], glyphHeights[glyph], color, intensity);
				}
				x += glyphWidths[glyph];
				// When the low two bits are zero, about one glyph in four, the next glyph starts
				// one pixel further right.
				if ((random.nextInt() & 3) == 0)
					x++;
			}

	}

	/**
	 * Returns the RGB value of a known tag and -1 otherwise; the strike tag also returns -1 after
	 * setting the flag, so the current color is kept.
	 */
	private int parseColor(Text color)
	{
		if (color.equalsText(redTag, 18573))
			return 0xff0000;
		if (color.equalsText(greenTag, 18573))
			return 65280;
		if (color.equalsText(blueTag, 18573))
			return 255;
		if (color.equalsText(yellowTag, 18573))
			return 0xffff00;
		if (color.equalsText(cyanTag, 18573))
			return 65535;
		if (color.equalsText(magentaTag, 18573))
			return 0xff00ff;
		if (color.equalsText(whiteTag, 18573))
			return 0xffffff;
		if (color.equalsText(blackTag, 18573))
			return 0;
		if (color.equalsText(lightRedTag, 18573))
			return 0xff9040;
		if (color.equalsText(darkRedTag, 18573))
			return 0x800000;
		if (color.equalsText(darkBlueTag, 18573))
			return 128;
		if (color.equalsText(orange1Tag, 18573))
			return 0xffb000;
		if (color.equalsText(orange2Tag, 18573))
			return 0xff7000;
		if (color.equalsText(orange3Tag, 18573))
			return 0xff3000;
		if (color.equalsText(green1Tag, 18573))
			return 0xc0ff00;
		if (color.equalsText(green2Tag, 18573))
			return 0x80ff00;
		if (color.equalsText(green3Tag, 18573))
			return 0x40ff00;
		if (color.equalsText(strikeTag, 18573))
			strikethrough = true;
		return -1;
	}

	/**
	 * Nulls the shared tag texts and the lines array; nothing in the class assigns them again.
	 */
	public static void releaseTags()
	{
		redTag = null;
		greenTag = null;
		blueTag = null;
		yellowTag = null;
		strikeTag = null;
		magentaTag = null;
		whiteTag = null;
		blackTag = null;
		lightRedTag = null;
		darkRedTag = null;
		darkBlueTag = null;
		orange1Tag = null;
		orange2Tag = null;
		orange3Tag = null;
		green1Tag = null;
		green2Tag = null;
		green3Tag = null;
		cyanTag = null;
		lines = null;
	}

	// Draws a line stretched to the given width by spreading the spare space over its spaces.
	private void drawJustified(Text text, int x, int y, int color, boolean shadow, int width)
	{
		text = text.trim(90);
		int spaceCount = 0;
		for (int j = 0; j < text.length(-19198); j++)
			if (text.charAt(true, j) == 32)
				spaceCount++;

		int extraPerSpace = 0;
		int spaceFraction = 0;
		if (spaceCount > 0)
			extraPerSpace = ((width - measureTaggedWidth(text)) << 8) / spaceCount;
		strikethrough = false;
		int origX = x;
		if (text == null)
			return;
		y -= baseline;
		for (int i = 0; i < text.count; i++)
			if (text.bytes[i] == 64 && i + 4 < text.count && text.bytes[i + 4] == 64)
			{
				int tagColor = parseColor(text.substring(0, i + 1, i + 4));
				if (tagColor != -1)
					color = tagColor;
				i += 4;
			}
			else
			{
				int glyph = text.bytes[i] & 0xff;
				if (glyph != 32)
				{
					if (shadow)
						clipGlyph(glyphPixels[glyph], x + 1, y + glyphTops[glyph] + 1, glyphWidths[glyph], glyphHeights[glyph], 0);
					clipGlyph(glyphPixels[glyph], x, y + glyphTops[glyph], glyphWidths[glyph], glyphHeights[glyph], color);
				}
				x += glyphWidths[glyph];
				// The extra width is added after the space's own advance.
				if (glyph == 32)
				{
					spaceFraction += extraPerSpace;
					x += spaceFraction / 256;
					// Keeps only the fractional part, carried into the next space.
					spaceFraction &= 0xff;
				}
			}

		if (strikethrough)
			drawHorizontalLine(origX, y + (int)(baseline * 0.7D), x - origX, 0x800000);
	}

	/**
	 * Draws every byte as a glyph, with no tags and no shadow.
	 */
	final void drawText(Text text, int x, int y, int color)
	{
		if (text == null)
			return;
		y -= baseline;
		for (int i = 0; i < text.count; i++)
		{
			int glyph = text.bytes[i] & 0xff;
			if (glyph != 32)
				clipGlyph(glyphPixels[glyph], x, y + glyphTops[glyph], glyphWidths[glyph], glyphHeights[glyph], color);
			x += glyphWidths[glyph];
		}

	}

	/**
	 * Creates the three-letter texts that parseColor compares each tag against; green1Tag is
	 * created in its own initializer.
	 */
	static
	{
		lightRedTag = TextFactory.create(true, "lre");
		darkBlueTag = TextFactory.create(true, "dbl");
		green2Tag = TextFactory.create(true, "gr2");
		redTag = TextFactory.create(true, "red");
		whiteTag = TextFactory.create(true, "whi");
		strikeTag = TextFactory.create(true, "str");
		orange2Tag = TextFactory.create(true, "or2");
		darkRedTag = TextFactory.create(true, "dre");
		green3Tag = TextFactory.create(true, "gr3");
		greenTag = TextFactory.create(true, "gre");
		blueTag = TextFactory.create(true, "blu");
		orange3Tag = TextFactory.create(true, "or3");
		cyanTag = TextFactory.create(true, "cya");
		blackTag = TextFactory.create(true, "bla");
		yellowTag = TextFactory.create(true, "yel");
		orange1Tag = TextFactory.create(true, "or1");
		magentaTag = TextFactory.create(true, "mag");
	}


	TextRenderer(int glyphTops[], int widths[], int heights[], int mode[], byte glyphPixels[][])
	{
		this.glyphPixels = new byte[256][];
		strikethrough = false;
		
		this.glyphTops = glyphTops;
		glyphWidths = widths;
		glyphHeights = heights;

		// The last index marked 1 in mode is the background value; it becomes 0, everything else 1.
		byte background = 0;
		// Starts at index 1, so background stays 0 when no later entry is 1.
		for(int j = 1; j < mode.length; j++)
			if(mode[j] == 1)
				background = (byte) j;
		
		this.glyphPixels = glyphPixels;
		
		int smallestTop = 0x7fffffff;
		int largestBottom = 0x80000000;
		
		// Reads entries 0 to 255 of the tops, heights and mask arrays.
		for(int k = 0; k < 256; k++)
		{
			if(this.glyphTops[k] < smallestTop)
				smallestTop = this.glyphTops[k];
			if(this.glyphTops[k] + this.glyphHeights[k] > largestBottom)
				largestBottom = this.glyphTops[k] + this.glyphHeights[k];
			byte[] pixels = this.glyphPixels[k];
			int size = pixels.length;
			
			// Rewrites the caller's mask arrays in place, since glyphPixels holds the same arrays
			// that were passed in.
			for(int p = 0; p < size; p++)
				pixels[p] = pixels[p] == background ? 0 : (byte)1;
		}
		
		// If the space glyph has top 8 and height 2, baseline is 10; with smallest top 0 and
		// largest bottom 12, ascent is 10 and descent is 2.
		baseline = this.glyphTops[32] + this.glyphHeights[32];
		ascent = baseline - smallestTop;
		descent = largestBottom - baseline;

		// Reseeded on each drawJittered call.
		random = new Random();
	}

	/**
	 * Delegates to drawText, so tags are drawn as glyphs.
	 */
	final void drawString(Text text, int x, int y, int color) {
		drawText(text, x, y, color);
	}

	/**
	 * Delegates to drawColored, which parses tags and can draw a shadow.
	 */
	final void drawString(Text text, int x, int y, int color, boolean shadow) {
		drawColored(text, x, y, color, shadow);
	}

	/**
	 * Unlike the five-argument drawRight, counts tag bytes in the width and draws them.
	 */
	final void drawRight(Text text, int x, int y, int color) {
		drawTextRight(text, x, y, color);
	}

	final void drawLeft(Text text, int x, int y, int color) {
		drawText(text, x, y, color);
	}

	/**
	 * Counts tag bytes; textWidth leaves them out.
	 */
	final int getWidth(Text text) {
		return measureWidth(text);
	}

	final int textWidth(Text text) {
		return measureTaggedWidth(text);
	}
}
