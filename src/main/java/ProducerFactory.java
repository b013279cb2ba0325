/**
 * Creates and prepares a Buffers image for an AWT component; the method takes height before width
 * but passes width first to the Buffers constructor.
 */
class ProducerFactory {

	/**
	 * A new height by width image for the component, already bound as the Raster's drawing area.
	 */
	static Buffers create(java.awt.Component component, byte guard, int height, int width) {
		Buffers buffers = new Buffers(component, width, height);
		buffers.prepare(false);
		return buffers;
	}
}
