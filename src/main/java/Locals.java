class Locals {

	static GameObjectDef definition(int arg0, int arg1) { /* stub */
		return null;
	}

	static int footerFile;

	static PlayerAppearance self;

	static int option47Count;
}
