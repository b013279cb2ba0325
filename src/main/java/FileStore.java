/**
 * Points joinText at the Text that Account.separator holds when this class initializes.
 */
class FileStore {

	static Text joinText = Account.separator;
}
