class EntityRequest extends BaseDefinition {

	EntityRequest() {
	}

	StringTable owner;

	int priority;

	byte type;
}
