class Model {

	Model copy(boolean arg0) { /* stub */
		return null;
	}

	void applyFrame(Sprite arg0, int arg1) { /* stub */
	}

	void rotateCounterClockwise() { /* stub */
	}

	void rotate180() { /* stub */
	}

	void rotateClockwise() { /* stub */
	}

	void applyFrames(Sprite arg0, int arg1, Sprite arg2, int arg3, int[] arg4) { /* stub */
	}

	Model copyShallow(boolean arg0) { /* stub */
		return null;
	}

	void recolor(int arg0, int arg1) { /* stub */
	}

	void calculateNormals() { /* stub */
	}

	void applyLighting(int arg0, int arg1, int arg2, int arg3, int arg4, boolean arg5) { /* stub */
	}

	void scale(int arg0, int arg1, int arg2) { /* stub */
	}

	void rotate90() { /* stub */
	}

	Model(Model[] arg0, int arg1) {
	}

	void prepare() { /* stub */
	}

	void light(int arg0, int arg1, int arg2, int arg3, int arg4, boolean arg5) { /* stub */
	}

	void computeHeight() { /* stub */
	}

	int modelHeight;

	void translate(int arg0, int arg1, int arg2) { /* stub */
	}

	Model(Model[] arg0, int arg1, boolean arg2) {
	}

	boolean dynamic;

	void mirror() { /* stub */
	}

	Model(Model arg0, boolean arg1, boolean arg2, boolean arg3) {
	}

	void rotate270() { /* stub */
	}

	void prepareForAnimation() { /* stub */
	}

	int vertexCount;

	int[] verticesX;

	int[] verticesZ;

	int[] verticesY;

	void calculateBounds() { /* stub */
	}

	int height;

	boolean singleTile;

	static Model load(Object arg0, int arg1, int arg2) { /* stub */
		return null;
	}

	boolean isVisible;

	static int[] sinTable;

	static int[] cosTable;

	int getHeight() { /* stub */
		return 0;
	}

	void render(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) { /* stub */
	}

	Model(Model model, boolean shareColors, boolean shareAlphas) { /* stub */
	}
}
