/**
 * Mixes static client-loop routines with an instance that turns a packet-supplied packed RGB value
 * into four colour fields. decode reads opcodes until a 0 byte, and opcode 1 stores a value in
 * packetValue; refreshLighting passes it through rgbToHsl into chromaScale, hueShift, lightness
 * and saturation, and may then render the scene. The static side keeps ClientState.audioBacklog
 * (throttleTicks grows it by elapsed time and feeds the mixer, decayAudioBacklog drains it),
 * resets stray entity positions, reports download progress and renders the scene under per-channel
 * camera shake. Each method wraps a RuntimeException with ErrorWrapper, tagged with its arguments.
 */
final class GameScreen extends BaseDefinition
{

	/**
	 * Last value read for opcode 1; stays 0 (black) until such an opcode is decoded.
	 */
	private int packetValue = 0;
	/**
	 * chromaScale, hueShift, lightness and saturation are written only by rgbToHsl; lightness
	 * holds sat * 256 and saturation holds light * 256, as the code assigns them.
	 */
	int chromaScale;
	int hueShift;
	int lightness;
	int saturation;
	static int packetCounter;
	static Class gaClass;
	static Text currentMessage;
	static Text serverUpdateMessage = TextFactory.create(true, "Der Server wird gerade aktualisiert)3");
	static Text coloredPrefix;
	static int pendingCount;
	private static Text hideLabel = TextFactory.create(true, "Hide");
	static Text hideLabelAlias;
	static int[] cachedIndices;
	static int inputCounter;
	private static Text friendsLabel = TextFactory.create(true, "Friends");
	static int shadeCounter;
	static Text savedFriendsLabel;
	private static Text loadingFriendListLabel;
	static Text loadingFriendsLabel;
	static int renderCounter;
	private static Text loadingGameScreenLabel;
	static int colorCounter;
	static int[] emptySlots = {
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1
	};
	static boolean debugEnabled = false;
	static int frameTicks;
	static int actionCounter;
	static int tickCounter;
	static int commandTicks;
	static int callCount;
	/**
	 * Four planes of 105 by 105 ints.
	 */
	static int[][][] tileData = new int[4][105][105];

	/**
	 * Drains ClientState.audioBacklog by ticks * 1000. It also removes a quarter of the backlog for
	 * each whole AudioConfig.sampleRate held in FrameTimer.remainder. The backlog is never left
	 * negative.
	 */
	static final void decayAudioBacklog(int ticks, int j)
	{
		try
		{
			tickCounter++;
			FrameTimer.remainder += ticks;
			// Example: sampleRate 100, remainder 50, ticks 170 makes remainder 220; the loop runs
			// twice, leaves 20 and cuts the backlog by a quarter each time.
			while(AudioConfig.sampleRate <= FrameTimer.remainder)
			{
				FrameTimer.remainder -= AudioConfig.sampleRate;
				ClientState.audioBacklog -= ClientState.audioBacklog >> 2;
			}
			ClientState.audioBacklog -= ticks * 1000;
			if(j != 3)
				cachedIndices = null;
			if(ClientState.audioBacklog < 0)
				ClientState.audioBacklog = 0;
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.E(").append(ticks).append(',').append(j).append(')').toString());
		}
	}

	final void decode(PacketBuffer stream, int i, boolean flag)
	{
		try
		{
			if(!flag)
				tileData = null;
			// The loop repeats only while client.flowSwitch is false, so with it set one opcode is
			// handled per call.
			do
			{
				int opcode = stream.readUByte(20471);
				// True only for opcode == 0, the terminator.
				if(opcode == 0)
					break;
				decodeOpcode(i, opcode, 4771, stream);
			} while(!client.flowSwitch);
			// Counted after a terminator as well as after a single flowSwitch pass.
			packetCounter++;
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.C(").append(stream != null ? "{...}" : "null").append(',').append(i).append(',').append(flag).append(')').toString());
		}
	}

	private final void decodeOpcode(int i, int opcode, int k, PacketBuffer stream)
	{
		try
		{
			// decode always passes 4771, so this reset is not reached from there.
			if(k != 4771)
				coloredPrefix = null;
			// Any other nonzero opcode is consumed without reading data.
			if(opcode == 1)
				packetValue = stream.readMedium(-75);
			commandTicks++;
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.G(").append(i).append(',').append(opcode).append(',').append(k).append(',').append(stream != null ? "{...}" : "null").append(')').toString());
		}
	}

	static final void updateEntityPosition(int i, byte marker, Blitter entity)
	{
		boolean flag = client.flowSwitch;
		try
		{
			int modulo = -69 % ((marker + 37) / 37);
			inputCounter++;

			// Positions use 128 units per tile; outside tiles 1..102 the entity is snapped to the
			// centre of its first path tile. Example: pathX[0] 10, size 1 gives x = 1280 + 64 =
			// 1344.
			if(entity.x < 128 || entity.y < 128 || entity.x >= 13184 || entity.y >= 13184)
			{
				entity.animationId = -1;
				entity.moveStartCycle = 0;
				entity.moveEndCycle = 0;
				entity.effectId = -1;
				entity.x = entity.pathX[0] * 128 + (64 * entity.size);
				entity.y = entity.pathY[0] * 128 + (64 * entity.size);
				entity.resetPath(207);
			}

			// The local player gets a tighter range, tiles 12..91 (1536 to 11776 units), with the
			// same snap.
			if(entity == GameState.localPlayer && (entity.x < 1536 || entity.y < 1536 || entity.x >= 11776 || entity.y >= 11776))
			{
				entity.effectId = -1;
				entity.moveEndCycle = 0;
				entity.animationId = -1;
				entity.moveStartCycle = 0;
				entity.x = 128 * entity.pathX[0] + entity.size * 64;
				entity.y = entity.pathY[0] * 128 + entity.size * 64;
				entity.resetPath(207);
			}

			// True while frameTick is before moveStartCycle. Without flowSwitch, this returns before
			// any walking step.
			if(GameObjectDef.frameTick < entity.moveStartCycle)
			{
				IntLookup.processForcedMove(entity, -116);

				if(!flag)
				{
					Overlay.updateActorFacing(entity, -55);
					TextureCache.updateAnimation((byte) 126, entity);
					return;
				}
			}

			// Once the end cycle has passed, the path is walked; until then the forced move
			// is interpolated.
			if(GameObjectDef.frameTick > entity.moveEndCycle)
			{
				ClientState.finishForcedMove(entity, (byte) -53);

				// Without flowSwitch a tick past moveEndCycle only finishes the forced move, with
				// no motion step.
				if(flag)
					GameObjectDef.updateMotion(entity, 256);
			}
			else
			{
				GameObjectDef.updateMotion(entity, 256);
			}

			// Facing and animation are updated on every path that did not return early.
			Overlay.updateActorFacing(entity, -55);
			TextureCache.updateAnimation((byte) 126, entity);
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.J(").append(i).append(',').append(marker).append(',').append(entity != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Any nonzero i returns 71. Otherwise gives download progress 1..100 when the active request
	 * key equals groupId + (archiveId << 16), or 0 when it does not.
	 */
	static final int requestProgress(int i, int groupId, int archiveId)
	{
		try
		{
			if(i != 0)
				return 71;
			shadeCounter++;
			// Example: key for groupId 5, archiveId 2 is 131077; with data length 1100, bodyLength
			// 100 and offset 500 the result is 1 + 99 * 500 / 1000 = 50.
			if(LocaleText.currentRequest != null && LocaleText.currentRequest.entityKey == (long)(groupId + (archiveId << 16)))
				return 1 + ((99 * Progress.buffer.offset) / (Progress.buffer.data.length - LocaleText.currentRequest.bodyLength));
			else
				return 0;
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.H(").append(i).append(',').append(groupId).append(',').append(archiveId).append(')').toString());
		}
	}

	static final void throttleTicks(int divisor)
	{
		try
		{
			callCount++;
			if(GameState.soundSystem == null)
				return;
			long time = System.currentTimeMillis();

			// Skips when the clock has not advanced, so elapsed is always positive.
			if(PlayerAppearance.lastTickTime >= time)
				return;

			GameState.soundSystem.noteFrame(time);
			int elapsed = (int)(time - PlayerAppearance.lastTickTime);
			PlayerAppearance.lastTickTime = time;
			// Serialised on PacketProcessor (old name "ga"), so backlog updates do not overlap other code
			// holding that lock.
			synchronized(gaClass != null ? gaClass : (gaClass = loadClass("PacketProcessor")))
			{
				// Backlog grows by sampleRate for each elapsed millisecond.
				ClientState.audioBacklog += AudioConfig.sampleRate * elapsed;
				// A reserve of 2000 * sampleRate stays in the backlog. Example: sampleRate 1,
				// backlog 3000, divisor 1000 gives 1 tick and leaves 2000.
				int ticks = (ClientState.audioBacklog - (2000 * AudioConfig.sampleRate)) / divisor;
				if(ticks > 0)
				{
					// The backlog is reduced even when no mixer is set.
					if(LabelSet.audioMixer != null)
						LabelSet.audioMixer.process(ticks);
					ClientState.audioBacklog -= 1000 * ticks;
				}
			}
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuffer()).append("cb.D(").append(divisor).append(')').toString());
		}
	}

	/**
	 * rgb is packed RGB: blue in the low byte, green at shift 8 and red at shift 16. Each
	 * channel is divided by 256, so 255 maps to about 0.996.
	 */
	private final void rgbToHsl(int rgb, byte marker)
	{
		boolean cycleFlag = client.flowSwitch;
		try
		{
			double blue = (double)(rgb & 0xff) / 256D;
			colorCounter++;
			double green = (double)(rgb >> 8 & 0xff) / 256D ;
			double red = (double)(rgb >> 16 & 0xff) / 256D;
			// min and max end up as the smallest and largest of the three channels.
			double min = red;
			if(min > green)
				min = green;
			double max = red;
			double hue = 0D;

			if (max < green)
				max = green;

			if (blue < min)
				min = blue;

			if (blue > max)
				max = blue;

			if(marker <= 111)
				decode(null, -47, false);

			double sat = 0.0D;
			double light = (max + min) / 2D;
			// A grey value (min equals max) keeps hue and sat at 0.
			if(min != max)
			{
				hueBlock:
				{
					// Standard HSL sectors: red max gives -1..1, green max adds 2, blue max adds
					// 4.
					if(red != max)
					{
						if(green == max)
						{
							hue = (blue - red) / (max - min) + 2D;
							if(!cycleFlag)
								break hueBlock;
						}
						if(blue == max)
						{
							hue = (red - green) / (max - min) + 4D;
							if(cycleFlag)
								hue = (green - blue) / (max - min);
						}
					}
					else
					{
						hue = (green - blue) / (max - min);
					}
				}
				// Example: rgb 0xFF0000 gives red 0.996, min 0, max 0.996, light 0.498, sat 1 and
				// hue 0.
				if(light < 0.5D)
					sat = (max - min) / (max + min);
				if(light >= 0.5D)
					sat = (max - min) / (2D - max - min);
			}
			// For 0xFF0000: chromaScale = 512 * 0.498 = 255, lightness 256 clamped to 255,
			// saturation 127, hueShift 0.
			if(light > 0.5D)
			{
				chromaScale = (int)(sat * (1.0D - light) * 512D);

				if(cycleFlag)
					chromaScale = (int)((double)512 * (light * sat));
			}
			else
			{
				chromaScale = (int)((double)512 * (light * sat));
			}
			lightness = (int)((double)256 * sat);
			// chromaScale is never below 1.
			if(chromaScale < 1)
				chromaScale = 1;
			saturation = (int)(light * (double)256);
			clampBlock:
			{
				if(saturation < 0)
				{
					saturation = 0;

					if(!cycleFlag)
						break clampBlock;
				}
				if(saturation > 255)
					saturation = 255;
			}
			// Converts sectors to a fraction of a full turn; a red-max colour with blue above
			// green stays negative, so hueShift can be negative.
			hue /= 6D;
			if(lightness < 0)
			{
				lightness = 0;

				if(!cycleFlag)
				{
					hueShift = (int)((double)chromaScale * hue);
					return;
				}
			}
			if(lightness > 255)
				lightness = 255;
			hueShift = (int)((double)chromaScale * hue);
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.F(").append(rgb).append(',').append(marker).append(')').toString());
		}
	}

	final void refreshLighting(int i)
	{
		try
		{
			actionCounter++;
			rgbToHsl(packetValue, (byte) 116);
			// The scene is rendered only for i above -41.
			if(i > -41)
				renderScene((byte) -109);
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.B(").append(i).append(')').toString());
		}
	}

	static final void renderScene(byte b)
	{
		boolean cycleFlag = client.flowSwitch;
		try
		{
			FrameStats.renderCalls++;
			// Players are added and updated once with the second argument true, then again with
			// false.
			ObjectDefinition.addPlayersToScene(true, true);
			PlayerList.updatePlayers(true, true);
			ObjectDefinition.addPlayersToScene(true, false);
			renderCounter++;
			PlayerList.updatePlayers(true, false);
			EffectQueue.process(101);
			CollisionMap.processPendingObjects(false);

			// Unless the camera is locked, it orbits the local player: yaw wraps to 0..2047, pitch
			// is raised to cameraHeight / 256 and, with pitch shake on, to 128 plus its amplitude,
			// and distance is 600 + 3 * pitch.
			if(!SpriteSequence.cameraLocked)
			{
				int yaw = CameraState.yawOffset + Settings.cameraYaw & 0x7FF;
				int pitch = Text.cameraPitch;
				if(AudioChannel.cameraHeight / 256 > pitch)
					pitch = AudioChannel.cameraHeight / 256;
				if(ErrorWrapper.shakeEnabled[4] && 128 + ShakeConfig.amplitude[4] > pitch)
					pitch = ShakeConfig.amplitude[4] + 128;
				int focusX = Scene.cameraX;
				int focusY = SceneState.cameraY;
				int plane = UiConfig.currentPlane;
				int groundHeight = Scene.getTileHeight(GameState.localPlayer.y, plane, false, GameState.localPlayer.x);
				CameraSetup.apply(pitch, focusX, focusY, yaw, 71, 600 + (3 * pitch), groundHeight - 50);
			}

			int level;
			if(!SpriteSequence.cameraLocked)
			{
				level = LevelSelector.visibleLevel(-10370);
				if(cycleFlag)
					level = RoofCheck.topLevel(3);
			}
			else
			{
				level = RoofCheck.topLevel(3);
			}
			// Camera globals are saved so the shake applied below lasts one frame and is undone
			// after drawing.
			int savedX = Camera.posX;
			int savedOffset = CameraOffset.posY;
			int savedElevation = ViewPoint.elevation;
			int savedAngle = CameraAngles.pitch;
			int savedYaw = CameraRotation.yaw;
			int modulo = -4 % ((55 - b) / 33);
			// Indexes 0..4 apply shake channels; index 5 renders, restores the camera and returns.
			for(int index = 0; ; index++)
			{
				if(5 <= index)
				{
					CollisionMap.resetClip(-1);
					ClipArea.enabled = true;
					ClipArea.right = ClientState.viewportWidth - 4;
					ClipArea.bottom = Viewport.nearbyCheckCount - 4;
					ClipArea.left = 0;
					Raster.resetClip();
                    SceneLoader.scene.render(Camera.posX, ViewPoint.elevation, CameraOffset.posY, CameraAngles.pitch, CameraRotation.yaw, level);
                    SceneLoader.scene.finish();
					GameState.renderOverlays((byte) -116);
					StringTable.processPendingAction((byte) -43);

					ResourceHub.models.updateAll(FrameClock.delta, false);

					GameWorld.drawOverlay(0);
					// The overlay flag is dropped once the menu has no entries.
					if(DebugFlags.showOverlay && MenuState.entryCount(true, false, 0) == 0)
						DebugFlags.showOverlay = false;

					if(DebugFlags.showOverlay)
					{
						CollisionMap.resetClip(-1);
						Raster.resetClip();
						Sprite.draw(false, null, 126, LocaleText.overlayArg);
					}

					Dispatcher.present(20427);

					// Restored after present, so shake never accumulates across frames.
					Camera.posX = savedX;
					CameraRotation.yaw = savedYaw;
					CameraOffset.posY = savedOffset;
					ViewPoint.elevation = savedElevation;
					CameraAngles.pitch = savedAngle;
					return;
				}
				if(ErrorWrapper.shakeEnabled[index])
				{
					// Random part is uniform over [-b, b + 1) for b = CacheArchive.buffers[index],
					// plus a sine of phase times frequency / 100 scaled by amplitude. Example: b
					// 3, random 0.5, sine 0 gives 0.5, truncated to 0.
					int shake = (int)(-CacheArchive.buffers[index] + (1 + CacheArchive.buffers[index] * 2) * Math.random() + Math.sin((double)LabelSet.shakePhase[index] * ((double)ModeSelector.frequency[index] / 100D)) * ShakeConfig.amplitude[index]);

					// Channel mapping: 0 posX, 1 elevation, 2 posY, 3 yaw wrapped to
					// 2048, 4 pitch clamped to 128..383.
					if(index == 2)
						CameraOffset.posY += shake;

					if(index == 3)
						CameraRotation.yaw = shake + CameraRotation.yaw & 0x7ff;

					if(index == 1)
						ViewPoint.elevation += shake;

					if(index == 4)
					{
						CameraAngles.pitch += shake;

						if(CameraAngles.pitch < 128)
							CameraAngles.pitch = 128;

						if(CameraAngles.pitch > 383)
							CameraAngles.pitch = 383;
					}

					if(index == 0)
						Camera.posX += shake;
				}
			}

		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.A(").append(b).append(')').toString());
		}
	}

	public static void clearCaches(int i)
	{
		try
		{
			cachedIndices = null;
			loadingFriendsLabel = null;
			hideLabelAlias = null;
			tileData = null;
			// requestProgress with a nonzero first argument returns 71 at once, so this call
			// changes nothing.
			if(i >= -7)
				requestProgress(-92, -66, -44);
			savedFriendsLabel = null;
			loadingFriendListLabel = null;
			serverUpdateMessage = null;
			emptySlots = null;
			coloredPrefix = null;
			friendsLabel = null;
			hideLabel = null;
			loadingGameScreenLabel = null;
			currentMessage = null;
		}
		catch(RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, (new StringBuilder()).append("cb.I(").append(i).append(')').toString());
		}
	}

	public GameScreen()
	{
	}

	/**
	 * Runs after the field initialisers above it, so hideLabel and friendsLabel are already set
	 * and the aliases share those same Text instances.
	 */
	static
	{
		hideLabelAlias = hideLabel;
		coloredPrefix = TextFactory.create(true, " )2> @whi@");
		savedFriendsLabel = friendsLabel;
		loadingFriendListLabel = TextFactory.create(true, "Loading friend list");
		loadingFriendsLabel = loadingFriendListLabel;
		loadingGameScreenLabel = TextFactory.create(true, "Loading game screen )2 ");
		currentMessage = loadingGameScreenLabel;
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			// Only the message is kept, not the cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
