class StatusLabels {

	static Text offLabel;
}
