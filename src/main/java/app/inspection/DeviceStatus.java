/*
 * Decodes device frames into status booleans and, after every frame, rebroadcasts itself to its
 * own observers. It receives frames as an observer, casting each notification to FrameHandler.
 * Types 12 and 14 with subtype 1 set six independent flags from the low six bits of the code. Type
 * 14 with subtype 2, and every type 28 frame, set the engaged, warning and critical state. A
 * timeout is raised when the device is engaged and more than one second has passed since the last
 * state frame.
 */
package app.inspection;

import app.device.FrameHandler;
import app.observer.Observer;

public class DeviceStatus extends Broadcaster implements Observer {
	private byte flags;

	private boolean flag0 = false;
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	private boolean flag4 = false;
	private boolean flag5 = false;

	private boolean engaged = false;
	private boolean warning = false;
	private boolean critical = false;
	private long lastUpdate = 0;
	private boolean timedOut = false;


	private void resetTransient() {
		flags = 0;
		timedOut = false;
		engaged = false;
		warning = false;
		critical = false;
	}

	private void clearFlags() {
		flag0 = flag1 = flag2 = false;
		flag3 = flag4 = flag5 = false;
	}

	public byte getFlags() {
		return flags;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public boolean isFlag2() {
		return flag2;
	}

	public boolean isFlag0() {
		return flag0;
	}

	public boolean isEngaged() {
		return engaged;
	}

	public boolean isCritical() {
		return critical;
	}

	public boolean isFlag3() {
		return flag3;
	}

	public boolean isFlag1() {
		return flag1;
	}

	public boolean isFlag5() {
		return flag5;
	}

	public boolean isWarning() {
		return warning;
	}

	public boolean isFlag4() {
		return flag4;
	}

	public void onMessage(FrameHandler fram) {
		byte subFlags;

		// The timeout is checked before the frame is handled. A state frame arriving in the same
		// call clears it again, either directly for type 28 or through resetTransient for type 14
		// subtype 2.
		if (engaged && (System.currentTimeMillis() - lastUpdate) > 1000) {
			timedOut = true;
		}

		if (fram.getType() == 12 || fram.getType() == 14) {
			// handle according to subtype
			if (fram.getSubType() == 1) {
				// All six flags are cleared first, so any bit absent from this code turns its flag
				// off. Example: code 0x05 leaves only flag0 and flag2 set.
				clearFlags();
				subFlags = fram.getCode();
				if ((subFlags & 0x01) == 0x01) {
					flag0 = true;
				}
				if ((subFlags & 0x02) == 0x02) {
					flag1 = true;
				}
				if ((subFlags & 0x04) == 0x04) {
					flag2 = true;
				}
				if ((subFlags & 0x08) == 0x08) {
					flag3 = true;
				}
				if ((subFlags & 0x10) == 0x10) {
					flag4 = true;
				}
				if ((subFlags & 0x20) == 0x20) {
					flag5 = true;
				}
			} else if (fram.getSubType() == 2) {
				// Type 12 with subtype 2 only refreshes the timestamp and leaves the state
				// untouched.
				lastUpdate = System.currentTimeMillis();
				if (fram.getType() == 14) {
					resetTransient();
					flags = fram.getCode();
					// Only the exact values 1, 3, 5 and 7 set state. Any other code, such as 2,
					// leaves engaged, warning and critical false after the reset.
					switch (flags) {
						case 1:
							engaged = true;
							break;
						case 5:
							engaged = true;
							critical = true;
							break;
						case 3:
							engaged = true;
							warning = true;
							break;
						case 7:
							engaged = true;
							warning = true;
							critical = true;
					}
				}
			}
		} else if (fram.getType() == 28) {
			// bit 0: engaged, bit 1: warning, bit 2: critical
			lastUpdate = System.currentTimeMillis();
			flags = fram.getCode();
			// Unlike type 14, each bit is read on its own here. Code 6 therefore gives warning and
			// critical without engaged.
			engaged = (flags & 1) == 1;
			warning = (flags & 2) == 2;
			critical = (flags & 4) == 4;
			timedOut = false;
		}

		// Observers are notified for every frame, including frame types that changed nothing.
		notifyObservers(this);
	}

	@Override
	public void onNotify(Object par) {
		onMessage((FrameHandler) par);
	}
}
