/*
 * Stores a note's text along with a header, footer, title and subtitle. The text is wrapped into
 * at most three display lines of up to 39 characters each.
 */
package app.inspection;

/**
 * Simple utility class for storing a note split into up to three lines of text,
 * together with a header, footer, title and subtitle.
 */

public class NoteBlock {
	static int LINE_WIDTH = 39;
	private String noteText;
	private String header = "";
	private String footer = "";
	private String title = "";
	private String subtitle = "";

	private String lines[] = new String[3];

	/**
	 * Recursively fills lines from index lineCount. It breaks at the last space within the first
	 * 39 characters, or cuts hard at 39 when there is no space there. The third line is always a
	 * hard cut, and any remainder is dropped. Example: a 50-character text with a space at index
	 * 30 gives a 30-character first line and a 19-character second line.
	 */
	private void splitLines(String par, int lineCount) {
		if (par.length() <= LINE_WIDTH) {
			lines[lineCount] = par;
		} else if (lineCount == 2) {
			lines[2] = par.substring(0, LINE_WIDTH);
		} else {
			int pos;

			pos = par.substring(0, LINE_WIDTH).lastIndexOf(' ');
			if (pos != -1) {
				lines[lineCount] = par.substring(0, pos);
				par = par.substring(pos + 1);
			} else {
				lines[lineCount] = par.substring(0, LINE_WIDTH);
				par = par.substring(LINE_WIDTH);
			}
			splitLines(par, lineCount + 1);
		}
	}


	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Returns the array itself. Entries after the last filled line are null.
	 */
	public String[] getLines() {
		return lines;
	}

	public String getNoteText() {
		return noteText;
	}

	public String getHeader() {
		return header;
	}

	public String getFooter() {
		return footer;
	}

	/**
	 * Resets the header and note text to empty but keeps the footer, title and subtitle.
	 */
	public void clear() {
		header = noteText = "";
		lines = new String[3];
	}

	public void setTitle(String par) {
		this.title = par;
	}

	public void setSubtitle(String par) {
		this.subtitle = par;
	}

	/**
	 * A null argument throws NullPointerException inside splitLines, at the length call.
	 */
	public void setNoteText(String par) {
		this.noteText = par;
		lines = new String[3];
		splitLines(par, 0);
	}

	public void setHeader(String par) {
		this.header = par;
	}

	public void setFooter(String par) {
		this.footer = par;
	}
}
