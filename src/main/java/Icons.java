class Icons {

	static Text sideIconsName = TextFactory.create(true, "sideicons");
}
