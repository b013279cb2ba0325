/**
 * A 3D model: vertices, triangles with 16-bit HSL colours, optional face alphas, and optional
 * vertex and face skins (group labels) that animation frames move. y grows downwards, so the
 * height of a model above its base is -y. A model is a scene renderable (LabelSet).
 *
 * Model file, read by load (file 0 of the model's group in the model archive), big-endian:
 * <pre>
 *   u16 vertexCount, u16 faceCount, u8 flags
 *       flags bit 0: vertex skins follow, bit 1: face alphas follow, bit 2: face skins follow
 *   vertexCount x (s16 x, s16 y, s16 z)
 *   faceCount x (u16 a, u16 b, u16 c)       vertex indices of each triangle
 *   faceCount x u16 colour                  hue (bits 10..15), saturation (7..9), lightness (0..6)
 *   [vertexCount x u8 skin]                 the vertex group label that frames move
 *   [faceCount x u8 alpha]                  0 opaque .. 255 invisible
 *   [faceCount x u8 skin]                   the face group label that alpha frames change
 * </pre>
 */
class Model extends LabelSet {

	/**
	 * The number of vertices in use; copyShallow's arrays can be longer, so loops run to this
	 * count and never to the array length.
	 */
	int vertexCount;

	/**
	 * Vertex coordinates by index, in parallel arrays with verticesY and verticesZ.
	 */
	int[] verticesX;

	int[] verticesY;

	int[] verticesZ;

	/**
	 * The number of triangles; faceA, faceB, faceC and every per-face array are indexed from 0 to
	 * faceCount - 1.
	 */
	int faceCount;

	/**
	 * The first corner's vertex index for each triangle; together with faceB and faceC, the corner
	 * order decides which side faces out, and mirror reverses it.
	 */
	int[] faceA;

	int[] faceB;

	int[] faceC;

	/** Unlit HSL colour of each face. */
	int[] faceColors;

	/** Alpha of each face (0 opaque), or null when all are opaque. */
	int[] faceAlphas;

	/** Group label of each vertex (-1 none), or null. */
	int[] vertexSkins;

	/** Group label of each face (-1 none), or null. */
	int[] faceSkins;

	/** Vertex indices by label, built by prepare. */
	int[][] vertexGroups;

	/** Face indices by label, built by prepare. */
	int[][] faceGroups;

	/** Lit HSL colour at each corner of each face, set by light; null while unlit. */
	int[] faceShadeA;

	int[] faceShadeB;

	int[] faceShadeC;

	/** Summed vertex normals, kept after a deferred light so the scene can merge them. */
	int[] normalX;

	int[] normalY;

	int[] normalZ;

	int[] normalCount;

	/** Height above the base (the largest -y), set by computeHeight. */
	int modelHeight;

	/** Set on models rebuilt every frame, such as players. */
	boolean dynamic;

	/** Set on models that fill one tile. */
	boolean singleTile;

	/** Set on lit, cached item models. */
	boolean isVisible;

	/**
	 * The rasterizer's shared tables, indexed by angle in 2048ths of a turn; every product is
	 * shifted right by 16 to remove their scale.
	 */
	static int[] sinTable = Rasterizer3D.sine;

	static int[] cosTable = Rasterizer3D.cosine;

	/** Origin of the last type 0 transform while a frame is applied. */
	private static int originX;

	private static int originY;

	private static int originZ;

	/**
	 * Leaves every field zero or null; load and the copying methods fill them.
	 */
	private Model() {
	}

	/**
	 * Reads a model file from the model archive; null when its group is not there yet.
	 */
	static Model load(CacheArchive archive, int group, int file) {
		// A null archive gives null, just as a missing group does.
		if (archive == null)
			return null;
		byte[] data = archive.getFileBytes(file, 5, group);
		// Null data returns before any model is made.
		if (data == null)
			return null;
		PacketBuffer buffer = new PacketBuffer(data);
		Model model = new Model();
		int vertexCount = buffer.readUShort((byte) -40);
		int faceCount = buffer.readUShort((byte) -40);
		int flags = buffer.readUByte(20471);
		model.vertexCount = vertexCount;
		model.faceCount = faceCount;
		model.verticesX = new int[vertexCount];
		model.verticesY = new int[vertexCount];
		model.verticesZ = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			// readUShort followed by a cast to short makes the value signed, so 65535 becomes -1.
			model.verticesX[v] = (short) buffer.readUShort((byte) -40);
			model.verticesY[v] = (short) buffer.readUShort((byte) -40);
			model.verticesZ[v] = (short) buffer.readUShort((byte) -40);
		}
		model.faceA = new int[faceCount];
		model.faceB = new int[faceCount];
		model.faceC = new int[faceCount];
		for (int f = 0; f < faceCount; f++) {
			model.faceA[f] = buffer.readUShort((byte) -40);
			model.faceB[f] = buffer.readUShort((byte) -40);
			model.faceC[f] = buffer.readUShort((byte) -40);
		}
		// Colours are always present and come after all three corner arrays.
		model.faceColors = new int[faceCount];
		for (int f = 0; f < faceCount; f++)
			model.faceColors[f] = buffer.readUShort((byte) -40);
		// The optional sections follow in bit order 0, 1, 2, and an absent one takes no bytes, so
		// these checks must stay in file order.
		if ((flags & 1) != 0) {
			model.vertexSkins = new int[vertexCount];
			for (int v = 0; v < vertexCount; v++)
				model.vertexSkins[v] = buffer.readUByte(20471);
		}
		if ((flags & 2) != 0) {
			model.faceAlphas = new int[faceCount];
			for (int f = 0; f < faceCount; f++)
				model.faceAlphas[f] = buffer.readUByte(20471);
		}
		if ((flags & 4) != 0) {
			model.faceSkins = new int[faceCount];
			for (int f = 0; f < faceCount; f++)
				model.faceSkins[f] = buffer.readUByte(20471);
		}
		return model;
	}

	/**
	 * Merges the first count parts (null entries skipped) into one unlit model.
	 */
	Model(Model[] parts, int count) {
		merge(parts, count, false);
	}

	/**
	 * Merges the first count parts (null entries skipped), keeping their lit colours; a part
	 * that is not lit keeps its plain colours.
	 */
	Model(Model[] parts, int count, boolean lit) {
		merge(parts, count, lit);
	}

	/**
	 * Works in two passes: the first sums the counts and notes which optional arrays any part has,
	 * and the second allocates once and copies the parts in order.
	 */
	private void merge(Model[] parts, int count, boolean lit) {
		boolean alphas = false;
		boolean vertexSkinned = false;
		boolean faceSkinned = false;
		for (int i = 0; i < count; i++) {
			Model part = parts[i];
			if (part == null)
				continue;
			vertexCount += part.vertexCount;
			faceCount += part.faceCount;
			alphas |= part.faceAlphas != null;
			vertexSkinned |= part.vertexSkins != null;
			faceSkinned |= part.faceSkins != null;
		}
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceColors = new int[faceCount];
		// An optional array exists in the result if any part has it; parts without it get defaults
		// below.
		if (alphas)
			faceAlphas = new int[faceCount];
		if (vertexSkinned)
			vertexSkins = new int[vertexCount];
		if (faceSkinned)
			faceSkins = new int[faceCount];
		if (lit) {
			faceShadeA = new int[faceCount];
			faceShadeB = new int[faceCount];
			faceShadeC = new int[faceCount];
		}
		int vertexBase = 0;
		int faceBase = 0;
		for (int i = 0; i < count; i++) {
			Model part = parts[i];
			if (part == null)
				continue;
			for (int v = 0; v < part.vertexCount; v++) {
				verticesX[vertexBase + v] = part.verticesX[v];
				verticesY[vertexBase + v] = part.verticesY[v];
				verticesZ[vertexBase + v] = part.verticesZ[v];
				if (vertexSkinned)
					vertexSkins[vertexBase + v] = part.vertexSkins != null ? part.vertexSkins[v] : -1;
			}
			for (int f = 0; f < part.faceCount; f++) {
				int face = faceBase + f;
				// Corner indices are shifted by the vertices already copied; if the first part has
				// 10 vertices, vertex 0 of the second part becomes 10.
				faceA[face] = part.faceA[f] + vertexBase;
				faceB[face] = part.faceB[f] + vertexBase;
				faceC[face] = part.faceC[f] + vertexBase;
				faceColors[face] = part.faceColors[f];
				if (alphas)
					faceAlphas[face] = part.faceAlphas != null ? part.faceAlphas[f] : 0;
				if (faceSkinned)
					faceSkins[face] = part.faceSkins != null ? part.faceSkins[f] : -1;
				if (lit) {
					if (part.faceShadeA != null) {
						faceShadeA[face] = part.faceShadeA[f];
						faceShadeB[face] = part.faceShadeB[f];
						faceShadeC[face] = part.faceShadeC[f];
					} else {
						// An unlit part gets its plain colour at all three corners.
						faceShadeA[face] = faceShadeB[face] = faceShadeC[face] = part.faceColors[f];
					}
				}
			}
			// A null part adds nothing to either base, so the later parts pack tightly.
			vertexBase += part.vertexCount;
			faceBase += part.faceCount;
		}
	}

	/**
	 * A model over an unlit base. Each flag says whether that data is shared with the base
	 * (true) or copied, so that it can be changed without touching the base: the vertices (for
	 * rotation, scaling and translation), the colours (for recolouring) and the alphas.
	 */
	Model(Model base, boolean shareVertices, boolean shareColors, boolean shareAlphas) {
		vertexCount = base.vertexCount;
		faceCount = base.faceCount;
		// With shared vertices, moving this model also moves the base.
		if (shareVertices) {
			verticesX = base.verticesX;
			verticesY = base.verticesY;
			verticesZ = base.verticesZ;
		} else {
			verticesX = base.verticesX.clone();
			verticesY = base.verticesY.clone();
			verticesZ = base.verticesZ.clone();
		}
		// The clone is a separate array, so recolor on this model leaves the base's colours alone.
		faceColors = shareColors ? base.faceColors : base.faceColors.clone();
		if (base.faceAlphas != null)
			faceAlphas = shareAlphas ? base.faceAlphas : base.faceAlphas.clone();
		// Faces, skins and groups are always shared, so changing them here changes the base too;
		// mirror, for example, reverses the base's corner order as well.
		faceA = base.faceA;
		faceB = base.faceB;
		faceC = base.faceC;
		vertexSkins = base.vertexSkins;
		faceSkins = base.faceSkins;
		// The groups are the base's; if the base was never prepared they are null, and frames then
		// do nothing.
		vertexGroups = base.vertexGroups;
		faceGroups = base.faceGroups;
	}

	/**
	 * A model over a lit one, for placing it on uneven ground: with copyHeights the vertex
	 * heights are its own, and with copyShading the lit colours and kept normals are its own, so
	 * that the scene may relight it. Everything else is shared with the base.
	 */
	Model(Model base, boolean copyHeights, boolean copyShading) {
		// Starts out fully shared, then replaces only the requested arrays with clones.
		shareFrom(base);
		if (copyHeights)
			verticesY = base.verticesY.clone();
		if (copyShading) {
			// An unlit base has no shading to copy, so these fields stay as the shared nulls.
			if (base.faceShadeA != null) {
				faceShadeA = base.faceShadeA.clone();
				faceShadeB = base.faceShadeB.clone();
				faceShadeC = base.faceShadeC.clone();
			}
			if (base.normalX != null) {
				normalX = base.normalX.clone();
				normalY = base.normalY.clone();
				normalZ = base.normalZ.clone();
				normalCount = base.normalCount.clone();
			}
		}
	}

	/**
	 * Copies every field reference except dynamic and isVisible, and clones none of the arrays.
	 */
	private void shareFrom(Model base) {
		vertexCount = base.vertexCount;
		faceCount = base.faceCount;
		verticesX = base.verticesX;
		verticesY = base.verticesY;
		verticesZ = base.verticesZ;
		faceA = base.faceA;
		faceB = base.faceB;
		faceC = base.faceC;
		faceColors = base.faceColors;
		faceAlphas = base.faceAlphas;
		vertexSkins = base.vertexSkins;
		faceSkins = base.faceSkins;
		vertexGroups = base.vertexGroups;
		faceGroups = base.faceGroups;
		faceShadeA = base.faceShadeA;
		faceShadeB = base.faceShadeB;
		faceShadeC = base.faceShadeC;
		normalX = base.normalX;
		normalY = base.normalY;
		normalZ = base.normalZ;
		normalCount = base.normalCount;
		modelHeight = base.modelHeight;
		singleTile = base.singleTile;
	}

	/**
	 * A copy for one animation frame: the vertices are its own; the alphas are shared when
	 * shareAlphas is true (the frame changes no alpha) and copied otherwise.
	 */
	Model copy(boolean shareAlphas) {
		// A fresh model on every call, so each result stands alone, unlike copyShallow.
		Model copy = new Model();
		copy.shareFrom(this);
		// The vertices are always cloned, because frames move them.
		copy.verticesX = verticesX.clone();
		copy.verticesY = verticesY.clone();
		copy.verticesZ = verticesZ.clone();
		// Alpha transforms write to faceAlphas, so a frame that changes alpha needs its own copy.
		if (!shareAlphas && faceAlphas != null)
			copy.faceAlphas = faceAlphas.clone();
		return copy;
	}

	/** The one model that copyShallow fills again on every call. */
	private static Model shallowCopy;

	/**
	 * Like copy, but fills one shared model again on every call, keeping its arrays while they
	 * are big enough, so the result is good only until the next call. Spot animations use it:
	 * their model is merged into the actor's model at once.
	 */
	Model copyShallow(boolean shareAlphas) {
		Model copy = shallowCopy;
		// Created on first use and reused afterwards.
		if (copy == null)
			copy = shallowCopy = new Model();
		int[] x = copy.verticesX;
		int[] y = copy.verticesY;
		int[] z = copy.verticesZ;
		// The arrays grow only when they are too short, and all three are replaced together so
		// they keep the same length.
		if (x == null || x.length < vertexCount) {
			x = new int[vertexCount];
			y = new int[vertexCount];
			z = new int[vertexCount];
		}
		// shareFrom overwrites the vertex arrays with this model's, which is why the reusable
		// arrays were saved in x, y and z first.
		copy.shareFrom(this);
		// Only vertexCount entries are copied; entries past that count keep values from earlier
		// calls.
		System.arraycopy(verticesX, 0, x, 0, vertexCount);
		System.arraycopy(verticesY, 0, y, 0, vertexCount);
		System.arraycopy(verticesZ, 0, z, 0, vertexCount);
		copy.verticesX = x;
		copy.verticesY = y;
		copy.verticesZ = z;
		// Cloning the alphas allocates on every call; only the vertex arrays are reused.
		if (!shareAlphas && faceAlphas != null)
			copy.faceAlphas = faceAlphas.clone();
		// shareFrom does not touch these flags, so they are reset here rather than kept from the
		// last caller.
		copy.dynamic = false;
		copy.isVisible = false;
		return copy;
	}

	/**
	 * Builds the vertex and face groups from the skins, so that frames can be applied.
	 */
	void prepare() {
		// Must run before applyFrame, which does nothing while vertexGroups is null; constructors
		// that share groups copy the base's, so the base has to be prepared first.
		vertexGroups = groupByLabel(vertexSkins, vertexCount);
		faceGroups = groupByLabel(faceSkins, faceCount);
	}

	/**
	 * A counting sort by label: sizes are counted, the groups allocated, then filled in index
	 * order, so each group lists its indices in ascending order.
	 */
	private static int[][] groupByLabel(int[] labels, int count) {
		if (labels == null)
			return null;
		// max starts at -1, so if every label is negative the result is an empty outer array. For
		// labels {2, -1, 0} max is 2, and the groups are [0] = {2}, [1] = {} and [2] = {0}.
		int max = -1;
		for (int i = 0; i < count; i++)
			if (labels[i] > max)
				max = labels[i];
		int[] sizes = new int[max + 1];
		for (int i = 0; i < count; i++)
			if (labels[i] >= 0)
				sizes[labels[i]]++;
		int[][] groups = new int[max + 1][];
		for (int label = 0; label <= max; label++) {
			groups[label] = new int[sizes[label]];
			// The size slot is reused as the fill cursor for its group.
			sizes[label] = 0;
		}
		for (int i = 0; i < count; i++) {
			int label = labels[i];
			if (label >= 0)
				groups[label][sizes[label]++] = i;
		}
		return groups;
	}

	/**
	 * Applies one frame of a frame set. A missing set or frame leaves the model as it is.
	 */
	void applyFrame(Sprite frames, int frameId) {
		// An unprepared model, a -1 frame or a missing frame set leaves the vertices unchanged.
		if (vertexGroups == null || frameId == -1 || frames == null)
			return;
		TileDecoder frame = frames.frame(frameId);
		if (frame == null)
			return;
		// owner is the skeleton whose types and label lists the frame's transform indices point
		// into.
		ModeSelector base = frame.owner;
		// The origin is reset for each frame, so one frame's origin never carries into the next.
		originX = 0;
		originY = 0;
		originZ = 0;
		for (int i = 0; i < frame.count; i++) {
			// Each entry names a skeleton transform; its alphaCopy, greenCopy and redCopy values
			// are passed as dx, dy and dz.
			int transform = frame.indexCopy[i];
			transform(base.types[transform], base.labels[transform], frame.alphaCopy[i],
					frame.greenCopy[i], frame.redCopy[i]);
		}
	}

	/**
	 * Applies two frames at once: the first to the groups not named in interleave, the second
	 * to those named. interleave is sorted and ends with a value larger than any label. Origin
	 * transforms (type 0) of both frames always run.
	 */
	void applyFrames(Sprite firstFrames, int firstId, Sprite secondFrames, int secondId, int[] interleave) {
		if (firstId == -1)
			return;
		// With no interleave or no second id, the first frame is applied alone.
		if (interleave == null || secondId == -1) {
			applyFrame(firstFrames, firstId);
			return;
		}
		if (vertexGroups == null || firstFrames == null)
			return;
		TileDecoder first = firstFrames.frame(firstId);
		if (first == null)
			return;
		TileDecoder second = secondFrames == null ? null : secondFrames.frame(secondId);
		// A second frame that cannot be found also falls back to the first frame alone.
		if (second == null) {
			applyFrame(firstFrames, firstId);
			return;
		}
		// The first frame runs on the groups that are not named and the second on the named ones;
		// each call resets the shared origin itself.
		applyInterleaved(first, interleave, false);
		applyInterleaved(second, interleave, true);
	}

	/**
	 * Runs the transforms of a frame on the groups named in interleave (named) or on those not
	 * named (!named); its origin transforms always run.
	 */
	private void applyInterleaved(TileDecoder frame, int[] interleave, boolean named) {
		ModeSelector base = frame.owner;
		originX = 0;
		originY = 0;
		originZ = 0;
		int next = 0;
		// interleave is walked once, in step with the frame's transforms, which are taken to be
		// ascending; its final value, larger than any label, stops next from running past the end.
		int listed = interleave[next++];
		for (int i = 0; i < frame.count; i++) {
			int transform = frame.indexCopy[i];
			// With interleave {3, 7, 9999}, transform 5 moves listed from 3 to 7, and 5 is not
			// equal to 7, so it counts as not named.
			while (transform > listed)
				listed = interleave[next++];
			// Type 0 runs in both passes, so the moves, turns and scales in either pass have an
			// origin to work from.
			if ((transform == listed) == named || base.types[transform] == 0)
				transform(base.types[transform], base.labels[transform], frame.alphaCopy[i],
						frame.greenCopy[i], frame.redCopy[i]);
		}
	}

	/**
	 * One transform on the groups named by labels: 0 sets the origin to the groups' centre plus
	 * (dx, dy, dz), 1 moves, 2 turns about the origin (z, then x, then y; 8 units of dx a step of
	 * 2048 a turn), 3 scales about the origin (128 is unchanged), 5 adds 8 * dx to the alpha of
	 * the face groups.
	 */
	private void transform(int type, int[] labels, int dx, int dy, int dz) {
		// Type 0 changes no vertex; it only sets the origin that later turns and scales in the
		// same frame use.
		if (type == 0) {
			int count = 0;
			originX = 0;
			originY = 0;
			originZ = 0;
			for (int l = 0; l < labels.length; l++) {
				int label = labels[l];
				// Labels with no group in this model are skipped.
				if (label < vertexGroups.length) {
					int[] group = vertexGroups[label];
					for (int i = 0; i < group.length; i++) {
						int v = group[i];
						originX += verticesX[v];
						originY += verticesY[v];
						originZ += verticesZ[v];
						count++;
					}
				}
			}
			// The integer mean of the grouped vertices plus the offset; vertices at x 10 and 21
			// with dx 5 give 31 / 2 + 5 = 20.
			if (count > 0) {
				originX = originX / count + dx;
				originY = originY / count + dy;
				originZ = originZ / count + dz;
			} else {
				// With no vertices in the groups, the offset alone becomes the origin.
				originX = dx;
				originY = dy;
				originZ = dz;
			}
			return;
		}
		if (type == 5) {
			// Alpha changes need both face groups and alphas; without either, nothing changes.
			if (faceGroups == null || faceAlphas == null)
				return;
			for (int l = 0; l < labels.length; l++) {
				int label = labels[l];
				if (label < faceGroups.length) {
					int[] group = faceGroups[label];
					for (int i = 0; i < group.length; i++) {
						int f = group[i];
						// Alpha 100 with dx -20 gives 100 - 160 = -60, which is clamped to 0.
						int alpha = faceAlphas[f] + dx * 8;
						if (alpha < 0)
							alpha = 0;
						else if (alpha > 255)
							alpha = 255;
						faceAlphas[f] = alpha;
					}
				}
			}
			return;
		}
		// Types other than 1, 2 and 3 reach this loop and change nothing.
		for (int l = 0; l < labels.length; l++) {
			int label = labels[l];
			if (label >= vertexGroups.length)
				continue;
			int[] group = vertexGroups[label];
			for (int i = 0; i < group.length; i++) {
				int v = group[i];
				if (type == 1) {
					verticesX[v] += dx;
					verticesY[v] += dy;
					verticesZ[v] += dz;
				} else if (type == 2) {
					int x = verticesX[v] - originX;
					int y = verticesY[v] - originY;
					int z = verticesZ[v] - originZ;
					// Each value's low byte times 8 is the angle in 2048ths of a turn; dz 64 gives
					// 512, a quarter turn.
					int roll = (dz & 0xff) * 8;
					int pitch = (dx & 0xff) * 8;
					int yaw = (dy & 0xff) * 8;
					if (roll != 0) {
						int sin = sinTable[roll];
						int cos = cosTable[roll];
						// Roll about z turns x and y, and the shift right by 16 removes the table
						// scale; the order z, x, y matters because rotations do not commute.
						int t = y * sin + x * cos >> 16;
						y = y * cos - x * sin >> 16;
						x = t;
					}
					if (pitch != 0) {
						int sin = sinTable[pitch];
						int cos = cosTable[pitch];
						int t = y * cos - z * sin >> 16;
						z = y * sin + z * cos >> 16;
						y = t;
					}
					if (yaw != 0) {
						int sin = sinTable[yaw];
						int cos = cosTable[yaw];
						int t = z * sin + x * cos >> 16;
						z = z * cos - x * sin >> 16;
						x = t;
					}
					verticesX[v] = x + originX;
					verticesY[v] = y + originY;
					verticesZ[v] = z + originZ;
				} else if (type == 3) {
					// Scaled relative to the origin: a vertex 200 units out with dx 64 ends up 200
					// * 64 / 128 = 100 units out.
					verticesX[v] = (verticesX[v] - originX) * dx / 128 + originX;
					verticesY[v] = (verticesY[v] - originY) * dy / 128 + originY;
					verticesZ[v] = (verticesZ[v] - originZ) * dz / 128 + originZ;
				}
			}
		}
	}

	/**
	 * Turns the model a quarter turn about the y axis: x takes z and z takes -x.
	 */
	void rotate90() {
		for (int v = 0; v < vertexCount; v++) {
			// (10, y, 20) becomes (20, y, -10); like all the in-place transforms, it also moves a
			// base whose vertex arrays are shared.
			int x = verticesX[v];
			verticesX[v] = verticesZ[v];
			verticesZ[v] = -x;
		}
	}

	/**
	 * A half turn negates x and z and leaves y unchanged.
	 */
	void rotate180() {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] = -verticesX[v];
			verticesZ[v] = -verticesZ[v];
		}
	}

	/**
	 * Three quarter turns, the inverse of rotate90: x takes -z and z takes x.
	 */
	void rotate270() {
		for (int v = 0; v < vertexCount; v++) {
			// (10, y, 20) becomes (-20, y, 10).
			int z = verticesZ[v];
			verticesZ[v] = verticesX[v];
			verticesX[v] = -z;
		}
	}

	/**
	 * Mirrors the model in z; the triangles' corner order is reversed to keep their facing.
	 */
	void mirror() {
		for (int v = 0; v < vertexCount; v++)
			verticesZ[v] = -verticesZ[v];
		for (int f = 0; f < faceCount; f++) {
			int a = faceA[f];
			// Swapping corners a and c reverses the winding; b stays where it is.
			faceA[f] = faceC[f];
			faceC[f] = a;
		}
	}

	/**
	 * Scales each axis; 128 leaves it unchanged.
	 */
	void scale(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			// Integer division truncates toward zero, so 5 * 64 / 128 = 2.
			verticesX[v] = verticesX[v] * x / 128;
			verticesY[v] = verticesY[v] * y / 128;
			verticesZ[v] = verticesZ[v] * z / 128;
		}
	}

	/**
	 * Changes the vertex arrays in place; a base that shares them moves too.
	 */
	void translate(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] += x;
			verticesY[v] += y;
			verticesZ[v] += z;
		}
	}

	/**
	 * Gives every face of colour from the colour to.
	 */
	void recolor(int from, int to) {
		// Changes faceColors in place and leaves any lit corner colours as they were; with shared
		// colours, the base changes too.
		for (int f = 0; f < faceCount; f++)
			if (faceColors[f] == from)
				faceColors[f] = to;
	}

	/**
	 * Lights the model: each corner of each face gets its colour with the lightness scaled by
	 * ambient plus the light falling on its vertex normal (the summed normals of the faces
	 * around it) from the direction (x, y, z); a larger contrast gives less spread. applyNow
	 * drops the normals afterwards; without it they are kept so the scene can merge them with
	 * touching models and light again.
	 */
	void light(int ambient, int contrast, int x, int y, int z, boolean applyNow) {
		// The normals are always worked out again from the current vertices before relight uses
		// them.
		computeNormals();
		relight(ambient, contrast, x, y, z);
		if (applyNow) {
			normalX = null;
			normalY = null;
			normalZ = null;
			normalCount = null;
		}
	}

	/**
	 * Sums the unit normals (length 256) of the faces around each vertex.
	 */
	private void computeNormals() {
		// Fresh arrays on every call, so earlier sums are discarded.
		normalX = new int[vertexCount];
		normalY = new int[vertexCount];
		normalZ = new int[vertexCount];
		normalCount = new int[vertexCount];
		for (int f = 0; f < faceCount; f++) {
			int a = faceA[f];
			int b = faceB[f];
			int c = faceC[f];
			int ux = verticesX[b] - verticesX[a];
			int uy = verticesY[b] - verticesY[a];
			int uz = verticesZ[b] - verticesZ[a];
			int wx = verticesX[c] - verticesX[a];
			int wy = verticesY[c] - verticesY[a];
			int wz = verticesZ[c] - verticesZ[a];
			// The cross product of the two edges, computed in doubles.
			double nx = (double) uy * wz - (double) wy * uz;
			double ny = (double) uz * wx - (double) wz * ux;
			double nz = (double) ux * wy - (double) wx * uy;
			double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
			// A face with no area adds nothing and is not counted.
			if (length == 0.0D)
				continue;
			// Truncated to length 256, so a normal of (0, 0, 3) contributes (0, 0, 256).
			int fx = (int) (nx * 256 / length);
			int fy = (int) (ny * 256 / length);
			int fz = (int) (nz * 256 / length);
			normalX[a] += fx;
			normalY[a] += fy;
			normalZ[a] += fz;
			normalCount[a]++;
			normalX[b] += fx;
			normalY[b] += fy;
			normalZ[b] += fz;
			normalCount[b]++;
			normalX[c] += fx;
			normalY[c] += fy;
			normalZ[c] += fz;
			normalCount[c]++;
		}
	}

	/**
	 * Computes the lit corner colours from the summed normals (worked out first if they were
	 * not kept).
	 */
	void relight(int ambient, int contrast, int x, int y, int z) {
		if (normalX == null)
			computeNormals();
		// A zero direction is treated as length 1, so every dot is 0 and only the ambient term
		// lights the model.
		double lightLength = Math.sqrt((double) (x * x + y * y + z * z));
		if (lightLength == 0.0D)
			lightLength = 1.0D;
		// A contrast of 0 or less becomes 1, so the division below is always defined.
		if (contrast <= 0)
			contrast = 1;
		int[] intensity = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			double length = Math.sqrt((double) normalX[v] * normalX[v] + (double) normalY[v] * normalY[v]
					+ (double) normalZ[v] * normalZ[v]);
			int dot = 0;
			if (length != 0.0D)
				// cosine of the angle between normal and light, scaled to -256..256
				dot = (int) (256D * ((double) normalX[v] * x + (double) normalY[v] * y + (double) normalZ[v] * z)
						/ (length * lightLength));
			// Ambient 64, dot 128 and contrast 512 give 64 + 128 * 256 / 512 = 128, which shade
			// treats as unchanged lightness.
			intensity[v] = ambient + dot * 256 / contrast;
		}
		// New arrays on every call, replacing any shading that was shared with a base.
		faceShadeA = new int[faceCount];
		faceShadeB = new int[faceCount];
		faceShadeC = new int[faceCount];
		for (int f = 0; f < faceCount; f++) {
			int color = faceColors[f];
			faceShadeA[f] = shade(color, intensity[faceA[f]]);
			faceShadeB[f] = shade(color, intensity[faceB[f]]);
			faceShadeC[f] = shade(color, intensity[faceC[f]]);
		}
	}

	/**
	 * The 16-bit HSL colour with its lightness scaled by intensity / 128 and kept in 2..126
	 * (TextFactory.shadeHsl and ColorUtil.adjustLight light the ground with it).
	 */
	static int shade(int hsl, int intensity) {
		// Lightness 100 at intensity 64 gives 50; at intensity 256 it gives 200, which is clamped
		// to 126.
		int lightness = (hsl & 0x7f) * intensity >> 7;
		if (lightness < 2)
			lightness = 2;
		else if (lightness > 126)
			lightness = 126;
		// 0xff80 keeps the hue and saturation bits as they were.
		return (hsl & 0xff80) + lightness;
	}

	/**
	 * Sets modelHeight, the height of the model above its base (the largest -y, at least 0).
	 */
	void computeHeight() {
		// Starting at 0 means a model that lies wholly below its base reports 0.
		int top = 0;
		for (int v = 0; v < vertexCount; v++)
			if (-verticesY[v] > top)
				top = -verticesY[v];
		modelHeight = top;
	}

	/**
	 * Recomputed on every call, so it follows any vertex changes.
	 */
	int getHeight() {
		computeHeight();
		return modelHeight;
	}

	/**
	 * A point of the view that render tests the faces it draws against (pickX -1 for none), and
	 * whether a face of the model drawn last covers it: Scene.render finds what lies under the
	 * pointer by it.
	 */
	static int pickX = -1;

	static int pickY;

	/**
	 * Reset at the start of each render and set by the first drawn face that covers the pick
	 * point.
	 */
	static boolean picked;

	/** Whether the triangle, unless it has no area, covers the pick point (Rasterizer3D.contains). */
	private static boolean covers(int x1, int y1, int x2, int y2, int x3, int y3) {
		// The zero-area test uses a cross product in long arithmetic, so large screen coordinates
		// cannot overflow it.
		if ((long) (x2 - x1) * (y3 - y1) == (long) (x3 - x1) * (y2 - y1))
			return false;
		return Rasterizer3D.contains(pickX, pickY, x1, y1, x2, y2, x3, y3);
	}

	/**
	 * Draws the model into the Raster around the Rasterizer3D centre. The model is turned by
	 * orientation + yaw about y, then by roll about z, moved by (x, y, z) and the whole turned by
	 * pitch about x (2048 units a turn), as seen by an eye looking down by pitch; it is projected
	 * with a focal length of 512. So (0, d * sin(pitch), d * cos(pitch)) puts the model d straight
	 * ahead (the interface models, WindowPainter.drawInterface). Faces are drawn back to front;
	 * faces with a corner nearer than 50 are left out.
	 */
	void render(int orientation, int yaw, int roll, int pitch, int x, int y, int z) {
		Rasterizer3D.ensureCenter();
		// The offset is turned by pitch first, since the whole view is tilted; with pitch 0 it
		// stays as given.
		int aheadY = y * cosTable[pitch & 0x7ff] - z * sinTable[pitch & 0x7ff] >> 16;
		z = y * sinTable[pitch & 0x7ff] + z * cosTable[pitch & 0x7ff] >> 16;
		y = aheadY;
		int[] palette = Rasterizer3D.palette();
		int[] screenX = new int[vertexCount];
		int[] screenY = new int[vertexCount];
		int[] depth = new int[vertexCount];
		// Orientation and yaw are added and wrapped to 0..2047.
		int turn = orientation + yaw & 0x7ff;
		int yawSin = sinTable[turn];
		int yawCos = cosTable[turn];
		int rollSin = sinTable[roll & 0x7ff];
		int rollCos = cosTable[roll & 0x7ff];
		int pitchSin = sinTable[pitch & 0x7ff];
		int pitchCos = cosTable[pitch & 0x7ff];
		for (int v = 0; v < vertexCount; v++) {
			int vx = verticesX[v];
			int vy = verticesY[v];
			int vz = verticesZ[v];
			// Each vertex is turned by yaw about y, then by roll about z, then by pitch about x,
			// and moved by the offset last.
			int t = vz * yawSin + vx * yawCos >> 16;
			vz = vz * yawCos - vx * yawSin >> 16;
			vx = t;
			t = vy * rollSin + vx * rollCos >> 16;
			vy = vy * rollCos - vx * rollSin >> 16;
			vx = t;
			t = vy * pitchCos - vz * pitchSin >> 16;
			vz = vy * pitchSin + vz * pitchCos >> 16;
			vy = t;
			vx += x;
			vy += y;
			vz += z;
			// The depth is kept for every vertex, but screen coordinates are set only when the
			// vertex is at least 50 ahead.
			depth[v] = vz;
			if (vz >= 50) {
				// Shifting left by 9 multiplies by 512, the focal length; vx 100 at depth 512
				// lands 100 pixels right of centre.
				screenX[v] = Rasterizer3D.centerX + (vx << 9) / vz;
				screenY[v] = Rasterizer3D.centerY + (vy << 9) / vz;
			}
		}
		long[] order = new long[faceCount];
		int drawn = 0;
		for (int f = 0; f < faceCount; f++) {
			int a = faceA[f];
			int b = faceB[f];
			int c = faceC[f];
			// A face with any near corner is dropped whole, which also keeps the unset screen
			// coordinates of near vertices out of the drawing.
			if (depth[a] < 50 || depth[b] < 50 || depth[c] < 50)
				continue;
			// Alpha 255 or more is invisible, so the face is skipped.
			if (faceAlphas != null && faceAlphas[f] >= 255)
				continue;
			// The key puts the depth sum above the face index, so one sort orders faces by depth
			// and breaks ties by index; every depth here is at least 50, so the sum is positive
			// and the signed sort holds.
			order[drawn++] = ((long) (depth[a] + depth[b] + depth[c]) << 32) + f;
		}
		java.util.Arrays.sort(order, 0, drawn);
		picked = false;
		// Walking backwards draws the farthest faces first, so nearer ones paint over them.
		for (int i = drawn - 1; i >= 0; i--) {
			int f = (int) order[i];
			// Faces are tested in draw order and testing stops at the first hit, so picked says
			// only that some drawn face covers the point, not which one.
			if (pickX >= 0 && !picked)
				picked = covers(screenX[faceA[f]], screenY[faceA[f]], screenX[faceB[f]], screenY[faceB[f]],
						screenX[faceC[f]], screenY[faceC[f]]);
			int hsl;
			if (faceShadeA != null) {
				// One flat colour per face: the mean of the three corner lightnesses with the
				// first corner's hue and saturation.
				int lightness = ((faceShadeA[f] & 0x7f) + (faceShadeB[f] & 0x7f) + (faceShadeC[f] & 0x7f)) / 3;
				hsl = (faceShadeA[f] & 0xff80) + lightness;
			} else {
				hsl = faceColors[f];
			}
			// palette turns the 16-bit HSL into a screen colour; the alpha is passed through, 0
			// when the model has none.
			Rasterizer3D.fillTriangle(screenX[faceA[f]], screenY[faceA[f]], screenX[faceB[f]], screenY[faceB[f]],
					screenX[faceC[f]], screenY[faceC[f]], palette[hsl & 0xffff],
					faceAlphas == null ? 0 : faceAlphas[f]);
		}
	}
}
