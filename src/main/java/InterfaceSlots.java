class InterfaceSlots {

	static int[] soundDelays;

	static int sidebarId;

	static int overlayId;
}
