class MouseRecorder {

	Object lock;

	int count;

	int[] ys;

	int[] xs;
}
