class ConfigText {

	/** The German wording of PacketProcessor.configAlias. */
	static Text configText = TextFactory.create(true, "Konfiguration geladen)3");
}
