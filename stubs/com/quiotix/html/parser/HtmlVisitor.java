// Stand-in for the com.quiotix.html.parser visitor: GetImgName overrides visit for each tag.
package com.quiotix.html.parser;

public abstract class HtmlVisitor {
	public void visit(HtmlDocument.Tag t) {
	}
}
