class Blitter {

	int timer;

	Object timedValue;

	static Text actionLabel;

	static int dragStartY;

	static int optionText;

	int lastFrame;

	void move(int arg0, int arg1, boolean arg2) { /* stub */
	}

	static ObjectDef forId(int arg0, int arg1) { /* stub */
		return null;
	}

	static int markerText;

	static int inputText;

	static Text promptText;

	static int entryText;

	int turnSpeed;

	int interactingEntity;

	int x;

	int y;

	int targetOrientation;

	int faceX;

	int faceY;

	int pathLength;

	int movementDelay;

	int orientation;

	int idleAnimation;

	int movementAnimation;

	int turnLeftAnimation;

	int walkAnimation;

	int turnRightAnimation;

	static void resetSpawn(int arg0, SpawnEntry arg1) { /* stub */
	}

	static ObjectDefinition getObjectDefinition(int arg0, int arg1) { /* stub */
		return null;
	}

	static int messageArea;

	static Cache cacheMap;

	int animationId;

	int moveStartCycle;

	int moveEndCycle;

	int effectId;

	int[] pathX;

	int size;

	int[] pathY;

	void resetPath(int arg0) { /* stub */
	}

	static ObjectDef getObjectDef(int arg0, int arg1) { /* stub */
		return null;
	}

	static Sprite[] markerSprites;

	static void render(int arg0) { /* stub */
	}

	static void decodeTerrain(int arg0, int arg1, int arg2, int arg3, int arg4, byte[] arg5, CollisionMap[] arg6) { /* stub */
	}

	Blitter() {
	}

	int lastSeenTick;

	int facing;

	TerrainRenderer scene;

	int standAnim;

	int walkAnim;

	int turnAroundAnim;

	int turnRightAnim;

	int turnLeftAnim;

	int runAnim;

	int idleAnim;

	void setPosition(int arg0, boolean arg1, boolean arg2, int arg3) { /* stub */
	}

	int animation;

	int animationDelay;

	int frameCycle;

	int frame;

	int startX;

	int endX;

	int startY;

	int endY;

	int stepIndex;

	int moveDirection;

	static Cache statusEntry;

	static Cache statusEntryAlt;

	boolean isVisible(int arg0) { /* stub */
		return false;
	}

	Text username;

	int team;

	Text name;

	GameObjectDef definition;

	GameObjectDef type;

	int fineY;

	int currentAnimation;

	int fineX;

	int radius;

	int standAnimation;

	int movementFrame;

	int animationFrame;

	int height;

	int spotAnimation;

	int spotAnimationFrame;

	int spotAnimationHeight;

	int posX;

	int targetZ;

	int turnAnimation;

	int idleTurnAnimation;

	int turnAroundAnimation;

	int runAnimation;

	ActionHandler appearance;

	int currentX;

	int currentY;

	int level;

	Text displayName;

	int primaryId;

	int primaryDelay;

	int secondaryId;

	int idleId;

	int primaryFrame;

	int secondaryFrame;

	int modelHeight;

	int effectFrame;

	int effectHeight;

	void step(int arg0, int arg1, boolean arg2) { /* stub */
	}

	void place(int arg0, boolean arg1, boolean arg2, int arg3) { /* stub */
	}
}
