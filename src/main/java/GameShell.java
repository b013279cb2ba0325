class GameShell {

	static java.awt.Canvas canvas;
}
