/*
 * Drives the chat prompts end to end. Each test types characters into the shell as key-pressed
 * events and presses Enter, and WorldLoader.handleTypedKeys takes that tick's keys off the ring.
 * The out stream is then read back through a second Dispatcher that shares its data array and is
 * keyed with the same seeds, so opcodes decode in the order they were written. reset rewinds every
 * static stream, prompt, list and log before each test, because all tests share them. Later tests
 * feed player update blocks through the in stream and render the chat box, the split private chat
 * and the crown sprite.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Chat and social: keys typed into the chat line, the private message prompt and the friend name
 * prompt, as WorldLoader.handleTypedKeys takes them from the shell's key ring, and the packets
 * they leave in the ISAAC-keyed out stream, read back as the server would (the text through
 * PacketProcessor.decodeMessage); the friend list's refusals (GameWorld.addFriend).
 */
public class ChatAndSocialTest {

	/**
	 * Both ciphers start from these four ints, so the peer decodes opcodes correctly only while it
	 * steps in lockstep with Utils.outStream.
	 */
	private static final int[] SEEDS = { 11, 22, 33, 44 };

	/**
	 * One shell serves the whole class; type and enter push events into it, and its key ring is
	 * what handleTypedKeys drains.
	 */
	private static GameShell shell;

	/** The server's side of the out stream, keyed alike. */
	private static Dispatcher peer;

	@BeforeClass
	public static void start() {
		// The key code tables must exist before the shell maps any KeyEvent onto the ring.
		GameShell.initKeyCodes();
		shell = new GameShell();
		// An uneven chat code, as the cache's table gives one: space, the small letters and five
		// marks in 6 bits, the capitals and six digits in 8, every other byte value in 9.
		byte[] lengths = new byte[256];
		Arrays.fill(lengths, (byte) 9);
		// 32 six-bit, 32 eight-bit and 192 nine-bit codes fill the code space exactly (32/64 +
		// 32/256 + 192/512 = 1), so a prefix code with these lengths exists and every byte value
		// has one.
		for (char c : " abcdefghijklmnopqrstuvwxyz.,!?'".toCharArray())
			lengths[c] = 6;
		for (char c : "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345".toCharArray())
			lengths[c] = 8;
		PacketProcessor.huffman = new Huffman(lengths);
	}

	@Before
	public void reset() {
		// Drains keys left over from an earlier test; advanceRing returns false once the ring is
		// empty.
		while (TerrainRenderer.advanceRing((byte) -67)) {
		}
		Utils.outStream.offset = 0;
		// Rewinding and rekeying the out stream, then giving the peer a fresh cipher with the same
		// seeds over the same array, makes the first opcode written in a test the first one the
		// peer decodes.
		Utils.outStream.initCipher(true, SEEDS);
		peer = new Dispatcher(0);
		peer.data = Utils.outStream.data;
		peer.initCipher(true, SEEDS);
		// Nothing is open and no prompt is active, so Enter goes to the chat line; the private
		// message and friend tests open their prompt themselves.
		WindowPainter.modalId = -1;
		WindowPainter.openId = -1;
		CacheArchive.cachedIndex = -1;
		WorldState.textEntryOpen = false;
		Dialogs.inputDialogState = 0;
		ChatModes.publicMode = 0;
		TextFields.chatInput = ModelList.emptyText;
		// Empty lists let the friend tests count from 0 and let the duplicate check see only names
		// added within the test.
		FriendList.count = 0;
		IgnoreList.count = 0;
		// Membership 0 gives the 100-name limit that the limit test fills.
		PlayerAppearance.membership = 0;
		GameState.localPlayer = new PlayerAppearance();
		// The local name is what a friend entry is compared against, so typing chatter in the
		// ignore test is refused as one's own name.
		GameState.localPlayer.nameText = text("Chatter");
		Arrays.fill(ChatLog.messages, null);
		ScrollState.chatScroll = 0;
	}

	@Test
	public void aTypedChatLineIsSentHuffmanCodedAndDecodesBack() {
		type("green:wave:Hello world, how's it going?");
		enter();
		assertEquals(129, next());
		// The size byte counts everything after itself, which is checked at the end against how
		// far the peer read.
		int size = peer.readUByte(20471);
		int start = peer.offset;
		// The green: and wave: prefixes come out as the bytes 2 and 1 and are stripped from the
		// coded text.
		assertEquals(2, peer.readUByte(20471));
		assertEquals(1, peer.readUByte(20471));
		assertEquals(text("Hello world, how's it going?"), PacketProcessor.decodeMessage(true, peer));
		assertEquals(size, peer.offset - start);
		// Nothing was written after the chat packet.
		assertEquals(Utils.outStream.offset, peer.offset);
		assertEquals(ModelList.emptyText, TextFields.chatInput);
	}

	@Test
	public void theCodeGivesShortCodesTheirLengthAndEveryByteComesBack() {
		// 12 characters of 6 bits: 72 bits, 9 bytes after the length.
		TextCodec.pack(text("hello there!"), 0, Utils.outStream);
		assertEquals(1 + 9, Utils.outStream.offset);
		// All 256 byte values, reversed, take every 9-bit code as well. The second pack follows
		// the first in the same stream, so both decode in order from offset 0.
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++)
			all[i] = (byte) (255 - i);
		TextCodec.pack(new Text(all, 256), 0, Utils.outStream);
		PacketBuffer in = new PacketBuffer(Utils.outStream.data);
		assertEquals(text("hello there!"), PacketProcessor.decodeMessage(true, in));
		assertEquals(new Text(all, 256), PacketProcessor.decodeMessage(true, in));
		// The two messages used exactly the bytes that were written.
		assertEquals(Utils.outStream.offset, in.offset);
	}

	@Test
	public void aPrivateMessageGoesToTheChosenFriend() {
		WorldState.textEntryOpen = true;
		// Menu state 3 with the prompt open makes Enter send a private message to the base-37 name
		// in Messages.recipient instead of chatting.
		Friends.menuState = 3;
		Messages.recipient = text("bob smith").encodeName(true);
		TextFields.defaultTextAlias = ModelList.emptyText;
		type("See you there.");
		enter();
		assertEquals(251, next());
		int size = peer.readUByte(20471);
		int start = peer.offset;
		// The recipient's name follows the size as a long, then the coded text.
		assertEquals(text("bob smith").encodeName(true), peer.readLong(true));
		assertEquals(text("See you there."), PacketProcessor.decodeMessage(true, peer));
		assertEquals(size, peer.offset - start);
		// Sending closes the prompt.
		assertFalse(WorldState.textEntryOpen);
	}

	@Test
	public void aFriendAddedTwiceIsRefusedWithItsMessage() {
		addFriend("Bob smith");
		// The same name in another case counts as a duplicate, since both encode to the same
		// base-37 long.
		addFriend("bob Smith");
		assertEquals(1, FriendList.count);
		// The list keeps each word capitalised, whichever case was typed, and the refusal message
		// uses that form.
		assertEquals(text("Bob Smith"), FriendList.names[0]);
		assertEquals(text("Bob Smith is already on your friend list"), ChatLog.messages[0]);
		// One packet went out, the first: the name as a base-37 long.
		assertEquals(165, next());
		assertEquals(text("bob smith").encodeName(true), peer.readLong(true));
		// The refused second add wrote nothing.
		assertEquals(Utils.outStream.offset, peer.offset);
	}

	@Test
	public void aFriendPastTheListsLimitIsRefusedWithItsMessage() {
		// These go straight through GameWorld.addFriend, each one sending its packet, until the
		// non-member list holds 100 names.
		for (int i = 0; i < 100; i++)
			GameWorld.addFriend(text("friend" + i).encodeName(true), 0);
		// Once the list is full, a refused add must leave this offset unchanged.
		int sent = Utils.outStream.offset;
		GameWorld.addFriend(text("one more").encodeName(true), 0);
		assertEquals(100, FriendList.count);
		assertEquals(text("Your friend list is full)3"), ChatLog.messages[0]);
		assertEquals(sent, Utils.outStream.offset);
		// A member's list holds 200.
		PlayerAppearance.membership = 1;
		GameWorld.addFriend(text("one more").encodeName(true), 0);
		// The limit moved from 100 to 200, so the same name is now taken.
		assertEquals(101, FriendList.count);
	}

	@Test
	public void anIgnoredNameOrOnesOwnIsNotAddedAsAFriend() {
		Session.addIgnore(text("spammer").encodeName(true), -10530);
		int sent = Utils.outStream.offset;
		// Spammer is on the ignore list and chatter is the local player's own name in another
		// case; neither entry nor the empty one adds a friend or sends a packet.
		addFriend("Spammer");
		addFriend("chatter");
		addFriend("");
		assertEquals(0, FriendList.count);
		assertEquals(text("Please remove Spammer from your ignore list first)3"), ChatLog.messages[0]);
		assertEquals(sent, Utils.outStream.offset);
	}

	@Test
	public void theChatLineHasTheLoginNameTillTheAppearanceBringsHisAndIsDrawnAgainThen() {
		// HeightMap.textA is put back in finally because other tests read it.
		Text login = HeightMap.textA;
		try {
			HeightMap.textA = text("Tester");
			PlayerList.initialize(0);
			// The chat line shows the local player's name, or ChatBox.defaultName while he has none
			assertEquals(null, GameState.localPlayer.nameText);
			assertEquals(text("Tester"), ChatBox.defaultName);
			// Cleared so that the final assertion shows the appearance update itself asked for the
			// redraw.
			Chatbox.redrawNeeded = false;
			// A player update with the local player's appearance block: gender, two bytes, 12 empty
			// slots, 5 colours, 7 animations, the name, the combat level and the skill total
			PacketBuffer block = new PacketBuffer(45);
			// The name long starts after 1 + 2 + 12 + 5 + 14 = 34 bytes, where 14 is seven
			// two-byte animations; the name's 8 bytes, one combat level byte and a two-byte total
			// make 45.
			block.offset = 1 + 2 + 12 + 5 + 14;
			block.writeLong((byte) 35, text("tester").encodeName(true));
			Dispatcher in = TerrainRenderer.inStream;
			in.offset = 0;
			// Mask 0x1 selects the appearance block, followed by its length 45 and the block
			// bytes.
			in.writeByte((byte) 88, 0x1);
			in.writeByte((byte) 88, 45);
			for (byte b : block.data)
				in.writeByte((byte) 88, b);
			// Rewound so that updatePlayers reads from the mask.
			in.offset = 0;
			// Index 2047 in the pending list makes the block apply to GameState.localPlayer, as
			// the name check below shows.
			UpdateBuffer.pendingIndices[0] = 2047;
			UpdateCounter.pendingCount = 1;
			ItemDefinition.updatePlayers(31266);
			// The decoded base-37 long comes back capitalised as Tester.
			assertEquals(text("Tester"), GameState.localPlayer.nameText);
			assertTrue(Chatbox.redrawNeeded);
		} finally {
			HeightMap.textA = login;
		}
	}

	@Test
	public void theChatBoxScrollbarBringsTheFirstOfSevenLinesBackAndStopsThere() {
		for (int i = 1; i <= 7; i++)
			ChatLog.addMessage(text("P" + i), 2, 0, text("line " + i));
		// The box's drawing leaves the height of its seven lines; it shows the last five
		ChatBox.heightLimit = 7 + 7 * 14;
		ScrollState.chatScroll = 0;
		Scene.pickedCount = SceneRenderer.pendingCount = 0;
		// With the scroll at 0 the box shows P3 to P7, the last five of seven, so P3 is the top
		// row.
		assertEquals("@whi@P3", topRowName());
		// The up arrow held for ten frames, more than the lines need
		StringTable.mouseX = 17 + 463 + 8;
		ModelLoader.pointerY = 357 + 8;
		SpriteDrawer.pressedButton = 1;
		for (int frame = 0; frame < 10; frame++)
			Blitter.render(-1);
		SpriteDrawer.pressedButton = 0;
		assertEquals("@whi@P1", topRowName());
	}

	/** The name the menu gives to the chat box's top row. */
	private static String topRowName() {
		// Rendering with the pointer on the top row builds the menu for what lies under it, and
		// the row's name is the last option added.
		StringTable.mouseX = 100;
		ModelLoader.pointerY = 357 + 10;
		Blitter.render(-1);
		return Catalog.menuLabels[GameConfig.menuOptionCount - 1].toString();
	}

	@Test
	public void theSplitPrivateChatVariableMovesAFriendsMessageOntoTheGameViewWithItsMenu() {
		StandInCache cache = new StandInCache();
		// Variable 21 with opcode 5 and a short, which gives it kind 8, the variable that
		// Settings.apply acts on here.
		cache.put(StandInCache.CONFIG, 16, null, 21, null, new Rec().b(5).s(8).end());
		cache.build();
		// The archive and font are restored in finally, and the variable cache is cleared, so
		// later tests see neither.
		CacheArchive savedConfig = Camera.configArchive;
		TextRenderer savedFont = ChatState.font;
		try {
			Camera.configArchive = Rec.archive(cache, StandInCache.CONFIG, 90);
			// Cleared so that variable 21 is read from the archive above and not from a cached
			// definition.
			StringUtil.varDefinitions.clear(0);
			// A font of 1 by 1 glyphs that each set their pixel
			int[] ones = new int[256];
			Arrays.fill(ones, 1);
			byte[][] glyphs = new byte[256][];
			for (int i = 0; i < 256; i++)
				glyphs[i] = new byte[] { 1 };
			ChatState.font = new TextRenderer(new int[256], ones, ones, new int[256], glyphs);
			SceneRenderer.privateChatMode = 0;
			Scene.pickedCount = SceneRenderer.pendingCount = 0;
			// A type 3 message from Bob is the friend's message that the split view should move.
			ChatLog.addMessage(text("Bob"), 3, 0, text("hi"));
			// Setting 1 and then 0 in one run shows both that the variable turns the split on and
			// that resetting it takes the line and its menu away again.
			for (int value : new int[] { 1, 0 }) {
				// The variable's value as the varp packet sets it
				ChatState.configCache[21] = value;
				Settings.apply(21, 0);
				int[] view = new int[512 * 334];
				Raster.setPixels(view, 512, 334);
				PlayerAppearance.drawPrivateMessages(13256);
				// Rows 320 to 330 of the 512-wide view must hold the line's 0x00ffff pixels only
				// while the split is on.
				boolean drawn = Arrays.stream(view, 512 * 320, 512 * 331).anyMatch(c -> c == 0x00ffff);
				StringTable.mouseX = 10;
				ModelLoader.pointerY = 330;
				Blitter.render(-1);
				boolean named = false;
				for (int i = 0; i < GameConfig.menuOptionCount; i++)
					named |= Menu.actionTypes[i] == 2003 && Catalog.menuLabels[i].toString().equals("@whi@Bob");
				assertEquals(value == 1, drawn);
				assertEquals(value == 1, named);
			}
		} finally {
			Camera.configArchive = savedConfig;
			ChatState.font = savedFont;
			StringUtil.varDefinitions.clear(0);
		}
	}

	@Test
	public void aModeratorsChatLineIsDrawnWithHisCrown() {
		// The crowns come with the frame's sprites: a yellow one for rights 1, a red one for 2.
		StandInCache cache = new StandInCache();
		// Each crown is 13 by 13 = 169 palette indices; the palette below maps index 1 to 0xffff00
		// and index 2 to 0xff0000.
		byte[][] crowns = { new byte[13 * 13], new byte[13 * 13] };
		Arrays.fill(crowns[0], (byte) 1);
		Arrays.fill(crowns[1], (byte) 2);
		cache.put(StandInCache.SPRITES, 0, "mod_icons", 0, null, StandInContent.spriteFile(13, 13, new int[] { 0, 0xffff00, 0xff0000 },
				crowns, new int[] { 13, 13 }, new int[] { 13, 13 }, new int[2], new int[2]));
		cache.build();
		SceneData.busy = false;
		WorldLoader.loadFrameSprites(Rec.archive(cache, StandInCache.SPRITES, 90), 33, shell);
		// Player 5's chat block (0x10): colour and effect, rights 1 and the Huffman-coded text.
		PlayerAppearance moderator = ErrorWrapper.players[5] = new PlayerAppearance();
		moderator.nameText = text("Mod ann");
		Dispatcher in = TerrainRenderer.inStream;
		in.offset = 0;
		in.writeByte((byte) 88, 0x10);
		in.writeShort(0, 0);
		in.writeByte((byte) 88, 1);
		TextCodec.pack(text("Hello"), 0, in);
		in.offset = 0;
		// Only player 5 is pending, so updatePlayers reads this single block for
		// ErrorWrapper.players[5].
		UpdateBuffer.pendingIndices[0] = 5;
		UpdateCounter.pendingCount = 1;
		ItemDefinition.updatePlayers(31266);
		// A font of blank glyphs, so that only the crown draws.
		int[] ones = new int[256];
		Arrays.fill(ones, 1);
		TextFactory.loadData(StandInContent.spriteFile(1, 1, new int[] { 0, 0xffffff }, new byte[256][1], ones, ones, new int[256],
				new int[256]), 118);
		// The chat font is built from the sprite data just passed to TextFactory.loadData.
		Reporter.chatFont = LabelSet.create(-37);
		GameShell.canvas = new java.awt.Canvas();
		SceneState.drawChatArea(8388608);
		// The chat box's first line has its baseline at 70, the crown 13 by 13 at (4, 58) before the name.
		int[] pixels = CacheArchive.pending.pixels;
		for (int y = 58; y < 71; y++)
			for (int x = 4; x < 17; x++)
				assertEquals(0xffff00, pixels[x + y * 479]);
	}

	/** The friend name prompt (Friends.menuState 1) with the name typed and entered. */
	private static void addFriend(String name) {
		WorldState.textEntryOpen = true;
		Friends.menuState = 1;
		// Emptied so that the typed name is the whole entry.
		TextFields.defaultTextAlias = ModelList.emptyText;
		type(name);
		enter();
	}

	private static void type(String text) {
		for (char c : text.toCharArray())
			shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
	}

	/** Enter, then the keys as one game tick takes them. */
	private static void enter() {
		shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
		// Keys wait on the ring until this call hands them to the chat and prompt logic, so
		// nothing is sent while typing.
		WorldLoader.handleTypedKeys((byte) 20);
	}

	/** The next packet's opcode, as the server reads it. */
	private static int next() {
		// readOpcode deciphers with the peer's cipher, so calls must follow the order in which the
		// packets were written.
		return peer.readOpcode((byte) 0);
	}

	private static Text text(String s) {
		return TextFactory.create(true, s);
	}
}
