// Stand-in for Apple's Mac-only com.apple.eawt.ApplicationListener: the Finder's events.
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {
	void handleOpenFile(ApplicationEvent event);
	void handleReOpenApplication(ApplicationEvent event);
	void handleQuit(ApplicationEvent event);
	void handleAbout(ApplicationEvent event);
}
