/**
 * Moves the camera the server has placed, one tick at a time, and holds shared client state.
 * refresh reads the target and look tiles, heights and speeds, steps position, pitch and yaw with
 * approach, then copies the results into the fields the scene is drawn from; each call goes only
 * part of the way, so repeated calls ease the camera in. clearSpriteData and reset drop shared
 * tables and cached models.
 */
class TaskUtil {

	static boolean focusLost;

	/**
	 * One tick of the camera that the server has placed (packets 2 and 86; SpriteSequence.
	 * cameraLocked): it moves toward the tile it was sent to, at the height given above the ground
	 * there, by its speed plus its acceleration in thousandths of the distance left, and turns the
	 * same way (by the look speed and acceleration) toward the tile it is to look at, its pitch kept
	 * within 128..383 and its yaw turning the shorter way round. The result is the position and
	 * angles that the scene is drawn from (GameScreen.renderScene). The byte changes nothing.
	 */
	static void refresh(byte guard) {
		int plane = UiConfig.currentPlane;
		// 128 units a tile, plus 64 for its centre: tile 10 gives 1344.
		int targetX = StringUtil.cameraTileX * 128 + 64;
		int targetY = LocaleText.cameraTileY * 128 + 64;
		// The height is subtracted from the ground's, so up is toward smaller z here.
		int targetZ = Scene.getTileHeight(targetY, plane, false, targetX) - Counters.cameraHeight;
		// Each axis approaches on its own, so they may arrive on different ticks.
		CameraOrigin.x = approach(CameraOrigin.x, targetX, CacheFlag.cameraSpeed, PacketBuffer.cameraAcceleration);
		IgnoreNames.cameraY = approach(IgnoreNames.cameraY, targetY, CacheFlag.cameraSpeed, PacketBuffer.cameraAcceleration);
		FriendList.cameraZ = approach(FriendList.cameraZ, targetZ, CacheFlag.cameraSpeed, PacketBuffer.cameraAcceleration);
		int lookX = GameState.lookTileX * 128 + 64;
		int lookY = SpawnEntry.lookTileY * 128 + 64;
		int lookZ = Scene.getTileHeight(lookY, plane, false, lookX) - FriendWorlds.lookHeight;
		int dx = lookX - CameraOrigin.x;
		int dy = lookY - IgnoreNames.cameraY;
		// 325.949 is 2048 / (2 * pi), radians to 2048ths of a turn; the mask brings negative
		// angles into 0..2047, and a level look (0) is then clamped up to 128.
		int pitch = (int) (325.949 * Math.atan2(lookZ - FriendList.cameraZ, (int) Math.sqrt(dx * dx + dy * dy))) & 0x7ff;
		if (pitch < 128)
			pitch = 128;
		if (pitch > 383)
			pitch = 383;
		SceneRenderer.lookPitch = approach(SceneRenderer.lookPitch, pitch, InputState.lookSpeed, ResourceLoader.lookAcceleration);
		int yaw = (int) (-325.949 * Math.atan2(dx, dy)) & 0x7ff;
		// The turn is wrapped into -1024..1024 so the camera turns the shorter way: at yaw 2000
		// with target 100, -1900 becomes +148.
		int turn = yaw - CameraAngles.yaw;
		if (turn > 1024)
			turn -= 2048;
		if (turn < -1024)
			turn += 2048;
		// It approaches an unwrapped target and masks afterwards, so crossing 0 works.
		CameraAngles.yaw = approach(CameraAngles.yaw, CameraAngles.yaw + turn, InputState.lookSpeed, ResourceLoader.lookAcceleration) & 0x7ff;
		// Published only after every value is worked out.
		Camera.posX = CameraOrigin.x;
		CameraOffset.posY = IgnoreNames.cameraY;
		ViewPoint.elevation = FriendList.cameraZ;
		CameraAngles.pitch = SceneRenderer.lookPitch;
		CameraRotation.yaw = CameraAngles.yaw;
	}

	/**
	 * value moved toward target by speed plus acceleration thousandths of the distance left, never
	 * past it.
	 */
	private static int approach(int value, int target, int speed, int acceleration) {
		if (value < target) {
			// E.g. value 0, target 1000, speed 2, acceleration 10 moves by 2 + 1000 * 10 / 1000 =
			// 12, then by 2 + 988 * 10 / 1000 = 11, so the steps shrink as the target nears; while
			// distance times acceleration stays under 1000, only speed moves it.
			value += speed + (target - value) * acceleration / 1000;
			if (value > target)
				value = target;
		} else if (value > target) {
			value -= speed + (value - target) * acceleration / 1000;
			if (value < target)
				value = target;
		}
		return value;
	}

	static int pitchDriftTimer;

	/**
	 * The XOR key of the update-server stream (0 for none).
	 */
	static byte key;

	/**
	 * The modulus of the game server's public RSA key, which encrypts the login block; a start
	 * setting.
	 */
	static java.math.BigInteger rsaModulus = new java.math.BigInteger(
			"95559372713613343335477772609684836314532943469744956172138042028506675118636618820338324713498341023049583961792858493260151461244556381785122262198502498803231179034190034859561837778463365521857130046661718522855911029239484012465576525749005268354951776897375962595094483229521109041103173406559797561723");

	static int reportText;

	static int hintText;

	static int joinText;

	static int detailText;

	static int dataText;

	/**
	 * Drops the shared sprite tables that TextFactory.loadData filled, once the sprites have been
	 * built from them.
	 */
	static void clearSpriteData(int guard) {
		// The tables stay null until they are filled again.
		SpriteHeader.offsetsX = null;
		BlockRequester.offsetsY = null;
		SizeTable.widths = null;
		HeightTable.heights = null;
		PaletteStore.palette = null;
		Utils.pooledBuffers = null;
	}

	/** Drops the cached NPC definitions and their models (before a map load). */
	static void reset(int guard) {
		PacketBuffer.flushQueue(-128);
		Caches.models.clear(guard);
	}
}
