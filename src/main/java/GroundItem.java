/**
 * An item lying on the ground: its definition id and how many.
 */
class GroundItem {

	int id;

	int amount;

	/**
	 * Stores both values as given; nothing here checks either one.
	 */
	GroundItem(int id, int amount) {
		this.id = id;
		this.amount = amount;
	}
}
