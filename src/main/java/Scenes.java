class Scenes {

	static int vmidText;

	static Scene scene;

	static int lastTarget;
}
