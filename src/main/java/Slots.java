class Slots {

	static int count;

	static int freeSlot;
}
