class InterfaceSlots {

	static int[] soundDelays = new int[50];

	static int sidebarId;

	static int overlayId;
}
