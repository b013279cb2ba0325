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

	@Test
	public void germanChangesTheTitleScreenTexts() throws Exception {
		URL classes = ClientWiring.class.getProtectionDomain().getCodeSource().getLocation();
		URL bzip2 = org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream.class.getProtectionDomain()
				.getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes, bzip2 }, ClassLoader.getPlatformClassLoader())) {
			String english = texts(loader);
			assertEquals("Create a free account|Existing user|Login|Cancel|Username: |Password: ", english);
			Method wire = loader.loadClass("ClientWiring").getDeclaredMethod("wireReferences", int.class);
			wire.setAccessible(true);
			wire.invoke(null, 64);
			assertEquals("Spielkonto erstellen|Bestehender Nutzer|Anmelden|Abbrechen|Benutzername: |Passwort: ", texts(loader));
		}
	}

	private static String texts(ClassLoader loader) throws Exception {
		StringBuilder texts = new StringBuilder();
		for (String name : TITLE_TEXTS) {
			int dot = name.indexOf('.');
			Field field = loader.loadClass(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			texts.append(texts.length() == 0 ? "" : "|").append(field.get(null));
		}
		return texts.toString();
	}
}
