/**
 * Holds two plain shared statics: a StringTable named archive and an int named rights.
 */
class ClientSettings {

	static StringTable archive;

	static int rights;
}
