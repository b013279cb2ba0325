class StatusLabels {

	static int offLabel;
}
