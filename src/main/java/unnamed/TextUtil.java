/*
 * Splits text into lines that fit a pixel width, returning null for null or blank input.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextUtil {

	public static final String[] wrapText(String text, Font font, int width) {
		if (text == null) {
			return null;
		}

		text = text.trim();
		if (text.length() == 0) {
			return null;
		}

		char[] textData = text.toCharArray();
		int startPos = 0;
		int lineLength = 0;
		Vector lines = new Vector();

		for (int i = 0; i < text.length(); i++) {
			lineLength = font.charsWidth(textData, startPos, i - startPos);
			if (lineLength > width) {
				// If chars startPos..i-1 overflow, the line keeps them up to i-2 and character i-1
				// starts the next; for example, overflow at i=5 gives chars 0..3, and the next
				// line starts at 4.
				lines.addElement(text.substring(startPos, i - 1));
				startPos = i - 1;
			}
			if (i == text.length() - 1) {
				lines.addElement(text.substring(startPos));
			}
		}

		String[] result = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			result[i] = (String) lines.elementAt(i);
		}

		return result;
	}

}
