/*
 * Keeps a 4 by 104 by 104 grid of tiles that are made only when needed; map loading fills them
 * through the add methods, render draws them once per frame and clearScene empties them between
 * regions. Players and graphics come in through addEntity, addFollowing and spawnObject marked
 * temporary, and finish must run after each render to unlink them, or they pile up until a tile
 * reaches its five-object limit. render sets the camera fields that toView, project and hides
 * read, so those work only inside it. The occluders are static, so every Scene shares them.
 * Picking runs two ways: place arms a tile click, and the pointer position gathers uids into
 * pickedUids.
 */
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The scene graph of the loaded map: four planes of 104 by 104 tiles. Each tile holds its ground
 * (corner heights, shaded corner colours and the minimap colours), a wall, a wall decoration, a
 * ground decoration, a pile of ground items and up to five interactive objects, plus the players
 * and graphics added for one frame. It answers uid lookups, draws itself back to front and finds
 * the tile under a click.
 *
 * A uid packs the tile x in bits 0..6, the tile y in bits 7..13, the id in bits 14..28 and the
 * kind in bits 29 and 30 (2 for map objects); bit 31 is set on objects that can't be interacted
 * with. A config packs the object type in bits 0..4 and its rotation in bits 6 and 7.
 */
class Scene {

	static int cameraX;

	/** The most interactive objects one tile holds. */
	private static final int TILE_OBJECTS = 5;

	/** Tiles further than this from the camera are not drawn. */
	private static final int DRAW_DISTANCE = 25;

	/** Occluders per level, kept between scenes until clearScene. */
	private static Occluder[][] occluders = new Occluder[4][500];

	/**
	 * The number of slots in use in each row of occluders; a row may be longer than that.
	 */
	private static int[] occluderCounts = new int[4];

	/** Diagonal decoration offsets along each rotation's diagonal. */
	private static final int[] DIAGONAL_X = { 1, -1, -1, 1 };

	/**
	 * Paired with DIAGONAL_X by rotation: rotation 0 gives (1, -1), toward the south-east, since
	 * fine y grows northward.
	 */
	private static final int[] DIAGONAL_Y = { -1, -1, 1, 1 };

	/**
	 * Indexed [plane][x][y]; a slot stays null until tileAt, column or setLevel makes its tile,
	 * and a null slot holds and draws nothing.
	 */
	private final Tile[][][] tiles = new Tile[4][104][104];

	/** The lowest plane drawn and given tiles by setLevel. */
	private int minLevel;

	/** Players and graphics added for the current frame; finish removes them. */
	private final ArrayList<Interactive> frameObjects = new ArrayList<Interactive>();

	/**
	 * Where place was called, in the same pixel space as screenX and screenY.
	 */
	private int clickX;

	private int clickY;

	/**
	 * The uids of the things drawn under the pointer in the last render, back to front, each once
	 * (Blitter.render gives them their menu options); uids below 0 are left out.
	 */
	static int[] pickedUids = new int[500];

	static int pickedCount;

	/**
	 * Set by place and cleared at the end of the next render, whether or not a tile was hit.
	 */
	private boolean clickPending;

	/**
	 * Raised once per render; an object drawn in this frame carries the value in drawnCycle, so
	 * one that spans several tiles is drawn once.
	 */
	private int drawCycle;

	// The camera of the frame being drawn
	private int viewX;
	/**
	 * Camera fine x, height and fine y, then its pitch and yaw (0..2047) with their sines and
	 * cosines, all set at the start of render.
	 */
	private int viewZ;
	private int viewY;
	private int pitchSin;
	private int pitchCos;
	private int yawSin;
	private int yawCos;
	private int yaw;
	private int pitch;

	// The point last moved into the camera's view by toView
	private int turnedX;
	/**
	 * turnedX is the sideways offset, turnedY the forward offset before pitch, and turnedUp the
	 * screen-vertical offset after it.
	 */
	private int turnedY;
	private int turnedUp;
	private int relativeZ;

	/** Projected corners of the last ground tile, reused by the click test. */
	private final int[] screenX = new int[4];
	/**
	 * Filled by project for corners 0..3 of one quad; drawGround and clickHits both rely on them
	 * holding the same tile.
	 */
	private final int[] screenY = new int[4];

	Scene() {
	}

	/** One tile of one plane. */
	static final class Tile {
		/**
		 * The plane the tile sits in; linkBridge lowers it when the column moves down.
		 */
		int plane;
		int x;
		int y;
		/** The plane this tile shows on; tiles above the visible level are left out. */
		int level;
		/**
		 * False for tiles made only to hold things; those draw no ground and paint no minimap
		 * pixels.
		 */
		boolean hasGround;
		/**
		 * 0 for a plain underlay, else the overlay shape plus one, which shapeMask reads.
		 */
		int shape;
		int rotation;
		int texture;
		/**
		 * Corner heights south-west, south-east, north-east, north-west; a lower value lies higher
		 * up.
		 */
		final int[] heights = new int[4];
		/** Shaded corner colours: underlay south-west, south-east, north-east, north-west, then overlay. */
		final int[] colours = new int[8];
		/**
		 * Minimap colours: drawTile skips a 0 pixel, and groundColour falls back to them when the
		 * shaded colour is not in the palette.
		 */
		int underlayRgb;
		int overlayRgb;
		Wall wall;
		WallDecoration decoration;
		GroundDecoration groundDecoration;
		ItemPile items;
		/**
		 * Packed into slots 0 to objectCount - 1; unlinkObject shifts later objects down to keep
		 * them that way.
		 */
		final Interactive[] objects = new Interactive[TILE_OBJECTS];
		int objectCount;
		/** The tile that lay under a bridge, drawn before the bridge itself. */
		Tile bridge;

		Tile(int plane, int x, int y) {
			this.plane = plane;
			this.level = plane;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * A wall at the tile centre in fine units; primary and secondary share its uid, height and
	 * place.
	 */
	static final class Wall {
		int x;
		int y;
		int height;
		/**
		 * Either one may be null, but addWall never stores a wall with both null.
		 */
		Object primary;
		Object secondary;
		int orientation;
		int orientation2;
		int uid;
		int config;
	}

	/**
	 * A decoration on a wall, placed at the tile centre plus its outward offset.
	 */
	static final class WallDecoration {
		int x;
		int y;
		int height;
		Object renderable;
		int orientation;
		int rotation;
		int uid;
		int config;
	}

	/**
	 * A flat thing lying on the ground at the tile centre.
	 */
	static final class GroundDecoration {
		int x;
		int y;
		int height;
		Object renderable;
		int uid;
		int config;
	}

	/**
	 * Up to three item models stacked at the tile centre under one uid.
	 */
	static final class ItemPile {
		int x;
		int y;
		int height;
		/**
		 * Any of the three may be null; a null one is skipped and adds no height.
		 */
		Object first;
		Object second;
		Object third;
		int uid;
		/** The height of the tallest object on the tile, so a pile lies on top of tables. */
		int offset;
	}

	/**
	 * A thing placed over a rectangle of tiles and linked into each tile it covers.
	 */
	static final class Interactive {
		int plane;
		int x;
		/**
		 * Fine position of the thing's centre; for a multi-tile object this is the middle of its
		 * area.
		 */
		int y;
		int height;
		Object renderable;
		int yaw;
		/**
		 * Inclusive tile bounds of the area; minX and minY name the first tile, which the lookups
		 * treat as the owner.
		 */
		int minX;
		int minY;
		int maxX;
		int maxY;
		int uid;
		int config;
		/**
		 * True for things added for one frame only; finish unlinks them.
		 */
		boolean temporary;
		/**
		 * The drawCycle in which the object was last drawn.
		 */
		int drawnCycle;
	}

	/**
	 * An axis-aligned piece of a plane that hides from the camera whatever lies fully behind it.
	 */
	static final class Occluder {
		/**
		 * 1 or 2 for a wall, any other value for a floor, as hides reads it.
		 */
		int type;
		int minX;
		int maxX;
		int minZ;
		int maxZ;
		int minY;
		int maxY;
	}

	/**
	 * Makes only this plane's tile when it is missing, unlike column, which also fills the planes
	 * below.
	 */
	private Tile tileAt(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile == null)
			tile = tiles[plane][x][y] = new Tile(plane, x, y);
		return tile;
	}

	/** The tile at (x, y) of a plane, giving that position a tile on this plane and each one below. */
	private Tile column(int plane, int x, int y) {
		// Existing tiles are kept; only the gaps between the plane and plane 0 are filled.
		for (int level = plane; level >= 0; level--) {
			if (tiles[level][x][y] == null)
				tiles[level][x][y] = new Tile(level, x, y);
		}
		return tiles[plane][x][y];
	}

	/**
	 * Sets a tile's ground: its shape (0 for a plain underlay tile, else the overlay shape plus one),
	 * rotation, texture, corner heights, shaded corner colours and the two minimap colours.
	 */
	void addTile(int plane, int x, int y, int shape, int rotation, int texture, int heightSw, int heightSe,
			int heightNe, int heightNw, int underlaySw, int underlaySe, int underlayNe, int underlayNw,
			int overlaySw, int overlaySe, int overlayNe, int overlayNw, int underlayRgb, int overlayRgb) {
		// Uses column, not tileAt, so the planes under a ground tile exist too.
		Tile tile = column(plane, x, y);
		tile.hasGround = true;
		tile.shape = shape;
		tile.rotation = rotation;
		tile.texture = texture;
		tile.heights[0] = heightSw;
		tile.heights[1] = heightSe;
		tile.heights[2] = heightNe;
		tile.heights[3] = heightNw;
		tile.colours[0] = underlaySw;
		tile.colours[1] = underlaySe;
		tile.colours[2] = underlayNe;
		tile.colours[3] = underlayNw;
		tile.colours[4] = overlaySw;
		tile.colours[5] = overlaySe;
		tile.colours[6] = overlayNe;
		tile.colours[7] = overlayNw;
		tile.underlayRgb = underlayRgb;
		tile.overlayRgb = overlayRgb;
	}

	/** Sets the plane a tile shows on. */
	void setTileLevel(int plane, int x, int y, int level) {
		Tile tile = tiles[plane][x][y];
		if (tile != null)
			tile.level = level;
	}

	/**
	 * Lights the static models of the scene that kept their normals (those built for shared
	 * lighting) from the light vector (x, y, z), with the scene's ambient 64 and contrast 768.
	 * First the normals of corners that touch a corner of another such model on the same or a
	 * neighbouring tile are added together, so walls and floors meet without a seam of light.
	 */
	void buildLighting(int lightX, int lightY, int lightZ) {
		// Each entry is {model, {plane, fine x, fine y, height}}, as collect builds it.
		ArrayList<Object[]> lit = new ArrayList<Object[]>();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					Tile tile = tiles[plane][x][y];
					if (tile == null)
						continue;
					if (tile.wall != null) {
						collect(lit, tile.wall.primary, plane, tile.wall.x, tile.wall.y, tile.wall.height, 0);
						collect(lit, tile.wall.secondary, plane, tile.wall.x, tile.wall.y, tile.wall.height, 0);
					}
					if (tile.groundDecoration != null)
						collect(lit, tile.groundDecoration.renderable, plane, tile.groundDecoration.x, tile.groundDecoration.y,
								tile.groundDecoration.height, 0);
					for (int i = 0; i < tile.objectCount; i++) {
						Interactive object = tile.objects[i];
						// An object covering several tiles is taken once, from its first tile
						if (object.minX == x && object.minY == y)
							collect(lit, object.renderable, plane, object.x, object.y, object.height, object.yaw);
					}
				}
			}
		}
		int count = lit.size();
		// The normals are copied before any merge, so each pair adds the other model's own normals
		// and not sums already taken from a third model, and the result does not depend on pair
		// order.
		int[][][] original = new int[count][][];
		for (int i = 0; i < count; i++) {
			Model model = (Model) lit.get(i)[0];
			original[i] = new int[][] { model.normalX.clone(), model.normalY.clone(), model.normalZ.clone(),
					model.normalCount.clone() };
		}
		// Each unordered pair is met once, since j starts after i, and mergeNormals adds in both
		// directions.
		for (int i = 0; i < count; i++) {
			int[] a = (int[]) lit.get(i)[1];
			for (int j = i + 1; j < count; j++) {
				int[] b = (int[]) lit.get(j)[1];
				// Only models of one plane whose tiles touch can share corners
				if (a[0] != b[0] || Math.abs(a[1] - b[1]) > 256 || Math.abs(a[2] - b[2]) > 256)
					continue;
				mergeNormals((Model) lit.get(i)[0], original[i], a, (Model) lit.get(j)[0], original[j], b);
			}
		}
		// Relighting waits until every merge is done, so no model is lit from half-merged normals.
		for (int i = 0; i < count; i++)
			((Model) lit.get(i)[0]).relight(64, 768, lightX, lightY, lightZ);
	}

	/** Lists a model that kept its normals and is not turned, with its plane and fine position. */
	private static void collect(ArrayList<Object[]> lit, Object renderable, int plane, int x, int y, int height, int yaw) {
		// Only unturned models are taken, because mergeNormals compares vertex positions without
		// rotating them and a turned model would match the wrong corners.
		if (renderable instanceof Model && ((Model) renderable).normalX != null && yaw == 0)
			lit.add(new Object[] { renderable, new int[] { plane, x, y, height } });
	}

	/**
	 * Adds to each corner of one model the normals (as first computed) of the other model's corners
	 * at the same place, and back.
	 */
	private static void mergeNormals(Model first, int[][] firstNormals, int[] firstAt, Model second, int[][] secondNormals,
			int[] secondAt) {
		// The offset from the first model's place to the second's; subtracting it moves a
		// first-model vertex into the second model's frame. For example, first at x 640 and second
		// at 768 give dx 128, so first vertex x 64 meets second vertex x -64.
		int dx = secondAt[1] - firstAt[1];
		int dy = secondAt[2] - firstAt[2];
		int dh = secondAt[3] - firstAt[3];
		for (int i = 0; i < first.vertexCount; i++) {
			// verticesZ holds the ground y and verticesY the height, matching the entry's fine y
			// and height.
			int x = first.verticesX[i] - dx;
			int y = first.verticesZ[i] - dy;
			int h = first.verticesY[i] - dh;
			// Every vertex of the second model is checked, so a corner that matches several
			// duplicate vertices adds to each of them.
			for (int j = 0; j < second.vertexCount; j++) {
				if (second.verticesX[j] != x || second.verticesZ[j] != y || second.verticesY[j] != h)
					continue;
				// Adds the second model's first-computed normals from the copy, never the ones
				// already grown by earlier pairs.
				first.normalX[i] += secondNormals[0][j];
				first.normalY[i] += secondNormals[1][j];
				first.normalZ[i] += secondNormals[2][j];
				first.normalCount[i] += secondNormals[3][j];
				second.normalX[j] += firstNormals[0][i];
				second.normalY[j] += firstNormals[1][i];
				second.normalZ[j] += firstNormals[2][i];
				second.normalCount[j] += firstNormals[3][i];
			}
		}
	}

	/**
	 * Moves the column at (x, y) one plane down under a bridge: planes 1..3 become 0..2, and the old
	 * plane 0 tile stays as the bridge's underside.
	 */
	void linkBridge(int x, int y) {
		// Kept so the old plane 0 tile survives the shift and becomes the underside.
		Tile under = tiles[0][x][y];
		for (int plane = 0; plane < 3; plane++) {
			// A null plane above leaves a null slot here, and the loop still moves the next plane.
			Tile tile = tiles[plane][x][y] = tiles[plane + 1][x][y];
			if (tile == null)
				continue;
			tile.plane--;
			// An object on several tiles is met from each of them; only its first tile lowers its
			// plane, so it drops by exactly one.
			for (int i = 0; i < tile.objectCount; i++) {
				Interactive object = tile.objects[i];
				if (object.minX == x && object.minY == y)
					object.plane--;
			}
		}
		// Plane 0 may now be null, but a tile is needed to hold the bridge link.
		if (tiles[0][x][y] == null)
			tiles[0][x][y] = new Tile(0, x, y);
		// After the call tiles[0] holds the old plane 1 tile, with plane 0, and its bridge points
		// at the old plane 0 tile.
		tiles[0][x][y].bridge = under;
		// Plane 3 moved down to plane 2, and nothing comes down into plane 3.
		tiles[3][x][y] = null;
	}

	/**
	 * Adds an occluder to a level: type 1 is a wall across x, 2 a wall across z, 4 a floor. The
	 * bounds are fine units; minY is the top height and maxY the bottom.
	 */
	static void addOccluder(int level, int type, int minX, int maxX, int minZ, int maxZ, int minY, int maxY) {
		Occluder occluder = new Occluder();
		occluder.type = type;
		occluder.minX = minX;
		occluder.maxX = maxX;
		occluder.minZ = minZ;
		occluder.maxZ = maxZ;
		occluder.minY = minY;
		occluder.maxY = maxY;
		// A full row doubles, for example from 500 to 1000 slots; the new slots are null.
		if (occluderCounts[level] == occluders[level].length)
			occluders[level] = Arrays.copyOf(occluders[level], occluderCounts[level] * 2);
		occluders[level][occluderCounts[level]++] = occluder;
	}

	/**
	 * The ground height at fine position (x, y) on a plane, interpolated between the tile's four
	 * corners. A tile under a bridge takes the heights of the plane above. 0 outside the map.
	 */
	static int getTileHeight(int fineY, int plane, boolean unused, int fineX) {
		int tileX = fineX >> 7;
		int tileY = fineY >> 7;
		if (tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103)
			return 0;
		int level = plane;
		// The bridge flag 2 is read from plane 1's settings; the level < 3 test keeps level + 1
		// within the four planes.
		if (level < 3 && (TextureCache.tileSettings[1][tileX][tileY] & 2) == 2)
			level++;
		// The position within the tile, 0..127.
		int offsetX = fineX & 0x7f;
		int offsetY = fineY & 0x7f;
		int[][] heights = GameScreen.tileData[level];
		// Blends across x along the south edge, then along the north edge, then across y. For
		// example, offsetX 32 between heights 0 and 128 gives (0 * 96 + 128 * 32) >> 7 = 32.
		int south = heights[tileX][tileY] * (128 - offsetX) + heights[tileX + 1][tileY] * offsetX >> 7;
		int north = heights[tileX][tileY + 1] * (128 - offsetX) + heights[tileX + 1][tileY + 1] * offsetX >> 7;
		return south * (128 - offsetY) + north * offsetY >> 7;
	}

	void addGroundDecoration(int plane, int x, int y, int height, LabelSet renderable, int uid, int config) {
		if (renderable == null)
			return;
		GroundDecoration decoration = new GroundDecoration();
		decoration.renderable = renderable;
		// The fine centre of the tile: tile 10 becomes 10 * 128 + 64 = 1344.
		decoration.x = x * 128 + 64;
		decoration.y = y * 128 + 64;
		decoration.height = height;
		decoration.uid = uid;
		decoration.config = config;
		// Uses tileAt, so no tiles are made on lower planes, and a decoration already there is
		// replaced.
		tileAt(plane, x, y).groundDecoration = decoration;
	}

	/** Puts up to three items on a tile, the first drawn lowest. */
	void addGroundItems(int plane, int x, int y, int height, Object first, Object second, Object third, int uid) {
		ItemPile items = new ItemPile();
		items.first = first;
		items.second = second;
		items.third = third;
		items.x = x * 128 + 64;
		items.y = y * 128 + 64;
		items.height = height;
		items.uid = uid;
		Tile tile = tileAt(plane, x, y);
		// Only Model objects count; other renderables add no offset.
		int offset = 0;
		for (int i = 0; i < tile.objectCount; i++) {
			Object renderable = tile.objects[i].renderable;
			if (renderable instanceof Model && ((Model) renderable).modelHeight > offset)
				offset = ((Model) renderable).modelHeight;
		}
		// drawContents draws the pile at height minus offset, and smaller heights lie higher, so
		// the pile rests on the tallest object.
		items.offset = offset;
		// Replaces any pile already on the tile.
		tile.items = items;
	}

	void removeGroundItems(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile != null)
			tile.items = null;
	}

	/**
	 * Adds an object covering sizeX by sizeY tiles from (x, y). False when it leaves the map or a
	 * tile it covers already holds five objects.
	 */
	boolean addInteractive(int plane, int x, int y, int height, int sizeX, int sizeY, LabelSet renderable,
			int yaw, int uid, int config) {
		// A null model adds nothing but still reports success.
		if (renderable == null)
			return true;
		// The centre of the covered area: a 2 by 2 object at tile 10 gets 1280 + 128 = 1408, the
		// corner its four tiles share.
		int fineX = x * 128 + 64 * sizeX;
		int fineY = y * 128 + 64 * sizeY;
		return addObject(plane, x, y, sizeX, sizeY, fineX, fineY, height, renderable, yaw, uid, config, false);
	}

	private boolean addObject(int plane, int x, int y, int sizeX, int sizeY, int fineX, int fineY, int height,
			Object renderable, int yaw, int uid, int config, boolean temporary) {
		// Bounds are checked for the whole area, so x 102 with size 3 fails because 105 > 104.
		if (x < 0 || y < 0 || x + sizeX > 104 || y + sizeY > 104)
			return false;
		// All tiles are checked before any is touched, so a failure leaves no half-linked object
		// behind.
		for (int tileX = x; tileX < x + sizeX; tileX++) {
			for (int tileY = y; tileY < y + sizeY; tileY++) {
				Tile tile = tiles[plane][tileX][tileY];
				// A missing tile counts as empty; tileAt makes it in the loop below.
				if (tile != null && tile.objectCount >= TILE_OBJECTS)
					return false;
			}
		}
		Interactive object = new Interactive();
		object.plane = plane;
		object.x = fineX;
		object.y = fineY;
		object.height = height;
		object.renderable = renderable;
		object.yaw = yaw;
		object.minX = x;
		object.minY = y;
		object.maxX = x + sizeX - 1;
		object.maxY = y + sizeY - 1;
		object.uid = uid;
		object.config = config;
		object.temporary = temporary;
		for (int tileX = x; tileX < x + sizeX; tileX++) {
			for (int tileY = y; tileY < y + sizeY; tileY++) {
				Tile tile = tileAt(plane, tileX, tileY);
				tile.objects[tile.objectCount++] = object;
			}
		}
		// Only temporary objects are listed; map objects stay until removeObject or clearScene.
		if (temporary)
			frameObjects.add(object);
		return true;
	}

	/**
	 * Adds a moving thing for this frame at fine (x, y), covering the tiles within radius of it.
	 */
	private void addMoving(int plane, int x, int y, int height, int radius, Object renderable, int yaw, int uid) {
		if (renderable == null)
			return;
		// Tile bounds of the square of side 2 * radius around the point: x 1300 with radius 64
		// gives tiles 9 (1236 >> 7) to 10 (1364 >> 7). Near the west edge the minimum goes
		// negative, and addObject then refuses the whole thing.
		int minX = (x - radius) >> 7;
		int maxX = (x + radius) >> 7;
		int minY = (y - radius) >> 7;
		int maxY = (y + radius) >> 7;
		// Added as temporary with config 0, so finish removes it after the frame; addObject's
		// result is dropped, and a refused thing is simply not drawn.
		addObject(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, renderable, yaw, uid, 0, true);
	}

	/** Adds a player or an NPC for this frame. */
	void addEntity(int plane, int x, int y, int height, int radius, Blitter actor, int yaw, int uid,
			int unused) {
		addMoving(plane, x, y, height, radius, actor, yaw, uid);
	}

	/**
	 * Adds a player for this frame over the given tile area, as when it carries an object's model.
	 */
	void addFollowing(int plane, int x, int y, int height, int radius, PlayerAppearance player, int yaw, int uid,
			int minX, int minY, int maxX, int maxY) {
		if (player == null)
			return;
		// The tile area is taken as given rather than from the radius, and the player is linked to
		// every tile in it.
		addObject(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, player, yaw, uid, 0, true);
	}

	/** Adds a graphic shown at a place for this frame. */
	void spawnObject(int plane, int x, int y, int height, int radius, PendingObject graphic, int yaw, int uid,
			boolean unused) {
		addMoving(plane, x, y, height, radius, graphic, yaw, uid);
	}

	/** Removes the things added for the frame just drawn. */
	void finish() {
		// Each object is unlinked from every tile of its area before the list is emptied.
		for (int i = 0; i < frameObjects.size(); i++)
			unlinkObject(frameObjects.get(i));
		frameObjects.clear();
	}

	private void unlinkObject(Interactive object) {
		for (int x = object.minX; x <= object.maxX; x++) {
			for (int y = object.minY; y <= object.maxY; y++) {
				Tile tile = tiles[object.plane][x][y];
				if (tile == null)
					continue;
				// Only the first match is removed on each tile; addObject links an object to a
				// tile at most once.
				for (int i = 0; i < tile.objectCount; i++) {
					if (tile.objects[i] == object) {
						tile.objectCount--;
						// Shifts the later objects down one, keeping their order and the packed
						// slots. For example, removing slot 1 of 3 moves slot 2 to slot 1 and then
						// nulls slot 2.
						System.arraycopy(tile.objects, i + 1, tile.objects, i, tile.objectCount - i);
						tile.objects[tile.objectCount] = null;
						break;
					}
				}
			}
		}
	}

	/** Removes the map object (not a moving thing) standing on (x, y). */
	void removeObject(int plane, int x, int y) {
		Interactive object = mapObject(plane, x, y);
		if (object != null)
			unlinkObject(object);
	}

	/** The first map object (not a moving thing) whose first tile is (x, y), or null. */
	private Interactive mapObject(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile == null)
			return null;
		for (int i = 0; i < tile.objectCount; i++) {
			Interactive object = tile.objects[i];
			// Kind 2 in bits 29..30 marks a map object, and the first-tile test skips the other
			// tiles a large object covers.
			if ((object.uid >> 29 & 3) == 2 && object.minX == x && object.minY == y)
				return object;
		}
		return null;
	}

	void addWall(int plane, int x, int y, int height, LabelSet primary, LabelSet secondary, int orientation,
			int orientation2, int uid, int config) {
		if (primary == null && secondary == null)
			return;
		Wall wall = new Wall();
		wall.primary = primary;
		wall.secondary = secondary;
		wall.x = x * 128 + 64;
		wall.y = y * 128 + 64;
		wall.height = height;
		wall.orientation = orientation;
		wall.orientation2 = orientation2;
		wall.uid = uid;
		wall.config = config;
		// column makes the planes below exist too; a wall already on the tile is replaced.
		column(plane, x, y).wall = wall;
	}

	void removeWall(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile != null)
			tile.wall = null;
	}

	/**
	 * Scales the offset of the decoration already on a wall by offset / 16, the wall's own
	 * thickness (16 being the default used when the decoration was placed).
	 */
	void setWallDecorationOffset(int plane, int x, int y, int offset) {
		Tile tile = tiles[plane][x][y];
		if (tile == null || tile.decoration == null)
			return;
		WallDecoration decoration = tile.decoration;
		int centreX = x * 128 + 64;
		int centreY = y * 128 + 64;
		// Scales the stored offset from the centre: an offset of 8 with offset 32 becomes 8 * 32 /
		// 16 = 16. Integer division rounds toward zero.
		decoration.x = centreX + (decoration.x - centreX) * offset / 16;
		decoration.y = centreY + (decoration.y - centreY) * offset / 16;
	}

	/**
	 * Adds a decoration on a wall. orientation is the wall side bit, or 256, 512 or 768 for one on
	 * the outside, inside or both sides of a diagonal wall, whose rotation is then 0..3; other
	 * decorations have their model yaw as rotation. offsetX and offsetY push it out from the wall.
	 */
	void addWallDecoration(int plane, int x, int y, int height, LabelSet renderable, int orientation, int rotation,
			int offsetX, int offsetY, int uid, int config) {
		if (renderable == null)
			return;
		WallDecoration decoration = new WallDecoration();
		decoration.renderable = renderable;
		// offsetX and offsetY are added in fine units, and setWallDecorationOffset may rescale
		// them later.
		decoration.x = x * 128 + 64 + offsetX;
		decoration.y = y * 128 + 64 + offsetY;
		decoration.height = height;
		decoration.orientation = orientation;
		decoration.rotation = rotation;
		decoration.uid = uid;
		decoration.config = config;
		column(plane, x, y).decoration = decoration;
	}

	void removeWallDecoration(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile != null)
			tile.decoration = null;
	}

	void removeGroundDecoration(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile != null)
			tile.groundDecoration = null;
	}

	/**
	 * Gives the map object on one layer of (x, y) (0 wall, 1 wall decoration, 2 interactive object,
	 * 3 ground decoration) a new look, as when it starts an animation.
	 */
	void setRenderable(int plane, int x, int y, int layer, LabelSet renderable) {
		Tile tile = tiles[plane][x][y];
		if (tile == null || renderable == null)
			return;
		// For a wall only primary is replaced; secondary keeps its model.
		if (layer == 0 && tile.wall != null)
			tile.wall.primary = renderable;
		else if (layer == 1 && tile.decoration != null)
			tile.decoration.renderable = renderable;
		else if (layer == 3 && tile.groundDecoration != null)
			tile.groundDecoration.renderable = renderable;
		else if (layer == 2) {
			// Every map object whose first tile is here is changed, not just the first one found.
			for (int i = 0; i < tile.objectCount; i++) {
				Interactive object = tile.objects[i];
				if ((object.uid >> 29 & 3) == 2 && object.minX == x && object.minY == y)
					object.renderable = renderable;
			}
		}
	}

	int getWallUid(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile == null || tile.wall == null)
			return 0;
		return tile.wall.uid;
	}

	int getWallDecorationUid(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile == null || tile.decoration == null)
			return 0;
		return tile.decoration.uid;
	}

	/** The uid of the map object whose first tile is (x, y), or 0. */
	int getObjectUid(int plane, int x, int y) {
		Interactive object = mapObject(plane, x, y);
		return object == null ? 0 : object.uid;
	}

	int getGroundDecorationUid(int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile == null || tile.groundDecoration == null)
			return 0;
		return tile.groundDecoration.uid;
	}

	/** The uid on one layer of (x, y): 0 wall, 1 wall decoration, 2 map object, 3 ground decoration; 0 for none. */
	int getUid(int plane, int x, int y, int layer) {
		return layer == 0 ? getWallUid(plane, x, y) : layer == 1 ? getWallDecorationUid(plane, x, y)
				: layer == 2 ? getObjectUid(plane, x, y) : layer == 3 ? getGroundDecorationUid(plane, x, y) : 0;
	}

	/** The config of the object with this uid on (x, y), or -1 when there is none. */
	int getConfig(int plane, int x, int y, int uid) {
		Tile tile = tiles[plane][x][y];
		if (tile == null)
			return -1;
		// Layers are tried in the order wall, wall decoration, ground decoration, then objects, so
		// a uid held on two layers gives the first one's config.
		if (tile.wall != null && tile.wall.uid == uid)
			return tile.wall.config & 0xff;
		if (tile.decoration != null && tile.decoration.uid == uid)
			return tile.decoration.config & 0xff;
		if (tile.groundDecoration != null && tile.groundDecoration.uid == uid)
			return tile.groundDecoration.config & 0xff;
		for (int i = 0; i < tile.objectCount; i++) {
			if (tile.objects[i].uid == uid)
				return tile.objects[i].config & 0xff;
		}
		return -1;
	}

	/**
	 * Empties every tile and drops the occluders, for a new region (SceneLoader2.loadMapRegions
	 * then makes the terrain arrays afresh through ResourceLoader.prepare).
	 */
	void clearScene() {
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++)
					tiles[plane][x][y] = null;
			}
			// References are dropped, but a row keeps any capacity addOccluder grew it to.
			for (int i = 0; i < occluderCounts[plane]; i++)
				occluders[plane][i] = null;
			occluderCounts[plane] = 0;
		}
		// Frame objects are forgotten as well, since their tiles are gone.
		frameObjects.clear();
		minLevel = 0;
	}

	/** Sets the lowest plane drawn and gives every position of it a tile, so things can stand there. */
	void setLevel(int level) {
		minLevel = level;
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				if (tiles[level][x][y] == null)
					tiles[level][x][y] = new Tile(level, x, y);
			}
		}
	}

	/**
	 * Marks a click at (x, y) on the 3D view; the next render finds the tile under it and leaves it
	 * in DestinationMarker.tileX and tileY.
	 */
	void place(int x, int y) {
		clickX = x;
		clickY = y;
		clickPending = true;
	}

	/**
	 * Paints a tile into a minimap image: 4 by 4 pixels from offset down, in the tile's underlay
	 * colour with its overlay laid over in the overlay's shape.
	 */
	void drawTile(int[] pixels, int offset, int width, int plane, int x, int y) {
		Tile tile = tiles[plane][x][y];
		if (tile == null || !tile.hasGround)
			return;
		// Shape 0 has no overlay, so every pixel takes the underlay colour.
		int mask = tile.shape == 0 ? 0 : shapeMask(tile.shape, tile.rotation);
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Row 0 is the top row of the image, the north one.
				boolean over = (mask & 1 << (row * 4 + column)) != 0;
				int colour = over ? tile.overlayRgb : tile.underlayRgb;
				// Colour 0 leaves the pixel as it was, so whatever was drawn before shows through.
				if (colour != 0)
					pixels[offset + column] = colour;
			}
			// Steps to the next image row, width pixels further on.
			offset += width;
		}
	}

	/**
	 * The pixels of a 4 by 4 tile image covered by an overlay shape (bit row * 4 + column, row 0 at
	 * the north), turned by rotation quarter turns. Shape 1 covers the whole tile; the others cover
	 * a half, a corner or all but a corner.
	 */
	private static int shapeMask(int shape, int rotation) {
		int mask;
		switch (shape) {
		case 1:
			return 0xffff;
		case 2:
		case 6:
		case 10:
			mask = 0xf731; // the half south-west of the diagonal
			break;
		case 3:
		case 7:
		case 11:
			mask = 0x3300; // the south-west corner
			break;
		case 4:
		case 8:
		case 12:
			mask = 0xfff7; // all but the north-east corner
			break;
		// Every shape not listed, such as 5 or 9, takes the southern half.
		default:
			mask = 0xff00; // the southern half
			break;
		}
		// Each pass turns the mask a quarter turn clockwise, moving bit (row, column) to (column,
		// 3 - row). For example, 0x3300 (rows 2..3, columns 0..1) becomes 0x0033, the north-west
		// corner.
		for (int turn = 0; turn < (rotation & 3); turn++) {
			int turned = 0;
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					if ((mask & 1 << (row * 4 + column)) != 0)
						turned |= 1 << (column * 4 + (3 - row));
				}
			}
			mask = turned;
		}
		return mask;
	}

	/**
	 * Draws the planes from minLevel up, leaving out tiles that show above plane, from a camera at
	 * fine (x, y), height z, with pitch and yaw in 2048ths of a turn. Each plane is drawn back to
	 * front: first its ground, then what stands on each tile.
	 */
	void render(int x, int z, int y, int pitch, int yaw, int plane) {
		// Nothing is drawn until the trig tables and the pixel buffer exist; drawCycle and
		// pickedUids then keep the last frame's values.
		if (Rasterizer3D.sine == null || Raster.pixels == null)
			return;
		drawCycle++;
		viewX = x;
		viewZ = z;
		viewY = y;
		// Masked to 0..2047 so they can index the sine and cosine tables.
		this.pitch = pitch & 0x7ff;
		this.yaw = yaw & 0x7ff;
		pitchSin = Rasterizer3D.sine[this.pitch];
		pitchCos = Rasterizer3D.cosine[this.pitch];
		yawSin = Rasterizer3D.sine[this.yaw];
		yawCos = Rasterizer3D.cosine[this.yaw];
		Rasterizer3D.resetCenter();
		// What lies beyond the drawn tiles is black, and nothing of the last frame stays.
		Raster.clear();
		// The visible level is clamped to 0..3; tiles that show above it are ignored, and only its
		// occluders are used.
		int level = plane < 0 ? 0 : plane > 3 ? 3 : plane;
		int cameraTileX = x >> 7;
		int cameraTileY = y >> 7;
		// Camera tile 10 gives tiles 0 to 35 on x, because 10 - 25 is clamped to 0.
		int minX = Math.max(0, cameraTileX - DRAW_DISTANCE);
		int maxX = Math.min(103, cameraTileX + DRAW_DISTANCE);
		int minY = Math.max(0, cameraTileY - DRAW_DISTANCE);
		int maxY = Math.min(103, cameraTileY + DRAW_DISTANCE);
		int pickedX = -1;
		int pickedY = -1;
		// Reset each frame so pickedUids holds only this render's hits.
		pickedCount = 0;
		// The pointer (on the canvas, the view starting at 4, 4) while it lies over the view
		int pointerX = StringTable.mouseX - 4;
		int pointerY = ModelLoader.pointerY - 4;
		// The view is 512 by 334 pixels; outside it nothing is picked.
		boolean pointerIn = pointerX >= 0 && pointerY >= 0 && pointerX < 512 && pointerY < 334;
		ArrayList<Tile> visible = new ArrayList<Tile>();
		// Planes are drawn bottom up, so upper planes paint over lower ones.
		for (int drawPlane = minLevel; drawPlane < 4; drawPlane++) {
			visible.clear();
			for (int tileX = minX; tileX <= maxX; tileX++) {
				for (int tileY = minY; tileY <= maxY; tileY++) {
					Tile tile = tiles[drawPlane][tileX][tileY];
					// Tiles on levels above the visible one, and tiles fully hidden by an
					// occluder, are skipped along with their contents.
					if (tile == null || tile.level > level || isOccluded(tile, level))
						continue;
					visible.add(tile);
				}
			}
			final int fromX = x;
			final int fromY = y;
			// Farthest first: the comparator subtracts a's distance from b's, so larger distances
			// sort earlier and nearer tiles paint over them.
			visible.sort((a, b) -> distance(b, fromX, fromY) - distance(a, fromX, fromY));
			for (int i = 0; i < visible.size(); i++) {
				Tile tile = visible.get(i);
				// Each hit overwrites the last, so the tile drawn last (the nearest, on the
				// highest plane) wins.
				if (tile.bridge != null && drawGround(tile.bridge) && clickHits()) {
					pickedX = tile.x;
					pickedY = tile.y;
				}
				if (drawGround(tile) && clickHits()) {
					pickedX = tile.x;
					pickedY = tile.y;
				}
			}
			// Picking is on only during the contents pass and is set back to -1 afterward, so
			// models drawn outside render pick nothing.
			Model.pickX = pointerIn ? pointerX : -1;
			Model.pickY = pointerY;
			// All ground of a plane is drawn before any contents, so a thing reaching over nearer
			// tiles is not painted over by their ground.
			for (int i = 0; i < visible.size(); i++) {
				Tile tile = visible.get(i);
				if (tile.bridge != null)
					drawContents(tile.bridge);
				drawContents(tile);
			}
			Model.pickX = -1;
		}
		if (clickPending) {
			clickPending = false;
			// Without a hit DestinationMarker keeps its old tile, but the click is still used up.
			if (pickedX != -1) {
				DestinationMarker.tileX = pickedX;
				DestinationMarker.tileY = pickedY;
			}
		}
	}

	private static int distance(Tile tile, int x, int y) {
		int dx = tile.x * 128 + 64 - x;
		int dy = tile.y * 128 + 64 - y;
		// Squares are taken in double, so large offsets do not overflow int.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	private void drawContents(Tile tile) {
		// Order on a tile: ground decoration, items, wall, objects, then wall decoration, each
		// painting over the one before.
		if (tile.groundDecoration != null) {
			GroundDecoration decoration = tile.groundDecoration;
			drawModel(decoration.renderable, decoration.x, decoration.y, decoration.height, 0, decoration.uid);
		}
		if (tile.items != null) {
			ItemPile items = tile.items;
			// Smaller heights lie higher, so each subtraction raises the next item: the second
			// sits on the first, lifted by the first's model height.
			int height = items.height - items.offset;
			drawModel(items.first, items.x, items.y, height, 0, items.uid);
			height -= modelHeight(items.first);
			drawModel(items.second, items.x, items.y, height, 0, items.uid);
			height -= modelHeight(items.second);
			drawModel(items.third, items.x, items.y, height, 0, items.uid);
		}
		if (tile.wall != null) {
			Wall wall = tile.wall;
			drawModel(wall.primary, wall.x, wall.y, wall.height, 0, wall.uid);
			drawModel(wall.secondary, wall.x, wall.y, wall.height, 0, wall.uid);
		}
		for (int i = 0; i < tile.objectCount; i++) {
			Interactive object = tile.objects[i];
			// An object on several tiles is drawn from the first of them in draw order, which is
			// the farthest, and skipped on the rest.
			if (object.drawnCycle == drawCycle)
				continue;
			object.drawnCycle = drawCycle;
			drawModel(object.renderable, object.x, object.y, object.height, object.yaw, object.uid);
		}
		if (tile.decoration != null) {
			WallDecoration decoration = tile.decoration;
			if (decoration.orientation >= 256) {
				// Decorations of diagonal walls sit half a wall's width off the diagonal, turned to face
				// out (256), in (512) or both ways (768).
				int rotation = decoration.rotation & 3;
				// Rotation 1 gives yaw 768 and offset (-1, -1) * 45; the & 0x7ff keeps the yaw in
				// 0..2047.
				int modelYaw = rotation * 512 + 256 & 0x7ff;
				if ((decoration.orientation & 256) != 0)
					drawModel(decoration.renderable, decoration.x + DIAGONAL_X[rotation] * 45,
							decoration.y + DIAGONAL_Y[rotation] * 45, decoration.height, modelYaw, decoration.uid);
				// Bit 512 draws the other side, with the offset mirrored and the yaw turned half a
				// circle (1024); 768 sets both bits and draws both.
				if ((decoration.orientation & 512) != 0)
					drawModel(decoration.renderable, decoration.x - DIAGONAL_X[rotation] * 45,
							decoration.y - DIAGONAL_Y[rotation] * 45, decoration.height, modelYaw + 1024 & 0x7ff, decoration.uid);
			} else {
				drawModel(decoration.renderable, decoration.x, decoration.y, decoration.height, decoration.rotation, decoration.uid);
			}
		}
	}

	private static int modelHeight(Object renderable) {
		return renderable instanceof Model ? ((Model) renderable).modelHeight : 0;
	}

	/** The model a scene thing shows now. */
	private static Model modelOf(Object renderable) {
		if (renderable instanceof Model)
			return (Model) renderable;
		if (renderable instanceof SpriteSequence)
			return ((SpriteSequence) renderable).advance(false);
		if (renderable instanceof PlayerAppearance)
			return ((PlayerAppearance) renderable).buildPlayerModel(false);
		if (renderable instanceof TerrainRenderer)
			return ((TerrainRenderer) renderable).buildModel(false);
		if (renderable instanceof PendingObject)
			return ((PendingObject) renderable).getModel();
		// Other types give null, and drawModel then draws nothing.
		return null;
	}

	/**
	 * Draws a thing at fine (x, y) and height, turned by its own yaw: its position is moved into the
	 * camera's view, and the model is turned by its yaw and the camera's yaw and pitch. When the
	 * model covers the pointer, its uid goes into pickedUids.
	 */
	private void drawModel(Object renderable, int x, int y, int height, int modelYaw, int uid) {
		if (renderable == null)
			return;
		int depth = toView(x, y, height);
		// A thing too near (under 50) or deeper than 25 * 128 + 1024 = 4224 is neither drawn nor
		// picked.
		if (depth < 50 || depth > DRAW_DISTANCE * 128 + 1024)
			return;
		Model model = modelOf(renderable);
		if (model == null)
			return;
		// Uses the turned point that toView left just above, so these two calls must stay in this
		// order.
		model.render(modelYaw & 0x7ff, yaw, 0, pitch, turnedX, relativeZ, turnedY);
		// Reads Model.picked right after this model's render. A uid is skipped only when it equals
		// the last one added, as when a pile's three models or a wall's two share one uid; the
		// list stops at 500.
		if (Model.picked && Model.pickX >= 0 && uid >= 0 && pickedCount < pickedUids.length
				&& (pickedCount == 0 || pickedUids[pickedCount - 1] != uid))
			pickedUids[pickedCount++] = uid;
	}

	/**
	 * Projects a fine point into screen corner i; false when it lies behind the near plane.
	 */
	private boolean project(int i, int x, int y, int height) {
		int depth = toView(x, y, height);
		if (depth < 50)
			return false;
		// Perspective divide at scale 512: turnedX 100 at depth 512 lands 100 pixels right of
		// centerX.
		screenX[i] = Rasterizer3D.centerX + (turnedX << 9) / depth;
		screenY[i] = Rasterizer3D.centerY + (turnedUp << 9) / depth;
		return true;
	}

	/**
	 * Moves fine point (x, y) at height into the camera's view and returns its depth; it leaves the
	 * point turned by the camera's yaw in turnedX and turnedY, its height over the camera in
	 * relativeZ and its height after the pitch in turnedUp.
	 */
	private int toView(int x, int y, int height) {
		int dx = x - viewX;
		int dy = y - viewY;
		relativeZ = height - viewZ;
		// Rotates the offset about the vertical axis by the camera yaw, then by the pitch below;
		// each product is shifted back down by 16.
		turnedX = dy * yawSin + dx * yawCos >> 16;
		turnedY = dy * yawCos - dx * yawSin >> 16;
		turnedUp = relativeZ * pitchCos - turnedY * pitchSin >> 16;
		// The depth along the view direction; callers test it against 50 before dividing by it.
		return relativeZ * pitchSin + turnedY * pitchCos >> 16;
	}

	/**
	 * Draws a tile's ground as two flat triangles in its south-west corner colour (the triangle
	 * drawing is Rasterizer3D's plain stand-in). True when it was drawn, leaving its corners in
	 * screenX and screenY.
	 */
	private boolean drawGround(Tile tile) {
		if (!tile.hasGround)
			return false;
		int fineX = tile.x * 128;
		int fineY = tile.y * 128;
		// A tile with any corner behind the near plane is dropped whole rather than clipped, and
		// it cannot be clicked.
		if (!project(0, fineX, fineY, tile.heights[0]) || !project(1, fineX + 128, fineY, tile.heights[1])
				|| !project(2, fineX + 128, fineY + 128, tile.heights[2])
				|| !project(3, fineX, fineY + 128, tile.heights[3]))
			return false;
		int colour = groundColour(tile);
		if (colour != -1) {
			// Split along the south-west to north-east diagonal into corners 0-1-2 and 0-2-3;
			// clickHits uses the same split.
			Rasterizer3D.fillTriangle(screenX[0], screenY[0], screenX[1], screenY[1], screenX[2], screenY[2], colour, 0);
			Rasterizer3D.fillTriangle(screenX[0], screenY[0], screenX[2], screenY[2], screenX[3], screenY[3], colour, 0);
		}
		// Returns true even when no colour filled the tile, so such a tile can still be clicked.
		return true;
	}

	private static int groundColour(Tile tile) {
		int[] palette = Rasterizer.colors;
		// The overlay colour is used only for an overlay shape whose south-west colour is not -2
		// and whose minimap colour is set.
		boolean overlay = tile.shape != 0 && tile.colours[4] != -2 && tile.overlayRgb != 0;
		int hsl = overlay ? tile.colours[4] : tile.colours[0];
		// The hsl value indexes Rasterizer.colors when it is in range; otherwise the minimap rgb
		// is used, and 0 there means no fill (-1).
		if (palette != null && hsl >= 0 && hsl < palette.length)
			return palette[hsl];
		int rgb = overlay ? tile.overlayRgb : tile.underlayRgb;
		return rgb == 0 ? -1 : rgb;
	}

	/** Whether the pending click lies in the quad in screenX and screenY. */
	private boolean clickHits() {
		if (!clickPending)
			return false;
		// A hit in either of drawGround's two triangles counts.
		return Rasterizer3D.contains(clickX, clickY, screenX[0], screenY[0], screenX[1], screenY[1], screenX[2], screenY[2])
				|| Rasterizer3D.contains(clickX, clickY, screenX[0], screenY[0], screenX[2], screenY[2], screenX[3], screenY[3]);
	}

	/**
	 * Whether an occluder of the level hides the tile from the camera: every corner of its ground
	 * and of the space 240 above it lies behind one occluder.
	 */
	private boolean isOccluded(Tile tile, int level) {
		// Only occluders of the visible level are tested, whatever plane the tile is on.
		int count = occluderCounts[level];
		if (count == 0)
			return false;
		int fineX = tile.x * 128;
		int fineY = tile.y * 128;
		for (int i = 0; i < count; i++) {
			Occluder occluder = occluders[level][i];
			boolean hidden = true;
			// Corner bit 0 moves a tile east, bit 1 moves north and bit 2 lifts by 240; the loop
			// stops at the first corner left visible.
			for (int corner = 0; corner < 8 && hidden; corner++) {
				int cornerX = fineX + ((corner & 1) != 0 ? 128 : 0);
				int cornerY = fineY + ((corner & 2) != 0 ? 128 : 0);
				int height = tile.heights[corner & 3] - ((corner & 4) != 0 ? 240 : 0);
				hidden = hides(occluder, cornerX, cornerY, height);
			}
			// All eight corners must lie behind the same occluder; corners hidden by different
			// occluders do not hide the tile.
			if (hidden)
				return true;
		}
		return false;
	}

	/** Whether the line from the camera to the fine point crosses the occluder. */
	private boolean hides(Occluder occluder, int x, int y, int height) {
		double fromX = viewX;
		double fromY = viewY;
		double fromZ = viewZ;
		double t;
		if (occluder.type == 1) {
			// The product is negative only when the camera and the point lie on opposite sides of
			// the plane x = minX, and touching the plane counts as not crossing. This also keeps
			// the division below from being by zero.
			if ((fromX - occluder.minX) * (x - occluder.minX) >= 0)
				return false;
			// The fraction of the way to the point at which the line meets the plane: camera x 0,
			// point x 256 and a wall at 128 give 0.5.
			t = (occluder.minX - fromX) / (x - fromX);
			double crossY = fromY + (y - fromY) * t;
			double crossZ = fromZ + (height - fromZ) * t;
			// The occluder's z bounds are fine y, and its y bounds are heights.
			return crossY >= occluder.minZ && crossY <= occluder.maxZ && crossZ >= occluder.minY && crossZ <= occluder.maxY;
		}
		// Type 2 is a wall on the plane y = minZ.
		if (occluder.type == 2) {
			if ((fromY - occluder.minZ) * (y - occluder.minZ) >= 0)
				return false;
			t = (occluder.minZ - fromY) / (y - fromY);
			double crossX = fromX + (x - fromX) * t;
			double crossZ = fromZ + (height - fromZ) * t;
			return crossX >= occluder.minX && crossX <= occluder.maxX && crossZ >= occluder.minY && crossZ <= occluder.maxY;
		}
		// Any other type is a floor at height minY, crossed when the camera and the point lie on
		// opposite sides of it.
		if ((fromZ - occluder.minY) * (height - occluder.minY) >= 0)
			return false;
		t = (occluder.minY - fromZ) / (height - fromZ);
		double crossX = fromX + (x - fromX) * t;
		double crossY = fromY + (y - fromY) * t;
		return crossX >= occluder.minX && crossX <= occluder.maxX && crossY >= occluder.minZ && crossY <= occluder.maxZ;
	}
}
