/*
 * Builds an element tree from XML with a pull parser: parse gives this node the root element's
 * name, each later start tag makes a new node under the innermost open element, and text goes to
 * that innermost element. Attributes are not kept. getChild, getText and getChildren read the tree
 * after parse, and toString writes it back as nested tags.
 */
package com.evrebex.sf.util.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An element of a parsed XML document: parse fills this node with the document's root element.
 */
public class XmlNode {
	private String name;
	private StringBuffer text = new StringBuffer();
	private Vector children = new Vector();

	public void parse(Reader reader) throws IOException {
		// Resets this node, so parsing again replaces the earlier tree rather than adding to it.
		name = null;
		text.setLength(0);
		children.removeAllElements();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(reader);
			// Stack of open elements; its top receives new children and text.
			Vector open = new Vector();
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG) {
					XmlNode node = this;
					if (!open.isEmpty()) {
						node = new XmlNode();
						((XmlNode) open.lastElement()).children.addElement(node);
					}
					node.name = parser.getName();
					open.addElement(node);
				} else if (ev == XmlPullParser.END_TAG) {
					open.removeElementAt(open.size() - 1);
				} else if (ev == XmlPullParser.TEXT && !open.isEmpty()) {
					((XmlNode) open.lastElement()).text.append(parser.getText());
				}
			}
		} catch (XmlPullParserException e) {
			// Parser errors leave as an IOException carrying only the message.
			throw new IOException(e.getMessage());
		}
	}

	/** The first child element with this name, or null. */
	public XmlNode getChild(String childName) {
		for (int i = 0; i < children.size(); i++) {
			XmlNode child = (XmlNode) children.elementAt(i);
			if (child.name.equals(childName))
				return child;
		}
		return null;
	}

	public String getText() {
		return text.toString().trim();
	}

	public Vector getChildren() {
		return children;
	}

	public String toString() {
		if (name == null)
			return "";
		StringBuffer sb = new StringBuffer();
		sb.append('<').append(name).append('>');
		String t = getText();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			// Text comes out trimmed, with <, > and & escaped, and always before every child.
			sb.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : String.valueOf(c));
		}
		for (int i = 0; i < children.size(); i++)
			sb.append(children.elementAt(i));
		return sb.append("</").append(name).append('>').toString();
	}
}
