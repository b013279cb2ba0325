/**
 * Interfaces: each group of the interface archive is one interface and each of its files one
 * component (UiConfig), the file id being the component's slot, so a component id is
 * group << 16 | slot. A group is decoded as a whole the first time it is asked for once all of
 * its data is at hand; TextureCache.interfaces holds the decoded groups.
 *
 * A component file, big-endian throughout (u8/u16 unsigned, s16/s32 signed, str a string ended by
 * a zero byte):
 *
 * <pre>
 *   u8  type                 0 layer, 2 inventory grid, 3 rectangle, 4 text, 5 sprite, 6 model,
 *                            7 item names grid, 8 tooltip box
 *   u8  actionType           0 none, 1 button, 2 select a target, 3 close, 4 toggle, 5 select,
 *                            6 continue
 *   u16 contentType          0 for none
 *   s16 x, s16 y             within the parent layer
 *   u16 width, u16 height    grids (2, 7) count cells
 *   u16 parentId             slot of the parent layer, 65535 for none
 *   u16 hoverId              component shown while hovered, 65535 for none
 *   u8  hoverType
 *   u8  flags                1 hidden, 2 drawn only while hovered, 4 filled, 8 text shadow
 *   u8  transparency
 *   u8  n, then n times:     u8 operator, u16 compared value (the active test, see
 *                            TextFactory.isActive)
 *   u8  n, then n times:     u16 length, length times u16 (a value script, see
 *                            Session.computeScriptValue)
 *   type 0:                  u16 scrollHeight
 *   type 2:                  u8 flags (1 items show their options, 2 items can be used, 4 items
 *                            can be dragged, 8 items can be dropped on, 16 a drop moves the item),
 *                            u8 paddingX, u8 paddingY, 20 times (s16 offsetX, s16 offsetY,
 *                            s32 sprite id or -1), 5 times str option (empty for none)
 *   type 3:                  s32 colour, s32 active colour, s32 hover colour, s32 active hover
 *                            colour (0xRRGGBB; 0 hover colours for none)
 *   type 4:                  u16 font id, u8 alignment, u8 vertical alignment, u16 line height,
 *                            str text, str active text, then the four colours as type 3
 *   type 5:                  s32 sprite id, s32 active sprite id (-1 for none)
 *   type 6:                  u8 model type, u16 model id, u8 active model type, u16 active
 *                            model id, u16 animation, u16 active animation (65535 for none),
 *                            u16 zoom, u16 rotationX, u16 rotationY
 *   type 7:                  u16 font id, u8 alignment, u8 flags (1 shadow, 2 items show their
 *                            options), s32 colour, u8 paddingX, u8 paddingY, 5 times str option
 *   type 8:                  str text
 *   actionType 2:            str action text, str selected name, u16 target mask, u8 select mode
 *   actionType 1, 4, 5, 6:   str tooltip
 * </pre>
 */
class InterfaceLoader {

	/** The interface archive; set when the archives are opened. */
	static CacheArchive archive;

	/**
	 * Readies interface groupId for showing: it is decoded if need be, and the animations of its
	 * components start again from their first frame.
	 */
	static void load(int groupId, int guard) {
		// While the group is not decoded nothing is reset, and the caller is not told, so it must
		// call again once the data has arrived.
		if (!isLoaded(groupId, -1))
			return;
		UiConfig[] components = TextureCache.interfaces[groupId];
		for (int slot = 0; slot < components.length; slot++) {
			UiConfig component = components[slot];
			// A slot whose file was missing holds null.
			if (component == null)
				continue;
			// Clearing both the frame and the cycles run on it makes reset start the sequence
			// again at the full length of its first frame.
			component.animationFrame = 0;
			component.animationCycle = 0;
		}
	}

	static int hintHeight;

	/** The first interface that holds a component of contentType, -1 for none. */
	static int holding(int contentType) {
		// Groups are scanned in id order, so the lowest matching group wins. A group with no file
		// ids is skipped, and one not yet decoded is passed over while isLoaded asks for it, so
		// the answer can change as more groups arrive.
		for (int group = 0; group < archive.getGroupCount(6439); group++)
			if (archive.getFileIds((byte) -126, group) != null && isLoaded(group, -1))
				for (UiConfig component : TextureCache.interfaces[group])
					if (component != null && component.contentType == contentType)
						return group;
		return -1;
	}


	/**
	 * Advances the animated models of interface groupId by the cycles since the last frame
	 * (FrameTimer.elapsed); an animation shows its active form's sequence while the component is
	 * active.
	 */
	static void reset(int guard, int groupId) {
		// -1 stands for no interface and returns at once, as does a group not yet decoded.
		if (groupId == -1 || !isLoaded(groupId, -1))
			return;
		UiConfig[] components = TextureCache.interfaces[groupId];
		for (int slot = 0; slot < components.length; slot++) {
			UiConfig component = components[slot];
			// Only model components (type 6) are animated here.
			if (component == null || component.type != 6)
				continue;
			// Either animation id may be -1 (65535 in the file); the component is then skipped.
			int sequenceId = TextFactory.isActive(27389, component) ? component.activeAnimationId
					: component.animationId;
			if (sequenceId == -1)
				continue;
			int[] lengths = SceneRenderer.getSequence(sequenceId, (byte) -127).frameLengths;
			// A sequence with no frame lengths has nothing to advance, and the component's frame
			// stays as it was.
			if (lengths == null || lengths.length == 0)
				continue;
			// Whole frames are used up while the cycles exceed the current frame's length, so
			// several frames can pass after a slow frame. With lengths {5, 5, 5}, frame 0 at 3
			// cycles and 8 elapsed: 11 passes frame 0 (6 left, frame 1), then frame 1 (1 left,
			// frame 2), then stops.
			component.animationCycle += FrameTimer.elapsed;
			// The test is strictly greater, so a count equal to the frame's length keeps that
			// frame.
			while (component.animationFrame < lengths.length
					&& component.animationCycle > lengths[component.animationFrame]) {
				component.animationCycle -= lengths[component.animationFrame];
				component.animationFrame++;
			}
			// Past the last frame the animation loops to frame 0 and keeps whatever cycles were
			// not used up.
			if (component.animationFrame >= lengths.length)
				component.animationFrame = 0;
		}
	}

	/**
	 * Whether interface groupId is decoded, decoding it when its data is at hand (the archive is
	 * asked for it otherwise, and false is returned until it arrives).
	 */
	static boolean isLoaded(int groupId, int guard) {
		// No archive yet, or a negative id, means not loaded; the table is left untouched.
		if (archive == null || groupId < 0)
			return false;
		// The group table is made on first use with one entry per archive group. An id at or
		// beyond that count is refused next.
		if (TextureCache.interfaces == null)
			TextureCache.interfaces = new UiConfig[archive.getGroupCount(6439)][];
		if (groupId >= TextureCache.interfaces.length)
			return false;
		if (TextureCache.interfaces[groupId] != null)
			return true;
		// Nothing is decoded until every file of the group is at hand, so a group is never built
		// from part of its data.
		if (!archive.isGroupLoaded(groupId, 0))
			return false;
		// Slots 0 to count - 1 are read as file ids; a file that gives no bytes leaves its slot
		// null.
		int slots = archive.getFileCount(24094, groupId);
		UiConfig[] components = new UiConfig[slots];
		for (int slot = 0; slot < slots; slot++) {
			byte[] data = archive.getFileBytes(slot, 5, groupId);
			if (data != null)
				components[slot] = decode(new PacketBuffer(data));
		}
		// The array is stored only after all slots are decoded, so later calls see either no group
		// or a whole one.
		TextureCache.interfaces[groupId] = components;
		return true;
	}

	/** Reads one component in the format described above. */
	private static UiConfig decode(PacketBuffer buffer) {
		UiConfig component = new UiConfig();
		// Fields follow each other with no tags or lengths between them, so reading one byte too
		// many or too few shifts every later field.
		component.type = buffer.readUByte(20471);
		component.actionType = buffer.readUByte(20471);
		component.contentType = buffer.readUShort((byte) -88);
		// The u16 is cast to short to make the position signed (65531 becomes -5). x and baseX,
		// like y and baseY, start from the same value.
		component.x = component.baseX = (short) buffer.readUShort((byte) -88);
		component.y = component.baseY = (short) buffer.readUShort((byte) -88);
		component.width = buffer.readUShort((byte) -88);
		component.height = buffer.readUShort((byte) -88);
		component.parentId = optional(buffer.readUShort((byte) -88));
		component.hoverId = optional(buffer.readUShort((byte) -88));
		component.hoverType = buffer.readUByte(20471);
		int flags = buffer.readUByte(20471);
		component.hidden = (flags & 1) != 0;
		component.hoverOnly = (flags & 2) != 0;
		component.filled = (flags & 4) != 0;
		component.shadow = (flags & 8) != 0;
		component.transparency = buffer.readUByte(20471);
		// With zero comparisons scriptOperators and scriptValues stay null, not empty; scripts
		// below works the same way.
		int comparisons = buffer.readUByte(20471);
		if (comparisons > 0) {
			component.scriptOperators = new int[comparisons];
			component.scriptValues = new int[comparisons];
			for (int index = 0; index < comparisons; index++) {
				component.scriptOperators[index] = buffer.readUByte(20471);
				component.scriptValues[index] = buffer.readUShort((byte) -88);
			}
		}
		int scripts = buffer.readUByte(20471);
		if (scripts > 0) {
			component.scripts = new int[scripts][];
			for (int index = 0; index < scripts; index++) {
				// A script length of 0 gives an empty array, not null.
				int length = buffer.readUShort((byte) -88);
				component.scripts[index] = new int[length];
				for (int value = 0; value < length; value++)
					component.scripts[index][value] = buffer.readUShort((byte) -88);
			}
		}
		if (component.type == 0)
			component.scrollHeight = buffer.readUShort((byte) -88);
		if (component.type == 2) {
			// One cell per width times height: a 4 by 7 grid gets 28 item ids and 28 amounts, all
			// 0 to start.
			component.itemIds = new int[component.width * component.height];
			component.itemAmounts = new int[component.width * component.height];
			int gridFlags = buffer.readUByte(20471);
			component.interactable = (gridFlags & 1) != 0;
			component.draggable = (gridFlags & 2) != 0;
			component.dragEnabled = (gridFlags & 4) != 0;
			component.dropEnabled = (gridFlags & 8) != 0;
			component.directSwap = (gridFlags & 16) != 0;
			component.paddingX = buffer.readUByte(20471);
			component.paddingY = buffer.readUByte(20471);
			// Twenty slot offsets and sprites are always read, whatever the grid's size.
			component.slotOffsetX = new int[20];
			component.slotOffsetY = new int[20];
			component.slotSprites = new int[20];
			for (int slot = 0; slot < 20; slot++) {
				// Offsets are cast to short to make them signed; sprite ids are read as signed
				// ints, so -1 can mark none.
				component.slotOffsetX[slot] = (short) buffer.readUShort((byte) -88);
				component.slotOffsetY[slot] = (short) buffer.readUShort((byte) -88);
				component.slotSprites[slot] = buffer.readInt((byte) 122);
			}
			component.options = readOptions(buffer);
		}
		if (component.type == 3)
			readColors(component, buffer);
		if (component.type == 4) {
			component.fontId = buffer.readUShort((byte) -88);
			component.alignment = buffer.readUByte(20471);
			component.verticalAlignment = buffer.readUByte(20471);
			component.lineHeight = buffer.readUShort((byte) -88);
			component.text = buffer.readString((byte) 78);
			component.activeText = buffer.readString((byte) 78);
			readColors(component, buffer);
		}
		if (component.type == 5) {
			component.spriteId = buffer.readInt((byte) 122);
			component.activeSpriteId = buffer.readInt((byte) 122);
		}
		if (component.type == 6) {
			component.modelType = buffer.readUByte(20471);
			component.modelId = buffer.readUShort((byte) -88);
			component.activeModelType = buffer.readUByte(20471);
			component.altModelId = buffer.readUShort((byte) -88);
			component.animationId = optional(buffer.readUShort((byte) -88));
			component.activeAnimationId = optional(buffer.readUShort((byte) -88));
			component.zoom = buffer.readUShort((byte) -88);
			component.rotationX = buffer.readUShort((byte) -88);
			component.rotationY = buffer.readUShort((byte) -88);
		}
		if (component.type == 7) {
			// A type 7 grid gets the same item arrays as type 2, sized width times height.
			component.itemIds = new int[component.width * component.height];
			component.itemAmounts = new int[component.width * component.height];
			component.fontId = buffer.readUShort((byte) -88);
			component.alignment = buffer.readUByte(20471);
			int textFlags = buffer.readUByte(20471);
			// For type 7 this replaces the shadow bit taken from the common flags.
			component.shadow = (textFlags & 1) != 0;
			component.interactable = (textFlags & 2) != 0;
			component.textColor = buffer.readInt((byte) 122);
			component.paddingX = buffer.readUByte(20471);
			component.paddingY = buffer.readUByte(20471);
			component.options = readOptions(buffer);
		}
		if (component.type == 8)
			component.text = buffer.readString((byte) 78);
		// Action data always follows the type's own data, so it is read last whatever the type.
		if (component.actionType == 2) {
			component.actionText = buffer.readString((byte) 78);
			component.selectedName = buffer.readString((byte) 78);
			component.targetMask = buffer.readUShort((byte) -88);
			component.selectMode = buffer.readUByte(20471);
		}
		if (component.actionType == 1 || component.actionType == 4 || component.actionType == 5
				|| component.actionType == 6)
			component.tooltip = buffer.readString((byte) 78);
		// A component of the character design (content types 300 to 327) or one showing the
		// designed look (model type 5) needs the look under design.
		if (component.contentType >= 300 && component.contentType <= 327 || component.modelType == 5)
			Design.start(0);
		return component;
	}

	/**
	 * 65535, the largest u16, is the file's mark for none and becomes -1; 0 to 65534 pass through
	 * unchanged.
	 */
	private static int optional(int value) {
		return value == 65535 ? -1 : value;
	}

	private static void readColors(UiConfig component, PacketBuffer buffer) {
		// A rectangle's first colour goes into textColor too, the same field that texts use.
		component.textColor = buffer.readInt((byte) 122);
		component.activeColor = buffer.readInt((byte) 122);
		component.hoverColor = buffer.readInt((byte) 122);
		component.activeHoverColor = buffer.readInt((byte) 122);
	}

	private static Text[] readOptions(PacketBuffer buffer) {
		// Always five entries; an empty string leaves its entry null, so callers test for null
		// rather than for length.
		Text[] options = new Text[5];
		for (int index = 0; index < 5; index++) {
			Text option = buffer.readString((byte) 78);
			if (option.length(-19198) > 0)
				options[index] = option;
		}
		return options;
	}
}
