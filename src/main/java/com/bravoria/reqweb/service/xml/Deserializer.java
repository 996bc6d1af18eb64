package com.bravoria.reqweb.service.xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds the parts of the XML that the project service reads.
 */
public class Deserializer {
	/**
	 * Returns the nodes at a path such as "//FVs/FV" among the descendants of the context node only.
	 */
	public static Node[] findNodes(String path, Node context) {
		try {
			// The leading "." anchors the path at the context node; without it, "//FVs/FV" would
			// search the whole document.
			NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate("." + path, context,
					XPathConstants.NODESET);
			Node[] nodes = new Node[list.getLength()];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = list.item(i);
			}
			return nodes;
		} catch (XPathExpressionException e) {
			// A malformed path surfaces unchecked, with the path as its message.
			throw new IllegalArgumentException(path, e);
		}
	}

	/**
	 * Returns the first element whose attribute has the value, or null.
	 */
	public static Element findElement(Node[] nodes, String attribute, String value) {
		for (Node node : nodes) {
			// Every node must be an Element or the cast throws, and value must not be null.
			if (value.equals(((Element) node).getAttribute(attribute))) {
				return (Element) node;
			}
		}
		return null;
	}
}
