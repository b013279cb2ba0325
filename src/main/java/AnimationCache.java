class AnimationCache {

	static SceneLoader getAnimation(int arg0, byte arg1) { /* stub */
		return null;
	}

	static PacketWriter musicPlayer;
}
