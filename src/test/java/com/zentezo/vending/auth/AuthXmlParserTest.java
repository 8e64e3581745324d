/*
 * Checks that AuthXmlParser turns authorization XML and validate-response XML, given as bytes plus
 * an encoding name, into the fields of AuthInfo and ValidateResponse. The two time stamps are
 * compared as epoch milliseconds.
 */
package com.zentezo.vending.auth;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.J2meTestRunner;

/** Authorization and validate-response XML into their objects. */
@RunWith(J2meTestRunner.class)
public class AuthXmlParserTest {
	@Test
	public void authorizationIsRead() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MM_User_Authorization><IMEI>35</IMEI>"
				+ "<APPUID>app-1</APPUID><cotnentID>c9</cotnentID><PayCode>p1</PayCode>"
				+ "<notBeforetime>20080101111213</notBeforetime><notAftertime>20281011121314</notAftertime>"
				+ "<digest>macs</digest><SignatureValue>sig</SignatureValue></MM_User_Authorization>";
		// A null encoding is passed here and "UTF-8" below, so both call forms are exercised.
		AuthInfo a = AuthXmlParser.parseAuthorizationBytes(xml.getBytes("UTF-8"), null);
		assertEquals("35", a.imei);
		assertEquals("app-1", a.appUid);
		assertEquals("c9", a.contentId);
		assertEquals("p1", a.payCode);
		assertEquals("sig", a.signatureValue);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		// The expected values come from a SimpleDateFormat in the JVM's default time zone, so the
		// assertions hold only if the parser reads the stamps in that same zone.
		assertEquals(f.parse("20080101111213").getTime(), a.notBeforeTime);
		assertEquals(f.parse("20281011121314").getTime(), a.notAfterTime);

		// without APPUID there is no authorization
		assertNull(AuthXmlParser.parseAuthorizationBytes(
				"<MM_User_Authorization><IMEI>35</IMEI></MM_User_Authorization>".getBytes("UTF-8"), "UTF-8"));
	}

	@Test
	public void validateResponseIsRead() throws Exception {
		String xml = "<Response><ReturnCode>0</ReturnCode><SessionID>s7</SessionID><OrderID>o5</OrderID>"
				+ "<PayPassStatus>1</PayPassStatus><SmsCodeSwitch>off</SmsCodeSwitch></Response>";
		ValidateResponse r = AuthXmlParser.parseValidateResponse(xml.getBytes("UTF-8"), "UTF-8");
		assertEquals("0", r.returnCode);
		assertEquals("s7", r.sessionId);
		assertEquals("o5", r.orderId);
		assertEquals("1", r.payPassStatus);
		assertEquals("off", r.smsCodeSwitch);
		// The response carries no CheckCode element, so that field stays null rather than empty.
		assertNull(r.checkCode);
	}
}
