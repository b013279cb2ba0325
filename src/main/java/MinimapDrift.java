class MinimapDrift {

	static int angleDriftStep;
}
