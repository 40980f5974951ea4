// Stand-in for Apple's Mac-only com.apple.eawt.ApplicationEvent: a Finder event with the file it names.
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {
	private final String filename;

	public ApplicationEvent(Object source, String filename) {
		super(source);
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
