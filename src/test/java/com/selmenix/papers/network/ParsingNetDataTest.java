/*
 * Plain JUnit tests of ParsingNetData's lenient readers: what missing, null or mistyped JSON
 * values turn into, and how a post list is read.
 */
package com.selmenix.papers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selmenix.papers.data.PStructure;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

public class ParsingNetDataTest {

	@Test
	public void missingNullAndWrongValuesFallBack() throws Exception {
		JSONObject json = new JSONObject("{\"n\": null, \"s\": \"x\", \"i\": \"seven\"}");
		// A missing key or a non-array value gives an empty array, a null gives an empty object,
		// and a null string value gives null.
		assertEquals(0, ParsingNetData.getArray(json, "missing").length());
		assertEquals(0, ParsingNetData.getArray(json, "s").length());
		assertEquals(0, ParsingNetData.getObject(json, "n").length());
		assertNull(ParsingNetData.getString(json, "n"));
		// A non-number gives ERROR_INT, which isValidData rejects.
		assertEquals(ParsingNetData.ERROR_INT, ParsingNetData.getInt(json, "i"));
		assertFalse(ParsingNetData.isValidData(ParsingNetData.getInt(json, "i")));
		assertNull(ParsingNetData.parsingResult(null, new JSONObject()));
		// Only the string "Y" counts as true; "yes" and the number 2 do not.
		assertTrue(ParsingNetData.getBoolean("Y"));
		assertFalse(ParsingNetData.getBoolean("yes"));
		assertFalse(ParsingNetData.getBoolean(2));
	}

	@Test
	public void aListKeepsEmptyEntriesAsNullAndStopsAtOneThatIsNoObject() throws Exception {
		JSONObject json = new JSONObject("{\"list\": [{\"title\": \"a\", \"viewcount\": 12}, {}, 5, {\"title\": \"late\"}]}");
		// Of four entries it keeps two: the full one, then null for {}. It stops at 5, so the
		// later object is never read.
		ArrayList<PStructure.Post> list = ParsingNetData.parsingPostListData(json, "list");
		assertEquals(2, list.size());
		// viewcount 12 comes back as the string "12", and an absent tag stays null.
		assertEquals("12", list.get(0).viewcount);
		assertNull(list.get(0).tag);
		assertNull(list.get(1));
		assertTrue(ParsingNetData.parsingBannerListData(null, "banner").isEmpty());
	}
}
