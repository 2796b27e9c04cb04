/*
 * Drives WebHistoryStore the way a web view would. Every page load calls addUrl, and a back or
 * forward move asks for the next URL and then reports the load of that same URL.
 */
package kr.co.cyvotec.naongwscanner.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryStoreTest {

	@Test
	public void movesThroughVisitedUrlsSkippingExceptedOnes() {
		WebHistoryStore h = new WebHistoryStore();
		h.addUrl("https://m/a");
		// The first move back from c lands on b and the next on a, so this entry is passed over
		// when moving back.
		h.addUrl("https://m/mail.do?cmd=send");
		h.addUrl("https://m/b");
		h.addUrl("https://m/c");
		assertFalse(h.canGoForward());
		assertEquals("https://m/b", h.nextBackURL());
		h.addUrl("https://m/b");            // the page the move loads is not added again
		assertEquals("https://m/a", h.nextBackURL());
		h.addUrl("https://m/a");
		// At the oldest entry nothing remains behind it.
		assertFalse(h.canGoBack());
		assertEquals("https://m/b", h.nextForwardURL());
		h.addUrl("https://m/b");
		h.addUrl("https://m/d");            // a new visit drops the forward entries
		assertFalse(h.canGoForward());
		assertEquals("https://m/b", h.nextBackURL());
	}
}
