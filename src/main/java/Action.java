class Action {

	Action() {
	}

	ArchiveTable target;

	int id;

	StringTable source;

	int type;
}
