/**
 * A plain stand-in for the game's two servers, which can't be had here: the update server that
 * hands out cache files (StandInUpdateServer, from the placeholder cache that StandInContent and
 * StandInCache build at start-up) and the game server that logs players in and answers them
 * (StandInGameServer). It runs beside the client on this machine:
 *
 * <pre>
 *   java -cp target/classes StandInServer [--game-port 43594] [--update-port 43595]
 *                                          [--player-update-opcode N] [--rights alice=2,bob=1]
 * </pre>
 *
 * The ports default to those the client connects to. The names under --rights log in with those
 * rights (1 a moderator, 2 staff), everyone else with 0. Player updates (PlayerList.readUpdate) go
 * out every tick as packet 183, or under the opcode given here (-1 for none).
 */
final class StandInServer {

	static final int GAME_PORT = 43594;

	static final int UPDATE_PORT = 43595;

	public static void main(String[] args) throws Exception {
		args = String.join(" ", args).trim().split("\\s+");
		System.setProperty("java.awt.headless", "true");
		int gamePort = GAME_PORT, updatePort = UPDATE_PORT, updateOpcode = StandInGameServer.PLAYER_UPDATE;
		for (int i = 0; i + 1 < args.length; i += 2) {
			int value = args[i].equals("--rights") ? 0 : Integer.parseInt(args[i + 1]);
			if (args[i].equals("--game-port"))
				gamePort = value;
			else if (args[i].equals("--update-port"))
				updatePort = value;
			else if (args[i].equals("--player-update-opcode"))
				updateOpcode = value;
			else if (args[i].equals("--rights"))
				for (String pair : args[i + 1].split(","))
					StandInGameServer.RIGHTS.put(TextFactory.create(true, pair.split("=")[0]).encodeName(true), Integer.valueOf(pair.split("=")[1]));
			else
				throw new IllegalArgumentException("unknown setting " + args[i]);
		}
		long start = System.currentTimeMillis();
		StandInCache cache = StandInContent.build();
		log("placeholder cache built in " + (System.currentTimeMillis() - start) + " ms");
		Thread update = new Thread(new StandInUpdateServer(updatePort, cache), "update server");
		update.start();
		Thread game = new Thread(new StandInGameServer(gamePort, updateOpcode), "game server");
		game.start();
		update.join();
		game.join();
	}

	static synchronized void log(String line) {
		System.out.println("[stand-in] " + line);
	}
}
