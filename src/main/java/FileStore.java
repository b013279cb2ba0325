class FileStore {

	static Text joinText;
}
