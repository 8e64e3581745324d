/*
 * Checks that XmlNode parses a Reader into a tree whose text comes back trimmed and whose getChild
 * searches direct children only, and that a mismatched close tag surfaces as an IOException.
 */
package com.evrebex.sf.util.xml;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.J2meTestRunner;

@RunWith(J2meTestRunner.class)
public class XmlNodeTest {
	@Test
	public void parsesTheTreeAndFindsDirectChildrenOnly() throws IOException {
		XmlNode node = new XmlNode();
		node.parse(new StringReader("<r><hret> 1212200 </hret><List><Rank><No>1</No></Rank><Rank><No>2</No></Rank></List></r>"));
		assertEquals("1212200", node.getChild("hret").getText());
		assertEquals(2, node.getChild("List").getChildren().size());
		assertEquals("2", ((XmlNode) node.getChild("List").getChildren().elementAt(1)).getChild("No").getText());
		// "No" exists only under Rank, two levels down, so null here shows that the lookup does
		// not descend.
		assertNull(node.getChild("No"));
		assertNull(node.getChild("Result"));
	}

	@Test(expected = IOException.class)
	public void brokenXmlIsAnIOException() throws IOException {
		new XmlNode().parse(new StringReader("<r><a></r>"));
	}
}
