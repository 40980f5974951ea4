/*
 * Checks DataBaseClass directly, without the window: the sort order on add and on rename, and how
 * the filter's name and data modes decide getValid.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DataBaseClassTest {

	/**
	 * Each name becomes a record with one field labelled Name that holds the name, inserted by
	 * addWithSort.
	 */
	static DataBaseClass database(String... names) {
		DataBaseClass database = new DataBaseClass();
		for (String name : names) {
			database.newAddedRecord(name, "Name");
		}
		return database;
	}

	@Test
	void recordsStayInNameOrderWhenAddedAndRenamed() {
		DataBaseClass database = database("Mango", "Apple", "Kiwi");
		assertEquals("Apple", database.getListName(0));
		assertEquals("Kiwi", database.getListName(1));
		assertEquals("Mango", database.getListName(2));
		// Renaming Apple to Zucchini removes the record and reinserts it, so Kiwi moves to index 0
		// and the old name is no longer found.
		database.setListNameWithSort(database.getRecord(0), "Zucchini");
		assertEquals("Kiwi", database.getListName(0));
		assertEquals("Zucchini", database.getListName(2));
		assertEquals(-1, database.getRecordIndex("Apple"));
	}

	@Test
	void findModesAndTheIndexThatIgnoresTheFilter() {
		DataBaseClass database = database("Apple", "Kiwi");
		database.getRecord(1).add("Maker", "Orchard");

		// Orch appears only in Kiwi's Maker value, so with data search on only record 1 shows;
		// getRecordIndex still finds the hidden Apple.
		database.setFilter("Orch", true, true);
		assertFalse(database.getValid(0));
		assertTrue(database.getValid(1));
		assertEquals(0, database.getRecordIndex("Apple"));

		// With data search off only list names are matched, so Orch no longer shows Kiwi but Kiw
		// does.
		database.setFilter("Orch", false, true);
		assertFalse(database.getValid(1));
		database.setFilter("Kiw", false, true);
		assertTrue(database.getValid(1));

		// Empty text shows every record whatever the modes.
		database.setFilter("", false, true);
		assertTrue(database.getValid(0));
		assertTrue(database.getValid(1));
	}
}
