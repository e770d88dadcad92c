/*
 * Creates, renames and deletes relevance classes, then adds two relations to the renamed class and
 * deletes one of them. Each step reads the ids it needs from the list page returned by the
 * previous post. It logs out in a finally block.
 */
package com.altedex.widgets.sys.relevance;

import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The relevance class and relevance relation screens through the running program.
 */
public class RelevanceScreenTest extends WebTestSupport {

	private static String idOf(String list, String code) {
		// The optional class cell lets one pattern fit both the class list and the relation list,
		// which has a class column between id and code. The code goes into the pattern unescaped,
		// and the codes used here are letters and digits only.
		Matcher m = Pattern.compile("<td class=\"id\">(\\w+)</td>\\s*(?:<td class=\"class\">[^<]*</td>\\s*)?<td class=\"code\">" + code + "</td>").matcher(list);
		assertTrue(list, m.find());
		return m.group(1);
	}

	public void testClassesAndRelations() throws Exception {
		loginAsAdmin();
		try {
			post("/sys/relevanceClass/RelevanceClass.do", "operant", "insert", "code", "RC6A", "name", "Class 6A");
			String classes = post("/sys/relevanceClass/RelevanceClass.do", "operant", "insert", "code", "RC6B", "name", "Class 6B");
			String a = idOf(classes, "RC6A");
			classes = post("/sys/relevanceClass/RelevanceClass.do", "operant", "update", "id", a, "name", "Renamed 6A");
			classes = post("/sys/relevanceClass/RelevanceClass.do", "operant", "delete", "id", idOf(classes, "RC6B"));
			assertTrue(classes, classes.contains("<td class=\"name\">Renamed 6A</td>") && !classes.contains("RC6B"));

			post("/sys/relevance/Relevance.do", "operant", "insert", "class_id", a, "code", "R6A", "name", "Relation 6A");
			String list = post("/sys/relevance/Relevance.do", "operant", "insert", "class_id", a, "code", "R6B", "name", "Relation 6B");
			// The relation row shows its class under the new name. The check relies on the exact
			// newline and indentation between the two cells.
			assertTrue(list, list.contains("<td class=\"class\">Renamed 6A</td>\n    <td class=\"code\">R6B</td>"));
			list = post("/sys/relevance/Relevance.do", "operant", "delete", "id", idOf(list, "R6A"));
			assertFalse(list, list.contains("R6A"));
			assertTrue(list, list.contains("Relation 6B"));
		} finally {
			get("/logout.do");
		}
	}
}
