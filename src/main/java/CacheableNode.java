/**
 * The base of the location definition (ObjectDef).
 */
class CacheableNode {

	/** The action text that marks an action slot as empty. */
	static Text hiddenLabel = BaseDefinition.hiddenText;
}
