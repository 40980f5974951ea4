/*
 * Writes a tree of one Products, TableData and Name through xmlAccessClass with an empty password,
 * reads it back, and checks that getXmlData returns "##error##" whenever an index points past what
 * was written. It also checks that plain text, XML without the expected structure, and a missing
 * file are refused when opened.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class xmlAccessClassTest {

	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards.
	 */
	@TempDir
	File folder;

	@Test
	void getXmlDataSaysErrorAtEachMissingStep() {
		xmlAccessClass xml = new xmlAccessClass();
		xml.createRoot();
		Element products = xml.createElement("Products");
		Element tableData = xml.createElement("TableData");
		Element name = xml.createElement("Name");
		name.appendChild(xml.createTextNode("Alpha"));
		tableData.appendChild(name);
		products.appendChild(tableData);
		xml.addXmlData(products);
		String file = new File(folder, "one.scdb").getPath();
		assertTrue(xml.writeToFileWithEncryt(file, ""));

		xmlAccessClass read = new xmlAccessClass();
		assertTrue(read.openFileWithTagNameWithDecrypt(file, "Products", ""));
		String[] keys = {"TableData", "Name"};
		// The first argument and each entry of the array index one step of the path; only index 0
		// exists at every step.
		assertEquals("Alpha", read.getXmlData(0, keys, new int[] {0, 0}));
		// Each index of 1 here misses at a different step, since every step holds just one
		// element.
		assertEquals("##error##", read.getXmlData(1, keys, new int[] {0, 0}));
		assertEquals("##error##", read.getXmlData(0, keys, new int[] {1, 0}));
		assertEquals("##error##", read.getXmlData(0, keys, new int[] {0, 1}));
		// No Preference element was ever written.
		assertFalse(read.setFirstNodeListByTagName("Preference"));
	}

	@Test
	void filesThatAreNotSeriClipXmlAreRefused() throws Exception {
		File text = new File(folder, "text.scdb");
		Files.write(text.toPath(), "not xml".getBytes("UTF-8"));
		File other = new File(folder, "other.scdb");
		Files.write(other.toPath(), "<html><Products/></html>".getBytes("UTF-8"));
		xmlAccessClass xml = new xmlAccessClass();
		assertFalse(xml.openFileWithTagNameWithDecrypt(text.getPath(), "Products", ""));
		assertFalse(xml.openFileWithTagNameWithDecrypt(other.getPath(), "Products", ""));
		// This file is never created.
		assertFalse(xml.openFileWithTagNameWithDecrypt(new File(folder, "none.scdb").getPath(), "Products", ""));
		assertFalse(xml.checkCryptFile(text.getPath()));
	}
}
