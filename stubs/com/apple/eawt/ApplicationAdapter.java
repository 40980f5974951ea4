// Stand-in for Apple's Mac-only com.apple.eawt.ApplicationAdapter: every event ignored.
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener {
	public void handleOpenFile(ApplicationEvent event) {
	}

	public void handleReOpenApplication(ApplicationEvent event) {
	}

	public void handleQuit(ApplicationEvent event) {
	}

	public void handleAbout(ApplicationEvent event) {
	}
}
