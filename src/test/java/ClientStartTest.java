/*
 * Starts the client once, with an update port that refuses and title and sprite archives that have
 * empty indexes, then moves it through game states with Overlay.setGameState and checks the
 * buffers each state allocates. A title-screen click is fed to the shell and taken by client.tick,
 * which must consume it exactly once. A second test checks that presses reach the key ring with
 * the client's own codes in press order, while held keys are tracked separately in keysDown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start: the game states that the loop handles, driven through Overlay.setGameState, and the
 * shell's input as the loop's tick hands it on.
 */
public class ClientStartTest {

	private static GameShell shell;

	@BeforeClass
	public static void start() {
		// Port 1 refuses, so the update-server step only waits for its next try.
		client.init(new String[] { "updatePort=1" });
		shell = new GameShell();
		// An archive with an empty index stands for the title and sprite archives: every piece
		// of art is then the blank placeholder.
		StringTable empty = Rec.emptyArchive();
		TitleAssets.archive = empty;
		ArchiveTable.resourceLoader = empty;
	}

	@Test
	public void eachStateSetsUpWhatTheLoopDrawsAndRuns() {
		Overlay.setGameState(5, -9411);
		assertEquals(765 * 503, FieldsDb.titleScreen.pixels.length);
		// The title state draws into its 765 by 503 image and holds no screen buffer.
		assertNull(client.screenBuffer);

		// On the title screen a click on the right-hand button opens the login box.
		Overlay.setGameState(10, -9411);
		assertEquals(10, StringTable.loadState);
		Connection.loginPhase = 0;
		// Both press and release are sent at (462, 291), inside the right-hand button, so the tick
		// sees a complete click.
		shell.mousePressed(new MouseEvent(shell, MouseEvent.MOUSE_PRESSED, 0L, 0, 202 + 260, 171 + 120, 1, false, MouseEvent.BUTTON1));
		shell.mouseReleased(new MouseEvent(shell, MouseEvent.MOUSE_RELEASED, 0L, 0, 202 + 260, 171 + 120, 1, false, MouseEvent.BUTTON1));
		client.tick();
		assertEquals(2, Connection.loginPhase);
		// The click is taken once.
		client.tick();
		assertEquals(0, TerrainRenderer.clickButton);

		// Map loading builds the game frame's images at the sizes the frame draws them.
		Overlay.setGameState(25, -9411);
		assertEquals(512 * 334, Assets.gameArea.pixels.length);
		assertEquals(479 * 96, CacheArchive.pending.pixels.length);
		assertEquals(190 * 261, Views.primaryView.pixels.length);
		assertEquals(172 * 156, MinimapView.minimapArea.pixels.length);

		// A full-window interface (35) draws on the 765 by 503 screen; the game (30) drops it.
		Overlay.setGameState(35, -9411);
		assertEquals(765 * 503, client.screenBuffer.pixels.length);
		Overlay.setGameState(30, -9411);
		assertNull(client.screenBuffer);
		// Returning to state 30 sets both load states to 30.
		assertEquals(30, SceneLoader2.loadState);
		assertEquals(30, StringTable.loadState);
	}

	@Test
	public void keysReachTheRingWithTheirCodeAndCharacter() {
		// Empties the ring first so that only the three presses below are on it.
		while (TerrainRenderer.advanceRing((byte) -67)) {
		}
		shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a'));
		shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_BACK_SPACE, '\b'));
		shell.keyPressed(new KeyEvent(shell, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
		// 84 is the client's code for Enter; it stays true until the release below.
		assertTrue(ResourceLoader.keysDown[84]);
		shell.keyReleased(new KeyEvent(shell, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
		assertTrue(!ResourceLoader.keysDown[84]);
		// The client codes are 48 for 'a', 85 for backspace and 84 for Enter, and each advance
		// pops one key into pendingCount and lastValue in press order.
		int[][] expected = { { 48, 'a' }, { 85, '\b' }, { 84, '\n' } };
		for (int[] key : expected) {
			assertTrue(TerrainRenderer.advanceRing((byte) -67));
			assertEquals(key[0], PacketProcessor.pendingCount);
			assertEquals(key[1], InputState.lastValue);
		}
		// After three advances the ring is empty.
		assertTrue(!TerrainRenderer.advanceRing((byte) -67));
	}
}
