/*
 * Plain JUnit test of the request bodies Packets builds, read back as strings with EntityUtils.
 */
package com.selmenix.papers.network;

import static org.junit.Assert.assertEquals;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;

public class PacketsTest {

	@Test
	public void bodiesLeaveOutWhatIsNull() throws Exception {
		// Null values are left out and the rest are form-encoded, a space becoming +.
		assertEquals("page=2&tag=city+life", EntityUtils.toString(Packets.requestNewPostPacket(null, "2", "city life", null)));
		assertEquals("page=1&search=sky", EntityUtils.toString(Packets.requestNewPostPacket(null, "1", null, "sky")));
		assertEquals("page=3", EntityUtils.toString(Packets.requestNewPostPacket(null, "3")));
		// With three arguments the third value goes in as os and no page is sent; a null there
		// leaves the body empty.
		assertEquals("os=android", EntityUtils.toString(Packets.requestNewPostPacket(null, "1", "android")));
		assertEquals("", EntityUtils.toString(Packets.requestNewPostPacket(null, "1", null)));
		// The JSON packets: an empty one is {}, and makePacketReq wraps the object under the given
		// key.
		assertEquals("{}", EntityUtils.toString(Packets.requestEmptyPacket()));
		assertEquals("{\"req\":{\"a\":1}}", EntityUtils.toString(Packets.makePacketReq("req", new JSONObject().put("a", 1))));
	}
}
