import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quiotix.html.parser.HtmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GetImgNameTest {
	@Test
	void collectsEachComponentOnceInPageOrder() throws Exception {
		String page = "<html><head><link Stylesheet href=\"s.css\"><link rel=x href=\"not.css\"><link href=\"h.css\" rel=\"stylesheet\"></head><body>"
				+ "<img src=\"a.gif\"><a href=\"b.html\">b</a><embed src=\"e.swf\"><object src=\"o.bin\"></object>"
				+ "<applet code=\"A.class\"></applet><img src=\"a.gif\"></body></html>";
		ArrayList names = new ArrayList();
		new HtmlParser(new ByteArrayInputStream(page.getBytes())).HtmlDocument()
				.accept(new GetImgName(System.out, names));
		assertEquals(List.of("s.css", "h.css", "a.gif", "e.swf", "o.bin", "A.class"), names);
	}
}
