class EntityRequest {

	EntityRequest() {
	}

	PlayerList owner;

	int priority;

	byte type;
}
