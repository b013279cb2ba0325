/**
 * Holds one world object's definition. readValues fills it from opcode records through
 * decodeOpcode, and postDecode then derives interactType and supportsItems where the stream left
 * them unset. getModel and getAnimatedModel build a Model for a shape type and orientation in
 * buildModel, cache it under a key of id, type and orientation, and can bend it to four corner
 * heights. transform picks an alternative definition from configObjectsIDs by a varbit or varp
 * value. The readiness methods ask the model archive whether the needed models are loaded. The
 * static Text fields and call counters are shared by all instances.
 */
final class ObjectDef extends CacheableNode {
	static Text newAccountText;
	static int pendingState;
	static Text cancelText;
	/**
	 * Signed byte from opcode 29. buildModel adds 64 to it for the ambient light level, so the
	 * default 0 lights at 64.
	 */
	private int ambient;
	boolean hollow;
	/**
	 * -1 when no varbit drives transform, which then reads varpId instead.
	 */
	private int varbitId;
	/**
	 * Archive model ids. When opcode 1 set modelTypes, the two arrays are parallel. When
	 * modelTypes is null (opcode 5), every id is one part of a single type-10 model.
	 */
	private int[] modelIds;
	private static Text enterAmountText = TextFactory.create(true, "Enter amount:");
	static SharedResource sharedResource;
	int id;
	/** Ids of the alternative definitions, selected by the varbit or varp value. */
	int[] configObjectsIDs;
	/**
	 * Already five times the opcode 39 byte, and buildModel multiplies it by five again. A byte of
	 * 2 stores 10 and lights with contrast 5 * 10 + 768 = 818.
	 */
	private int contrast;
	boolean walkable;
	boolean occludes;

	/**
	 * Reports whether the archive has loaded the model needed for shape type. Without a type list,
	 * only type 10 uses models, so every other type is ready at once and type 10 needs every part.
	 * With a type list, only the first entry of a matching type is checked, and a type absent from
	 * the list counts as ready.
	 */
	final boolean isModelTypeReady(byte dummy, int type) {
		boolean flow = client.controlFlag;
		try {
			isModelTypeReadyCount++;
			if (dummy != 73) {
				modelOffsetX = 59;
			}
			if (modelTypes == null) {
				if (modelIds == null) {
					return true;
				}
				if (type != 10) {
					return true;
				}
				boolean ready = true;
				int index = 0;
				int check;
				if (flow) {
					check = 0;
				} else {
					check = 1;
				}
				while (true) {
					if (check != 0) {
						if (modelIds.length <= index) {
							return ready;
						}
						check = 0;
						continue;
					}
					// &= keeps asking about every part instead of stopping at the first missing
					// one, and once ready is false it stays false.
					ready &= Archives.models.isLoaded((byte) -124, 0, modelIds[index] & 0xffff);
					index++;
					check = 1;
				}
			}
			int index = 0;
			int check;
			if (flow) {
				check = 0;
			} else {
				check = 1;
			}
			while (true) {
				if (check != 0) {
					if (index >= modelTypes.length) {
						return true;
					}
					check = 0;
					continue;
				}
				if (type == modelTypes[index]) {
					return Archives.models.isLoaded((byte) -125, 0, modelIds[index] & 0xffff);
				}
				index++;
				check = 1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.B(").append(dummy).append(',').append(type).append(')').toString());
		}
	}

	/**
	 * Builds a new, transformed Model for one shape type and orientation 0 to 7. It looks up or
	 * loads the base model, copies it, then rotates, recolors, scales, translates and lights the
	 * copy. Returns null when this definition has no model for the type or the archive cannot
	 * supply one. animated makes it call prepare on the result, and flatShade is passed on to
	 * light.
	 */
	private final Model buildModel(boolean animated, int type, boolean flatShade, byte dummy, int orientation) {
		boolean flow = client.controlFlag;
		try {
			buildModelCount++;
			if (dummy != -112) {
				mapSceneId = 53;
			}
			Model model = null;
			if (modelTypes == null) {
				if (type != 10) {
					return null;
				}
				if (modelIds == null) {
					return null;
				}
				// Orientations 4 to 7 use the mirrored model, and inverted flips that choice.
				// Orientation 5 with inverted false is mirrored; with inverted true it is not.
				boolean mirrored = orientation > 3 ^ inverted;
				int count = modelIds.length;
				for (int index = 0; count > index; index++) {
					int modelId = modelIds[index];
					if (mirrored) {
						// Adding 65536 gives the mirrored copy its own key in baseModels, and &
						// 0xffff strips it again for the archive. Model 1200 mirrored is cached as
						// 66736 but loaded as 1200.
						modelId += 65536;
					}
					model = (Model) ModelCaches.baseModels.get(modelId, -125);
					if (model == null) {
						model = Model.load(Archives.models, modelId & 0xffff, 0);
						if (model == null) {
							return null;
						}
						if (mirrored) {
							model.mirror();
						}
						ModelCaches.baseModels.put(modelId, model, 304);
					}
					// Parts are gathered in the shared ModelScratch.parts array and merged below;
					// a single part is used as it is.
					if (count > 1) {
						ModelScratch.parts[index] = model;
					}
				}
				if (count > 1) {
					model = new Model(ModelScratch.parts, count);
				}
			} else {
				// Finds the index whose type matches. With client.controlFlag false, the first
				// match ends the search, and no match leaves found at -1.
				int found = -1;
				int index = 0;
				int check;
				if (flow) {
					check = 0;
				} else {
					check = 1;
				}
				while (true) {
					if (check == 0) {
						if (type == modelTypes[index]) {
							found = index;
							if (!flow) {
								break;
							}
						}
						index++;
						check = 1;
						continue;
					}
					if (modelTypes.length <= index) {
						break;
					}
					check = 0;
				}
				if (found == -1) {
					return null;
				}
				int modelId = modelIds[found];
				boolean mirrored = orientation > 3 ^ inverted;
				if (mirrored) {
					modelId += 65536;
				}
				model = (Model) ModelCaches.baseModels.get(modelId, 38);
				if (model == null) {
					model = Model.load(Archives.models, 0xffff & modelId, 0);
					if (model == null) {
						return null;
					}
					if (mirrored) {
						model.mirror();
					}
					ModelCaches.baseModels.put(modelId, model, 304);
				}
			}
			int translate;
			// translate stays 0 when all three offsets are 0, so the default object skips the
			// translate call.
			if (modelOffsetX == 0 && modelOffsetH == 0 && modelOffsetY == 0) {
				translate = 0;
				if (flow) {
					translate = 1;
				}
			} else {
				translate = 1;
			}
			int scale;
			// 128 is unit size on each axis, so scale is set only when some axis differs from 128.
			if (modelSizeX != 128 || modelSizeH != 128 || modelSizeY != 128) {
				scale = 1;
				if (flow) {
					scale = 0;
				}
			} else {
				scale = 0;
			}
			Model result = new Model(model, orientation == 0 && scale == 0 && translate == 0, originalModelColors == null, true);
			// The mirror choice was already made from the full value, so only the low two bits
			// remain for rotation. Orientation 6 mirrors and then calls rotate180.
			orientation &= 3;
			rotation: {
				if (orientation != 1) {
					if (orientation != 2) {
						if (orientation != 3) {
							break rotation;
						}
						result.rotate270();
						if (!flow) {
							break rotation;
						}
					}
					result.rotate180();
					if (flow) {
						result.rotate90();
					}
				} else {
					result.rotate90();
				}
			}
			if (originalModelColors != null) {
				int index = 0;
				int check;
				if (flow) {
					check = 0;
				} else {
					check = 1;
				}
				while (true) {
					if (check != 0) {
						if (index >= originalModelColors.length) {
							break;
						}
						check = 0;
					} else {
						// Each original color is replaced by the modified color at the same index.
						// Opcode 40 fills both arrays to the same length.
						result.recolor(originalModelColors[index], modifiedModelColors[index]);
						index++;
						check = 1;
					}
				}
			}
			if (scale != 0) {
				result.scale(modelSizeX, modelSizeH, modelSizeY);
			}
			if (translate != 0) {
				result.translate(modelOffsetX, modelOffsetH, modelOffsetY);
			}
			if (animated) {
				result.prepare();
			}
			// Lights with ambient + 64 and 5 * contrast + 768 from direction (-50, -10, -50). With
			// the defaults, that is 64 and 768.
			result.light(ambient + 64, 5 * contrast + 768, -50, -10, -50, flatShade);
			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("je.A(").append(animated).append(',').append(type).append(',').append(flatShade).append(',')
					.append(dummy).append(',').append(orientation).append(')').toString());
		}
	}

	/**
	 * Clears the static Text fields, slotValues and sharedResource so the objects they held can be
	 * garbage collected. Each must be set again before any later use.
	 */
	public static void unload(byte dummy) {
		try {
			slotValues = null;
			amountPromptLabel = null;
			cancelText = null;
			if (dummy >= -100) {
				unload((byte) 87);
			}
			crownTag = null;
			newAccountText = null;
			enterAmountText = null;
			newAccountPromptText = null;
			cancelLabel = null;
			sharedResource = null;
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.F(").append(dummy).append(')').toString());
		}
	}

	/**
	 * -1 until postDecode derives it from solid, unless opcode 75 gave a value first.
	 */
	int supportsItems = -1;
	static int defaultSize;
	/**
	 * Colors to replace, paired by index with modifiedModelColors. null means no recoloring.
	 */
	private int[] originalModelColors;
	int animationId;
	int soundMaxDelay;
	/**
	 * Signed offset from opcode 70. buildModel passes it to translate together with modelOffsetH
	 * and modelOffsetY when any of them is nonzero.
	 */
	private int modelOffsetX;
	static int[] slotValues;
	/**
	 * This and the other static call counters are only incremented within this class.
	 */
	static int buildModelCount;
	static int getModelCount;
	int[] ambientSoundIds;
	/**
	 * Scale on one axis, from opcode 67. 128 leaves the axis unchanged, and buildModel tests for
	 * that before calling scale.
	 */
	private int modelSizeY;
	int soundMinDelay;
	boolean conformToTerrain;
	private int modelSizeH;
	private int modelSizeX;
	static int decodeCount;
	boolean castsShadow;
	static int getAnimatedModelCount;
	private int[] modifiedModelColors;
	private int modelOffsetH;
	boolean solid;
	int wallOffset;
	static volatile int asyncState;
	static int decodeOpcodeCount;
	Text name;
	int ambientSoundRange;
	Text[] actions;
	static int areModelsReadyCount;
	static int isModelTypeReadyCount;
	int mapIconId;
	static Text amountPromptLabel;
	static int clearCachesCount;
	static Text cancelLabel;
	int interactType;
	int ambientSoundId;
	static int hasAmbientSoundCount;
	private int modelOffsetY;
	int sizeY;
	boolean obstructsGround;
	static Text crownTag;
	static int postDecodeCount;
	static int globalValue;
	int sizeX;
	/**
	 * null when opcode 5 (or no model opcode) set the ids. buildModel and isModelTypeReady then
	 * treat the ids as one type-10 model.
	 */
	private int[] modelTypes;
	private static Text newAccountPromptText;
	/**
	 * Reverses the mirroring rule in buildModel. With it set, orientations 0 to 3 are mirrored and
	 * 4 to 7 are not.
	 */
	private boolean inverted;
	int accessFlags;
	static boolean globalFlag;
	static int auxValue;
	/**
	 * Set by opcode 22. getModel passes its negation to buildModel as flatShade and makes a new
	 * Model from the cached one when it is set.
	 */
	private boolean flatShaded;
	int mapSceneId;
	static int secondaryState;
	/**
	 * Read by transform only when varbitId is -1, as an index into ChatState.configCache.
	 */
	private int varpId;
	static int transformCount;

	static {
		// newAccountText, cancelLabel and amountPromptLabel become aliases of the same Text
		// objects as newAccountPromptText, cancelText and enterAmountText. enterAmountText is
		// already set here because its initializer comes earlier in the class text.
		cancelText = TextFactory.create(true, "Cancel");
		slotValues = new int[5];
		defaultSize = 256;
		pendingState = 0;
		asyncState = 0;
		crownTag = TextFactory.create(true, "@cr1@");
		newAccountPromptText = TextFactory.create(true, "To create a new account you need to");
		newAccountText = newAccountPromptText;
		cancelLabel = cancelText;
		secondaryState = 0;
		auxValue = 0;
		amountPromptLabel = enterAmountText;
	}

	/**
	 * Applies one opcode record to the definition. It reads exactly that opcode's payload from
	 * stream, so the next opcode byte stays aligned. An opcode not listed here reads no bytes.
	 */
	private final void decodeOpcode(PacketBuffer stream, byte dummy, int opcode) {
		try {
			if (opcode == 1) {
				int count = stream.readUnsignedByte(20471);
				if (count > 0) {
					// When ids are already present and reloadModels is off, the payload is skipped
					// at 3 bytes per entry (a 2-byte id and a 1-byte type). For example, 4 entries
					// skip 12 bytes.
					if (modelIds == null || ClientFlags.reloadModels) {
						modelTypes = new int[count];
						modelIds = new int[count];
						for (int index = 0; count > index; index++) {
							modelIds[index] = stream.readUnsignedShort((byte) -113);
							modelTypes[index] = stream.readUnsignedByte(20471);
						}
					} else {
						stream.offset += 3 * count;
					}
				}
			} else if (opcode == 2) {
				name = stream.readString((byte) 78);
			} else if (opcode == 5) {
				int count = stream.readUnsignedByte(20471);
				if (count > 0) {
					// Opcode 5 carries ids only, 2 bytes each, and clears modelTypes so the ids
					// act as one combined model.
					if (modelIds == null || ClientFlags.reloadModels) {
						modelIds = new int[count];
						modelTypes = null;
						for (int index = 0; index < count; index++) {
							modelIds[index] = stream.readUnsignedShort((byte) -42);
						}
					} else {
						stream.offset += count * 2;
					}
				}
			} else if (opcode == 14) {
				sizeX = stream.readUnsignedByte(20471);
			} else if (opcode == 15) {
				sizeY = stream.readUnsignedByte(20471);
			} else if (opcode == 17) {
				solid = false;
			} else if (opcode == 18) {
				walkable = false;
			} else if (opcode == 19) {
				interactType = stream.readUnsignedByte(20471);
			} else if (opcode == 21) {
				conformToTerrain = true;
			} else if (opcode == 22) {
				flatShaded = true;
			} else if (opcode == 23) {
				occludes = true;
			} else if (opcode == 24) {
				animationId = stream.readUnsignedShort((byte) -100);
				// 65535 in an unsigned short means none and is stored as -1. Opcode 77 does the
				// same for varbit, varp and each alternative id.
				if (animationId == 65535) {
					animationId = -1;
				}
			} else if (opcode == 28) {
				wallOffset = stream.readUnsignedByte(20471);
			} else if (opcode == 29) {
				ambient = stream.readByte(128);
			} else if (opcode == 39) {
				// Stored times five, and buildModel multiplies by five again when lighting.
				contrast = 5 * stream.readByte(128);
			} else if (opcode >= 30 && opcode < 35) {
				// Opcodes 30 to 34 fill actions[0] to actions[4]. A string equal, ignoring case,
				// to CacheableNode.hiddenLabel leaves that slot null.
				actions[opcode - 30] = stream.readString((byte) 78);
				if (actions[opcode - 30].equalsIgnoreCase(CacheableNode.hiddenLabel, 1)) {
					actions[opcode - 30] = null;
				}
			} else if (opcode == 40) {
				int count = stream.readUnsignedByte(20471);
				// A count of 0 gives empty arrays. The pairs are interleaved in the stream,
				// original color then modified color.
				originalModelColors = new int[count];
				modifiedModelColors = new int[count];
				for (int index = 0; index < count; index++) {
					originalModelColors[index] = stream.readUnsignedShort((byte) -97);
					modifiedModelColors[index] = stream.readUnsignedShort((byte) -83);
				}
			} else if (opcode == 60) {
				mapIconId = stream.readUnsignedShort((byte) -45);
			} else if (opcode == 62) {
				inverted = true;
			} else if (opcode == 64) {
				castsShadow = false;
			} else if (opcode == 65) {
				modelSizeX = stream.readUnsignedShort((byte) -45);
			} else if (opcode == 66) {
				modelSizeH = stream.readUnsignedShort((byte) -22);
			} else if (opcode == 67) {
				modelSizeY = stream.readUnsignedShort((byte) -72);
			} else if (opcode == 68) {
				mapSceneId = stream.readUnsignedShort((byte) -24);
			} else if (opcode == 69) {
				accessFlags = stream.readUnsignedByte(20471);
			} else if (opcode == 70) {
				modelOffsetX = stream.readSignedShortLE(true);
			} else if (opcode == 71) {
				modelOffsetH = stream.readSignedShortLE(true);
			} else if (opcode == 72) {
				modelOffsetY = stream.readSignedShortLE(true);
			} else if (opcode == 73) {
				obstructsGround = true;
			} else if (opcode == 74) {
				hollow = true;
			} else if (opcode == 75) {
				supportsItems = stream.readUnsignedByte(20471);
			} else if (opcode == 77) {
				varbitId = stream.readUnsignedShort((byte) -53);
				if (varbitId == 65535) {
					varbitId = -1;
				}
				varpId = stream.readUnsignedShort((byte) -74);
				if (varpId == 65535) {
					varpId = -1;
				}
				// The stream holds count + 1 ids. Count 2 reads three ids into
				// configObjectsIDs[0..2], the range that transform indexes.
				int count = stream.readUnsignedByte(20471);
				configObjectsIDs = new int[1 + count];
				for (int index = 0; index <= count; index++) {
					configObjectsIDs[index] = stream.readUnsignedShort((byte) -56);
					if (configObjectsIDs[index] == 65535) {
						configObjectsIDs[index] = -1;
					}
				}
			} else if (opcode == 78) {
				// Opcode 78 gives a single sound id with its range. Opcode 79 gives min and max
				// delays, a range and a list of sound ids.
				ambientSoundId = stream.readUnsignedShort((byte) -126);
				ambientSoundRange = stream.readUnsignedByte(20471);
			} else if (opcode == 79) {
				soundMinDelay = stream.readUnsignedShort((byte) -120);
				soundMaxDelay = stream.readUnsignedShort((byte) -48);
				ambientSoundRange = stream.readUnsignedByte(20471);
				int count = stream.readUnsignedByte(20471);
				ambientSoundIds = new int[count];
				for (int index = 0; index < count; index++) {
					ambientSoundIds[index] = stream.readUnsignedShort((byte) -58);
				}
			}
			decodeOpcodeCount++;
			int check = 15 / ((dummy - 24) / 46);
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("je.J(").append(stream != null ? "{...}" : "null").append(',').append(dummy).append(',')
					.append(opcode).append(')').toString());
		}
	}

	/**
	 * Returns the definition the object currently shows, or null when the value has no entry. The
	 * value comes from the varbit when varbitId is set, otherwise from configCache at varpId. With
	 * both at -1, the index stays -1 and null is returned without touching configObjectsIDs.
	 * Example: ids {-1, 4500, 4501} with value 1 give definition 4500, and values 0 or 3 give
	 * null. Opcode 77 sets varbitId, varpId and configObjectsIDs together.
	 */
	final ObjectDef transform(int dummy) {
		try {
			transformCount++;
			if (dummy != 5234) {
				decodeOpcode(null, (byte) -79, 76);
			}
			int index = -1;
			if (varbitId != -1) {
				index = Varbits.getValue(varbitId, false);
			} else if (varpId != -1) {
				index = ChatState.configCache[varpId];
			}
			if (index >= 0 && index < configObjectsIDs.length && configObjectsIDs[index] != -1) {
				return ObjectDefLoader.forId(-26274, configObjectsIDs[index]);
			}
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.H(").append(dummy).append(')').toString());
		}
	}

	/**
	 * Fills defaults the stream left unset. interactType -1 becomes 1 when there is an untyped
	 * model list, the first model type is 10, or any of the five actions is present, and 0
	 * otherwise. supportsItems -1 becomes 1 for solid objects and 0 for the rest.
	 */
	final void postDecode(byte dummy) {
		try {
			if (interactType == -1) {
				interactType = 0;
				if (modelIds != null && (modelTypes == null || modelTypes[0] == 10)) {
					interactType = 1;
				}
				for (int index = 0; index < 5; index++) {
					if (actions[index] != null) {
						interactType = 1;
					}
				}
			}
			int check = -16 / ((dummy - 56) / 49);
			postDecodeCount++;
			if (supportsItems != -1) {
				return;
			}
			supportsItems = !solid ? 0 : 1;
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.E(").append(dummy).append(')').toString());
		}
	}

	/**
	 * Returns the static model for type and orientation, cached in SceneLoader.modelCache. For
	 * terrain-conforming objects, it then shifts each vertex by the ground height at its x and z
	 * minus the mean of the four corner heights. A null from buildModel is returned without
	 * caching, so a later call tries again.
	 */
	final Model getModel(int heightA, int heightB, int dummy, int heightC, int heightD, int orientation, int type) {
		boolean flow = client.controlFlag;
		try {
			if (dummy != 68) {
				clearCaches(107);
			}
			getModelCount++;
			long key;
			// Without a type list only type 10 can build, so when client.controlFlag is false the
			// key leaves type out.
			if (modelTypes == null) {
				// The key is id << 10
				// plus type << 3. Id 5, type 10, orientation 2 gives 5120 + 80 + 2 = 5202. Keys
				// stay distinct while orientation is below 8 and type below 128.
				key = orientation + (id << 10);
				if (flow) {
					key = (type << 3) + ((id << 10) + orientation);
				}
			} else {
				key = (type << 3) + ((id << 10) + orientation);
			}
			Model model = (Model) SceneLoader.modelCache.get(key, 126);
			if (model == null) {
				model = buildModel(false, type, !flatShaded, (byte) -112, orientation);
				if (model == null) {
					return null;
				}
				SceneLoader.modelCache.put(key, model, dummy + 236);
			}
			// The height edits below go through this new Model rather than the cached reference.
			if (conformToTerrain || flatShaded) {
				model = new Model(model, conformToTerrain, flatShaded);
			}
			if (conformToTerrain) {
				// shift each vertex by the ground height interpolated from the four corners
				int averageHeight = (heightC + (heightB + heightD + heightA)) / 4;
				int vertex = 0;
				int check;
				if (flow) {
					check = 0;
				} else {
					check = 1;
				}
				while (true) {
					if (check != 0) {
						if (vertex >= model.vertexCount) {
							return model;
						}
						check = 0;
					} else {
						int vertexX = model.verticesX[vertex];
						int vertexZ = model.verticesZ[vertex];
						// The corners are heightD at x -64, z -64; heightB at x 64, z -64; heightA
						// at x -64, z 64; and heightC at x 64, z 64. Example: heightB 128 and the
						// others 0 give an average of 32. A vertex at x 64, z -64 gets ground 128,
						// so its verticesY grows by 96. Any vertex at x -64 gets ground 0 and
						// changes by -32.
						int edgeHeight = heightD + (vertexX + 64) * (heightB - heightD) / 128;
						int groundHeight = (vertexZ + 64) * ((vertexX + 64) * (heightC - heightA) / 128 + heightA - edgeHeight) / 128 + edgeHeight;
						model.verticesY[vertex] += groundHeight - averageHeight;
						vertex++;
						check = 1;
					}
				}
			}
			return model;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("je.I(").append(heightA).append(',').append(heightB).append(',').append(dummy).append(',')
					.append(heightC).append(',').append(heightD).append(',').append(orientation).append(',').append(type).append(')')
					.toString());
		}
	}

	/**
	 * Works like getModel, but caches in DynamicModels.cache under the same kind of key and builds
	 * with animated set and flatShade true. The cached model is returned as it is only when there
	 * is no sequence and no terrain fitting. Otherwise, sequence.applyOrientation with frame
	 * produces the model, or it is copied, before heights change.
	 */
	final Model getAnimatedModel(int type, SceneLoader sequence, int orientation, int heightA, int frame, int heightB, int dummy, int heightC, int heightD) {
		boolean flow = client.controlFlag;
		try {
			getAnimatedModelCount++;
			long key;
			if (modelTypes == null) {
				key = orientation + (id << 10);
				if (flow) {
					key = orientation + (type << 3) + (id << 10);
				}
			} else {
				key = orientation + (type << 3) + (id << 10);
			}
			Model model = (Model) DynamicModels.cache.get(key, 77);
			if (model == null) {
				model = buildModel(true, type, true, (byte) -112, orientation);
				if (model == null) {
					return null;
				}
				DynamicModels.cache.put(key, model, 304);
			}
			int check = 84 % ((44 - dummy) / 62);
			if (sequence == null && !conformToTerrain) {
				return model;
			}
			if (sequence == null) {
				model = model.copy(true);
				if (flow) {
					model = sequence.applyOrientation(orientation, false, model, frame);
				}
			} else {
				model = sequence.applyOrientation(orientation, false, model, frame);
			}
			if (conformToTerrain) {
				// shift each vertex by the ground height interpolated from the four corners
				int averageHeight = (heightA + heightD + heightC + heightB) / 4;
				int vertex = 0;
				int loopCheck;
				if (flow) {
					loopCheck = 0;
				} else {
					loopCheck = 1;
				}
				while (true) {
					if (loopCheck != 0) {
						if (model.vertexCount <= vertex) {
							return model;
						}
						loopCheck = 0;
					} else {
						int vertexX = model.verticesX[vertex];
						// Corners are ordered differently from getModel: heightA at x -64, z 64;
						// heightB at x 64, z 64; heightC at x -64, z -64; and heightD at x 64, z
						// -64. nearHeight runs along z 64 and farHeight along z -64, and the
						// vertex's z blends between them.
						int nearHeight = (64 + vertexX) * (heightB - heightA) / 128 + heightA;
						int farHeight = (vertexX + 64) * (heightD - heightC) / 128 + heightC;
						int groundHeight = farHeight + (model.verticesZ[vertex] + 64) * (nearHeight - farHeight) / 128;
						model.verticesY[vertex] += groundHeight - averageHeight;
						vertex++;
						loopCheck = 1;
					}
				}
			}
			return model;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("je.K(").append(type).append(',').append(sequence != null ? "{...}" : "null").append(',')
					.append(orientation).append(',').append(heightA).append(',').append(frame).append(',').append(heightB).append(',')
					.append(dummy).append(',').append(heightC).append(',').append(heightD).append(')').toString());
		}
	}

	/** Parses data from the stream. */
	final void readValues(PacketBuffer stream, byte dummy) {
		try {
			int check = -31 / ((dummy + 59) / 47);
			while (true) {
				int opcode = stream.readUnsignedByte(20471);
				// Opcode 0 ends the record. Every other byte is an opcode whose payload
				// decodeOpcode consumes before the next opcode is read.
				if (opcode == 0) {
					break;
				}
				decodeOpcode(stream, (byte) -88, opcode);
			}
			decodeCount++;
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("je.C(").append(stream != null ? "{...}" : "null").append(',').append(dummy).append(')')
					.toString());
		}
	}

	/**
	 * Checks every model id regardless of type, unlike isModelTypeReady. A definition with no
	 * model list counts as ready.
	 */
	final boolean areModelsReady(byte dummy) {
		boolean flow = client.controlFlag;
		try {
			areModelsReadyCount++;
			if (modelIds == null) {
				return true;
			}
			boolean ready = true;
			int index = 0;
			int check = -77 % ((dummy + 47) / 63);
			int loopCheck;
			if (flow) {
				loopCheck = 0;
			} else {
				loopCheck = 1;
			}
			while (true) {
				if (loopCheck != 0) {
					if (modelIds.length <= index) {
						return ready;
					}
					loopCheck = 0;
					continue;
				}
				ready &= Archives.models.isLoaded((byte) -127, 0, 0xffff & modelIds[index]);
				index++;
				loopCheck = 1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.G(").append(dummy).append(')').toString());
		}
	}

	/**
	 * Without alternatives, it reports the object's own sound fields. With alternatives, only they
	 * count: it looks up each entry that is not -1 through ObjectDefLoader and returns true at the
	 * first one with a sound id or sound list, even if the object's own fields are unset.
	 */
	final boolean hasAmbientSound(boolean dummy) {
		boolean flow = client.controlFlag;
		try {
			hasAmbientSoundCount++;
			if (configObjectsIDs == null) {
				if (ambientSoundId == -1 && ambientSoundIds == null) {
					return false;
				}
				return true;
			}
			if (!dummy) {
				auxValue = 84;
			}
			int index = 0;
			int check;
			if (flow) {
				check = 0;
			} else {
				check = 1;
			}
			while (true) {
				if (check != 0) {
					if (configObjectsIDs.length <= index) {
						return false;
					}
					check = 0;
					continue;
				}
				if (configObjectsIDs[index] != -1) {
					ObjectDef child = ObjectDefLoader.forId(-26274, configObjectsIDs[index]);
					if (child.ambientSoundId != -1 || child.ambientSoundIds != null) {
						return true;
					}
				}
				index++;
				check = 1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.D(").append(dummy).append(')').toString());
		}
	}

	/**
	 * Empties both ObjectDefCache.definitions and ObjectModelCache.models.
	 */
	static final void clearCaches(int dummy) {
		try {
			ObjectDefCache.definitions.clear((byte) 127);
			clearCachesCount++;
			int check = 3 / ((dummy - 93) / 33);
			ObjectModelCache.models.clear((byte) 0);
			return;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("je.L(").append(dummy).append(')').toString());
		}
	}

	/**
	 * Sets the defaults that opcodes override. These include unit scale 128 on each axis, size 1
	 * by 1, -1 for no animation, map icon, map scene, varbit or varp, and solid and walkable.
	 * interactType starts at -1 so that postDecode can resolve it.
	 */
	public ObjectDef() {
		hollow = false;
		modelOffsetX = 0;
		occludes = false;
		contrast = 0;
		soundMinDelay = 0;
		modelSizeX = 128;
		conformToTerrain = false;
		walkable = true;
		soundMaxDelay = 0;
		varbitId = -1;
		ambientSoundRange = 0;
		actions = new Text[5];
		solid = true;
		mapIconId = -1;
		ambientSoundId = -1;
		modelOffsetH = 0;
		modelSizeH = 128;
		sizeY = 1;
		wallOffset = 16;
		name = SceneLoader.nullText;
		modelSizeY = 128;
		obstructsGround = false;
		modelOffsetY = 0;
		castsShadow = true;
		ambient = 0;
		flatShaded = false;
		inverted = false;
		accessFlags = 0;
		varpId = -1;
		interactType = -1;
		sizeX = 1;
		mapSceneId = -1;
		animationId = -1;
	}

	static CacheArchive sharedCache;

	/** The first crown tag, cut off a chat name before it goes into a menu option. */
	static Text tagText = TextFactory.create(true, "@cr1@");

	static int resultText;

	/** The prompt of the amount dialog in the chat box: amountPromptLabel under the name ClientWiring gives the German one. */
	static Text promptText = amountPromptLabel;

	static int ticks;
}
