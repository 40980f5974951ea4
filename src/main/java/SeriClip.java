/*
 * Runs a Swing window that keeps a list of records, each a set of labelled text values, and loads
 * and saves them as an XML document through xmlAccessClass, optionally with a password. Choosing a
 * name in the left list copies that record into the right-hand field panels through
 * databaseToTableView. Locking the lock toggle or pressing Apply copies the fields back with
 * tableViewToDatabase and rebuilds the list with databaseToListView. The record store, file name,
 * password, unsaved-changes flag and field panels are static fields shared by all the inner action
 * classes. Saving also writes the field labels, window geometry and find mode, which readDataFile
 * restores.
 */
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.apple.eio.FileManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * The frame starts in DO_NOTHING_ON_CLOSE mode, so windowCloseActionClass, also reached from the
 * Mac quit event, decides whether the program exits.
 */
public class SeriClip extends JFrame {

	/**
	 * Saved file names are made to end with this text, ignoring case, and both file filters accept
	 * names that contain it.
	 */
	final static String appExtention = ".scdb";

	/**
	 * These are the two index values of lockButton, in the order of lockiconlist: index 0 means
	 * the fields are editable and index 1 means the list side is active.
	 */
	final static int LOCK_UNLOCKED = 0;
	final static int LOCK_LOCKED = 1;

	/**
	 * These are the two index values of findButton, in the order of the findall/findlist icons,
	 * and they pick the second argument passed to database.setFilter.
	 */
	final static int FIND_ALL = 0;
	final static int FIND_LIST = 1;
	
	private Font font = new Font("serif", Font.PLAIN, 36);	//表示するフォント
	protected ResourceBundle resbundle =
	    ResourceBundle.getBundle("SeriClipstrings", Locale.getDefault());	//今のロケールで表示するリソースバンドルを作成
	protected AboutBox aboutBox;
	protected LabelChangePane labelChangePane;
  
	protected Action newAction;
	protected Action openAction;
	protected Action saveAction;
	protected Action aboutAction;
	protected Action helpAction;
	protected Action saveAsAction;
	
	protected Action newWithChangeLabelAction;
	
	protected Action addListAction;
	protected Action delListAction;
	protected Action applyAction;

	ListSelectionListener listAction;
	findActionClass findAction;

	windowCloseActionClass windowCloseAction;

	findButtonActionClass findButtonAction;
	static ApplicationListener finderOpenAction;
	
// メインのメニューバー
	final static JMenuBar mainMenuBar = new JMenuBar();	
	protected JMenu fileMenu;    //[File]メニュー
	protected JMenu editMenu;    //[Edit]メニュー
	protected JMenu helpMenu;    //[Help]メニュー

	private JSplitPane     splitPane;

	/**
	 * The list shows only the names of records that database.getValid reports as valid, so the row
	 * positions need not match record positions in database.
	 */
	final static DefaultListModel listData = new DefaultListModel();
	final static JList listView = new JList();
	final static JPanel listPanel = new JPanel();
	final static JPanel tablePanel = new JPanel();
	final static JPanel itemsPanel = new JPanel();
	final static JPanel findPanel = new JPanel();
	final static JPanel listBPanel = new JPanel();
	final static JPanel tableBPanel = new JPanel();
	static JButton plusButton;
	static JButton minusButton;
	final static JTextField findText = new JTextField();
	static TogleButtonClass findButton;
	static TogleButtonClass lockButton;

	static lockActionClass lockAction;

	/**
	 * This holds itemPanelClass panels in display order, the same panels that itemsPanel shows.
	 * Index 0 is always the name field and the last is the note area, as createItems builds it.
	 */
	final static ArrayList itemContents = new ArrayList();

	/**
	 * This shared record store is used by every view-to-data and data-to-view method.
	 */
	static DataBaseClass database = new DataBaseClass();
	/**
	 * An empty value means the data has no file yet, so saveFile asks for a path and a password.
	 */
	static String openFileName = new String();
	/**
	 * This is the unsaved-changes flag. Each place that sets it adds "*" to the title only on the
	 * false-to-true change, so the title carries at most one star.
	 */
	static boolean openFileChangeFlag = false;
	/**
	 * This key is passed to writeDataFile on every save. It is set by the first save's prompt or
	 * by a successful open.
	 */
	static String password = new String("");

	/**
	 * The constructor depends on this order: actions are created first because menus, buttons and
	 * listeners refer to them. lockButton and findButton must exist before initPanel, because
	 * initPanel's setIndex calls run lockAction and findButtonAction, and those use the buttons
	 * and list.
	 */
	public SeriClip() {
		super("");

		//タイトルをセット
		setTitle(getResorceString("frameConstructor"));
		//フレームが閉じられたときの処理を設定
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		createActions();                 //Actionを生成する
		addMenus();			           //メニューバーを追加する
		addWindowListener(windowCloseAction);

		// The pane keeps this frame as its owner. newWithChangeLabelAction reuses it to edit the
		// field labels.
		labelChangePane = new LabelChangePane(this);

/*		listPanel
		findPanel
		listSp
		listBPanel
*/
		JScrollPane listSp = new JScrollPane(listView);
		// The order of the panels gives the top-to-bottom order in the Y_AXIS BoxLayout: the find
		// row, the scrolling list, and then the plus/minus buttons.
		listPanel.add(findPanel);
		listPanel.add(listSp);
		listPanel.add(listBPanel);
		listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));

		listView.setModel(listData);
		listView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listView.setSelectedIndex(0);
		// After this point, any change in selection, including one caused by rebuilding listData,
		// refills the field panels.
		listView.addListSelectionListener(listAction);

		ImageIcon iconPlus = new ImageIcon(getClass().getResource("plus.png"));
		plusButton = new JButton(iconPlus);
		plusButton.addActionListener(addListAction);
		listBPanel.add(plusButton);

		ImageIcon iconMinus = new ImageIcon(getClass().getResource("minus.png"));
		minusButton = new JButton(iconMinus);
		listBPanel.add(minusButton);
		minusButton.addActionListener(delListAction);

		listBPanel.setLayout(new BoxLayout(listBPanel, BoxLayout.X_AXIS));
		listBPanel.setMaximumSize(new Dimension(200, 30));

		// Each click moves the index to the next icon. It also runs findButtonAction, which
		// filters again with the current search text.
		String[] iconlist = {"findall.png", "findlist.png"};
		findButton = new TogleButtonClass(iconlist);
		findButton.setChangedAction(findButtonAction);
		findPanel.add(findButton);

		findText.setMinimumSize(new Dimension(50, 20));
		findText.setMaximumSize(new Dimension(300, 20));
		findText.setPreferredSize(new Dimension(100, 20));
		// Each edit of the search text filters the list again at once through findActionClass.
		findText.getDocument().addDocumentListener(findAction);
		
		findPanel.add(findText);

		findPanel.setLayout(new BoxLayout(findPanel, BoxLayout.X_AXIS));
		findPanel.setMinimumSize(new Dimension(50, 30));
		findPanel.setMaximumSize(new Dimension(300, 30));
		findPanel.setPreferredSize(new Dimension(200, 30));

/*		tablePanel
		itemsPanel
		tableBPanel
 */
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));

		itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));
		tablePanel.add(itemsPanel);

		// Both a click and setIndex run lockAction, which switches the list side and the field
		// side between enabled and editable.
		String[] lockiconlist = {"lock.png", "unlock.png"};
		lockButton = new TogleButtonClass(lockiconlist);
		lockButton.setChangedAction(lockAction);
		tableBPanel.add(lockButton);
		tableBPanel.add(new JButton(applyAction));
		tableBPanel.setLayout(new FlowLayout());
		tableBPanel.setMaximumSize(new Dimension(300, 30));
		tablePanel.add(tableBPanel);

		// The list keeps a width of at least 150, which matches the divider position set below.
		Dimension minimumSize = new Dimension(150 , 50);
		listSp.setMinimumSize(minimumSize);

		splitPane
			= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, tablePanel);
		splitPane.setDividerLocation(150);
		splitPane.setPreferredSize(new Dimension(400, 400));
        getContentPane().add(splitPane);

		// initPanel is the final step of construction. It clears the data, builds the default
		// fields, sets both toggles, sizes the frame and makes it visible.
		initPanel();

	    // The application listener passes open-file and quit events from Finder to
	    // FinderOpenFileAdapter.
	    Application.getApplication().addApplicationListener(finderOpenAction);

	}

	 //Actionを生成する
  public void createActions() {
		//必要であれば、ここに任意のキーストロークを追加する。
		int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();	//能力のあるプレットボードのキーストロークを取得する
		// Only New, Open, Save and New-with-label get keyboard accelerators. The menu shortcut
		// modifier is read from the platform Toolkit.
		newAction = new newActionClass(getResorceString("newItem"),
			KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutKeyMask));
		openAction = new openActionClass(getResorceString("openItem"),
			KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutKeyMask));
		saveAction = new saveActionClass(getResorceString("saveItem"),
			KeyStroke.getKeyStroke(KeyEvent.VK_S, shortcutKeyMask));
		aboutAction = new aboutActionClass(getResorceString("aboutItem"));
		helpAction = new helpActionClass(getResorceString("helpItem"));
		saveAsAction = new saveAsActionClass(getResorceString("saveAsItem"));

		newWithChangeLabelAction = new newWithChangeLabelActionClass(getResorceString("newWithChangeLabelItem"),
					KeyStroke.getKeyStroke(KeyEvent.VK_L, shortcutKeyMask));

		listAction = new listSelectActionClass();
		findAction = new findActionClass();
		windowCloseAction = new windowCloseActionClass();

		addListAction = new addListActionClass();
		delListAction = new delListActionClass();
		applyAction = new applyActionClass(getResorceString("applyItem"));
		lockAction = new lockActionClass();
		
		findButtonAction = new findButtonActionClass();

		finderOpenAction = new FinderOpenFileAdapter();
	}

  /**
   * Only the File and Help menus are built. editMenu is declared but never filled.
   */
  public void addMenus() {
		fileMenu = new JMenu(getResorceString("fileMenu"));
		fileMenu.add(new JMenuItem(newAction));
		fileMenu.add(new JMenuItem(newWithChangeLabelAction));
		fileMenu.add(new JMenuItem(openAction));
		fileMenu.add(new JMenuItem(saveAction));
		fileMenu.add(new JMenuItem(saveAsAction));

		mainMenuBar.add(fileMenu);

		helpMenu = new JMenu(getResorceString("helpMenu"));
		helpMenu.add(new JMenuItem(aboutAction));
		helpMenu.add(new JMenuItem(helpAction));

		mainMenuBar.add(helpMenu);
		setJMenuBar(mainMenuBar);		// メインのメニューバーをセット
	}

	/**
	 * The method returns whatever was typed in the password field, however the dialog was closed.
	 * An empty string comes back when nothing was entered.
	 */
	private String showPasswordInput(String msg, String title) {
		JOptionPane pane = new JOptionPane(msg,
									JOptionPane.QUESTION_MESSAGE,
									JOptionPane.DEFAULT_OPTION);
		// createDialog gives a modal dialog, so show() below blocks until the user closes it. The
		// field has to be inserted before that call.
		JDialog dialog = pane.createDialog(null, title);
		JPasswordField passwordField = new JPasswordField(10);
		Container root = dialog.getRootPane().getLayeredPane();

		// walk down to the option pane's message area and insert the password field there
		root = (Container)root.getComponent(0);
		root = (Container)root.getComponent(0);
		root = (Container)root.getComponent(0);
		// The indices 0, 0, 0 reach the message area that the current look and feel builds inside
		// the option pane's layered pane; its component 0 (realBody) holds the message's body as
		// component 1. If that tree is built differently, a cast or getComponent call here throws.
		root = (Container)((Container)root.getComponent(0)).getComponent(1);

		// Index 1 places the password field right after the first part of the message body, so it
		// sits below the prompt text.
		root.add(passwordField, 1);
		
		dialog.show();

		return new String(passwordField.getPassword());
	}

	/**
	 * The method returns true only after a successful write. In that case it records the path,
	 * clears the unsaved flag and sets the title to the file name.
	 */
	private boolean saveFile() {

		// Saving writes from database, not from the fields, so values typed but not yet applied
		// while unlocked are not saved. Cancel on this warning stops the save.
		if (lockButton.getIndex() == LOCK_UNLOCKED) {
			int dialogResult = JOptionPane.showConfirmDialog(null,
							getResorceString("listChangeConfirmation"),
							getResorceString("Alert"),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			if (dialogResult == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}

		// A file that is already named is saved again to the same path, without a dialog or a
		// password prompt.
		String fileStr = new String();
		if (openFileName.length() > 0) {
			fileStr = openFileName;
		} else {
			// The password is asked for before the path, and only on a first save or a Save As. It
			// replaces the shared password used by every later save.
			password = showPasswordInput(getResorceString("savePasswordAsk"), getResorceString("Alert"));
			FileDialog chooser = new FileDialog(this, getResorceString("saveMsg"), FileDialog.SAVE);
			chooser.setFilenameFilter(new chooseFilenameFilter());
			chooser.show();

			if (chooser.getFile() == null)
				return false;
			fileStr = chooser.getDirectory() + chooser.getFile();
		}
		// When the name lacks the extension, the code appends it and checks for an existing file
		// itself. For example, "/data/keys" becomes "/data/keys.scdb", while "/data/keys.SCDB" is
		// kept as it is.
		if (fileStr.length() <= appExtention.length()
			|| fileStr.substring(fileStr.length()-appExtention.length())
						.compareToIgnoreCase(appExtention) != 0) {
			fileStr = fileStr + appExtention;
			File checkFile = new File(fileStr);
			int dialogResult = JOptionPane.YES_OPTION;
			// The overwrite question is asked only for a name the code changed. Cancel shows a
			// "save cancelled" message and stops the save.
			if (checkFile.exists()) {
				dialogResult = JOptionPane.showConfirmDialog(null,
								fileStr + getResorceString("fileExsitMsg"),
								getResorceString("Alert"),
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE);
			}
			checkFile = null;
			if (dialogResult == JOptionPane.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(null, getResorceString("cancelSave"),
									getResorceString("Alert"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		// The shared password goes to writeDataFile as the file key.
		if (writeDataFile(fileStr, password) == false) {
			JOptionPane.showMessageDialog(null, getResorceString("saveFailMsg"),
								getResorceString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		openFileName = fileStr;
		openFileChangeFlag = false;
		
		// The title shows the part after the last '/'. For example, "/data/keys.scdb" gives
		// "SeriClip -keys.scdb", and a name with no slash is shown whole.
		int lastSlash = openFileName.lastIndexOf('/');
		if (lastSlash > 0) {
			setTitle("SeriClip -" + openFileName.substring(lastSlash +1));
		} else {
			setTitle("SeriClip -" + openFileName);
		}

		return true;
	}

	/**
	 * An empty filename asks the user with a load dialog. The title is changed only when reading
	 * succeeds.
	 */
	private boolean openFile(String filename) {

		String fileStr = filename;
		if (fileStr.length() == 0) {
			FileDialog chooser = new FileDialog(this, getResorceString("openMsg"), FileDialog.LOAD);
			chooser.setFilenameFilter(new chooseFilenameFilter());
			chooser.show();

			if (chooser.getFile() == null)
				return false;
			fileStr = chooser.getDirectory() + chooser.getFile();
		}

		// When reading fails, readDataFile returns before initPanel, so the current data, file
		// name and password stay as they were.
		if (readDataFile(fileStr) == false) {
			JOptionPane.showMessageDialog(null, getResorceString("openFailMsg"),
							getResorceString("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// This has to come after readDataFile, because its initPanel call clears openFileName.
		openFileName = fileStr;

		int lastSlash = openFileName.lastIndexOf('/');
		if (lastSlash > 0) {
			setTitle("SeriClip -" + openFileName.substring(lastSlash +1));
		} else {
			setTitle("SeriClip -" + openFileName);
		}

		return true;
	}

	/**
	 * The method returns false if the file cannot be opened or decrypted. Otherwise it replaces
	 * all current data with the file's Products records and applies any Preference values.
	 */
	private boolean readDataFile(String xmlFile) {
		
		// checkCryptFile decides whether the password dialog is shown. A file it reports as
		// unencrypted is opened with an empty password.
		xmlAccessClass xmlData = new xmlAccessClass();
		String filePassword = "";

		if (xmlData.checkCryptFile(xmlFile) == false) {		// not encrypted file
			if (xmlData.openFileWithTagNameWithDecrypt(xmlFile, "Products", "") == false) {
				return false;
			}

		} else {		// encrypted file
			filePassword = showPasswordInput(getResorceString("openPasswordAsk"), getResorceString("Alert"));
			if (xmlData.openFileWithTagNameWithDecrypt(xmlFile, "Products", filePassword) == false) {
				return false;
			}
		}

		// initPanel clears the store and resets the name, flag, password, fields and window size,
		// so everything read after this point takes the place of the old state.
		initPanel();
		// keep the opened file's password for later saves
		password = filePassword;

		// These two paths look up the Name and Data of a TableData entry. getXmlData returns
		// "##error##" when the entry at the index does not exist.
		String[] namekey = {"TableData", "Name"};
		String[] datakey = {"TableData", "Data"};
		int i=0;
		// The outer loop walks Products index i, and the inner loop walks TableData index j. The
		// first Products index whose first Name lookup fails ends the loop and moves on to the
		// preferences.
		while (true) {
			DataBaseClass.DataRecordClass oneData = database.newRecord();
			int j;
			for (j=0; ; j++) {
				String resultName, resultData;
				int[] index = { j, 0 };

				resultName = xmlData.getXmlData(i, namekey, index);
				if (resultName.compareTo("##error##") == 0) {
					if (j == 0) {	// no data
						break;
					}
					database.addWithSort(oneData);
					break;			// next Product
				}
				resultData = xmlData.getXmlData(i, datakey, index);
				
				// Only the first value for a given label is kept within a record. The value of the
				// label ndName becomes the record's list name.
				if (oneData.getNameData(resultName).length() <= 0) {
					oneData.add(resultName, resultData);
					if (resultName.compareTo(getResorceString("ndName")) == 0) {
						oneData.setListName(resultData);
					}
				}
			}

			if (j == 0) {		// no data, get preference of Table Num. & Label Name
				String[] prefkey = {"pref", "data"};
				int[] index0 = { 0, 0 };

				// Without a Preference element, the default fields built by initPanel stay in
				// place and the window keeps its size.
				if (xmlData.setFirstNodeListByTagName("Preference")) {
					prefkey[1] = "itemNum";
					// A value of -1 means no usable label count was found, and then the current
					// fields are kept. For example, itemNum "3" with item0..item2 rebuilds the
					// panel with those three labels between name and note.
					int labelNum = -1;
					String resultPref = xmlData.getXmlData(0, prefkey, index0);
					if (resultPref.compareTo("##error##") != 0) {
						try { labelNum = Integer.parseInt(resultPref); } catch( NumberFormatException err ) { ; }
					}

					if (labelNum != -1) {
						String[] labelStr = new String[labelNum];
						for(int k=0; k<labelNum; k++) {
							prefkey[1] = "item" + Integer.toString(k);
							resultPref = xmlData.getXmlData(0, prefkey, index0);
							if (resultPref.compareTo("##error##") != 0) {
								labelStr[k] = resultPref;
							}
						}
						createItems(labelStr);
					}

					// Each geometry value falls back to the current size or position when its key
					// is missing or not a number. setSize is called after initPanel's 600x500, so
					// the saved size wins.
					Dimension dimension = getSize();
					Point location = location();
					prefkey[1] = "win_x";
					resultPref = xmlData.getXmlData(0, prefkey, index0);
					if (resultPref.compareTo("##error##") != 0) {
						try { location.x = Integer.parseInt(resultPref); } catch( NumberFormatException err ) { ; }
					}
					prefkey[1] = "win_y";
					resultPref = xmlData.getXmlData(0, prefkey, index0);
					if (resultPref.compareTo("##error##") != 0) {
						try { location.y = Integer.parseInt(resultPref); } catch( NumberFormatException err ) { ; }
					}
					prefkey[1] = "win_w";
					resultPref = xmlData.getXmlData(0, prefkey, index0);
					if (resultPref.compareTo("##error##") != 0) {
						try { dimension.width = Integer.parseInt(resultPref); } catch( NumberFormatException err ) { ; }
					}
					prefkey[1] = "win_h";
					resultPref = xmlData.getXmlData(0, prefkey, index0);
					if (resultPref.compareTo("##error##") != 0) {
						try { dimension.height = Integer.parseInt(resultPref); } catch( NumberFormatException err ) { ; }
					}
					setSize(dimension);
					setLocation(location);
					
					// Setting the find toggle runs findButtonAction, which filters again with the
					// current text. Values other than "all" and "list" leave the mode as initPanel
					// set it.
					prefkey[1] = "find";
					resultPref = xmlData.getXmlData(0, prefkey, index0);
					if (resultPref.compareTo("##error##") != 0) {
						if ( resultPref.compareTo("all") == 0 ) {
							findButton.setIndex(FIND_ALL);
						} else if ( resultPref.compareTo("list") == 0 ) {
							findButton.setIndex(FIND_LIST);
						}
					}

				}
				break;	// no data in xml files
			}
			i++;
		}
// show data to DataBaseView
		databaseToListView();
		// This fills the fields from record 0, which may not be the first visible row when the
		// list is filtered. It returns false when the file held no records.
		databaseToTableView(0);
		return true;
	}

  /**
   * Any insert, remove or attribute change in a field's document enables Apply. setData calls from
   * code count as well.
   */
  public class changeTabelActionClass implements DocumentListener {
      public void insertUpdate(DocumentEvent e) {
        enableApply(e);
      }
      public void removeUpdate(DocumentEvent e) {
        enableApply(e);
      }
      public void changedUpdate(DocumentEvent e) {
        enableApply(e);
      }

      public void enableApply(DocumentEvent e) {
    	  applyAction.setEnabled(true);
      }
    }
    

	/**
	 * Each record becomes one Products element holding a TableData element for each label whose
	 * value is not empty. A Preference element follows with the labels, geometry and find mode,
	 * and the result is written with the given key.
	 */
	private boolean writeDataFile(String xmlFile, String key) {

		xmlAccessClass xmlData = new xmlAccessClass();
		xmlData.createRoot();

		for (int i=0; i< database.size(); i++) {
			Element elementProducts = xmlData.createElement("Products");

			DataBaseClass.DataRecordClass oneData = database.getRecord(i);
			for (int j=0; j<oneData.size(); j++) {
				// Empty values are skipped, so on reading a record back that label gets the
				// default from getNameData.
				if (oneData.getData(j).length() == 0) {
					continue;
				}
				Element elementTableData = xmlData.createElement("TableData");

				Element elementName = xmlData.createElement("Name");
				Element elementData = xmlData.createElement("Data");
				Text textName = xmlData.createTextNode(oneData.getName(j));
				elementName.appendChild(textName);
				Text textData = xmlData.createTextNode(oneData.getData(j));
				elementData.appendChild(textData);
			
				elementTableData.appendChild(elementName);
				elementTableData.appendChild(elementData);

				elementProducts.appendChild(elementTableData);
			}
			xmlData.addXmlData(elementProducts);
		}

		Element elementPreferenceRoot = xmlData.createElement("Preference");
		Element elementPreference = xmlData.createElement("pref");
		elementPreferenceRoot.appendChild(elementPreference);
		Element elementPrefName = xmlData.createElement("itemNum");
		// The count leaves out the name and note panels, which the loop below also skips. The
		// default 13 panels give itemNum 11, with entries item0 to item10.
		Text elementPrefData = xmlData.createTextNode(Integer.toString(itemContents.size()-2));
		elementPrefName.appendChild(elementPrefData);
		elementPreference.appendChild(elementPrefName);

		int j = 0;
		for (int i=0; i< itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			if (item.getName().compareTo(getResorceString("ndName")) == 0
					|| item.getName().compareTo(getResorceString("ndNote")) == 0) {
				continue;
			}
				
			elementPrefName = xmlData.createElement("item" + Integer.toString(j));
			elementPrefData = xmlData.createTextNode(item.getName());
			elementPrefName.appendChild(elementPrefData);
			elementPreference.appendChild(elementPrefName);
			j++;
		}

		// The window position and size are saved so that readDataFile can restore them when the
		// file is opened again.
		Dimension dimension = getSize();
		Point location = location();
		elementPrefName = xmlData.createElement("win_x");
		elementPrefData = xmlData.createTextNode(Integer.toString(location.x));
		elementPrefName.appendChild(elementPrefData);
		elementPreference.appendChild(elementPrefName);
		
		elementPrefName = xmlData.createElement("win_y");
		elementPrefData = xmlData.createTextNode(Integer.toString(location.y));
		elementPrefName.appendChild(elementPrefData);
		elementPreference.appendChild(elementPrefName);
		
		elementPrefName = xmlData.createElement("win_w");
		elementPrefData = xmlData.createTextNode(Integer.toString(dimension.width));
		elementPrefName.appendChild(elementPrefData);
		elementPreference.appendChild(elementPrefName);
		
		elementPrefName = xmlData.createElement("win_h");
		elementPrefData = xmlData.createTextNode(Integer.toString(dimension.height));
		elementPrefName.appendChild(elementPrefData);
		elementPreference.appendChild(elementPrefName);

		elementPrefName = xmlData.createElement("find");
		if (findButton.getIndex() == FIND_ALL) {
			elementPrefData = xmlData.createTextNode("all");
		} else {
			elementPrefData = xmlData.createTextNode("list");
		}
		elementPrefName.appendChild(elementPrefData);
		elementPreference.appendChild(elementPrefName);

		xmlData.addXmlData(elementPreferenceRoot);
				
		// The boolean result from writeToFileWithEncryt becomes saveFile's success or failure.
		return xmlData.writeToFileWithEncryt(xmlFile, key);

	}

	/**
	 * The method rebuilds the list from the records that pass the current filter. It keeps the row
	 * of the record being shown in the fields selected, or falls back to the first row.
	 */
	private boolean databaseToListView() {
		String selectValue = new String();

		// The shown name is read before listData.clear(), because clearing can run listAction, and
		// listAction empties every field when the list is empty.
		for ( int i =0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			if (item.getName().compareTo(getResorceString("ndName")) == 0) {
				selectValue = item.getData();
			}
		}
		
		listData.clear();
		for (int i=0; i< database.size(); i++) {
			// If the shown record is filtered out, selectValue is blanked, so the first visible
			// row is selected instead.
			if (database.getValid(i)) {
				listData.addElement(database.getListName(i));
			} else if (database.getListName(i).compareTo(selectValue) == 0) {
				selectValue = "";
			}
		}

		if ( selectValue.length() > 0 ) {
			listView.setSelectedValue(selectValue,true);
		} else {
			listView.setSelectedIndex(0);
		}

		return true;
	}

	/**
	 * The method fills every field from the record at that store position, looking each value up
	 * by the field's label. It returns false for a position past the end of the store.
	 */
	private boolean databaseToTableView(int listNo) {

		if (listNo >= database.size()) {
			return false;
		}
		DataBaseClass.DataRecordClass oneData = database.getRecord(listNo);

		for ( int i =0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			item.setData(oneData.getNameData(item.getName()));
		}
	
		return true;
		
	}

	/**
	 * The lookup is by the list name. The method returns false when no record has that name.
	 */
	private boolean databaseToTableView(String name) {
		int listNo = database.getRecordIndex(name);
		
		if (listNo == -1) {
			return false;
		}

		return databaseToTableView(listNo);
	}

	/**
	 * The record is cleared and rebuilt from every field, empty values included. This means a
	 * label that is no longer shown is dropped from the record when it is applied.
	 */
	private boolean tableViewToDatabase(int listNo) {

		if (listNo >= database.size()) {
			return false;
		}
		DataBaseClass.DataRecordClass oneData = database.getRecord(listNo);

		oneData.clear();
		
		for ( int i =0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			oneData.add(item.getName(), item.getData());
			// Renaming goes through setListNameWithSort, so the record's list name follows the
			// name field.
			if (item.getName().compareTo(getResorceString("ndName")) == 0) {
				database.setListNameWithSort(oneData, item.getData());
			}
		}
		
		return true;
	}

	private boolean tableViewToDatabase(String name) {
		int listNo = database.getRecordIndex(name);
		
		if (listNo == -1) {
			return false;
		}

		return tableViewToDatabase(listNo);
	}

	/**
	 * The method adds a record only when the name field is not empty and no record already has
	 * that name. It then copies all fields into it.
	 */
	private boolean tableViewToDatabaseNew() {
		String name = new String();
		
		for ( int i =0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			if (item.getName().compareTo(getResorceString("ndName")) == 0) {
				name = item.getData();
				break;
			}
		}

		if (name.length() == 0) {
			return false;
		}
		if (database.getRecordIndex(name) != -1) {
			return false;
		}

		database.newAddedRecord(name, getResorceString("ndName"));
		tableViewToDatabase(name);

		return true;
	}

	/**
	 * The method returns true when the name field was changed to an empty value or to the name of
	 * another record. For example, with "Mail" selected and the field set to "Bank", which already
	 * exists, it returns true. Leaving "Mail" unchanged returns false.
	 */
	private boolean isSameNameExist() {
		String oldName = new String();
		String newName = new String();

		if (listView.isSelectionEmpty()) {
			return false;
		}

		oldName = (String)listView.getSelectedValue();

		for ( int i =0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			if (item.getName().compareTo(getResorceString("ndName")) == 0) {
				newName = item.getData();
				break;
			}
		}

		// Leaving the name unchanged is never a conflict, even though getRecordIndex would find
		// that same record.
		if (newName.compareTo(oldName) == 0) {
			return false;
		}

		if (newName.length() == 0) {
			return true;
		}
		if (database.getRecordIndex(newName) != -1) {
			return true;
		}

		return false;
	}

	/**
	 * A missing key or a decoding error gives back the key itself. For example, a missing "Alert"
	 * is shown as "Alert".
	 */
	private String getResorceString(String key) {
		try {
			// The bundle text, taken as ISO-8859-1 bytes, is decoded again as UTF-8. This turns
			// UTF-8 text that was read one byte per character back into its real characters.
			return new String(resbundle.getString(key).getBytes("iso-8859-1"),"UTF-8");
		} catch (Exception e) {
			return key;
		}
	}

	/**
	 * The method rebuilds the field panels in this order: the name field, then the given labels,
	 * or the default eleven labels when items is null, then the note area. Values are not kept.
	 */
	private void createItems(String[] items) {

		itemsPanel.removeAll();
		itemContents.clear();

		// The name field must stay at index 0, because addListAction focuses itemContents.get(0).
		itemPanelClass pane = new itemPanelClass(getResorceString("ndName"), itemPanelClass.FIELD_KIND_NORMAL);
		itemsPanel.add(pane);
		itemContents.add(pane);

		String[] panedata = {getResorceString("ndProduct"), getResorceString("ndMaker"), getResorceString("ndURL"),
				getResorceString("ndEMail"), getResorceString("ndRegName"), getResorceString("ndRegEMail"),
				getResorceString("ndRegAddr"),getResorceString("ndRegTel"), getResorceString("ndID"),
				getResorceString("ndPassword"), getResorceString("ndCode")};
		
		if ( items == null ) {
			items = panedata;
		}
		for (int i = 0; i < items.length; i++) {
			pane = new itemPanelClass(items[i], itemPanelClass.FIELD_KIND_NORMAL);
			itemsPanel.add(pane);
			itemContents.add(pane);
		}
		panedata = null;

		// The note is the only multi-line field. writeDataFile leaves its label out of the saved
		// labels, as it does for the name field.
		pane = new itemPanelClass(getResorceString("ndNote"), itemPanelClass.FIELD_KIND_AREA);
		itemsPanel.add(pane);
		itemContents.add(pane);

		// The panels become editable only while unlocked, so rebuilding the fields does not need
		// to run lockAction.
		for (int i = 0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
			item.addtDataChangeListener(new changeTabelActionClass());
			// new fields take the current lock state, as lockAction sets it
			item.setEditEnable(lockButton.getIndex() == LOCK_UNLOCKED);
		}
		itemsPanel.validate();
		
	}

	/**
	 * The method resets the data, file name, password and unsaved flag. It then rebuilds the list
	 * and default fields, sets both toggles, and resizes and shows the frame.
	 */
	private void initPanel() {
		database.clear();
		findText.setText("");
		openFileName = "";
		openFileChangeFlag = false;
		password = "";
		
		setTitle("SeriClip");
		
		databaseToListView();
		
		// The fields must exist before the toggle calls below, because lockAction walks
		// itemContents.
		createItems(null);
		
		// This runs lockAction in its locking branch. With no selection, that branch only enables
		// the list side and makes the fields read-only.
		lockButton.setIndex(LOCK_LOCKED);
		findButton.setIndex(FIND_ALL);

		// The focus request is given to MyUtil with a delay of 200, instead of being made
		// directly.
		MyUtil myUtil = new MyUtil();
		myUtil.setFocusTimer(findText, 200);

  	//フレームのサイズを設定する
  	//フレームを可視にする
    	setSize(600, 500);
  	this.setVisible(true);
	}

	///////////////
  // Actionクラス
  ///////////////

  // [About]ボタンAction

  public class aboutActionClass extends AbstractAction {
    public aboutActionClass(String text) {
      super(text);
    }

    public void actionPerformed(ActionEvent e) {

    	// The about box is created on first use and then reused.
    	if (aboutBox == null) {
        	aboutBox = new AboutBox();
		}
        aboutBox.setVisible(true);
    }
    
  }

  // [Help]ボタンAction
  public class helpActionClass extends AbstractAction {
    public helpActionClass(String text) {
      super(text);
    }

    public void actionPerformed(ActionEvent e) {
    	System.out.println("Help...");
    	
		try {
			// The help page is looked up with FileManager.getResource and opened as a file URL.
			// Errors are only printed.
			FileManager.openURL("file://" + FileManager.getResource("sericlip.html"));
		} catch (Exception err) {
			System.out.println(err);
		}
		
    }
  }

  // [New]ボタンAction
  public class newActionClass extends AbstractAction {
    public newActionClass(String text, KeyStroke shortcut) {
      super(text);
      putValue(ACCELERATOR_KEY, shortcut);
    }

    public void actionPerformed(ActionEvent e) {
    	System.out.println("New...");

    	// Yes saves first, and a save that fails or is cancelled stops the New. No throws the
    	// changes away.
    	if (openFileChangeFlag) {
			int dialogResult = JOptionPane.showConfirmDialog(null,
						getResorceString("saveConfirmation"),
						getResorceString("Alert"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
			if (dialogResult == JOptionPane.YES_OPTION) {
				if (!saveFile()) {
					return;
				}
			}
			
		}
		
		initPanel();
    }
  }

  // [New with change label]ボタンAction
  public class newWithChangeLabelActionClass extends AbstractAction {
    public newWithChangeLabelActionClass(String text, KeyStroke shortcut) {
      super(text);
      putValue(ACCELERATOR_KEY, shortcut);
    }

    public void actionPerformed(ActionEvent e) {
    	System.out.println("New with change label...");

    	// The normal New runs first, so the label editor below always starts from the default
    	// fields.
    	newAction.actionPerformed(e);
    	
    	// The editor is given only the middle labels, because createItems always adds the name and
    	// note fields itself.
    	labelChangePane.clearList();
    	for ( int i =0; i < itemContents.size(); i++) {
    		String labelStr = ((itemPanelClass)itemContents.get(i)).getName();
    		if (labelStr.compareTo(getResorceString("ndName")) != 0
    				&& labelStr.compareTo(getResorceString("ndNote")) != 0) {
	    		labelChangePane.addList(labelStr);
    		}
		}
		labelChangePane.setVisible(true);
		// The labels are replaced only when the result is 1. The new panels start empty.
		if (labelChangePane.getButtonResult() == 1) {
			createItems(labelChangePane.getAllList());
		}
  	}
  }

  // [Open]ボタンAction
  public class openActionClass extends AbstractAction {
    public openActionClass(String text, KeyStroke shortcut) {
      super(text);
      putValue(ACCELERATOR_KEY, shortcut);
    }

    public void actionPerformed(ActionEvent e) {
    	
    	// This uses the same save-before-discard question as New: Yes saves first, and a failed
    	// save stops the Open.
    	if (openFileChangeFlag) {
			int dialogResult = JOptionPane.showConfirmDialog(null,
						getResorceString("saveConfirmation"),
						getResorceString("Alert"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
			if (dialogResult == JOptionPane.YES_OPTION) {
				if (!saveFile()) {
					return;
				}
			}
		}
    	
    	// The empty name makes openFile ask for the path.
    	openFile("");
	}
  }

  // [Save]ボタンAction
  public class saveActionClass extends AbstractAction {
    public saveActionClass(String text, KeyStroke shortcut) {
      super(text);
      putValue(ACCELERATOR_KEY, shortcut);
    }

    public void actionPerformed(ActionEvent e) {
    	System.out.println("Save...");

    	// The boolean result is ignored, because saveFile already shows its own error or cancel
    	// messages.
    	saveFile();

    }
  }

  // [Save As]ボタンAction
  public class saveAsActionClass extends AbstractAction {
    public saveAsActionClass(String text) {
      super(text);
    }

    public void actionPerformed(ActionEvent e) {
    	System.out.println("Save As...");

    	// Clearing the name and password makes saveFile ask for a new path and password. The flag
    	// marks the data as unsaved until the write succeeds; a save that fails or is cancelled
    	// puts the old name, password and flag back.
    	String oldFileName = openFileName;
    	String oldPassword = password;
    	boolean oldChangeFlag = openFileChangeFlag;
    	openFileName = "";
    	openFileChangeFlag = true;
    	password = "";
		
    	if (!saveFile()) {
    		openFileName = oldFileName;
    		password = oldPassword;
    		openFileChangeFlag = oldChangeFlag;
    	}

    }
  }

  // [addList]ボタンAction
  public class addListActionClass extends AbstractAction {
    /**
     * A new record is added with a unique name, selected and unlocked so that the user can edit it
     * straight away.
     */
    public void actionPerformed(ActionEvent e) {
    	System.out.println("addList...");
    	// Clearing the search text filters again with an empty string through findAction, so the
    	// new record can appear in the list.
    	findText.setText("");

    	String newName = getResorceString("NewEntry");
    	// Numbers are tried in order until a name is free. For example, if "NewEntry" and
    	// "NewEntry1" exist, the new name is "NewEntry2".
    	int i = 1;
    	while (database.getRecordIndex(newName) != -1) {
    		newName = getResorceString("NewEntry") + Integer.toString(i);
    		i ++;
		}

    	database.newAddedRecord(newName, getResorceString("ndName"));
		databaseToListView();
		listView.setSelectedValue(newName, true);
		// Index 0 is the name field, so the user can type over the generated name at once.
		itemPanelClass item = (itemPanelClass) itemContents.get(0);
		item.setFocus();
		if (!openFileChangeFlag) {
			openFileChangeFlag = true;
			setTitle(getTitle() + "*");
		}

		// This runs lockAction's unlock branch, which disables the list side and makes the fields
		// editable.
		lockButton.setIndex(LOCK_UNLOCKED);
		
    }
  }

  // [delList]ボタンAction
  public class delListActionClass extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
    	System.out.println("delList...");

    	// Nothing happens when no row is selected, because the record is found by the selected
    	// name.
    	if (listView.isSelectionEmpty()) {
	    	return;
    	}

		int dialogResult = JOptionPane.showConfirmDialog(null,
					getResorceString("delConfirmation"),
					getResorceString("Alert"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
		// With OK_CANCEL_OPTION, OK returns the same value as YES_OPTION, so only OK goes on to
		// delete.
		if (dialogResult != JOptionPane.YES_OPTION) {
			return;
		}

		int delIndex = listView.getSelectedIndex();
		database.delRecord(database.getRecordIndex((String)listView.getSelectedValue()));

		databaseToListView();

		// The row above the deleted one is selected. For example, deleting row 3 selects row 2,
		// and deleting row 0 selects row 0 again.
		if (delIndex > 0) {
			delIndex --;
		}
		listView.setSelectedIndex(delIndex);

		if (!openFileChangeFlag) {
			openFileChangeFlag = true;
			setTitle(getTitle() + "*");
		}
	    
	    // An empty store is locked again, because editing fields with no record to apply them to
	    // is not allowed.
	    if (database.size() == 0) {
	    	lockButton.setIndex(LOCK_LOCKED);
	    }

    	return;
    }
  }
   
  // LockボタンAction
  public class lockActionClass extends AbstractAction {
    /**
     * lockButton's index has already changed when this runs. It is reached from a click or from
     * setIndex with a null event, and it does not read the event.
     */
    public void actionPerformed(ActionEvent e) {
    	boolean locked;
    	
    	if (lockButton.getIndex() == LOCK_UNLOCKED) {
        	System.out.println("unlock...");
        	locked = false;
    	} else {
        	System.out.println("lock...");
        	locked = true;
    	}
    	if (locked) {					// lock
    		if (!listView.isSelectionEmpty()) {
			    // On a name conflict, the old name is restored and the toggle is set back to
			    // unlocked. That runs this action again in its unlock branch, which sets the
			    // enabled states, so this call returns at once.
			    if (isSameNameExist()) {
					JOptionPane.showMessageDialog(null, getResorceString("nameChangeError"),
								getResorceString("Error"), JOptionPane.ERROR_MESSAGE);
					for ( int i =0; i < itemContents.size(); i++) {
						itemPanelClass item = (itemPanelClass)itemContents.get(i);
						if (item.getName().compareTo(getResorceString("ndName")) == 0) {
							item.setData((String)listView.getSelectedValue());
							break;
						}
					}
					lockButton.setIndex(LOCK_UNLOCKED);
					return;
	   	    	}
		    	// The edits are applied to the selected record. The list is rebuilt so that a
		    	// renamed record shows under its new name.
		    	if (tableViewToDatabase((String)listView.getSelectedValue())) {
		    		databaseToListView();
		    		
					if (!openFileChangeFlag) {
						openFileChangeFlag = true;
						setTitle(getTitle() + "*");
					}
				}
		    }
    		
    	} else {						// unlock
		    // Unlocking an empty store goes straight back to locked. The nested call runs the
		    // locking branch, and the local flag is set to match it so the states below agree.
		    if (database.size() == 0) {
			    lockButton.setIndex(LOCK_LOCKED);
			    locked = true;
		    }
    	}
    	
	   	// While locked, only the list, search and plus/minus controls work. While unlocked, only
	   	// the fields can be edited.
	   	listView.setEnabled(locked);
	   	findButton.setEnabled(locked);
	   	findText.setEnabled(locked);
	    
	   	plusButton.setEnabled(locked);
	   	minusButton.setEnabled(locked);
	   	for ( int i =0; i < itemContents.size(); i++) {
			itemPanelClass item = (itemPanelClass)itemContents.get(i);
	   		item.setEditEnable(!locked);
	    }
    }
  }
   
  // FindボタンAction
  public class findButtonActionClass extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
       	System.out.println("find button...");

		// Changing the mode filters again with the current text, because the find toggle does not
		// change the text field itself.
		findAction.applyFindText(findText.getText());

    }
  }
   
  // ApplyボタンAction
  public class applyActionClass extends AbstractAction {
    public applyActionClass(String text) {
      super(text);
    }

    /**
     * Apply does the same name check and copy as locking, but leaves the fields unlocked.
     */
    public void actionPerformed(ActionEvent e) {
    	System.out.println("Apply...");

		if (listView.isSelectionEmpty()) {
			return;
		}
			
		// On a conflict, the name field goes back to the selected name and nothing is written.
		if (isSameNameExist()) {
			JOptionPane.showMessageDialog(null, getResorceString("nameChangeError"),
						getResorceString("Error"), JOptionPane.ERROR_MESSAGE);
			for ( int i =0; i < itemContents.size(); i++) {
				itemPanelClass item = (itemPanelClass)itemContents.get(i);
				if (item.getName().compareTo(getResorceString("ndName")) == 0) {
					item.setData((String)listView.getSelectedValue());
					break;
				}
			}
			return;
		}
		if (tableViewToDatabase((String)listView.getSelectedValue())) {
    		databaseToListView();

			if (!openFileChangeFlag) {
				openFileChangeFlag = true;
				setTitle(getTitle() + "*");
			}
		}

		return;
    }
  }
   
  /**
   * The listener keeps the fields in step with the list. An empty list empties every field, and a
   * selection loads the record with that name.
   */
  public class listSelectActionClass implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
	        if (listData.size() == 0) {
	        	for ( int i =0; i < itemContents.size(); i++) {
					itemPanelClass item = (itemPanelClass)itemContents.get(i);
	        		item.clearData();
				}
	        	return;
    		}

	    	JList lst = (JList)e.getSource();
			if (lst.isSelectionEmpty()) {
				return;
			}

			// If no record has that name, databaseToTableView returns false and the fields keep
			// their values.
			databaseToTableView((String)lst.getSelectedValue());
    }

  }

  /**
   * The event is never read, so handleQuit can call this method with null.
   */
  public class windowCloseActionClass extends WindowAdapter {
//		　ウィンドウを閉じる処理に相当するメソッド
		public void windowClosing(WindowEvent e) {
			
			if (openFileChangeFlag) {
				int dialogResult = JOptionPane.showConfirmDialog(null,
							getResorceString("saveConfirmation"),
							getResorceString("Alert"),
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
				// Yes saves, and a failed save keeps the window open. Cancel also keeps it open,
				// and No exits without saving.
				if (dialogResult == JOptionPane.YES_OPTION) {
					if (!saveFile()) {
						return;
					}
				} else if (dialogResult == JOptionPane.CANCEL_OPTION) {
					return;
				}
			}

			System.exit(0);
		}
  }
  
  /**
   * Every change to the search field's document filters the list again.
   */
  public class findActionClass implements DocumentListener {

	    public void insertUpdate(DocumentEvent e) {
    		applyFindText(e);
    	}

	    public void removeUpdate(DocumentEvent e) {
			applyFindText(e);
	    }

	    public void changedUpdate(DocumentEvent e) {
    		applyFindText(e);
    	}

	    /**
	     * The whole current text of the document is read. If the read fails, nothing is filtered.
	     */
	    public void applyFindText(DocumentEvent e) {
		    Document doc = e.getDocument();
		    String findStr = new String();

		    try {
		      findStr = doc.getText(0, doc.getLength());
		    } catch(BadLocationException err) {
		      return;
			}

			applyFindText(findStr);
		}

	    /**
	     * The second argument of setFilter is true in FIND_ALL mode and false in FIND_LIST mode.
	     * The list is then rebuilt from the filtered store.
	     */
	    public void applyFindText(String findStr) {
	    	if (findButton.getIndex() == FIND_ALL) {
	    		database.setFilter(findStr, true, true);
	    	} else if (findButton.getIndex() == FIND_LIST) {
	    		database.setFilter(findStr, false, true);
	    	}

	    	databaseToListView();
	    }
	  }

  /**
   * Each panel is one row: a fixed 100-pixel label, a 5-pixel spacer, a text component of the
   * chosen kind, and a copy button.
   */
  public class itemPanelClass extends JPanel {

	  final static int FIELD_KIND_NORMAL = 0;
	  final static int FIELD_KIND_AREA =   1;
	  final static int FIELD_KIND_PASSWORD = 2;

	  private JLabel nameLabel;
	  private int kindField;
	  private JTextComponent textField;
     
	  /**
	   * An unknown kindFlag builds a single-line text field, just as FIELD_KIND_NORMAL does.
	   */
	  public itemPanelClass(String itemName, int kindFlag) {
	    	
		  kindField = kindFlag;
	    	
		  nameLabel = new JLabel(itemName);
		  nameLabel.setPreferredSize(new Dimension(100, 20));
		  nameLabel.setMinimumSize(new Dimension(100, 20));
		  nameLabel.setMaximumSize(new Dimension(100, 20));
		  nameLabel.setHorizontalAlignment(JLabel.RIGHT);
		  add(nameLabel);
		  
		  JPanel spacer = new JPanel();
		  spacer.setPreferredSize(new Dimension(5, 20));
		  spacer.setMinimumSize(new Dimension(5, 20));
		  spacer.setMaximumSize(new Dimension(5, 20));
		  add(spacer);
		  
		  // Single-line rows are fixed at a height of 25 and can grow only in width up to 800.
		  if (kindField == FIELD_KIND_NORMAL) {
			  JTextField dataField = new JTextField(20);
			  dataField.setPreferredSize(new Dimension(100, 20));
			  dataField.setMaximumSize(new Dimension(800, 20));
			  add(dataField);
			  this.setMaximumSize(new Dimension(800, 25));
			  this.setMinimumSize(new Dimension(100, 25));
			  this.setPreferredSize(new Dimension(200, 25));
			  textField =  dataField;
		  } else if (kindField == FIELD_KIND_AREA) {
			  JTextArea dataArea = new JTextArea(100, 100);
			  JScrollPane dataScroll = new JScrollPane(dataArea);
			  // the size is set on the scroll pane, so the area grows with its text and scrolls
			  dataScroll.setPreferredSize(new Dimension(100, 50));
			  add(dataScroll);
			  this.setMinimumSize(new Dimension(100, 50));
			  this.setPreferredSize(new Dimension(200, 50));
			  textField =  dataArea;
		  } else if (kindField == FIELD_KIND_PASSWORD) {
			  JPasswordField passwordField = new JPasswordField(20);
			  passwordField.setPreferredSize(new Dimension(100, 20));
			  passwordField.setMaximumSize(new Dimension(800, 20));
			  add(passwordField);
			  this.setMaximumSize(new Dimension(800, 25));
			  this.setMinimumSize(new Dimension(100, 25));
			  this.setPreferredSize(new Dimension(200, 25));
			  textField =  passwordField;
		  } else {		// default is a normal text field
			  JTextField dataField = new JTextField(20);
			  dataField.setPreferredSize(new Dimension(100, 20));
			  dataField.setMaximumSize(new Dimension(800, 20));
			  add(dataField);
			  this.setMaximumSize(new Dimension(800, 25));
			  this.setMinimumSize(new Dimension(100, 25));
			  this.setPreferredSize(new Dimension(200, 25));
			  textField =  dataField;
		  }
		  
		  // Each row has its own copy button, which copies that row's current text.
		  JButton copyButton = new JButton(getResorceString("copyButton"));
		  copyButton.addActionListener(new copyActionClass());
		  add(copyButton);

		  // The X_AXIS layout is set after the children are added, and it lays them out left to
		  // right in the order they were added.
		  this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
	  }

	  /**
	   * This returns the label text instead of Component's own name. The other methods depend on
	   * it to find the name and note fields by comparing it with ndName and ndNote.
	   */
	  public String getName() {
		  return nameLabel.getText();
	  }
     
	  public void setName(String name) {
		  nameLabel.setText(name);
	  }

	  public String getData() {
		  return textField.getText();
	  }

	  /**
	   * Setting the text fires the row's document listeners, and so enables Apply. The caret is
	   * then moved to the start, so a long value is shown from its beginning.
	   */
	  public void setData(String data) {
		  textField.setText(data);
		  textField.moveCaretPosition(0);
	  }

	  public void clearData() {
		  setData("");
	  }
     
	  /**
	   * Selecting all the text first lets typing replace the whole value.
	   */
	  public void setFocus() {
		  textField.selectAll();
		  textField.requestFocus();
	  }

	  /**
	   * Listeners are attached to the current document of the text component.
	   */
	  public void addtDataChangeListener(DocumentListener listener) {
		  textField.getDocument().addDocumentListener(listener);
	  }

	  public class copyActionClass extends AbstractAction implements ClipboardOwner {

	    public void actionPerformed(ActionEvent e) {
      		// The whole value is copied to the system clipboard as plain text, with this action
      		// registered as owner.
      		getToolkit().getSystemClipboard().setContents(new StringSelection(getData()), this);
	    }

	    public void lostOwnership (Clipboard clipboard, Transferable contents) {
	  	//do nothing
	    }
	  }
     
	  /**
	   * Only editing is switched. The copy button keeps working while the row is locked.
	   */
	  public void setEditEnable(boolean enable) {
		  textField.setEditable(enable);
	  }
  }
    	
  /**
   * The button cycles through its icons on each click, and its index is the state that the rest of
   * the frame reads.
   */
  public class TogleButtonClass extends JButton {

	  private Action clickAction;
	  private Action changedAction;

	  /**
	   * The two lists run in parallel: the icon and the resource name at the same position belong
	   * together.
	   */
	  private ArrayList iconImage = new ArrayList();
	  private ArrayList iconsStr = new ArrayList();
	  private int iconIndex;

	  /**
	   * The resources are loaded relative to this class, and the button starts at index 0.
	   */
	  public TogleButtonClass(String[] iconResource) {

		  for (int i=0; i<iconResource.length; i++) {
			  iconImage.add(new ImageIcon(getClass().getResource(iconResource[i])));
			  iconsStr.add(iconResource[i]);
		  }
		  setIcon((ImageIcon)iconImage.get(0));
		  iconIndex = 0;
		  addActionListener(new ClickAction());
		  changedAction = null;
	  }

	  public int getIndex() {
		  return iconIndex;
	  }

	  public String getButtonStr() {
		  return (String)iconsStr.get(iconIndex);
	  }

	  public void setChangedAction(Action action) {
		  changedAction = action;
	  }

	  /**
	   * An index past the end wraps to 0. For example, setIndex(2) on a two-icon button gives 0.
	   */
	  public void setIndex(int index) {
		  if (index >= iconImage.size() ) {
			  iconIndex = 0;
		  } else {
			  iconIndex = index;
		  }
		  setIcon((ImageIcon)iconImage.get(iconIndex));

		  // The changed action runs with a null event even when the index is the same as before.
		  // This is why lockAction and findButtonAction do not read their event.
		  if (changedAction != null) {
			  changedAction.actionPerformed(null);
		  }
		  
	  }

	  /**
	   * A click moves to the next index, wrapping from the last to 0, and passes the real event on
	   * to the changed action.
	   */
	  private class ClickAction extends AbstractAction {

	    public void actionPerformed(ActionEvent e) {
	    	iconIndex ++;
			if ( iconIndex >= iconImage.size() ) {
				iconIndex = 0;
			} 
			setIcon((ImageIcon)iconImage.get(iconIndex));
			if (changedAction != null) {
				changedAction.actionPerformed(e);
			}
	    }	    
	  }
  }

  /**
   * Directories are accepted so that the user can move through folders in the chooser.
   */
  private class chooseFilter extends javax.swing.filechooser.FileFilter {

		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			
			String fname = f.getName().toLowerCase();
			// The match is on the extension anywhere in the lower-cased name, so "a.scdb.bak" is
			// accepted too.
			if (fname.indexOf(appExtention) != -1) {
				return true;
			}

			return false;
		}

		public String getDescription() {
			return "SeriClip file (*." + appExtention +")";
		}
	}

  /**
   * This is the filter given to the AWT FileDialog on open and save. A name matches when it
   * contains the extension anywhere.
   */
  private class chooseFilenameFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			if (name.indexOf(appExtention) != -1) {
				return true;
			}

			return false;
		}

	}
  
  /**
   * Mac application events are sent here: open and reopen load the named file, and quit goes
   * through the normal window-close flow.
   */
  public class FinderOpenFileAdapter extends ApplicationAdapter {
	    public void handleOpenFile(ApplicationEvent e) {
	    	finderOpen(e.getFilename());	
	    }
	    
	    public void handleReOpenApplication(ApplicationEvent e) {
	    	finderOpen(e.getFilename());	
	    }
	    
	    /**
	     * Quitting asks the same save question as closing the window, and it exits only when that
	     * method calls System.exit.
	     */
	    public void handleQuit(ApplicationEvent e) {
	    	windowCloseAction.windowClosing(null);
	    }
	    
	    /**
	     * The About event is handled with an empty body.
	     */
	    public void handleAbout(ApplicationEvent event) {
	    }
	    
	    /**
	     * A null name is ignored. An empty name makes openFile show the load dialog.
	     */
	    public void finderOpen(String newFileName) {
	    	if (newFileName == null) {
	    		return;
	    	}
	    	// The save question is asked only for unsaved changes and a real file name. No goes on
	    	// and replaces the data without saving.
	    	if (openFileChangeFlag && newFileName.length() > 0) {
	    		int dialogResult = JOptionPane.showConfirmDialog(null,
	    				getResorceString("saveConfirmation"),
	    				getResorceString("Alert"),
	    				JOptionPane.YES_NO_OPTION,
	    				JOptionPane.QUESTION_MESSAGE);
	    		if (dialogResult == JOptionPane.YES_OPTION) {
	    			if (!saveFile()) {
	    				return;
	    			}
	    		}
	    	}
	    	openFile(newFileName);
	    }
	  }

/**
 * The constructor shows the window through initPanel before any file is opened.
 */
public static void main (String arg[]) {
	SeriClip scframe = new SeriClip();
	
	// A file is opened when an argument is given; the first one is taken as the path.
	if ( arg.length > 0) {
		String newFileName = arg[0];
		System.out.println("open: >" + newFileName);
		// openFile's failure message covers a bad path. The window then stays with empty data.
		scframe.openFile(newFileName);
    }
	
}
  
}
