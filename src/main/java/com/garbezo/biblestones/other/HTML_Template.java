/*
 * Reads the whole stream once, in the constructor, as UTF-8 text line by line, and later fills in
 * placeholders by plain string replacement on a copy of that text.
 */
package com.garbezo.biblestones.other;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTML text read once from a stream, whose placeholders are filled in on each call.
 */
public class HTML_Template {
	private String template;

	public HTML_Template(InputStream is) throws IOException {
		StringBuilder str = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			// readLine drops line endings, so each line gets a '\n' back. A last line without one
			// gains one, and CRLF input becomes LF.
			str.append(line).append('\n');
		}
		in.close();
		template = str.toString();
	}

	/**
	 * Returns the template with every key of the map replaced by its value; the template itself
	 * is left unchanged.
	 */
	public String replace_HTML_String(HashMap<String, String> map) {
		String html = template;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Literal replacement, not regex. Keys are applied in the HashMap's unspecified order,
			// so a value that contains another key may or may not be replaced again.
			html = html.replace(entry.getKey(), entry.getValue());
		}
		return html;
	}
}
