/*
 * Sets up the AWT window and runs the client's fixed-rate loop on its own thread, while the AWT
 * event thread feeds input through the listener methods. Key presses go into a 128-slot ring
 * guarded by BaseDefinition.eventLock, and mouse state goes into InputState under its class lock.
 * keyPressed reads GameState.keyCodes and BaseDefinition.eventLock, so initKeyCodes must have run
 * before the first key event. The loop thread owns shutdown: stop only clears running, and run
 * then calls client.shutdown, disposes the frame and exits.
 */
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window: a 765 by 503 canvas in a Frame, its keyboard and mouse listeners and the loop
 * thread. The loop runs client.tick 50 times a second (20 ms a tick, counted from
 * Engine.timer.startTime, which CacheArchive.clearBuffers sets anew after a long pause) and
 * client.draw once a frame. Keys go into the ring that TerrainRenderer.advanceRing reads, the
 * mouse into InputState's listener fields; closing the window ends the program.
 */
class GameShell extends Canvas implements Runnable, KeyListener, MouseListener, MouseMotionListener, FocusListener {

	/**
	 * The one shell that open creates, also handed to Camera.component and Camera.canvas.
	 */
	static java.awt.Canvas canvas;

	static final int WIDTH = 765;

	static final int HEIGHT = 503;

	/** The milliseconds of one tick. */
	static final int TICK = 20;

	static Frame frame;

	/**
	 * Volatile because stop writes it from the AWT event thread while the loop thread reads it on
	 * every pass.
	 */
	static volatile boolean running;

	/** Set when the loop stopped on an error. */
	static boolean failed;

	/** Opens the window and starts the loop thread. */
	static void open(String title) {
		GameShell shell = new GameShell();
		canvas = shell;
		Camera.component = shell;
		Camera.canvas = shell;
		frame = new Frame(title);
		frame.setResizable(false);
		frame.add(shell);
		// Setting both the size and the preferred size lets pack fit the frame around exactly 765
		// by 503 pixels of drawing area.
		shell.setSize(WIDTH, HEIGHT);
		shell.setPreferredSize(new java.awt.Dimension(WIDTH, HEIGHT));
		frame.pack();
		// A null argument centres the window on the screen; this has to follow pack, which gives
		// the frame its size.
		frame.setLocationRelativeTo(null);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stop();
			}
		});
		shell.addKeyListener(shell);
		shell.addMouseListener(shell);
		shell.addMouseMotionListener(shell);
		shell.addFocusListener(shell);
		// Without this, AWT would use Tab for focus traversal and the key listener would never
		// receive it.
		shell.setFocusTraversalKeysEnabled(false);
		frame.setVisible(true);
		shell.requestFocus();
		// running is set before the thread starts, so the thread's first while check passes.
		running = true;
		new Thread(shell, "client loop").start();
	}

	/** Ends the loop; the loop thread then shuts the client down and the program ends. */
	static void stop() {
		running = false;
	}

	public void run() {
		// -1 never equals a real startTime, so the first pass always adopts the timer's base and
		// starts counting at zero.
		long base = -1L;
		int ticksDone = 0;
		while (running) {
			// After a failure the loop only sleeps, but it still watches running, so closing the
			// window still ends the program.
			if (failed) {
				Clock.sleep(100L, 1);
				continue;
			}
			try {
				FrameTimer timer = Engine.timer;
				if (timer.startTime != base) {
					base = timer.startTime;
					ticksDone = 0;
				}
				long now = System.currentTimeMillis();
				// due is the number of ticks the wall clock calls for since base, minus those
				// already run; for example, 250 ms after base with 10 ticks done gives 12 - 10 =
				// 2.
				int due = (int) ((now - base) / TICK) - ticksDone;
				// A lag of more than 10 ticks is dropped rather than caught up.
				if (due > 10) {
					// Counting the skipped ticks as done keeps them from coming due again on the
					// next pass; for example, due 25 runs 10 ticks and marks 15 as done.
					ticksDone += due - 10;
					due = 10;
				}
				// Checking running inside this loop lets a window close cut a burst of catch-up
				// ticks short.
				for (int i = 0; i < due && running; i++) {
					client.tick();
					ticksDone++;
				}
				FrameTimer.elapsed += due;
				FrameClock.delta = due;
				// The frame rate over the last 32 frames.
				int position = SampleCursor.position;
				// The slot about to be overwritten holds the time from 32 frames ago, because the
				// cursor wraps with & 31.
				long oldest = CacheArchive.timeSamples[position];
				CacheArchive.timeSamples[position] = now;
				SampleBuffer.values[position] = due;
				SampleCursor.position = position + 1 & 31;
				// Thirty-two frames over (now - oldest) ms gives the rate, e.g. 32000 / 640 = 50
				// fps; a zero slot is skipped, and now > oldest avoids a zero divisor.
				if (oldest != 0L && now > oldest)
					Sprite.fps = (int) (32000L / (now - oldest));
				client.draw();
				// Sleeps until the next tick boundary; for example, base 0 with 12 ticks done at
				// time 247 sleeps 260 - 247 = 13 ms, and the sleep is never below 1 ms.
				long sleep = base + (long) (ticksDone + 1) * TICK - System.currentTimeMillis();
				Clock.sleep(sleep < 1L ? 1L : sleep, 1);
			} catch (Throwable t) {
				// The window keeps what it showed when the client stopped, until it is closed.
				ErrorReporter.report(12541, null, t instanceof Exception ? (Exception) t : new RuntimeException(t));
				failed = true;
			}
		}
		// Reached only after running goes false; shutdown runs on this thread, then the frame is
		// released and the VM exits.
		client.shutdown();
		frame.dispose();
		System.exit(0);
	}

	/** The window asks for a repaint: the next frame draws the whole of it again. */
	public void update(Graphics g) {
		// Calls paint directly instead of using the default update, which would clear the canvas
		// first.
		paint(g);
	}

	public void paint(Graphics g) {
		// Only flags SpriteDrawer.redrawMode; the actual drawing happens on the loop thread.
		SpriteDrawer.redrawMode = 1;
	}

	/** The key ring codes of the Java key codes; -1 for a key the client takes no code from. */
	static void initKeyCodes() {
		// The 521 slots cover Java key codes 0 through 520; keyPressed and keyReleased treat any
		// higher code as -1.
		int[] codes = new int[521];
		java.util.Arrays.fill(codes, -1);
		// VK_F1 to VK_F12 are consecutive Java codes, so they map to ring codes 1 to 12.
		for (int i = 1; i <= 12; i++)
			codes[KeyEvent.VK_F1 + i - 1] = i;
		codes[KeyEvent.VK_ESCAPE] = 13;
		// The keys by their row on the keyboard, as Overlay.initKeyMap numbers the punctuation.
		String[] rows = { "1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };
		int[] starts = { 16, 32, 48, 64 };
		// Digits and letters use their uppercase character as the Java key code, so '1' maps to
		// 16, 'Q' to 32 and 'Z' to 64.
		for (int row = 0; row < rows.length; row++)
			for (int i = 0; i < rows[row].length(); i++)
				codes[rows[row].charAt(i)] = starts[row] + i;
		codes[KeyEvent.VK_TAB] = 80;
		codes[KeyEvent.VK_SHIFT] = 81;
		codes[KeyEvent.VK_CONTROL] = 82;
		codes[KeyEvent.VK_SPACE] = 83;
		codes[KeyEvent.VK_ENTER] = 84;
		codes[KeyEvent.VK_BACK_SPACE] = 85;
		codes[KeyEvent.VK_ALT] = 86;
		codes[KeyEvent.VK_LEFT] = 96;
		codes[KeyEvent.VK_RIGHT] = 97;
		codes[KeyEvent.VK_UP] = 98;
		codes[KeyEvent.VK_DOWN] = 99;
		codes[KeyEvent.VK_INSERT] = 100;
		codes[KeyEvent.VK_DELETE] = 101;
		codes[KeyEvent.VK_HOME] = 102;
		codes[KeyEvent.VK_END] = 103;
		codes[KeyEvent.VK_PAGE_UP] = 104;
		codes[KeyEvent.VK_PAGE_DOWN] = 105;
		GameState.keyCodes = codes;
		SystemInfo.vendor = System.getProperty("java.vendor");
		// A VM with the key location API reports the number sign key (520) of its own.
		try {
			SystemInfo.modernApi = KeyEvent.class.getMethod("getKeyLocation");
		} catch (NoSuchMethodException e) {
			SystemInfo.modernApi = null;
		}
		Overlay.initKeyMap(18);
		ModelCombiner.queuedCodes = new int[128];
		ResourceLoader.keysDown = new boolean[128];
		// All three names share the one keysDown array, so held state recorded by the listeners
		// shows through each of them.
		Keyboard.pressed = ResourceLoader.keyDown = ResourceLoader.keysDown;
		BaseDefinition.eventLock = new Object();
	}

	public void keyPressed(KeyEvent e) {
		// Any key event resets the idle count that InputState.poll raises each cycle.
		InputState.keyIdleCycles = 0;
		int key = e.getKeyCode();
		int code = key >= 0 && key < GameState.keyCodes.length ? GameState.keyCodes[key] : -1;
		int ch = e.getKeyChar();
		// CHAR_UNDEFINED becomes 0, so a key with no character, such as Shift, queues only its
		// code.
		if (ch == KeyEvent.CHAR_UNDEFINED)
			ch = 0;
		// A key with neither a ring code nor a character is ignored and is not consumed.
		if (code == -1 && ch == 0)
			return;
		// Held state is set before the ring check, so it is recorded even when the ring is full
		// and the event is dropped.
		if (code >= 0)
			ResourceLoader.keysDown[code] = true;
		synchronized (BaseDefinition.eventLock) {
			// One slot always stays empty: next equal to readIndex means the ring is full, so it
			// holds at most 127 keys.
			int next = PacketBuffer.writeIndex + 1 & 0x7f;
			// A full ring drops the key.
			if (next == EventQueue.readIndex)
				return;
			// The code and the character go into parallel arrays at the same slot, and writeIndex
			// advances only after both are stored.
			ModelCombiner.queuedCodes[PacketBuffer.writeIndex] = code;
			Overlay.colorTable[PacketBuffer.writeIndex] = ch;
			PacketBuffer.writeIndex = next;
		}
		// Tab and the arrows stay with the client.
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
		InputState.keyIdleCycles = 0;
		int key = e.getKeyCode();
		int code = key >= 0 && key < GameState.keyCodes.length ? GameState.keyCodes[key] : -1;
		// A release clears only the held state; nothing goes into the ring.
		if (code >= 0)
			ResourceLoader.keysDown[code] = false;
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// The right button, or a press with the meta modifier, counts as button 2; every other
		// button counts as 1.
		int button = javax.swing.SwingUtilities.isRightMouseButton(e) || e.isMetaDown() ? 2 : 1;
		// The listener fields change under the InputState class lock, the same lock poll takes, so
		// a cycle sees a press's position and button together.
		synchronized (InputState.class) {
			InputState.mouseIdleCycles = 0;
			CacheArchive.clickTime = System.currentTimeMillis();
			InputState.clickX = e.getX();
			InputState.clickY = e.getY();
			InputState.clickButton = button;
			// A press sets both the one-shot click fields, which poll clears, and the held button,
			// which only a release clears.
			InputState.listenerButton = button;
			InputState.listenerX = e.getX();
			InputState.listenerY = e.getY();
		}
	}

	public void mouseReleased(MouseEvent e) {
		synchronized (InputState.class) {
			InputState.mouseIdleCycles = 0;
			InputState.listenerButton = 0;
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseExited(MouseEvent e) {
		synchronized (InputState.class) {
			InputState.mouseIdleCycles = 0;
			// -1 marks the pointer as outside the canvas, matching the starting values of these
			// fields.
			InputState.listenerX = -1;
			InputState.listenerY = -1;
		}
	}

	public void mouseDragged(MouseEvent e) {
		// A drag updates only the position; the held button stays as the press set it.
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
		synchronized (InputState.class) {
			InputState.mouseIdleCycles = 0;
			InputState.listenerX = e.getX();
			InputState.listenerY = e.getY();
		}
	}

	public void focusGained(FocusEvent e) {
		ActionTable.focused = true;
		TaskUtil.focusLost = false;
		// Regaining focus also asks for a full redraw, as paint does.
		SpriteDrawer.redrawMode = 1;
	}

	public void focusLost(FocusEvent e) {
		ActionTable.focused = false;
		TaskUtil.focusLost = true;
	}
}
