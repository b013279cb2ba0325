/**
 * Describes one interface component and loads what it draws. Sprites, fonts and models are fetched
 * by id through static caches, from the archives that client.openArchives sets. Each getter
 * returns null while the archive or file is not there yet and stores only what it has built, so a
 * caller can simply ask again on a later frame. The active flag of getSprite and getModel picks
 * the active fields, as TextFactory.isActive decides. swapSlots edits the grid arrays in place.
 */
class UiConfig {

	UiConfig() {
	}

	/*
	 * An interface component, decoded by InterfaceLoader. Its id packs the group (high 16 bits)
	 * and its slot in the group (low 16 bits). Types: 0 layer (holds the components whose
	 * parentId is its slot), 2 inventory grid, 3 rectangle, 4 text, 5 sprite, 6 model, 7 item
	 * names grid, 8 tooltip box. Action types: 0 none, 1 button (tooltip), 2 select a target
	 * (actionText on selectedName), 3 close, 4 toggle, 5 select, 6 continue.
	 */

	int type;

	int actionType;

	/** Content filled in by the client (friends, ignores, design screen...), 0 for none. */
	int contentType;

	/** Position within the parent layer, and size; grids count width and height in cells. */
	int x;

	int y;

	int width;

	int height;

	/** The position as decoded; the server moves a component by offsets from it. */
	int baseX;

	int baseY;

	/** The slot of the layer this component sits in, -1 at the top. */
	int parentId = -1;

	/** The component shown while this one is hovered, -1 for none. */
	int hoverId = -1;

	int hoverType;

	boolean hidden;

	/** A layer drawn only while hovered. */
	boolean hoverOnly;

	/** 0 opaque, up to 255 for a see-through rectangle. */
	int transparency;

	boolean filled;

	/** A layer's scrollable height and current scroll. */
	int scrollHeight;

	int scrollPosition;

	/** The value scripts (see Session.computeScriptValue), their compared values and operators. */
	int[][] scripts;

	int[] scriptValues;

	/** The comparison of each script's value with scriptValues (see TextFactory.isActive). */
	int[] scriptOperators;

	/** Inventory grids: item id + 1 per slot (0 empty) and amounts. */
	int[] itemIds;

	int[] itemAmounts;

	int paddingX;

	int paddingY;

	/** Offsets and sprites (sprite ids, -1 none) of the first 20 slots. */
	int[] slotOffsetX;

	int[] slotOffsetY;

	int[] slotSprites;

	/** The items show their own options; they can be used; dragged; dropped on. */
	boolean interactable;

	boolean draggable;

	boolean dragEnabled;

	boolean dropEnabled;

	/** A drop moves the item into the target slot and empties its own. */
	boolean directSwap;

	/** The grid's own options (up to 5, null for none). */
	Text[] options;

	/** Colours (0xRRGGBB) normally and while active, each also while hovered (0 for none). */
	int textColor;

	int activeColor;

	int hoverColor;

	int activeHoverColor;

	/** Text: font id, text normally and while active, drawn with shadow and alignment. */
	int fontId = -1;

	Text text;

	Text activeText;

	boolean shadow;

	int alignment;

	int verticalAlignment;

	int lineHeight;

	/** Sprites (sprite file ids, -1 none) normally and while active. */
	int spriteId = -1;

	int activeSpriteId = -1;

	/**
	 * Models: type (0 none, 1 model, 2 NPC head, 3 local player head, 4 item, 5 local player)
	 * and id normally and while active, the animation of each, its frame and cycle, and the
	 * view (zoom and two rotations).
	 */
	int modelType;

	int modelId;

	int activeModelType;

	int altModelId;

	int animationId = -1;

	int activeAnimationId = -1;

	int animationFrame;

	int animationCycle;

	int zoom;

	int rotationX;

	int rotationY;

	/** The option text of buttons, and of target selection (actionText on selectedName). */
	Text tooltip;

	Text actionText;

	Text selectedName;

	/** What a selection can target (bits: 1 items on the ground, 2 NPCs, 4 objects, 8 players, 16 inventory items) and its mode. */
	int targetMask;

	int selectMode;

	/** A value the server sets (quest id and stage). */
	int packedValue;

	static int selectFlags;

	/**
	 * The sprite of a grid slot (0 to 19), or null when it has none or it is not loaded yet.
	 */
	Bitmap getSlotSprite(int slot, int guard) {
		// Out-of-range slots give null instead of throwing, and a slot without a sprite (-1) gives
		// null through loadSprite.
		if (slotSprites == null || slot < 0 || slot >= slotSprites.length)
			return null;
		return loadSprite(slotSprites[slot]);
	}

	/**
	 * The text font, or null when it has none or it is not loaded yet.
	 */
	TextRenderer getFont(int guard) {
		if (fontId == -1)
			return null;
		TextRenderer font = (TextRenderer) fontCache.get(fontId, 0);
		if (font != null)
			return font;
		// The sprite archive is null until client.openArchives runs, and that also yields null.
		CacheArchive archive = ArchiveTable.resourceLoader;
		if (archive == null)
			return null;
		font = ItemDefinition.loadFont(archive, -2097, 0, fontId);
		// Only fonts that loaded are stored, so a font missing now is looked for in the archive
		// again on the next call.
		if (font != null)
			fontCache.put(fontId, font, 0);
		return font;
	}

	/** Interface sprites and fonts by id, loaded from the sprite archive once. */
	private static Cache spriteCache = new Cache(200);

	private static Cache fontCache = new Cache(20);

	/**
	 * File 0 of group id in the sprite archive, or null for id -1 or while it is not there.
	 */
	private static Bitmap loadSprite(int id) {
		// The -1 test comes first, so no lookup or archive request is made for a component without
		// a sprite.
		if (id == -1)
			return null;
		Bitmap sprite = (Bitmap) spriteCache.get(id, 0);
		if (sprite != null)
			return sprite;
		CacheArchive archive = ArchiveTable.resourceLoader;
		// A miss while the group is not loaded returns null and stores nothing, so the next call
		// tries again.
		if (archive == null || !Session.tryLoadArchive(2151, id, archive, 0))
			return null;
		// The sprite is built only after tryLoadArchive succeeds, then stored under its id.
		sprite = SceneLoader2.buildSprite(-41);
		spriteCache.put(id, sprite, 0);
		return sprite;
	}


	/**
	 * client.connectUpdateServer puts the urgent requests of a lost stream back here under their
	 * entity keys.
	 */
	static HashTable loadedEntries = new HashTable(4096);


	/**
	 * client.drawGame rebuilds the minimap terrain whenever this differs from MapView.plane.
	 */
	static int currentPlane;

	static int settings;

	static int level;

	static int titleText;

	static int panelText;

	static int tooltipText;


	int kind;

	/** Round the level of an NPC or player in its menu options. */
	static Text levelOpenText = TextFactory.create(true, "level-");

	static Text levelCloseText = TextFactory.create(true, ")");

	static int flags;


	/**
	 * The sprite shown normally or, when active, while active; null when there is none or it is
	 * not loaded yet.
	 */
	Bitmap getSprite(byte guard, boolean active) {
		return loadSprite(active ? activeSpriteId : spriteId);
	}

	/** Lit models of model files (type 1) and NPC heads (type 2), by type << 16 plus id. */
	private static Cache models = new Cache(30);

	/**
	 * The model shown normally or, when active, while active (modelType and modelId, or
	 * activeModelType and altModelId): 1 a model file, 2 an NPC's head, 3 the head of the look,
	 * 4 an item, 5 the whole look. A sequence applies its frame, and its second frame at that
	 * slot if it has one, to a copy. null for type 0 or while a file is not loaded yet.
	 */
	Model getModel(int frame, boolean active, ActionHandler look, SceneLoader sequence, int guard) {
		int type = active ? activeModelType : modelType;
		int id = active ? altModelId : modelId;
		Model model = null;
		if (type == 1 || type == 2) {
			// The type in the high bits keeps the two kinds apart: id 500 is key 66036 as a model
			// file and 131572 as an NPC head.
			long key = ((long) type << 16) + id;
			model = (Model) models.get(key, guard);
			if (model == null) {
				// Types 1 and 2 are stored only once built, prepared and lit; a file still missing
				// returns null with nothing stored.
				if (type == 1)
					model = Model.load(WindowPainter.pendingScreen, id, 0);
				else
					model = Locals.definition(id, -13673).buildModel(0);
				if (model == null)
					return null;
				model.prepare();
				model.light(64, 768, -50, -10, -50, true);
				models.put(key, model, 304);
			}
		} else if (type == 3) {
			if (look == null)
				return null;
			// The look's head is not stored, so it is rebuilt and lit on every call.
			model = look.buildDefaultSprite(100);
			if (model == null)
				return null;
			model.prepare();
			model.light(64, 768, -50, -10, -50, true);
		} else if (type == 4) {
			// Items and whole looks come from their own builders and are neither lit nor stored
			// here.
			model = Catalog.item(id, 0).getModel(true, 1, false);
		} else if (type == 5) {
			if (look == null)
				return null;
			model = look.buildSprite(-1, -1, null, null, (byte) -119);
		}
		if (model == null)
			return null;
		// A frame of -1, or no sequence, leaves the model as built.
		if (sequence != null && frame != -1)
			model = sequence.buildTexture(frame, (byte) 120, model);
		return model;
	}

	/** Swaps the items (id and amount) of two slots of this grid. */
	void swapSlots(int first, byte guard, int second) {
		// Both arrays swap together, so an id never separates from its amount. Both slots must lie
		// within the two arrays, or an index exception is thrown. For example, slot 0 (id 5,
		// amount 1) swapped with an empty slot 3 leaves slot 0 empty.
		int id = itemIds[first];
		itemIds[first] = itemIds[second];
		itemIds[second] = id;
		int amount = itemAmounts[first];
		itemAmounts[first] = itemAmounts[second];
		itemAmounts[second] = amount;
	}

}
