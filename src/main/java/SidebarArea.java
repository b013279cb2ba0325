class SidebarArea {

	static boolean redraw;
}
