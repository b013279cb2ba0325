/**
 * Holds the file name of the title screen image as a shared text constant.
 */
class MarkerData {

	static Text titleFile = TextFactory.create(true, "title.jpg");
}
