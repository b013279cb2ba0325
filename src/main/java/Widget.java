class Widget {

	static int plane;

	int contentType;

	int scrollHeight;

	int viewHeight;

	int modelZoom;

	int modelRotation;

	int modelType;

	int modelPitch;

	int modelId;

	int altModelId;

	Object text;

	int textColor;

	int actionType;

	boolean dragEnabled;

	boolean dropEnabled;
}
