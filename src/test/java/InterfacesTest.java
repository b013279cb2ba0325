/*
 * Before the class runs, this builds a cache of interface and config records, swaps it in for the
 * client's interface and config archives, and clears the client's component caches so everything
 * is read from it. After the class, the saved archives go back and the same caches are cleared
 * again. The tests drive the client's own code paths: script evaluation and text substitution,
 * menus built over a grid and a tooltip, and button presses through
 * ActionHandler.handleMenuAction. Outgoing opcodes are checked by replaying the same ISAAC seeds.
 * Each test puts back the globals it changes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Interfaces: an interface group written in InterfaceLoader's format, read through the client's
 * own lookup; a text whose scripts read variables and skills as the server's packets leave them;
 * the character design's buttons pressed through the menu (ActionHandler.handleMenuAction), one
 * changing a body part and a colour, accept writing the design packet; a report made on the report
 * interface, opened from the chat bar, its name typed.
 */
public class InterfacesTest {

	/**
	 * Interface group 0: 1 the scripted text, 2 the designed look, 3 head on, 4 torso colour on, 5
	 * accept, 6 an item grid of 4 by 2 at (200, 100), 7 a tooltip at (400, 200), 60 by 30.
	 */
	private static final int TEXT = 1, HEAD_ON = 3, TORSO_COLOUR_ON = 4, ACCEPT = 5, GRID = 6, TIP = 7;

	/** Item 7 (config group 10), coins. */
	private static final int COINS = 7;

	/**
	 * These are the archives that were in place before buildArchives; restore puts them back for
	 * the test classes that follow.
	 */
	private static CacheArchive savedInterfaces, savedConfig;

	/**
	 * The fields every component starts with: type, action, content, box, parent 0, no hover,
	 * no flags, no comparisons and no scripts.
	 */
	private static Rec component(int type, int action, int content) {
		return new Rec().b(type, action).s(content, 10, 20, 100, 16, 0, 65535).b(0, 0, 0, 0, 0);
	}

	/** A text button (action 1) with the tooltip "On". */
	private static Rec button(int content) {
		return component(4, 1, content).s(0).b(0, 0).s(14).t(">").t("").i(0).i(0).i(0).i(0).t("On");
	}

	@BeforeClass
	public static void buildArchives() {
		StandInCache cache = new StandInCache();
		// Body parts (config group 3): 0 a head, 1 a jaw, 2 a hidden head, 3 another head, 4..8
		// torso, arms, hands, legs, feet, 9 a third head.
		int[] categories = { 0, 1, 0, 0, 2, 3, 4, 5, 6, 0 };
		for (int id = 0; id < categories.length; id++) {
			Rec part = new Rec().b(1, categories[id]);
			// Part 2 alone gets the extra byte 3, which makes it the hidden head.
			if (id == 2)
				part.b(3);
			cache.put(StandInCache.CONFIG, 3, null, id, null, part.b(0).bytes());
		}
		int g = StandInCache.INTERFACES;
		// Component 0 spans 512 by 334 from (0, 0), the same width and height given to
		// addComponentOptions in the grid test.
		cache.put(g, 0, null, 0, null, new Rec().b(0, 0).s(0, 0, 0, 512, 334, 65535, 65535).b(0, 0, 0, 0, 0).s(334).bytes());
		// The text: "%1/%2 (%3), %4 xp", active while script 0 is above 10. Scripts: 0 the current
		// level of skill 2, 1 its level from experience, 2 (variable 5 - current level 2) * 3
		// (15 subtracts the next value, 17 multiplies by it), 3 the experience of skill 2.
		cache.put(g, 0, null, TEXT, null, new Rec().b(4, 0).s(0, 10, 20, 170, 16, 0, 65535).b(0, 8, 0)
				.b(1, 3).s(10)
				.b(4).s(3, 1, 2, 0).s(3, 2, 2, 0).s(9, 5, 5, 15, 1, 2, 17, 20, 3, 0).s(3, 3, 2, 0)
				.s(1).b(0, 0).s(14).t("%1/%2 (%3), %4 xp").t("").i(0xff981f).i(0x00ff00).i(0).i(0).bytes());
		// The designed look: content 327, a model of type 5.
		cache.put(g, 0, null, 2, null, component(6, 0, 327).b(5).s(0).b(5).s(0, 65535, 65535, 700, 150, 0).bytes());
		Rec grid = new Rec().b(2, 0).s(0, 200, 100, 4, 2, 0, 65535).b(0, 0, 0, 0, 0).b(1, 0, 0);
		for (int slot = 0; slot < 20; slot++)
			grid.s(0, 0).i(-1);
		cache.put(g, 0, null, GRID, null, grid.t("").t("").t("").t("").t("").bytes());
		cache.put(g, 0, null, TIP, null, new Rec().b(8, 0).s(0, 400, 200, 60, 30, 0, 65535).b(0, 0, 0, 0, 0).t("Tip").bytes());
		// Config record 7 in group 10 names the item "Coins". Grid slots store an item id plus 1,
		// so the grid test writes COINS + 1 into its slot.
		cache.put(StandInCache.CONFIG, 10, null, COINS, null, new Rec().b(2).t("Coins").b(0).bytes());
		cache.put(g, 0, null, HEAD_ON, null, button(301).bytes());
		cache.put(g, 0, null, TORSO_COLOUR_ON, null, button(317).bytes());
		cache.put(g, 0, null, ACCEPT, null, button(326).bytes());
		// Interface 1, the report interface: the name line (600) and the button of rule 1 (602).
		cache.put(g, 1, null, 0, null, button(600).bytes());
		cache.put(g, 1, null, 1, null, button(602).bytes());
		cache.build();

		// Saved before the swap, so restore can put them back.
		savedInterfaces = InterfaceLoader.archive;
		savedConfig = Camera.configArchive;
		InterfaceLoader.archive = Rec.archive(cache, g, 90);
		Camera.configArchive = Rec.archive(cache, StandInCache.CONFIG, 90);
		// Clearing the interface and definition caches stops anything loaded before the swap from
		// being reused.
		TextureCache.interfaces = null;
		TextureCache.definitions.clear(0);
		// Cleared here so the design test can show that reading the accept component sets
		// reservedBuffer again.
		ModelSource.reservedBuffer = null;
	}

	@AfterClass
	public static void restore() {
		InterfaceLoader.archive = savedInterfaces;
		Camera.configArchive = savedConfig;
		TextureCache.interfaces = null;
		TextureCache.definitions.clear(0);
		ModelSource.reservedBuffer = null;
		// Puts the design, the variable and the skill values back to zero for later test classes.
		Design.current = null;
		ChatState.configCache[5] = 0;
		SkillLevels.current[2] = WindowPainter.skillLevels[2] = NameCodec.skillExperience[2] = 0;
	}

	@Test
	public void scriptComputesItsValueFromVariablesAndSkills() {
		// As packets 194 (a variable) and 197 (a skill: current level, experience and the level
		// that experience gives) leave them.
		ChatState.configCache[5] = 7;
		SkillLevels.current[2] = 12;
		NameCodec.skillExperience[2] = 2500;
		WindowPainter.skillLevels[2] = 15;
		UiConfig text = ErrorWrapper.getComponent(65535, TEXT);
		assertNotNull(text);
		// Scripts 0 to 3 give the current level 12, the level 15 from experience, (7 - 12) * 3 =
		// -15 and the experience 2500. An index past the fourth script reads as -2.
		assertEquals(12, Session.computeScriptValue(text, 13, 0));
		assertEquals(15, Session.computeScriptValue(text, 13, 1));
		assertEquals(-15, Session.computeScriptValue(text, 13, 2));
		assertEquals(2500, Session.computeScriptValue(text, 13, 3));
		assertEquals(-2, Session.computeScriptValue(text, 13, 4));
		// %1 to %4 take the values of scripts 0 to 3.
		assertEquals("12/15 (-15), 2500 xp", WorldLoader.resolveText((byte) 121, text, text.text).toString());
		assertTrue(TextFactory.isActive(27389, text));
		// At level 10 the "above 10" comparison fails, and script 2 becomes (7 - 10) * 3 = -9.
		SkillLevels.current[2] = 10;
		assertFalse(TextFactory.isActive(27389, text));
		assertEquals("10/15 (-9), 2500 xp", WorldLoader.resolveText((byte) 121, text, text.text).toString());
	}

	/** An item grid's options act on the item of their slot. */
	@Test
	public void anItemsExamineInAGridTellsTheAmountOfItsSlot() {
		UiConfig grid = ErrorWrapper.getComponent(65535, GRID);
		// Slot 1 holds COINS + 1, which is item 7 under the plus-one rule. Its amount becomes part
		// of the examine message.
		grid.itemIds[1] = COINS + 1;
		grid.itemAmounts[1] = 100000;
		try {
			// The menu built with the pointer on the grid's second cell, then its examine chosen
			GameConfig.menuOptionCount = 0;
			SceneRenderer2.addComponentOptions(0, 240, 334, 0, 0, 512, 110, 0, 0, 1, -1);
			int examine = 0;
			// Finds the first entry whose action type is 1001, the examine. If none exists,
			// examine stops at menuOptionCount.
			while (examine < GameConfig.menuOptionCount && Menu.actionTypes[examine] != 1001)
				examine++;
			ActionHandler.handleMenuAction(examine, (byte) 25);
			assertEquals("100000 x Coins", ChatLog.messages[0].toString());
		} finally {
			// Empties the slot and the menu even when an assertion fails, so later tests find the
			// grid empty and no menu left over.
			grid.itemIds[1] = grid.itemAmounts[1] = 0;
			GameConfig.menuOptionCount = ActionHandler.clickKind = 0;
		}
	}

	/** A tooltip shows while the pointer is on it. */
	@Test
	public void aTooltipShowsWhileThePointerIsOnIt() {
		int savedModal = WindowPainter.modalId;
		WindowPainter.modalId = 0;
		try {
			// The menu built each frame over the game view, where interface group 0 is open
			StringTable.mouseX = 4 + 420;
			ModelLoader.pointerY = 4 + 210;
			// Each render builds the frame's menu from the pointer again, so the check after it
			// reflects the new position.
			Blitter.render(-1);
			assertTrue(PlayerAppearance.isAcceptedTarget(31707, 0, TIP));
			StringTable.mouseX = 4 + 300;
			Blitter.render(-1);
			assertFalse(PlayerAppearance.isAcceptedTarget(31707, 0, TIP));
		} finally {
			WindowPainter.modalId = savedModal;
			GameConfig.menuOptionCount = 0;
		}
	}

	/** Chooses the button of slot as the menu does and returns what went out (opcodes as sent). */
	private static byte[] press(int slot) {
		// Clears the menu and adds a single entry at index 0, with action 42 and the slot as its
		// argument, then chooses it.
		GameConfig.menuOptionCount = 0;
		Dispatcher.addMenuEntry(0, -75, ModelList.defaultText, TextFactory.create(true, "On"), 0, 42, slot);
		// Rewinding the out stream first means only this press's bytes are returned.
		Utils.outStream.offset = 0;
		ActionHandler.handleMenuAction(0, (byte) 25);
		return java.util.Arrays.copyOf(Utils.outStream.data, Utils.outStream.offset);
	}

	@Test
	public void designChangesASlotAndWritesItsPacket() {
		MixingRandom savedCipher = Utils.outStream.cipher;
		// The out stream gets a fresh stream, and a twin is made from the same seeds. Taking the
		// twin's next value off each sent opcode, masked to a byte, recovers the opcode.
		Utils.outStream.cipher = new MixingRandom(new int[] { 1, 2, 3, 4 });
		MixingRandom keys = new MixingRandom(new int[] { 1, 2, 3, 4 });
		try {
			assertNotNull(ErrorWrapper.getComponent(65535, ACCEPT));
			// Not null once the accept component has been read, though buildArchives had cleared
			// it.
			assertNotNull(ModelSource.reservedBuffer);
			// The head and the torso colour change on the client only: nothing goes out.
			assertEquals(0, press(HEAD_ON).length);
			assertEquals(0, press(TORSO_COLOUR_ON).length);
			// Accept: the design packet (first set, the seven parts by category, the five colours),
			// then the button's own packet with its component id.
			byte[] sent = press(ACCEPT);
			// One opcode and 13 design bytes, then one opcode and the button's 4-byte component
			// id: 19 bytes in all.
			assertEquals(1 + 13 + 1 + 4, sent.length);
			// The subtraction binds tighter than & 0xff, so the mask undoes the wrap of the opcode
			// plus its key within a byte.
			assertEquals(Design.DESIGN_OPCODE, sent[0] - keys.nextValue(0) & 0xff);
			// After the leading 0, the parts by category read head 3, jaw 1, torso 4, arms 5,
			// hands 6, legs 7 and feet 8; the head is 3, not part 2, the hidden head. The colours
			// read 0, 1, 0, 0, 0 after the torso colour press.
			assertArrayEquals(new byte[] { 0, 3, 1, 4, 5, 6, 7, 8, 0, 1, 0, 0, 0 }, java.util.Arrays.copyOfRange(sent, 1, 14));
			// The second packet's opcode comes right after the design packet's 13 bytes and is
			// keyed with the twin's second value.
			assertEquals(41, sent[14] - keys.nextValue(0) & 0xff);
		} finally {
			Utils.outStream.cipher = savedCipher;
			Utils.outStream.offset = 0;
		}
	}

	@Test
	public void reportFromTheChatBarSendsTheTypedNameAndRule() {
		MixingRandom savedCipher = Utils.outStream.cipher;
		Utils.outStream.cipher = new MixingRandom(new int[] { 5, 6, 7, 8 });
		try {
			// As the load finds it; then the chat bar's report button is pressed.
			Slots.freeSlot = InterfaceLoader.holding(600);
			WindowPainter.modalId = -1;
			// A left click (button 1) at (458, 470) on the chat bar's report button.
			// MinimapSide.reset handles it and opens interface 1 as the modal.
			TerrainRenderer.clickButton = 1;
			ArchiveTable.clickX = 458;
			LocaleText.clickY = 470;
			MinimapSide.reset(true);
			assertEquals(1, WindowPainter.modalId);
			// The key tables are set up before any key is fed to the shell.
			GameShell.initKeyCodes();
			GameShell shell = new GameShell();
			for (char c : "Rude one".toCharArray())
				shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			// Takes the keys the shell queued and adds them to the report's name line.
			WorldLoader.handleTypedKeys((byte) 20);
			// The title is the typed name followed by its suffix, '*'.
			assertEquals("Rude one*", ModelCombiner.concat(new Text[] { Messages.titlePrefix, CameraPitch.titleSuffix }, (byte) 92).toString());
			// Reseeded just before the press, so the report's opcode is keyed with the twin's
			// first value.
			Utils.outStream.cipher = new MixingRandom(new int[] { 1, 2, 3, 4 });
			MixingRandom keys = new MixingRandom(new int[] { 1, 2, 3, 4 });
			// 1 << 16 | 1 addresses component 1 of interface 1, the rule 1 button.
			PacketBuffer sent = new PacketBuffer(press(1 << 16 | 1));
			assertEquals(Screen.REPORT_OPCODE, sent.readUByte(20471) - keys.nextValue(0) & 0xff);
			// The typed name follows the opcode, encoded as a long.
			assertEquals(TextFactory.create(true, "Rude one").encodeName(true), sent.readLong(true));
			assertEquals(1, sent.readUByte(20471));
			assertEquals(0, sent.readUByte(20471));
			// Sending the report closes the modal again.
			assertEquals(-1, WindowPainter.modalId);
		} finally {
			Utils.outStream.cipher = savedCipher;
			Utils.outStream.offset = 0;
		}
	}
}
