// Stand-in for Apple's Mac-only com.apple.eio.FileManager: finds a resource's file on the class
// path and hands a URL to the desktop's browser.
package com.apple.eio;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FileManager {
	public static String getResource(String name) throws FileNotFoundException {
		URL url = ClassLoader.getSystemResource(name);
		if (url == null || !"file".equals(url.getProtocol())) {
			throw new FileNotFoundException(name);
		}
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (URISyntaxException e) {
			throw new FileNotFoundException(name);
		}
	}

	public static void openURL(String url) throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("no browser to open " + url);
		}
		Desktop.getDesktop().browse(URI.create(url));
	}
}
