/*
 * Tracks light circuits, harness pins and two PressureMonitors (service and emergency) from device
 * messages, and republishes changes to its own observers. onNotify routes a ValueMessage to
 * handleControl and a SensorRecord to handlePin. Both reach applyCommand, which writes voltage,
 * current, condition or a note into the SensorReading picked by the message's code. The two maps
 * keyed by single-bit codes are filled in the constructor, and the named getters and the bit-mask
 * note decoding depend on those exact keys. toJson and loadState save and restore the six named
 * light groups and both monitors.
 */
package app.inspection;

import app.alnolio.SensorRecord;
import app.alnolio.ValueMessage;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import app.device.Message;
import app.observer.Observer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LightController extends Broadcaster implements Observer {

    private final MainActivity activity;
    private boolean active;
    /**
     * Keys are Byte objects 0, 1, 2, 4, 8, 16 and 32, so every lookup must cast to byte first. An
     * Integer key of equal value does not match, and get returns null.
     */
    private final HashMap circuitsByGroup;
    /**
     * Keys are Integer objects: 0 for the tester entry, plus one key per pin bit from 1 through
     * 512.
     */
    private final HashMap circuitsByPin;
    private PressureMonitor emergency;
    private boolean enabled = true;
    private int level;
    private int mode;
    private PressureMonitor service;
    private int speed;
    private boolean testing = false;

    public LightController(MainActivity activity, boolean metric) {
        this.activity = activity;
        this.service = new PressureMonitor(this.activity, metric);
        this.emergency = new PressureMonitor(this.activity, metric);

        // group keys: 0 (master) and the bits 1..32
        this.circuitsByGroup = new HashMap();
        // The step jumps from 0 to 1 and then doubles, giving 0, 1, 2, 4, 8, 16, 32. At 64 the
        // loop ends, so the map holds seven entries.
        for (int i = 0; i <= 32; i = (i == 0) ? 1 : (i << 1)) {
            this.circuitsByGroup.put((byte) i, new SensorReading(this.activity));
        }
        // pin keys: 0 (tester) and the bits 1..512
        this.circuitsByPin = new HashMap();
        this.circuitsByPin.put(0, new SensorReading(this.activity));
        // Ten pins on bits 1 through 512, so one int mask can name several pins at once.
        for (int i = 1; i <= 512; i <<= 1) {
            this.circuitsByPin.put(i, new SensorReading(this.activity));
        }

        // Group labels come from string resources, while the pin labels below are fixed English
        // text.
        getRight().setLabel(this.activity.getString(2131886893));
        getTail().setLabel(this.activity.getString(2131886971));
        getBrake().setLabel(this.activity.getString(2131886211));
        getMarker().setLabel(this.activity.getString(2131886628));
        getAux().setLabel(this.activity.getString(2131886186));
        getLeft().setLabel(this.activity.getString(2131886517));
        getMaster().setLabel(this.activity.getString(2131887039));
        getMaster().setVoltage(-1.0f);

        getTester().setLabel("Tester");

        getPinA().setLabel("Pin A");
        getPinB().setLabel("Pin B");
        getPinC().setLabel("Pin C");
        getPinE().setLabel("Pin E");
        getPinF().setLabel("Pin F");
        getPinH().setLabel("Pin H");
        getPinJ().setLabel("Pin J");
        getPinK().setLabel("Pin K");
        getPinM().setLabel("Pin M");
        getPinN().setLabel("Pin N");
    }

    /**
     * pin picks the map and bit range used to decode a key-4 note mask: pins (bits 1..512) or
     * groups (bits 1..32). Key 1 sets voltage, 2 current, 3 condition and 4 note; any other key
     * does nothing.
     */
    private void applyCommand(Message command, SensorReading target, boolean pin) {
        byte type = command.getKey();
        if (type == 1) {
            target.setVoltage(command.getFloat());
            notifyObservers(this);

            if (target == getMaster()) {
                // Only a change to the master's voltage triggers a report refresh, posted through
                // runOnUiThread so it runs on the UI thread rather than the calling thread.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LightController.this.activity.reportManager.refreshFragment();
                    }
                });
            }
        } else if (type == 2) {
            target.setCurrent(command.getFloat());
            notifyObservers(this);
        } else if (type == 3) {
            // Codes 0 to 5 each pick a condition string resource; any other code leaves the
            // previous condition in place.
            switch (command.getInt()) {
                case 0:
                    target.setCondition(this.activity.getString(2131886783));
                    break;
                case 1:
                    target.setCondition(this.activity.getString(2131886252));
                    break;
                case 2:
                    target.setCondition(this.activity.getString(2131886253));
                    break;
                case 3:
                    target.setCondition(this.activity.getString(2131886254));
                    break;
                case 4:
                    target.setCondition(this.activity.getString(2131886255));
                    break;
                case 5:
                    target.setCondition(this.activity.getString(2131886256));
                    break;
            }
            // Every code except 5 wipes the note, so a note written by a key-4 command survives
            // only while the condition code is 5.
            if (command.getInt() != 5) {
                target.clearNote();
            }
            notifyObservers(this);
        } else if (type == 4) {
            // Joins with ", " the labels of the circuits whose bits are set in the mask. For
            // example, a group mask of 5 (bits 1 and 4) yields the brake label, then the aux
            // label. A mask of 0 or below leaves the note empty.
            StringBuilder buf = new StringBuilder();
            int value = command.getInt();
            if (value > 0) {
                int index;
                if (pin) {
                    for (index = 1; index <= 512; index <<= 1) {
                        if ((index & value) > 0) {
                            if (buf.length() > 0) {
                                buf.append(", ");
                            }
                            buf.append(((SensorReading) this.circuitsByPin.get(index)).getLabel());
                        }
                    }
                } else {
                    for (index = 1; index <= 32; index <<= 1) {
                        if ((index & value) > 0) {
                            if (buf.length() > 0) {
                                buf.append(", ");
                            }
                            buf.append(((SensorReading) this.circuitsByGroup.get((byte) index)).getLabel());
                        }
                    }
                }
            }
            target.setNote(buf.toString());
        }
    }

    /**
     * Resets groups 1..32, pins 1..512 and both monitors. The master and tester entries under key
     * 0 are left untouched.
     */
    public void resetCircuits() {
        int i;
        for (i = 1; i <= 32; i <<= 1) {
            getGroup(i).reset();
        }
        for (i = 1; i <= 512; i <<= 1) {
            getPinCircuit(i).reset();
        }
        getEmergency().reset();
        getService().reset();
    }

    /**
     * Air-line data is written only while enabled or when the activity reports its unit flag, and
     * the master group is never written. Any exception is printed, and the partly filled object is
     * still returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JSONObject air = new JSONObject();
        JSONObject light = new JSONObject();
        try {
            if (isEnabled() || activity.hasUnitFlag()) {
                air.put("service", this.service.toJson());
                air.put("emergency", this.emergency.toJson());
                result.put("air lines", air);
            }
            light.put("right", getRight().toJson());
            light.put("tail", getTail().toJson());
            light.put("brake", getBrake().toJson());
            light.put("marker", getMarker().toJson());
            light.put("aux", getAux().toJson());
            light.put("left", getLeft().toJson());
            result.put("light circuits", light);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for any value that is not 0 or a power of two up to 512.
     */
    public SensorReading getPinCircuit(int pin) {
        return (SensorReading) this.circuitsByPin.get(pin);
    }

    public SensorReading getPinA() {
        return (SensorReading) this.circuitsByPin.get(1);
    }

    public SensorReading getPinB() {
        return (SensorReading) this.circuitsByPin.get(2);
    }

    public SensorReading getPinC() {
        return (SensorReading) this.circuitsByPin.get(4);
    }

    public SensorReading getPinE() {
        return (SensorReading) this.circuitsByPin.get(8);
    }

    public SensorReading getPinF() {
        return (SensorReading) this.circuitsByPin.get(16);
    }

    public SensorReading getPinH() {
        return (SensorReading) this.circuitsByPin.get(32);
    }

    public SensorReading getPinJ() {
        return (SensorReading) this.circuitsByPin.get(64);
    }

    public SensorReading getPinK() {
        return (SensorReading) this.circuitsByPin.get(128);
    }

    public SensorReading getPinM() {
        return (SensorReading) this.circuitsByPin.get(256);
    }

    public SensorReading getPinN() {
        return (SensorReading) this.circuitsByPin.get(512);
    }

    public SensorReading getTester() {
        return (SensorReading) this.circuitsByPin.get(0);
    }

    public int getMode() {
        return this.mode;
    }

    public SensorReading getAux() {
        return (SensorReading) this.circuitsByGroup.get((byte) 4);
    }

    public SensorReading getBrake() {
        return (SensorReading) this.circuitsByGroup.get((byte) 1);
    }

    /**
     * code is narrowed to a byte, so only its low eight bits count. getGroup(256) returns the
     * master, and getGroup(3) returns null.
     */
    public SensorReading getGroup(int code) {
        return (SensorReading) this.circuitsByGroup.get((byte) code);
    }

    public PressureMonitor getEmergency() {
        return this.emergency;
    }

    public SensorReading getLeft() {
        return (SensorReading) this.circuitsByGroup.get((byte) 8);
    }

    public SensorReading getMarker() {
        return (SensorReading) this.circuitsByGroup.get((byte) 2);
    }

    public SensorReading getRight() {
        return (SensorReading) this.circuitsByGroup.get((byte) 32);
    }

    public PressureMonitor getService() {
        return this.service;
    }

    public SensorReading getTail() {
        return (SensorReading) this.circuitsByGroup.get((byte) 16);
    }

    public SensorReading getMaster() {
        return (SensorReading) this.circuitsByGroup.get((byte) 0);
    }

    /**
     * The emergency monitor takes maxCount and the service monitor takes minCount as its leak
     * limit.
     */
    public void applyStatus(ThresholdDefaults stat) {
        this.emergency.setLeakLimit(stat.maxCount);
        this.service.setLeakLimit(stat.minCount);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isTesting() {
        return this.testing;
    }

    /**
     * The two sections are read independently. The result says only whether all six light groups
     * were read, and a missing air-lines section is ignored. If reading fails midway, groups read
     * before the failure keep their new values.
     */
    public boolean loadState(int version, JSONObject state) {
        JSONObject section;
        boolean valid = false;
        try {
            section = state.getJSONObject("light circuits");
            getRight().readJson(version, section.getJSONObject("right"));
            getTail().readJson(version, section.getJSONObject("tail"));
            getBrake().readJson(version, section.getJSONObject("brake"));
            getMarker().readJson(version, section.getJSONObject("marker"));
            getAux().readJson(version, section.getJSONObject("aux"));
            getLeft().readJson(version, section.getJSONObject("left"));
            valid = true;
        } catch (JSONException ex) {
        }
        try {
            section = state.getJSONObject("air lines");
            this.service.readJson(version, section.getJSONObject("service"));
            this.emergency.readJson(version, section.getJSONObject("emergency"));
        } catch (JSONException ex) {
        }
        return valid;
    }

    /**
     * Sub-type 1 targets a light group by code and switches the screen to state 1. Sub-type 2
     * targets the emergency monitor (code 1), the service monitor (code 2) or this controller's
     * own settings (code 4). Other values are ignored.
     */
    public void handleControl(ValueMessage message) {
        byte type = message.getSubType();
        if (type == 1) {
            if (this.activity.getScreenState() != 1) {
                this.activity.setScreenState(1);
            }
            applyCommand(message, (SensorReading) this.circuitsByGroup.get(message.getCode()), false);
        } else if (type == 2) {
            byte index = message.getCode();
            byte key;
            if (index == 1) {
                key = message.getKey();
                if (key == 1) {
                    // Absolute and initial pressures are accepted only during a test, whereas
                    // updatePressure (key 2) runs at any time.
                    if (isTesting()) {
                        this.emergency.setPressure(message.getFloat());
                    }
                } else if (key == 2) {
                    this.emergency.updatePressure(message.getFloat());
                } else if (key == 3) {
                    if (isTesting()) {
                        this.emergency.setInitialPressure(message.getFloat());
                    }
                } else if (key == 4) {
                    int code = message.getInt();
                    // When the emergency level moves away from 3, both monitors restart their
                    // timers with one shared timestamp. The service monitor's key-4 branch has no
                    // such step.
                    if (this.emergency.getLevel() == 3 && code != 3) {
                        long now = System.currentTimeMillis();
                        this.emergency.setStartTime(now);
                        this.service.setStartTime(now);
                    }
                    this.emergency.setCode(message.getInt());
                }
            } else if (index == 2) {
                key = message.getKey();
                if (key == 1) {
                    if (isTesting()) {
                        this.service.setPressure(message.getFloat());
                    }
                } else if (key == 2) {
                    this.service.updatePressure(message.getFloat());
                } else if (key == 3) {
                    if (isTesting()) {
                        this.service.setInitialPressure(message.getFloat());
                    }
                } else if (key == 4) {
                    this.service.setCode(message.getInt());
                }
            } else if (index == 4) {
                key = message.getKey();
                if (key == 0) {
                    // Any value of 1 or more counts as active; key 3 is not handled.
                    setActive(message.getInt() >= 1);
                } else if (key == 1) {
                    setSpeed(message.getInt());
                } else if (key == 2) {
                    setMode(message.getInt());
                } else if (key == 4) {
                    setLevel(message.getInt());
                }
            }
        }
    }

    public void handlePin(SensorRecord message) {
        // The screen switches to state 2 for every pin message, including those skipped below.
        if (this.activity.getScreenState() != 2) {
            this.activity.setScreenState(2);
        }
        if (message.getType() == 1) {
            SensorReading circuit = (SensorReading) this.circuitsByPin.get(message.getWord());
            // A pin word with no map entry is ignored instead of failing.
            if (circuit != null) {
                applyCommand(message, circuit, true);
            }
        }
    }

    /**
     * Like setActive, setMode and setSpeed, stores the value and notifies observers with this
     * controller.
     */
    public void setLevel(int level) {
        this.level = level;
        notifyObservers(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onNotify(Object message) {
        // Exact class comparison, so a subclass of either message type falls through and is
        // ignored.
        if (message.getClass() == ValueMessage.class) {
            handleControl((ValueMessage) message);
        } else if (message.getClass() == SensorRecord.class) {
            handlePin((SensorRecord) message);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyObservers(this);
    }

    /**
     * The running state goes to both monitors, but the metric setting only to the emergency
     * monitor.
     */
    public void setTesting(boolean testing, boolean isMetric, int minTestPsi) {
        this.testing = testing;
        this.emergency.setRunning(testing);
        this.service.setRunning(testing);
        this.emergency.setMetric(isMetric);
        // On starting a test with a non-zero minimum, both monitors restart from one shared
        // timestamp and from their last recorded pressure. Stopping a test leaves times and
        // pressures as they are.
        if (minTestPsi != 0 && testing) {
            long now = System.currentTimeMillis();
            this.emergency.setStartTime(now);
            this.service.setStartTime(now);
            this.emergency.setPressure(this.emergency.getLastPressure());
            this.service.setPressure(this.service.getLastPressure());
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyObservers(this);
    }

    public void setEmergencyMode(int mode) {
        this.emergency.setStatus(mode);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        notifyObservers(this);
    }

    public void setEmergencyBrightness(float brightness) {
        this.emergency.setDiff(brightness);
    }
}
