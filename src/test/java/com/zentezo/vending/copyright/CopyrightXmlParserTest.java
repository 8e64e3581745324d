package com.zentezo.vending.copyright;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.J2meTestRunner;

/** Copyright XML into its objects; each block's signature and digest stay its own. */
@RunWith(J2meTestRunner.class)
public class CopyrightXmlParserTest {
	@Test
	public void declarationIsRead() throws Exception {
		// Both blocks use the same child names, signature and digest, with distinct values, so any
		// mix-up between the blocks shows in the assertions.
		String xml = "<MM_Application_Copyright_Declaration><APPID>12345</APPID>"
				+ "<contentSignature><APPUID>u1</APPUID><programID>p2</programID><certificate>c3</certificate>"
				+ "<signature>cs</signature><digest>cd</digest></contentSignature>"
				+ "<copyrightSignature><signature>rs</signature><digest>rd</digest></copyrightSignature>"
				+ "</MM_Application_Copyright_Declaration>";
		ApplicationCopyright c = CopyrightXmlParser.parseCopyright(xml.getBytes("UTF-8"), "UTF-8");
		assertEquals("12345", c.appId);
		ContentSignature content = c.getContentSignature();
		assertEquals("u1", content.appUid);
		assertEquals("p2", content.programId);
		assertEquals("c3", content.certificate);
		assertEquals("cs", content.signature);
		assertEquals("cd", content.digest);
		assertEquals("rs", c.getCopyrightSignature().signature);
		assertEquals("rd", c.getCopyrightSignature().digest);
	}
}
