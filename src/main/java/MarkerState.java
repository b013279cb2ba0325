/**
 * Carries the click cross between three sets of fields: the ones the menu actions and walks set,
 * the ones the tick ages, and the ones the overlay draws from. The setter flags are cleared once
 * their cross has been taken, and the overlay's fields are overwritten on every call. So the
 * overlay always shows the cross as it stood at the last sync.
 */
class MarkerState {

	/** The click cross shown (GameWorld.drawOverlay): 0 none, 1 yellow (a walk), 2 red (an action). */
	static int type;

	/**
	 * The click cross stands under several names: the menu actions set it as Indicator.state,
	 * Palette.walkStep and Sequence.targetX / Target.targetY, the walk to an object as
	 * Crosshair.type, Cycles.crosshairCycle, Scenes.lastTarget and CrosshairPosition.y, the walk
	 * to a tile and the tick (which ages it 20 a tick to 400) as ObjectDefinition.crossType,
	 * Lighting.crossCycle, SceneLoader.lastTarget and MinimapSide.crossY, and the overlay draws it
	 * from type, MarkerTimer.cycle and Sequence.targetX / Target.targetY. Takes a new cross set
	 * under the first two into the tick's names, then gives the overlay the cross as it stands.
	 */
	static void sync(int guard) {
		// A nonzero state means a menu action has set a new cross since the last sync.
		if (Indicator.state != 0)
			take(Indicator.state, Palette.walkStep, Sequence.targetX, Target.targetY);
		// Cleared after taking, so a later sync does not copy the same cross again and restart its
		// ageing cycle.
		Indicator.state = 0;
		// The walk to an object is checked second, so when both have set a cross in the same
		// frame, this one wins.
		if (Crosshair.type != 0)
			take(Crosshair.type, Cycles.crosshairCycle, Scenes.lastTarget, CrosshairPosition.y);
		Crosshair.type = 0;
		// Copied on every call, even when nothing new was taken, so the overlay also sees the
		// tick's ageing of the cycle.
		type = ObjectDefinition.crossType;
		MarkerTimer.cycle = Lighting.crossCycle;
		Sequence.targetX = SceneLoader.lastTarget;
		Target.targetY = MinimapSide.crossY;
	}

	/** A new cross into the tick's names. */
	private static void take(int crossType, int cycle, int x, int y) {
		ObjectDefinition.crossType = crossType;
		Lighting.crossCycle = cycle;
		SceneLoader.lastTarget = x;
		MinimapSide.crossY = y;
	}
}
