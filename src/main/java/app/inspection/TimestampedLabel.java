/*
 * A plain holder that pairs a timestamp, which is -1 until set, with a label that starts empty.
 */
package app.inspection;

/**
 * Holds a timestamp and a label
 */

public class TimestampedLabel {
	private long timestamp = -1;
	private String label = "";

	public long getTimestamp() {
		return timestamp;
	}

	public String getLabel() {
		return label;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
