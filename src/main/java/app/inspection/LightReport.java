/*
 * Holds a drawing as a width, a height and a list of paths, each path a list of cubic Bezier
 * segments with a stroke width. toJson and toSignatureJson walk paths, then curves, emitting each
 * curve as a six-number array rounded to four decimals. They differ only in the wrapping:
 * toSignatureJson nests the same content under "signature" next to a report id. The nested Curve
 * and Path2 classes are the data carriers.
 */
package app.inspection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightReport {
    private int width, height;
    private String label;
    private ArrayList paths = new ArrayList();

    /**
     * Scales, rounds to the nearest long, then scales back. For example, 1.234567 with 4 places
     * gives 12345.67, which rounds to 12346 and returns 1.2346. Math.round rounds halves upward,
     * so -0.00005 becomes 0.
     */
    private double roundToDecimals(double value, int decimalPlace) {
        double power_of_ten = Math.pow(10.0d, decimalPlace);
        return ((double) Math.round(value * power_of_ten)) / power_of_ten;
    }

    public void addPath(Path2 path) {
        this.paths.add(path);
    }

    /**
     * Each path becomes a segment tagged "bezier_curve_path" with its stroke width and a curves
     * array. Each curve is written in the order ctrl1 x, ctrl1 y, ctrl2 x, ctrl2 y, end x, end y.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("width", getWidth());
        obj.put("height", getHeight());
        JSONArray arr = new JSONArray();
        for (Path2 path : (ArrayList<Path2>) this.paths) {
            JSONObject segment = new JSONObject();
            segment.put("geometry_type", "bezier_curve_path");
            segment.put("stroke_width", path.getStrokeWidth());
            JSONArray curves = new JSONArray();
            for (Curve curve : (ArrayList<Curve>) path.getCurves()) {
                JSONArray c = new JSONArray();
                // Widening a float to double exposes extra binary digits, for example 0.1f becomes
                // 0.10000000149..., and rounding trims them to four decimals.
                c.put(roundToDecimals((double) curve.getCtrl1X(), 4));
                c.put(roundToDecimals((double) curve.getCtrl1Y(), 4));
                c.put(roundToDecimals((double) curve.getCtrl2X(), 4));
                c.put(roundToDecimals((double) curve.getCtrl2Y(), 4));
                c.put(roundToDecimals((double) curve.getEndX(), 4));
                c.put(roundToDecimals((double) curve.getEndY(), 4));
                curves.put(c);
            }
            segment.put("curves", curves);
            arr.put(segment);
        }
        obj.put("path_segments", arr);
        return obj;
    }

    /**
     * Builds the same segments as toJson, placed under "signature" alongside "report_id".
     */
    public JSONObject toSignatureJson(long reportId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("report_id", reportId);
        JSONObject sig = new JSONObject();
        sig.put("width", getWidth());
        sig.put("height", getHeight());
        JSONArray arr = new JSONArray();
        for (Path2 path : (ArrayList<Path2>) this.paths) {
            JSONObject segment = new JSONObject();
            segment.put("geometry_type", "bezier_curve_path");
            segment.put("stroke_width", path.getStrokeWidth());
            JSONArray curves = new JSONArray();
            for (Curve curve : (ArrayList<Curve>) path.getCurves()) {
                JSONArray c = new JSONArray();
                c.put(roundToDecimals((double) curve.getCtrl1X(), 4));
                c.put(roundToDecimals((double) curve.getCtrl1Y(), 4));
                c.put(roundToDecimals((double) curve.getCtrl2X(), 4));
                c.put(roundToDecimals((double) curve.getCtrl2Y(), 4));
                c.put(roundToDecimals((double) curve.getEndX(), 4));
                c.put(roundToDecimals((double) curve.getEndY(), 4));
                curves.put(c);
            }
            segment.put("curves", curves);
            arr.put(segment);
        }
        sig.put("path_segments", arr);
        obj.put("signature", sig);
        return obj;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Returns the live list, so changes the caller makes show up in later serialization.
     */
    public ArrayList getPaths() {
        return this.paths;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Replaces the list outright, and elements are cast to Path2 when serialized, so it must hold
     * only Path2 objects.
     */
    public void setPaths(ArrayList paths) {
        this.paths = paths;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Each path is wrapped as "(...), ", which leaves a trailing separator.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (Path2 path : (ArrayList<Path2>) this.paths) {
            buf.append(String.format("(%s), ", path.toString()));
        }
        return buf.toString();
    }

    /**
     * One cubic segment holding two control points and an end point; no start point is stored.
     */
    public static class Curve {
        private float ctrl1X;
        private float ctrl1Y;
        private float ctrl2X;
        private float ctrl2Y;
        private float endX;
        private float endY;

        public float getCtrl2X() {
            return this.ctrl2X;
        }

        public float getCtrl2Y() {
            return this.ctrl2Y;
        }

        public float getEndX() {
            return this.endX;
        }

        public float getEndY() {
            return this.endY;
        }

        public float getCtrl1X() {
            return this.ctrl1X;
        }

        public float getCtrl1Y() {
            return this.ctrl1Y;
        }

        public void setCtrl2(float x, float y) {
            this.ctrl2X = x;
            this.ctrl2Y = y;
        }

        public void setEnd(float x, float y) {
            this.endX = x;
            this.endY = y;
        }

        public void setCtrl1(float x, float y) {
            this.ctrl1X = x;
            this.ctrl1Y = y;
        }

        @Override
        public String toString() {
            // %f uses the default locale and six decimals.
            return String.format("(%f,%f %f,%f, %f,%f)", this.ctrl1X, this.ctrl1Y, this.ctrl2X, this.ctrl2Y, this.endX, this.endY);
        }
    }

    /**
     * Ordered list of curves with a stroke width that defaults to 1.
     */
    public static class Path2 implements Cloneable {
        private ArrayList curves = new ArrayList();
        private int strokeWidth = 1;

        public void addCurve(Curve curve) {
            this.curves.add(curve);
        }

        public ArrayList getCurves() {
            return this.curves;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getStrokeWidth() {
            return this.strokeWidth;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            for (Curve curve : (ArrayList<Curve>) this.curves) {
                buf.append(curve.toString());
                buf.append(", ");
            }
            return buf.toString();
        }
    }
}
