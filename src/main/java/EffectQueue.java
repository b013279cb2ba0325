class EffectQueue {

	static void process(int arg0) { /* stub */
	}
}
