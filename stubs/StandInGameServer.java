/*
 * Runs a small game server on one port. Each accepted socket gets its own daemon thread, which
 * runs the login exchange and sets up the two ISAAC ciphers. It then reads keyed client packets in
 * a loop, using CLIENT_SIZES for their lengths, and answers them. A separate daemon thread ticks
 * every 600 ms: it moves every online player and the NPCs, sends each player its player and NPC
 * updates when updateOpcode is not negative, and then clears each player's per-tick chat, teleport
 * flag and steps. Lines typed on the console run as :: commands for every player online. Login,
 * the tick and the route and chat writes all lock the server object, so a tick never sees them
 * half done. Players, friends and ignores live in concurrent maps only while the process runs.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's server, part of the stand-in server (StandInServer): the login
 * exchange that ItemDefinition.updateLoginState runs, then the packets that bring a player in
 * and plain answers to what the client sends. Nothing of a game is kept: where players stand, who
 * is online, and each name's friends and ignores, in memory while the server runs.
 *
 * <p>Login: the client sends 14 and a byte of its name's hash; the answer is 0 and an 8-byte
 * seed. Then 16 (18 on a reconnect), the block's size, the client version (419), a low-memory
 * byte, twelve archive checksums and the RSA block (its size byte and bytes), which the private
 * exponent below opens: 10, four ISAAC seeds, a number, the name as a base-37 long and the
 * password. The answer: 2 and then rights, muted, the player index (u16), rights again, and the
 * first packet, the region, with its opcode keyed and a u16 size; or a refusal: 3 a name or
 * password that will not do, 5 a name that is already logged in, 6 another client version. Both
 * directions are keyed with ISAAC (MixingRandom) from the four seeds, the server's own stream
 * from the seeds plus 50.
 *
 * <p>Packet sizes: a packet to the client has the size that LocaleText.packetSizes gives its
 * opcode (-1 a byte in front, -2 a u16). The client's packets are read by CLIENT_SIZES, the
 * sizes that the client's writers give each opcode.
 */
final class StandInGameServer implements Runnable {

	/** The private half of the key whose modulus the client holds (TaskUtil.rsaModulus). */
	static final BigInteger PRIVATE_EXPONENT = new BigInteger(
			"3356597820272928292214469057412939084283417274267058104447738992731181813840776699394534472644939385533589803566739140542512007550561827739694267101829130491703330657607049457927770095945308430916045403197842717683038087040311712425626057765284504803037696328629652512353588061449451851406971787943521543053");

	static final int CLIENT_VERSION = 419;

	/** The world number that friends are reported on. */
	static final int WORLD = 1;

	/** Server packets (the opcodes of SceneRenderer.processPacket). */
	static final int REGION = 31, GAME_MESSAGE = 114, FRIEND = 247, IGNORES = 94, CHAT_MODES = 36, PRIVATE_SENT = 26,
			PRIVATE_MESSAGE = 127, FRIEND_SERVER = 87, LOGOUT = 148, TAB_INTERFACE = 84, OPEN_INTERFACE = 68, SONG = 29, ENERGY = 97,
			PLAYER_UPDATE = 183, SYSTEM_UPDATE = 82, SHAKE = 224, RESET_CAMERA = 109, CAMERA_POSITION = 2,
			CAMERA_LOOK = 86, HINT = 187, WEIGHT = 177, SKILL = 197, VARP = 159, VARP_BYTE = 194, MINIMAP = 38,
			CLOSE_INTERFACES = 57, INTERFACE_TEXT = 240, REGION_BASE = 153, GROUND_ITEM = 160, OBJECT = 54,
			PLAYER_OPTION = 35, FLASH_TAB = 65, SOUND = 225, JINGLE = 41;

	/** Client packets (the opcodes the client's code writes). */
	static final int WALK = 105, WALK_MINIMAP = 211, WALK_OBJECT = 95, PUBLIC_CHAT = 129, PRIVATE_CHAT = 251,
			ADD_FRIEND = 165, REMOVE_FRIEND = 172, ADD_IGNORE = 166, REMOVE_IGNORE = 171, BUTTON = 41, IDLE = 100,
			COMMAND = 87;

	/** The character design's packet (Design.DESIGN_OPCODE) and the item grid packet. */
	static final int DESIGN = Design.DESIGN_OPCODE, UPDATE_ITEMS = 214;

	/** The abuse report: the name (a long), the rule and the mute flag (Screen.REPORT_OPCODE). */
	static final int REPORT = Screen.REPORT_OPCODE;

	/** The amount and name dialogs: opened by 202 and 206, answered by 37 (an int) and 119 (a name). */
	static final int AMOUNT_DIALOG = 202, NAME_DIALOG = 206, AMOUNT_ENTERED = 37, NAME_ENTERED = 119;

	/** The worn slots of the seven body-part categories, in the design packet's order (SlotOrder). */
	static final int[] DESIGN_SLOTS = { 8, 11, 4, 6, 9, 7, 10 };

	/** The south-west tile of the client's 104 by 104 map, 6 chunks short of the start chunk. */
	static final int BASE_X = (StandInContent.START_CHUNK_X - 6) * 8, BASE_Y = (StandInContent.START_CHUNK_Y - 6) * 8;

	/**
	 * The size of each client packet: its fixed size, -1 for a size byte in front, -3 for one that
	 * the client never sends.
	 */
	static final int[] CLIENT_SIZES = new int[256];

	static {
		java.util.Arrays.fill(CLIENT_SIZES, -3);
		int[][] sizes = { { 4, 3 }, { 8, 2 }, { 9, 14 }, { 13, 2 }, { 25, 8 }, { 26, 4 }, { 29, 6 }, { 32, 4 }, { 37, 4 },
				{ 41, 4 }, { 43, 8 }, { 50, 6 }, { 51, 9 }, { 59, 8 }, { 62, 2 }, { 64, 6 }, { 72, 6 }, { 73, 0 }, { 77, 1 },
				{ 87, -1 }, { 91, 8 }, { 95, -1 }, { 98, 4 }, { 99, 0 }, { 100, 0 }, { 101, 10 }, { 105, -1 }, { 108, 8 },
				{ 111, 8 }, { 116, 6 }, { 117, 10 }, { 118, 14 }, { 119, 8 }, { 120, 8 }, { 122, 2 }, { 129, -1 },
				{ 130, 0 }, { 132, 2 }, { 135, 8 }, { 138, 2 }, { 140, 10 }, { 141, 2 }, { 144, 6 }, { 147, 16 },
				{ 150, 6 }, { 153, 2 }, { 165, 8 }, { 166, 8 }, { 170, 6 }, { 171, 8 }, { 172, 8 }, { 177, 2 },
				{ 195, 0 }, { 208, 6 }, { 210, 8 }, { 211, -1 }, { 216, 8 }, { 225, 6 }, { 229, 2 }, { 230, -1 },
				{ 231, 2 }, { 234, 10 }, { 235, 2 }, { 241, 2 }, { 250, 6 }, { 251, -1 }, { 254, 6 }, { 255, 12 } };
		for (int[] s : sizes)
			CLIENT_SIZES[s[0]] = s[1];
		CLIENT_SIZES[DESIGN] = 13;
		CLIENT_SIZES[REPORT] = 10;
	}

	private final int port;

	/** The opcode under which player updates (PlayerList.readUpdate) go out; -1 sends none. */
	private final int updateOpcode;

	private final Map<Long, Player> online = new ConcurrentHashMap<Long, Player>();

	/** The rights of the names that StandInServer's --rights lists (by name hash), 0 for the others. */
	static final Map<Long, Integer> RIGHTS = new ConcurrentHashMap<Long, Integer>();

	private final StandInNpcs npcs = new StandInNpcs(StandInContent.START_CHUNK_X * 8, StandInContent.START_CHUNK_Y * 8);

	private final Map<Long, Set<Long>> friends = new ConcurrentHashMap<Long, Set<Long>>();

	private final Map<Long, Set<Long>> ignores = new ConcurrentHashMap<Long, Set<Long>>();

	private final Huffman huffman = new Huffman(StandInContent.huffmanTable());

	private int messageCounter;

	StandInGameServer(int port, int updateOpcode) {
		this.port = port;
		this.updateOpcode = updateOpcode;
	}

	public void run() {
		Thread ticker = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(600);
						tick();
					} catch (InterruptedException e) {
						return;
					} catch (RuntimeException e) {
						StandInServer.log("game: tick failed: " + e);
					}
				}
			}
		}, "game tick");
		ticker.setDaemon(true);
		ticker.start();
		Thread console = new Thread(new Runnable() {
			public void run() {
				consoleCommands();
			}
		}, "game console");
		console.setDaemon(true);
		console.start();
		try (ServerSocket server = new ServerSocket(port)) {
			StandInServer.log("game server listening on port " + port
					+ (updateOpcode < 0 ? " (no player updates)" : " (player updates as opcode " + updateOpcode + ")"));
			while (true) {
				final Socket socket = server.accept();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						new Player(socket).serve();
					}
				}, "game " + socket.getRemoteSocketAddress());
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			StandInServer.log("game server stopped: " + e);
		}
	}

	/**
	 * The lines typed into the server's console are the :: commands (Player.command) for every
	 * player logged in, so that the packets can be tried without the client's chat.
	 */
	private void consoleCommands() {
		java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
		try {
			for (String line; (line = console.readLine()) != null;) {
				if (line.trim().isEmpty())
					continue;
				for (Player p : online.values()) {
					try {
						p.command(line);
					} catch (IOException e) {
						// the reading thread notices the lost connection
					}
				}
				StandInServer.log("console: " + line.trim() + " sent to " + online.size() + " player(s)");
			}
		} catch (IOException e) {
			// no console
		}
	}

	private static String name(long hash) {
		return NameCodec.decodeName(hash, 0).formatName(0).toString();
	}

	private Set<Long> list(Map<Long, Set<Long>> lists, long name) {
		Set<Long> set = lists.get(name);
		if (set == null) {
			set = java.util.Collections.synchronizedSet(new LinkedHashSet<Long>());
			lists.put(name, set);
		}
		return set;
	}

	// ---------------------------------------------------------------- the game tick

	/**
	 * Every 600 ms: each player takes a step (two when running) along its route and the NPCs
	 * theirs, then each player gets its player update and its NPC update.
	 */
	private synchronized void tick() {
		List<Player> players = new ArrayList<Player>(online.values());
		for (Player p : players)
			p.move();
		npcs.move();
		if (updateOpcode >= 0)
			for (Player p : players) {
				p.sendUpdate(players);
				p.sendQuietly(StandInNpcs.NPC_UPDATE, npcs.update(p.x, p.y, p.seenNpcs));
			}
		for (Player p : players) {
			p.chat = null;
			p.teleported = false;
			p.steps[0] = p.steps[1] = -1;
		}
	}

	/** One connection: the login, then the packets of a player in the game. */
	private final class Player {

		private final Socket socket;

		private OutputStream out;

		private MixingRandom inCipher;

		private MixingRandom outCipher;

		long name;

		int index;

		int x = StandInContent.START_CHUNK_X * 8, y = StandInContent.START_CHUNK_Y * 8;

		/** The route still to walk, as absolute tiles. */
		private final java.util.ArrayDeque<int[]> route = new java.util.ArrayDeque<int[]>();

		private boolean running;

		/** This tick's step directions (-1 none) and whether the player was placed anew. */
		final int[] steps = { -1, -1 };

		boolean teleported = true;

		/** This tick's chat: colour and effect, then the Huffman-coded text as sent. */
		byte[] chat;

		int chatEffects;

		/** The other players this client has been told of, in its order. */
		private final List<Player> seen = new ArrayList<Player>();

		/** The NPCs this client has been told of, in its order. */
		final List<StandInNpcs.Npc> seenNpcs = new ArrayList<StandInNpcs.Npc>();

		/** Whether this client has had its own look. */
		private boolean ownLook;

		/** The look from the character design (its 13 bytes, ActionHandler.writeState), null for the default. */
		private volatile byte[] design;

		Player(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try (Socket s = socket) {
				s.setTcpNoDelay(true);
				DataInputStream in = new DataInputStream(s.getInputStream());
				out = s.getOutputStream();
				if (!login(in))
					return;
				while (true) {
					int opcode = in.read();
					if (opcode < 0)
						break;
					opcode = opcode - inCipher.nextValue(0) & 0xff;
					int size = CLIENT_SIZES[opcode];
					if (size == -1)
						size = in.readUnsignedByte();
					if (size == -3) {
						StandInServer.log("game: " + name(name) + " sent opcode " + opcode + ", which the client does not write");
						size = 0;
					}
					byte[] payload = new byte[size];
					in.readFully(payload);
					handle(opcode, new PacketBuffer(payload), size);
				}
			} catch (EOFException e) {
				// closed by the client
			} catch (IOException e) {
				// connection lost
			} catch (RuntimeException e) {
				StandInServer.log("game: connection failed: " + e);
			} finally {
				leave();
			}
		}

		private boolean login(DataInputStream in) throws IOException {
			int service = in.read();
			if (service != 14) {
				StandInServer.log("game: connection opened with " + service + ", not a login");
				return false;
			}
			in.readUnsignedByte();
			long seed = new java.util.Random().nextLong();
			byte[] hello = new byte[9];
			PacketBuffer b = new PacketBuffer(hello);
			b.writeByte((byte) 88, 0);
			b.writeLong((byte) 60, seed);
			out.write(hello);
			out.flush();
			int type = in.readUnsignedByte();
			int size = in.readUnsignedByte();
			byte[] block = new byte[size];
			in.readFully(block);
			PacketBuffer header = new PacketBuffer(block);
			int version = header.readInt((byte) 122);
			header.readUByte(20471);
			header.offset += 12 * 4;
			if (version != CLIENT_VERSION) {
				refuse(6, "client version " + version);
				return false;
			}
			int rsaLength = header.readUByte(20471);
			byte[] rsa = new byte[rsaLength];
			header.readBytesTo(rsa, 3, 0, rsaLength);
			byte[] plain = new BigInteger(rsa).modPow(PRIVATE_EXPONENT, TaskUtil.rsaModulus).toByteArray();
			PacketBuffer secure = new PacketBuffer(java.util.Arrays.copyOf(plain, plain.length + 1));
			if (secure.readUByte(20471) != 10) {
				refuse(10, "a login block that does not open");
				return false;
			}
			int[] seeds = new int[4];
			for (int i = 0; i < 4; i++)
				seeds[i] = secure.readInt((byte) 122);
			secure.readInt((byte) 122);
			name = secure.readLong(true);
			String password = secure.readString((byte) 78).toString();
			if (name <= 0 || password.length() == 0) {
				refuse(3, "no name or password");
				return false;
			}
			inCipher = new MixingRandom(seeds.clone());
			int[] serverSeeds = seeds.clone();
			for (int i = 0; i < 4; i++)
				serverSeeds[i] += 50;
			outCipher = new MixingRandom(serverSeeds);
			synchronized (StandInGameServer.this) {
				if (online.containsKey(name)) {
					refuse(5, name(name) + " is already logged in");
					name = 0;
					return false;
				}
				index = freeIndex();
				byte[] answer = new byte[6];
				PacketBuffer a = new PacketBuffer(answer);
				int rights = RIGHTS.getOrDefault(name, 0);
				a.writeByte((byte) 88, 2);
				a.writeByte((byte) 88, rights);
				a.writeByte((byte) 88, 0);
				a.writeShort(index, 0);
				a.writeByte((byte) 88, rights);
				synchronized (this) {
					out.write(answer);
					sendRegion(true);
				}
				online.put(name, this);
			}
			StandInServer.log("game: " + name(name) + " logged in (" + (type == 18 ? "reconnect" : "new") + "), index " + index);
			welcome();
			return true;
		}

		private void refuse(int code, String why) throws IOException {
			StandInServer.log("game: login refused with " + code + ": " + why);
			out.write(code);
			out.flush();
		}

		private int freeIndex() {
			for (int i = 1; i < 2047; i++) {
				boolean used = false;
				for (Player p : online.values())
					used |= p.index == i;
				if (!used)
					return i;
			}
			return 2046;
		}

		/**
		 * The stats tab (1) with the first skills' levels and experience (packet 197) and the
		 * inventory tab (3) with a few items (packet 214: slot, item id + 1, amount).
		 */
		private void statsAndInventory() throws IOException {
			send(TAB_INTERFACE, packet(3).u16(StandInContent.STATS_INTERFACE).u8(1).bytes());
			send(TAB_INTERFACE, packet(3).u16(StandInContent.INVENTORY_INTERFACE).u8(3).bytes());
			int[][] skills = { { 0, 5, 400 }, { 1, 3, 200 }, { 2, 4, 300 }, { 3, 10, 1200 } };
			for (int[] skill : skills) {
				StandInContent.Opcodes p = packet(6).u8(skill[0] + 128).u8(128 - skill[1]);
				send(SKILL, p.i32(skill[2]).bytes());
			}
			StandInContent.Opcodes items = packet(32).i32(StandInContent.INVENTORY_GRID);
			int[][] held = { { 0, 0, 250 }, { 1, 1, 1 }, { 2, 2, 5 }, { 5, 3, 1 }, { 38, 2, 1 } };
			for (int[] item : held) {
				items.u8(item[0]).u16(item[1] + 1).u8(item[2]);
			}
			send(UPDATE_ITEMS, items.bytes());
		}

		/** The packets after the region: the frame's tabs, settings, lists and a greeting. */
		private void welcome() throws IOException {
			send(TAB_INTERFACE, packet(3).u16(StandInContent.LOGOUT_INTERFACE).u8(10).bytes());
			statsAndInventory();
			send(TAB_INTERFACE, packet(3).u16(StandInContent.FRIENDS_INTERFACE).u8(8).bytes());
			send(TAB_INTERFACE, packet(3).u16(StandInContent.IGNORES_INTERFACE).u8(9).bytes());
			send(CHAT_MODES, packet(3).u8(0).u8(0).u8(0).bytes());
			send(ENERGY, packet(1).u8(100).bytes());
			// The options on other players: a byte (negated; 0 keeps the option up), the text, the
			// slot. Slot 5 sends the trade request that the chat's trade line sends too.
			for (String[] option : new String[][] { { "3", "Follow" }, { "5", "Trade with" } }) {
				send(PLAYER_OPTION, packet(16).u8(0).str(option[1]).u8(Integer.parseInt(option[0])).bytes());
			}
			send(GAME_MESSAGE, message("Welcome to the stand-in server."));
			StandInContent.Opcodes open = packet(2);
			open.b.writeShortPair(true, StandInContent.WELCOME_INTERFACE);
			send(OPEN_INTERFACE, open.bytes());
			StandInContent.Opcodes song = packet(2);
			song.b.writeShortPair(true, 0);
			send(SONG, song.bytes());
			for (long friend : snapshot(list(friends, name)))
				send(FRIEND, friendStatus(friend, online.containsKey(friend) ? WORLD : 0));
			sendIgnores();
			// The friend server's state: 2, the lists are loaded.
			send(FRIEND_SERVER, packet(1).u8(2).bytes());
			for (Player other : online.values())
				if (other != this && list(friends, other.name).contains(name))
					other.sendQuietly(FRIEND, friendStatus(name, WORLD));
		}

		/** The region packet (WorldLoader.readRegionPacket); at login its size is always a u16. */
		private void sendRegion(boolean login) throws IOException {
			int chunkX = StandInContent.START_CHUNK_X, chunkY = StandInContent.START_CHUNK_Y;
			StandInContent.Opcodes p = packet(80);
			for (int rx = (chunkX - 6) / 8; rx <= (chunkX + 6) / 8; rx++)
				for (int ry = (chunkY - 6) / 8; ry <= (chunkY + 6) / 8; ry++)
					for (int k : StandInContent.regionKeys(rx << 8 | ry))
						p.i32(k);
			p.u8(x - BASE_X);
			p.b.writeShortLE(0, y - BASE_Y);
			p.b.writeShortLE(0, chunkY);
			p.b.writeShortLE(-128, 0);
			p.b.writeShortLE(-128, chunkX);
			send(REGION, p.bytes(), login ? -2 : sizeOf(REGION));
		}

		private void sendIgnores() throws IOException {
			List<Long> names = snapshot(list(ignores, name));
			StandInContent.Opcodes p = packet(8 * names.size());
			for (long n : names)
				p.b.writeLong((byte) 60, n);
			send(IGNORES, p.bytes());
		}

		private List<Long> snapshot(Set<Long> set) {
			synchronized (set) {
				return new ArrayList<Long>(set);
			}
		}

		private byte[] friendStatus(long friend, int world) {
			StandInContent.Opcodes p = packet(10);
			p.b.writeLong((byte) 60, friend);
			p.u16(world);
			return p.bytes();
		}

		private byte[] message(String text) {
			return packet(text.length() + 1).str(text).bytes();
		}

		// ------------------------------------------------------------ client packets

		private void handle(int opcode, PacketBuffer in, int size) throws IOException {
			switch (opcode) {
			case WALK:
			case WALK_MINIMAP:
			case WALK_OBJECT:
				walk(in, opcode == WALK_MINIMAP ? size - 14 : size);
				break;
			case PUBLIC_CHAT: {
				int colour = in.readUByte(20471);
				int effect = in.readUByte(20471);
				byte[] coded = java.util.Arrays.copyOfRange(in.data, in.offset, size);
				String text = decode(coded);
				StandInServer.log("game: " + name(name) + " says: " + text);
				if (updateOpcode >= 0) {
					synchronized (StandInGameServer.this) {
						chat = coded;
						chatEffects = colour << 8 | effect;
					}
				} else {
					for (Player p : online.values())
						if (!list(ignores, p.name).contains(name))
							p.sendQuietly(GAME_MESSAGE, message(name(name) + ": " + text));
				}
				break;
			}
			case PRIVATE_CHAT: {
				long to = in.readLong(true);
				byte[] coded = java.util.Arrays.copyOfRange(in.data, in.offset, size);
				Player target = online.get(to);
				if (target == null || list(ignores, to).contains(name)) {
					send(GAME_MESSAGE, message("Unable to send message - player unavailable."));
					break;
				}
				StandInContent.Opcodes echo = packet(8 + coded.length);
				echo.b.writeLong((byte) 60, to);
				echo.raw(coded);
				send(PRIVATE_SENT, echo.bytes());
				StandInContent.Opcodes pm = packet(16 + coded.length);
				pm.b.writeLong((byte) 60, name);
				pm.u16(WORLD);
				synchronized (StandInGameServer.this) {
					pm.b.writeMedium((byte) -28, ++messageCounter);
				}
				pm.u8(RIGHTS.getOrDefault(name, 0));
				pm.raw(coded);
				target.sendQuietly(PRIVATE_MESSAGE, pm.bytes());
				break;
			}
			case ADD_FRIEND: {
				long friend = in.readLong(true);
				list(friends, name).add(friend);
				send(FRIEND, friendStatus(friend, online.containsKey(friend) ? WORLD : 0));
				break;
			}
			case REMOVE_FRIEND:
				list(friends, name).remove(in.readLong(true));
				break;
			case ADD_IGNORE:
				list(ignores, name).add(in.readLong(true));
				sendIgnores();
				break;
			case REMOVE_IGNORE:
				list(ignores, name).remove(in.readLong(true));
				sendIgnores();
				break;
			case AMOUNT_ENTERED:
				send(GAME_MESSAGE, message("You entered the amount " + in.readInt((byte) 122) + "."));
				break;
			case NAME_ENTERED:
				send(GAME_MESSAGE, message("You entered the name " + name(in.readLong(true)) + "."));
				break;
			case DESIGN: {
				byte[] look = java.util.Arrays.copyOfRange(in.data, in.offset, in.offset + 13);
				StandInServer.log("game: " + name(name) + " designed a look: " + java.util.Arrays.toString(look));
				design = look;
				ownLook = false;
				break;
			}
			case BUTTON: {
				int component = in.readInt((byte) 122);
				if (component == StandInContent.LOGOUT_BUTTON)
					logout();
				if (component == StandInContent.DESIGN_ACCEPT)
					send(CLOSE_INTERFACES, new byte[0]);
				break;
			}
			case IDLE:
				logout();
				break;
			case REPORT:
				StandInServer.log("game: " + name(name) + " reported " + name(in.readLong(true)) + " for rule "
						+ in.readUByte(20471) + (in.readUByte(20471) == 1 ? ", mute" : ""));
				break;
			case COMMAND:
				command(in.readString((byte) 78).toString());
				break;
			default:
				break;
			}
		}

		/**
		 * The :: commands, each sending the packet named to try it: update (seconds), shake
		 * (channel 0..4), resetcam, camera and look (tile offsets from the player), hint, energy,
		 * weight, skill (id level experience), varp (id value), flash (a sidebar tab, until it is
		 * chosen), modes (public private trade chat settings), minimap (state), design (the
		 * character design), amount and name (their dialogs), close, text
		 * (words, on the welcome box, which opens again), item and object (two tiles north of the
		 * player), sound (id loops delay) and jingle (id length in ticks), logout, and unknown (an
		 * opcode that no handler takes).
		 */
		void command(String line) throws IOException {
			String[] words = line.trim().split(" +");
			int[] n = new int[words.length];
			for (int i = 1; i < words.length; i++) {
				try {
					n[i] = Integer.parseInt(words[i]);
				} catch (NumberFormatException e) {
					n[i] = 0;
				}
			}
			int localX = x - BASE_X, localY = y - BASE_Y;
			String command = words[0];
			if (command.equals("update")) {
				int ticks = (words.length > 1 ? n[1] : 60) * 5 / 3;
				send(SYSTEM_UPDATE, packet(2).u8(ticks + 128).u8(ticks >> 8).bytes());
			} else if (command.equals("shake")) {
				send(SHAKE, packet(4).u8(words.length > 1 ? n[1] : 4).u8(2).u8(10).u8(100).bytes());
			} else if (command.equals("resetcam")) {
				send(RESET_CAMERA, new byte[0]);
			} else if (command.equals("camera") || command.equals("look")) {
				int dx = words.length > 1 ? n[1] : 5, dy = words.length > 2 ? n[2] : -5;
				send(command.equals("camera") ? CAMERA_POSITION : CAMERA_LOOK,
						packet(6).u8(localX + dx).u8(localY + dy).u16(command.equals("camera") ? 600 : 100).u8(4).u8(10).bytes());
			} else if (command.equals("hint")) {
				send(HINT, packet(6).u8(2).u16(x + 3).u16(y + 3).u8(100).bytes());
			} else if (command.equals("energy")) {
				send(ENERGY, packet(1).u8(n.length > 1 ? n[1] : 50).bytes());
			} else if (command.equals("weight")) {
				send(WEIGHT, packet(2).u16(n.length > 1 ? n[1] : 12).bytes());
			} else if (command.equals("skill")) {
				StandInContent.Opcodes p = packet(6).u8((n.length > 1 ? n[1] : 0) + 128).u8(128 - (n.length > 2 ? n[2] : 10));
				p.i32(n.length > 3 ? n[3] : 1200);
				send(SKILL, p.bytes());
			} else if (command.equals("varp")) {
				int id = n.length > 1 ? n[1] : 0, value = n.length > 2 ? n[2] : 1;
				if (value >= -128 && value < 128) {
					StandInContent.Opcodes p = packet(3);
					p.b.writeShortPair(true, id);
					send(VARP_BYTE, p.u8(value + 128).bytes());
				} else {
					StandInContent.Opcodes p = packet(6);
					p.b.writeIntChecked(0, value);
					send(VARP, p.u16(id).bytes());
				}
			} else if (command.equals("flash")) {
				int tab = n.length > 1 ? n[1] : 0;
				send(FLASH_TAB, packet(2).u8(tab >> 8).u8(tab + 128).bytes());
			} else if (command.equals("sound")) {
				send(SOUND, packet(5).u16(n.length > 1 ? n[1] : 0).u8(n.length > 2 ? n[2] : 1).u16(n.length > 3 ? n[3] : 0).bytes());
			} else if (command.equals("jingle")) {
				send(JINGLE, packet(5).u24(n.length > 2 ? n[2] : 100).u16(n.length > 1 ? n[1] : 0).bytes());
			} else if (command.equals("modes")) {
				send(CHAT_MODES, packet(3).u8(n.length > 1 ? n[1] : 1).u8(n.length > 2 ? n[2] : 1).u8(n.length > 3 ? n[3] : 1).bytes());
			} else if (command.equals("minimap")) {
				send(MINIMAP, packet(1).u8(n.length > 1 ? n[1] : 2).bytes());
			} else if (command.equals("design")) {
				StandInContent.Opcodes open = packet(2);
				open.b.writeShortPair(true, StandInContent.DESIGN_INTERFACE);
				send(OPEN_INTERFACE, open.bytes());
			} else if (command.equals("amount") || command.equals("name")) {
				send(command.equals("amount") ? AMOUNT_DIALOG : NAME_DIALOG, new byte[0]);
			} else if (command.equals("close")) {
				send(CLOSE_INTERFACES, new byte[0]);
			} else if (command.equals("text")) {
				StandInContent.Opcodes p = packet(64);
				p.b.writeIntChecked(0, StandInContent.WELCOME_INTERFACE << 16 | 2);
				send(INTERFACE_TEXT, p.str(line.trim().substring(4).trim()).bytes());
				StandInContent.Opcodes open = packet(2);
				open.b.writeShortPair(true, StandInContent.WELCOME_INTERFACE);
				send(OPEN_INTERFACE, open.bytes());
			} else if (command.equals("item") || command.equals("object")) {
				// Two tiles north of the player: the chunk's corner, then the tile within it.
				int tileX = localX, tileY = localY + 2;
				send(REGION_BASE, packet(2).u8(-(tileY & ~7)).u8(128 - (tileX & ~7)).bytes());
				int position = (tileX & 7) << 4 | tileY & 7;
				int id = n.length > 1 ? n[1] : command.equals("item") ? 0 : StandInContent.LOC_CRATE;
				if (command.equals("item"))
					send(GROUND_ITEM, packet(5).u16(id).u16(1).u8(position).bytes());
				else
					send(OBJECT, packet(4).u8(10 << 2).u8(position).u16(id).bytes());
			} else if (command.equals("logout")) {
				logout();
				return;
			} else if (command.equals("unknown")) {
				send(1, new byte[0]);
				return;
			} else {
				send(GAME_MESSAGE, message("The stand-in server knows no command " + command + "."));
				return;
			}
			send(GAME_MESSAGE, message("Sent: " + line.trim()));
		}

		private String decode(byte[] coded) {
			PacketBuffer b = new PacketBuffer(java.util.Arrays.copyOf(coded, coded.length + 2));
			int count = b.readSmart(-129);
			byte[] chars = new byte[Math.min(count, 80)];
			huffman.decode(chars, (byte) 108, 0, chars.length, b.data, b.offset);
			return new String(chars, java.nio.charset.StandardCharsets.ISO_8859_1);
		}

		/**
		 * A route: the first waypoint absolute, the others as byte offsets from it, written as
		 * PathFinder.findPath writes them (x offsets 128 - dx, y offsets dy + 128).
		 */
		private void walk(PacketBuffer in, int size) {
			int offsets = (size - 5) / 2;
			int[] dx = new int[offsets], dy = new int[offsets];
			for (int i = 0; i < offsets; i++) {
				dx[i] = in.readNegSignedByte(0);
				dy[i] = in.readSignedByte(-338467704);
			}
			int originX = in.readUShort((byte) -97);
			boolean run = 128 - in.readUByte(20471) == 1;
			int originY = in.readUShort((byte) -97);
			// A y still in map tiles (below 104) is taken as such.
			if (originY < 104)
				originY += BASE_Y;
			synchronized (StandInGameServer.this) {
				route.clear();
				route.add(new int[] { originX, originY });
				for (int i = 0; i < offsets; i++)
					route.add(new int[] { originX + dx[i], originY + dy[i] });
				running = run;
			}
		}

		/** One or two steps toward the next waypoint, kept inside the map of 104 tiles. */
		void move() {
			for (int i = 0; i < (running ? 2 : 1); i++) {
				int[] next = route.peek();
				while (next != null && next[0] == x && next[1] == y) {
					route.poll();
					next = route.peek();
				}
				if (next == null)
					return;
				int sx = Integer.signum(next[0] - x), sy = Integer.signum(next[1] - y);
				if (x + sx < BASE_X + 16 || x + sx >= BASE_X + 88 || y + sy < BASE_Y + 16 || y + sy >= BASE_Y + 88) {
					route.clear();
					return;
				}
				x += sx;
				y += sy;
				steps[i] = direction(sx, sy);
			}
		}

		private int direction(int sx, int sy) {
			if (sy > 0)
				return sx < 0 ? 0 : sx == 0 ? 1 : 2;
			if (sy == 0)
				return sx < 0 ? 3 : 4;
			return sx < 0 ? 5 : sx == 0 ? 6 : 7;
		}

		// ------------------------------------------------------------ the player update

		/**
		 * The update as PlayerList.readUpdate reads it: this player's move, then the players
		 * already known (moved, or removed when out of sight), then those come into sight (index,
		 * offsets from this player), an 11-bit 2047 ending the list, then the update blocks of the
		 * players flagged, in order (PlayerMasks.decode: look 0x1, chat 0x10).
		 */
		void sendUpdate(List<Player> players) {
			Bits bits = new Bits();
			StandInContent.Opcodes blocks = packet(64);
			boolean ownBlocks = !ownLook || chat != null;
			if (teleported) {
				bits.put(1, 1);
				bits.put(2, 3);
				bits.put(1, ownBlocks ? 1 : 0);
				bits.put(1, 1);
				bits.put(7, y - BASE_Y);
				bits.put(2, 0);
				bits.put(7, x - BASE_X);
			} else
				putMove(bits, this, ownBlocks);
			if (ownBlocks)
				putBlocks(blocks, this, !ownLook);
			ownLook = true;
			bits.put(8, seen.size());
			List<Player> kept = new ArrayList<Player>();
			for (Player other : seen) {
				if (!players.contains(other) || other.teleported || Math.abs(other.x - x) > 14 || Math.abs(other.y - y) > 14) {
					bits.put(1, 1);
					bits.put(2, 3);
					continue;
				}
				kept.add(other);
				putMove(bits, other, other.chat != null);
				if (other.chat != null)
					putBlocks(blocks, other, false);
			}
			seen.clear();
			seen.addAll(kept);
			for (Player other : players) {
				if (other == this || seen.contains(other) || seen.size() >= 255 || Math.abs(other.x - x) > 14
						|| Math.abs(other.y - y) > 14)
					continue;
				seen.add(other);
				bits.put(11, other.index);
				bits.put(1, 1);
				bits.put(5, other.x - x & 31);
				bits.put(5, other.y - y & 31);
				bits.put(1, 1);
				putBlocks(blocks, other, true);
			}
			bits.put(11, 2047);
			StandInContent.Opcodes packet = packet(bits.length() + blocks.b.offset);
			packet.raw(bits.bytes());
			packet.raw(blocks.bytes());
			sendQuietly(updateOpcode, packet.bytes());
		}

		/** A known player's move bits: none, a mask only, a walk step or a run. */
		private void putMove(Bits bits, Player p, boolean flagged) {
			if (p.steps[0] < 0) {
				if (!flagged) {
					bits.put(1, 0);
					return;
				}
				bits.put(1, 1);
				bits.put(2, 0);
				return;
			}
			bits.put(1, 1);
			if (p.steps[1] < 0) {
				bits.put(2, 1);
				bits.put(3, p.steps[0]);
			} else {
				bits.put(2, 2);
				bits.put(3, p.steps[0]);
				bits.put(3, p.steps[1]);
			}
			bits.put(1, flagged ? 1 : 0);
		}

		private void putBlocks(StandInContent.Opcodes blocks, Player p, boolean look) {
			int mask = (look ? 0x1 : 0) | (p.chat != null ? 0x10 : 0);
			blocks.u8(mask);
			if (look) {
				byte[] appearance = p.appearance();
				blocks.u8(appearance.length);
				blocks.raw(appearance);
			}
			if (p.chat != null) {
				blocks.u16(p.chatEffects);
				blocks.u8(RIGHTS.getOrDefault(p.name, 0));
				blocks.raw(p.chat);
			}
		}

		/**
		 * The look as PlayerAppearance.readAppearance reads it: gender, two icons (-1 none), the
		 * 12 worn slots (body parts as 256 + id), 5 colours, the 7 movement animations (the
		 * stand-in's animation 0 for walking and running), the name, the combat level, a total.
		 */
		byte[] appearance() {
			StandInContent.Opcodes p = packet(64);
			byte[] design = this.design;
			p.u8(design == null ? 0 : design[0]).u8(-1).u8(-1);
			int[] slots = { 0, 0, 0, 0, 256 + 2, 0, 256 + 3, 256 + 5, 256 + 0, 256 + 4, 256 + 6, 256 + 1 };
			for (int c = 0; design != null && c < 7; c++)
				slots[DESIGN_SLOTS[c]] = design[1 + c] == -1 ? 0 : 256 + (design[1 + c] & 0xff);
			for (int slot : slots) {
				if (slot == 0)
					p.u8(0);
				else
					p.u16(slot);
			}
			for (int i = 0; i < 5; i++)
				p.u8(design == null ? 0 : design[8 + i]);
			int[] animations = { 65535, 65535, 0, 65535, 65535, 65535, 0 };
			for (int a : animations)
				p.u16(a);
			p.b.writeLong((byte) 60, name);
			p.u8(3);
			p.u16(0);
			return p.bytes();
		}

		// ------------------------------------------------------------ sending

		private void logout() throws IOException {
			send(LOGOUT, new byte[0]);
			StandInServer.log("game: " + name(name) + " logged out");
			socket.close();
		}

		private void leave() {
			if (name == 0 || online.get(name) != this)
				return;
			online.remove(name);
			StandInServer.log("game: " + name(name) + " left");
			for (Player other : online.values())
				if (list(friends, other.name).contains(name))
					other.sendQuietly(FRIEND, friendStatus(name, 0));
		}

		void sendQuietly(int opcode, byte[] payload) {
			try {
				send(opcode, payload);
			} catch (IOException e) {
				// the reading thread notices the lost connection
			}
		}

		/** A packet: the opcode keyed with the next ISAAC value, its size if it varies, the bytes. */
		void send(int opcode, byte[] payload) throws IOException {
			send(opcode, payload, sizeOf(opcode));
		}

		synchronized void send(int opcode, byte[] payload, int size) throws IOException {
			byte[] frame = new byte[payload.length + 3];
			PacketBuffer f = new PacketBuffer(frame);
			f.writeByte((byte) 88, opcode + outCipher.nextValue(0));
			if (size == -1)
				f.writeByte((byte) 88, payload.length);
			else if (size == -2)
				f.writeShort(payload.length, 0);
			else if (size != payload.length)
				StandInServer.log("game: opcode " + opcode + " has size " + size + " in the client's table, sent with "
						+ payload.length);
			f.writeBytes(payload.length, payload, (byte) 98, 0);
			out.write(frame, 0, f.offset);
			out.flush();
		}
	}

	private static int sizeOf(int opcode) {
		return LocaleText.packetSizes[opcode];
	}

	/** A packet body, with room for the bytes written straight to its PacketBuffer. */
	private static StandInContent.Opcodes packet(int size) {
		return new StandInContent.Opcodes(size);
	}

	/** Bits written most significant first, as Dispatcher.readBits reads them (StandInNpcs too). */
	static final class Bits {
		private byte[] data = new byte[64];

		private int position;

		void put(int count, int value) {
			for (int i = count - 1; i >= 0; i--) {
				if (position >> 3 >= data.length)
					data = java.util.Arrays.copyOf(data, data.length * 2);
				if ((value >> i & 1) != 0)
					data[position >> 3] |= (byte) (0x80 >>> (position & 7));
				position++;
			}
		}

		int length() {
			return (position + 7) >> 3;
		}

		byte[] bytes() {
			return java.util.Arrays.copyOf(data, length());
		}
	}
}
