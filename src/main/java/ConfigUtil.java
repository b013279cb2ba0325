class ConfigUtil {

	static int copy(int arg0) { /* stub */
		return 0;
	}
}
