// Stand-in for Apple's Mac-only com.apple.eawt.Application, which no Java 17 has: one shared
// instance that keeps the listeners handed to it. Whoever plays the Finder calls them.
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {
	private static final Application application = new Application();
	private final List<ApplicationListener> listeners = new ArrayList<>();

	public static Application getApplication() {
		return application;
	}

	public void addApplicationListener(ApplicationListener listener) {
		listeners.add(listener);
	}
}
