class LandscapeFiles {

	static int[] fileIds;

	static Text prefix;
}
