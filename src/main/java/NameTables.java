/**
 * Holds one shared IndexedSprite reference, null until it is assigned.
 */
class NameTables {

	static IndexedSprite nameTable;
}
