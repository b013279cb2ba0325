class SpriteStore {

	static Cache cache;

	static int ignoreOpens;
}
