/*
 * Holds one DOM document at a time. It is either built empty by createRoot and filled through
 * createElement, createTextNode and addXmlData, or parsed from a file by
 * openFileWithTagNameWithDecrypt. Writing serializes the document to indented UTF-8 XML in memory
 * and, when a password is given, wraps it as marker, salt, nonce and ciphertext before writing the
 * bytes. Reading looks for that marker, decrypts when it is there, parses, and rejects a root not
 * named SeriClip. After a load, setFirstNodeListByTagName picks a list of elements, and getXmlData
 * walks down from one of them by child names and positions.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Reads and writes SeriClip's .scdb XML files. A file saved with a password holds a marker, then
 * the salt and nonce, then the XML encrypted with AES-GCM under a key derived from the password.
 */
public class xmlAccessClass {

	final static String ROOT_TAG = "SeriClip";
	/**
	 * US-ASCII fixes the marker's bytes whatever the platform's default charset is; the marker is
	 * 14 bytes long, newline included.
	 */
	final static byte[] CRYPT_MARKER = "SeriClip-AES1\n".getBytes(StandardCharsets.US_ASCII);
	/**
	 * 16 bytes of salt and a 12-byte nonce; with the 14-byte marker the ciphertext starts at byte
	 * 42.
	 */
	final static int SALT_LENGTH = 16;
	final static int IV_LENGTH = 12;

	private Document document;
	private NodeList nodeList;

	public void createRoot() {
		try {
			// Wrapped as an unchecked exception, unlike the file methods, which report failure by
			// returning false.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The root must be SeriClip, because opening a file rejects any other root tag.
		document.appendChild(document.createElement(ROOT_TAG));
	}

	public Element createElement(String name) {
		return document.createElement(name);
	}

	public Text createTextNode(String text) {
		return document.createTextNode(text);
	}

	public void addXmlData(Element element) {
		document.getDocumentElement().appendChild(element);
	}

	/**
	 * Returns false on any failure (serialization, key derivation, encryption or the write)
	 * without saying which; an empty key writes plain XML.
	 */
	public boolean writeToFileWithEncryt(String file, String key) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(document), new StreamResult(xml));

			byte[] content = xml.toByteArray();
			if (key.length() > 0) {
				byte[] salt = new byte[SALT_LENGTH];
				byte[] iv = new byte[IV_LENGTH];
				// A fresh random salt and nonce on each save, so saving the same document twice
				// with one password gives different bytes and a nonce is not repeated under one
				// key.
				SecureRandom random = new SecureRandom();
				random.nextBytes(salt);
				random.nextBytes(iv);
				ByteArrayOutputStream crypt = new ByteArrayOutputStream();
				crypt.write(CRYPT_MARKER);
				crypt.write(salt);
				crypt.write(iv);
				// doFinal appends GCM's 128-bit tag to the ciphertext, so the encrypted part is 16
				// bytes longer than the XML.
				crypt.write(cipher(Cipher.ENCRYPT_MODE, key, salt, iv).doFinal(content));
				content = crypt.toByteArray();
			}
			// Files.write replaces any existing content of the file with these bytes.
			Files.write(Paths.get(file), content);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean checkCryptFile(String file) {
		try {
			// Reads the whole file only to test for the marker; a missing or unreadable file
			// counts as not encrypted.
			return isCrypted(Files.readAllBytes(Paths.get(file)));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean openFileWithTagNameWithDecrypt(String file, String tag, String password) {
		try {
			byte[] content = Files.readAllBytes(Paths.get(file));
			if (isCrypted(content)) {
				// With these sizes, the salt is bytes 14 to 29, the nonce bytes 30 to 41, and the
				// ciphertext runs from 42 to the end.
				int ivStart = CRYPT_MARKER.length + SALT_LENGTH;
				int dataStart = ivStart + IV_LENGTH;
				byte[] salt = Arrays.copyOfRange(content, CRYPT_MARKER.length, ivStart);
				byte[] iv = Arrays.copyOfRange(content, ivStart, dataStart);
				// A wrong password derives a different key, GCM's tag check throws, and the method
				// returns false rather than parsing the bytes.
				content = cipher(Cipher.DECRYPT_MODE, password, salt, iv)
						.doFinal(content, dataStart, content.length - dataStart);
			}
			// Plain files skip decryption and are parsed as they are.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(content));
			// At this point document already holds the parsed file, even when false is returned
			// for another root tag.
			if (document.getDocumentElement().getTagName().compareTo(ROOT_TAG) != 0) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		// The list is taken only after a successful load, so on failure nodeList keeps its earlier
		// value.
		nodeList = document.getElementsByTagName(tag);
		return true;
	}

	/**
	 * Works on whichever document was last created or opened; true only when at least one element
	 * has the tag.
	 */
	public boolean setFirstNodeListByTagName(String tag) {
		nodeList = document.getElementsByTagName(tag);
		return nodeList.getLength() > 0;
	}

	/**
	 * In element i of the current list, its index[0]-th child named keys[0], in that one its
	 * index[1]-th child named keys[1], and so on; the text of the last, or "##error##" when any step
	 * is missing.
	 */
	public String getXmlData(int i, String[] keys, int[] index) {
		// item returns null for an index outside the list, which the loop turns into the error
		// text.
		Node node = nodeList.item(i);
		for (int k = 0; node != null && k < keys.length; k++) {
			// keys and index are read in step, so index must be at least as long as keys. Example:
			// keys {"Name"} with index {0} gives the text of the first Name child of element i.
			node = childElement(node, keys[k], index[k]);
		}
		if (node == null) {
			return "##error##";
		}
		return node.getTextContent();
	}

	/**
	 * Counts only element children with that name, skipping text nodes such as indentation; index
	 * 1 means the second matching child.
	 */
	private Node childElement(Node parent, String name, int index) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().compareTo(name) == 0) {
				if (index == 0) {
					return child;
				}
				index--;
			}
		}
		return null;
	}

	private boolean isCrypted(byte[] content) {
		// Content shorter than the marker is treated as plain.
		return content.length >= CRYPT_MARKER.length
				&& Arrays.equals(Arrays.copyOf(content, CRYPT_MARKER.length), CRYPT_MARKER);
	}

	private Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception {
		// PBKDF2 with HMAC-SHA256, 65536 iterations and 256-bit output gives an AES-256 key; salt
		// and iteration count must match between save and open, or the key differs.
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// 128 is the tag length in bits; one setup serves both directions, chosen by mode.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
