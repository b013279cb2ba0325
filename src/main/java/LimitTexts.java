/**
 * Holds the friend and ignore list warnings shown when a list is full or when a name is already on
 * the other list.
 */
class LimitTexts {

	static Text listFull = TextFactory.create(true, "Your friend list is full)3");

	static Text ignoreListFull = TextFactory.create(true, "Your ignore list is full)3");

	/** Ends "Please remove <name>" when an ignored name is added as a friend. */
	static Text ignoredSuffix = TextFactory.create(true, " from your ignore list first)3");

	/** Ends "Please remove <name>" when a friend is added to the ignore list. */
	static Text friendSuffix = TextFactory.create(true, " from your friend list first)3");
}
