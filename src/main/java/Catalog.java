/**
 * Loads, caches and adjusts item definitions, and holds the menu target texts and two counters.
 * item returns a cached definition, or decodes one from the config archive. It then fills in a
 * noted item from its two linked definitions and hides members' items off members worlds before
 * caching the result.
 */
class Catalog {

	/** Item definitions by id. */
	static Cache definitions = new Cache(64);

	/**
	 * The item definition of an id: cached, or read from group 10 of the config archive and
	 * decoded (a missing file gives the defaults). A noted item (a template in opcode 98) takes
	 * its look from the template and its name, value and members flag from the item of opcode 97.
	 */
	static ItemDefinition item(int id, int guard) {
		ItemDefinition def = (ItemDefinition) definitions.get((long) id, guard);
		if (def != null)
			return def;
		byte[] data = Camera.configArchive.getFileBytes(id, 5, 10);
		def = new ItemDefinition();
		def.entityIndex = id;
		if (data != null)
			def.readDefinition(new PacketBuffer(data), (byte) 0);
		// The template and linked item are loaded through item itself, so they come from the cache
		// or enter it first.
		if (def.noteTemplateId != -1)
			def.copyFrom(item(def.noteTemplateId, guard), (byte) 0, item(def.noteLinkedId, guard));
		// Off a members world (ArchiveState.pending, given to Utils.setContext) a members' item
		// (members, opcode 16) keeps its look but shows as "Members object" without options.
		if (!ArchiveState.pending && def.members) {
			def.name = ItemDefinition.membersLabelAlias;
			def.groundActions = null;
			def.inventoryActions = null;
		}
		// The adjusted definition is what gets cached, so the members change is made once per
		// load. The limit of 64 drops the least recently used definition.
		definitions.put((long) id, def, 304);
		return def;
	}

	/**
	 * The target of each menu entry (its coloured name); see Menu.actionTypes.
	 */
	static Text[] menuLabels = new Text[500];

	static int option20Count;

	static int option10Count;
}
