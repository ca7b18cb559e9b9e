// Stand-in for the com.quiotix.html.parser document: the tags of a page parsed by jsoup, with
// only the members that GetImgTag, Component and GetImgName use.
package com.quiotix.html.parser;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlDocument {
	private final Document doc;

	HtmlDocument(Document doc) {
		this.doc = doc;
	}

	/** Calls visit once for each tag, in document order. */
	public void accept(HtmlVisitor v) {
		for (Element e : doc.getAllElements())
			if (e != doc)
				v.visit(new Tag(e));
	}

	public static class Tag {
		public String tagName;
		public AttributeList attributeList = new AttributeList();

		Tag(Element e) {
			tagName = e.tagName();
			for (org.jsoup.nodes.Attribute a : e.attributes())
				attributeList.attributes.add(new Attribute(a.getKey(), a.getValue()));
		}
	}

	public static class AttributeList {
		public List attributes = new ArrayList();
	}

	public static class Attribute {
		public String name;
		public String value;

		Attribute(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
