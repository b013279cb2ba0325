/*
 * Tests the German text switch on a second copy of the program's classes, loaded by a class loader
 * whose parent is the platform loader. The statics that ClientWiring.wireReferences rewrites then
 * belong to that copy only, and every other test keeps its English texts. Each test makes a fresh
 * loader, so the switch never reaches the next test. texts reads the named static fields by
 * reflection and joins their values with '|', so a single comparison checks them all.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/**
 * The German text set: the start's language=de runs ClientWiring.wireReferences(64), and the
 * title screen (client.drawTitle) then shows the German texts. The switch rewires the texts of the
 * whole program, so it runs on a copy of the classes in a loader of its own and the other tests
 * keep the English ones.
 */
public class GermanTextsTest {

	/** The texts of the title screen's buttons and labels (client.drawTitle), as fields. */
	private static final String[] TITLE_TEXTS = { "TerrainRenderer.pendingMessage", "SceneLoader2.currentLabel",
			"WorldLoader.loginLabel", "ObjectDef.cancelText", "BlockSender.userLabel", "Dispatcher.passwordText" };

	/**
	 * Texts that the screens read under other names than the ones ClientWiring sets (the friend's
	 * message option, a chat colour prefix, the examine option, the chat filter's "On", the ignore
	 * list's loading line); most of these classes copy the wired object when first used.
	 */
	private static final String[] READ_TEXTS = { "Queues.altPromptTarget", "Game.colorPrefix2", "StringTable.activeText",
			"TextureCache.onLabel", "Fade.ignoreLoadingText" };

	@Test
	public void germanChangesTheTitleScreenTexts() throws Exception {
		try (URLClassLoader loader = loader()) {
			// This is read before any wiring, so the copy is shown to start in English and the
			// German texts must come from the call.
			String english = texts(loader, TITLE_TEXTS);
			assertEquals("Create a free account|Existing user|Login|Cancel|Username: |Password: ", english);
			wire(loader);
			assertEquals("Spielkonto erstellen|Bestehender Nutzer|Anmelden|Abbrechen|Benutzername: |Passwort: ", texts(loader, TITLE_TEXTS));
		}
	}

	@Test
	public void germanReachesTheTextsTheScreensRead() throws Exception {
		try (URLClassLoader loader = loader()) {
			wire(loader);
			assertEquals("Mitteilung|gr-Un:|Untersuchen|Ein|Lade Ignorieren)2Liste)3)3)3", texts(loader, READ_TEXTS));
		}
	}

	@Test
	public void aResetOtherThanTheClearingOneGoesOnToWireTheGermanTexts() throws Exception {
		try (URLClassLoader loader = loader()) {
			Method reset = loader.loadClass("ClientWiring").getDeclaredMethod("resetState", int.class);
			reset.setAccessible(true);
			// The argument 72 is passed as it stands. With no wireReferences call, the German
			// titles that follow can only have come from this reset.
			reset.invoke(null, 72);
			assertEquals("Spielkonto erstellen|Bestehender Nutzer|Anmelden|Abbrechen|Benutzername: |Passwort: ", texts(loader, TITLE_TEXTS));
		}
	}

	private static URLClassLoader loader() {
		// The location holding the compiled program, found through any one of its classes.
		URL classes = ClientWiring.class.getProtectionDomain().getCodeSource().getLocation();
		// commons-compress has to be on the copy's path as well, because the platform parent
		// loader supplies only the platform's own modules.
		URL bzip2 = org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream.class.getProtectionDomain()
				.getCodeSource().getLocation();
		// With the platform loader as parent rather than the application loader, every program
		// class loads anew here instead of being shared with the tests.
		return new URLClassLoader(new URL[] { classes, bzip2 }, ClassLoader.getPlatformClassLoader());
	}

	private static void wire(ClassLoader loader) throws Exception {
		Method wire = loader.loadClass("ClientWiring").getDeclaredMethod("wireReferences", int.class);
		// setAccessible lets the call reach the method whatever its access. invoke takes null
		// because the method is static.
		wire.setAccessible(true);
		wire.invoke(null, 64);
	}

	private static String texts(ClassLoader loader, String[] names) throws Exception {
		StringBuilder texts = new StringBuilder();
		for (String name : names) {
			int dot = name.indexOf('.');
			// The class comes from this loader, not from a class literal, so the field read is the
			// copy's own.
			Field field = loader.loadClass(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			// field.get(null) reads a static field, and append goes through the value's toString.
			// Text objects therefore compare as plain strings.
			texts.append(texts.length() == 0 ? "" : "|").append(field.get(null));
		}
		return texts.toString();
	}
}
