// Stand-in for the com.quiotix.html.parser HTML parser, which no registry serves: it keeps only
// the members that GetImgTag and Component call, and hands the parsing to jsoup.
package com.quiotix.html.parser;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;

public class HtmlParser {
	private final InputStream in;

	public HtmlParser(InputStream in) {
		this.in = in;
	}

	public HtmlDocument HtmlDocument() throws IOException {
		return new HtmlDocument(Jsoup.parse(in, null, ""));
	}
}
