/**
 * Holds one fixed lookup table, indexed 0 to 6 by body-part category.
 */
class SlotOrder {

	/**
	 * The slot of a look (ActionHandler) that each of the seven body-part categories fills: head,
	 * jaw, torso, arms, hands, legs, feet go to the worn slots 8, 11, 4, 6, 9, 7 and 10 (the slots
	 * that no item of those kinds takes while worn).
	 */
	static int[] mapping = { 8, 11, 4, 6, 9, 7, 10 };
}
