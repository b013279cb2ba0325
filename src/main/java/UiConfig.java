class UiConfig {

	UiConfig() {
	}

	int parentId;

	int x;

	int y;

	int type;

	int width;

	int height;

	int hoverId;

	int hoverType;

	boolean hidden;

	int scrollY;

	int scrollHeight;

	int actionType;

	int conditionType;

	int tooltip;

	int actionText;

	Text selectedName;

	int paddingX;

	int paddingY;

	int[] slotOffsetX;

	int[] slotOffsetY;

	int[] itemIds;

	boolean interactable;

	boolean draggable;

	Text[] options;

	static int selectFlags;

	int contentType;

	int relativeY;

	int relativeX;

	boolean hoverOnly;

	int scrollPosition;

	int[] itemAmounts;

	Object slotSprites;

	Bitmap getSlotSprite(int arg0, int arg1) { /* stub */
		return null;
	}

	int textColor;

	int hoverColor;

	int activeColor;

	int activeHoverColor;

	int transparency;

	boolean filled;

	TextRenderer getFont(int arg0) { /* stub */
		return null;
	}

	Text text;

	Text activeText;

	boolean shadow;

	int alignment;

	int verticalAlignment;

	int lineHeight;

	int rotationX;

	int zoom;

	int modelId;

	int activeModelId;

	int modelType;

	int animationFrame;

	int rotationY;

	static int menuEntryCount;

	static HashTable loadedEntries;

	static int plane;

	static int currentPlane;

	static int settings;

	static int level;

	static int titleText;

	static int panelText;

	static int tooltipText;

	static int publicChatMode;

	int kind;

	static Text levelOpenText;

	static Text levelCloseText;

	static int flags;

	static int maxLevel;

	int[][] scripts;

	int[] slotIds;

	int[] slotCounts;

	static int messageType;

	static Text memorySuffix;

	Bitmap getSprite(byte arg0, boolean arg1) { /* stub */
		return null;
	}

	Model getModel(int arg0, boolean arg1, ActionHandler arg2, SceneLoader arg3, int arg4) { /* stub */
		return null;
	}

	int viewHeight;

	int modelZoom;

	int modelRotation;

	int modelPitch;

	int altModelId;

	boolean dragEnabled;

	boolean dropEnabled;

	int baseY;

	int baseX;

	int animationId;

	int animationCycle;

	int packedValue;

	int confirmMode;

	int[] quantities;

	int[] scriptValues;

	int targetMask;

	int selectMode;

	Text name;

	boolean directSwap;

	void swapSlots(int arg0, byte arg1, int arg2) { /* stub */
	}

	int[] itemCounts;
}
