/*
 * Adds two data objects and checks that a third reusing a name is refused. It then renames one and
 * deletes the other with operants 1, 2 and 3, and logs out in finally.
 */
package com.altedex.widgets.sys.dataObject;

import com.altedex.core2.ToftException;
import com.altedex.test.WebTestSupport;

/**
 * The data object screen through the running program.
 */
public class DataObjectScreenTest extends WebTestSupport {

	private static final String PATH = "/sys/dataObject/DataObject.do";

	public void testDataObjects() throws Exception {
		loginAsAdmin();
		try {
			post(PATH, "operant", "1", "id", "O6A", "name", "Object 6A", "object_class", "com.altedex.core2.authentic.DefaultSqlDataList");
			post(PATH, "operant", "1", "id", "O6B", "name", "Object 6B", "object_class", "com.altedex.core2.authentic.DefaultSqlDataList");
			// O6C has a new id but repeats the name "Object 6B", and the expected message names
			// that repeated value.
			String page = post(PATH, "operant", "1", "id", "O6C", "name", "Object 6B", "object_class", "x");
			assertTrue(page, page.contains(ToftException.convert("TOFT_22002", new Object[] { "Object 6B" })));
			post(PATH, "operant", "2", "id", "O6A", "name", "Renamed 6A");
			String list = post(PATH, "operant", "3", "id", "O6B");
			// The expected markup includes the newline and four-space indent between the id and
			// name cells, so a change in the list's layout fails this check.
			assertTrue(list, list.contains("<td class=\"id\">O6A</td>\n    <td class=\"name\">Renamed 6A</td>"));
			assertFalse(list, list.contains("O6B") || list.contains("O6C"));
		} finally {
			get("/logout.do");
		}
	}
}
