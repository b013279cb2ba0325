class Effects {

	static Text effectPrefix4;
}
