class Action {

	Action() {
	}

	ArchiveTable target;

	int id;

	Progress source;

	int type;
}
