import java.util.ArrayList;

/**
 * SeriClip's records, kept in list-name order, and the find filter that decides which of them the
 * list shows.
 */
public class DataBaseClass {

	private ArrayList records = new ArrayList();

	private String filterText = "";
	private boolean filterInData = true;
	private boolean filterInName = true;

	/**
	 * One record: the name it is listed under and its fields as ordered (label, value) pairs.
	 */
	public class DataRecordClass {
		private String listName = "";
		private ArrayList names = new ArrayList();
		private ArrayList datas = new ArrayList();

		public void add(String name, String data) {
			names.add(name);
			datas.add(data);
		}

		/** The first non-empty value under that label, "" when there is none. */
		public String getNameData(String name) {
			for (int j = 0; j < names.size(); j++) {
				if (name.compareTo(getName(j)) == 0 && getData(j).length() > 0) {
					return getData(j);
				}
			}
			return "";
		}

		public String getName(int j) {
			return (String)names.get(j);
		}

		public String getData(int j) {
			return (String)datas.get(j);
		}

		public int size() {
			return names.size();
		}

		public void clear() {
			names.clear();
			datas.clear();
		}

		public void setListName(String name) {
			listName = name;
		}
	}

	public DataRecordClass newRecord() {
		return new DataRecordClass();
	}

	/** Inserts the record after every record whose list name sorts before or equal to its own. */
	public void addWithSort(DataRecordClass record) {
		int i = 0;
		while (i < records.size() && getListName(i).compareTo(record.listName) <= 0) {
			i++;
		}
		records.add(i, record);
	}

	public int size() {
		return records.size();
	}

	public DataRecordClass getRecord(int i) {
		return (DataRecordClass)records.get(i);
	}

	public String getListName(int i) {
		return getRecord(i).listName;
	}

	/** Looks among all records, whether the filter shows them or not; -1 when none has that name. */
	public int getRecordIndex(String name) {
		for (int i = 0; i < records.size(); i++) {
			if (getListName(i).compareTo(name) == 0) {
				return i;
			}
		}
		return -1;
	}

	public void setListNameWithSort(DataRecordClass record, String name) {
		records.remove(record);
		record.setListName(name);
		addWithSort(record);
	}

	public void newAddedRecord(String name, String nameLabel) {
		DataRecordClass record = newRecord();
		record.add(nameLabel, name);
		record.setListName(name);
		addWithSort(record);
	}

	public void delRecord(int i) {
		records.remove(i);
	}

	public void clear() {
		records.clear();
	}

	/** The filter stays in force for records added or changed later: getValid applies it each time. */
	public void setFilter(String text, boolean inData, boolean inName) {
		filterText = text;
		filterInData = inData;
		filterInName = inName;
	}

	public boolean getValid(int i) {
		DataRecordClass record = getRecord(i);
		if (filterText.length() == 0 || (filterInName && record.listName.indexOf(filterText) != -1)) {
			return true;
		}
		for (int j = 0; filterInData && j < record.size(); j++) {
			if (record.getData(j).indexOf(filterText) != -1) {
				return true;
			}
		}
		return false;
	}
}
