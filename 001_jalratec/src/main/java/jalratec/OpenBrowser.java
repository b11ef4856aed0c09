package jalratec;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens an address in the user's default browser: through java.awt.Desktop, or through xdg-open
 * where Desktop cannot browse (on Linux it can only where GVfs handles http).
 */
public class OpenBrowser {

	public OpenBrowser(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else
				new ProcessBuilder("xdg-open", url).inheritIO().start();
		} catch (Exception e) {
			System.err.println("Cannot open " + url + ": " + e);
		}
	}
}
