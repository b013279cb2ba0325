/**
 * Holds one shared HashTable, entries, which is null until assigned.
 */
class ResourceCache {

	static HashTable entries;
}
