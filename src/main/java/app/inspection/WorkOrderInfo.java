/*
 * Holds a work order's header details (shop, site, inspector, employee number, work order and
 * optional location) and converts them to and from JSON with matching keys. toJson writes every
 * field; loadFromJson reads them back and reports success.
 */
package app.inspection;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderInfo {
    private String shopId = "";
    private String site = "";
    private String inspectorName = "";
    private String employeeNumber = "";
    private String workOrder = "";
    private Double latitude = null;
    private Double longitude = null;
    private Double locationAccuracy = null;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("work_order", workOrder);
            json.put("employee_number", employeeNumber);
            json.put("inspector_name", inspectorName);
            json.put("shop_id", shopId);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("location_accuracy", locationAccuracy);
            json.put("site", site);
        } catch (Exception ex) { ex.printStackTrace(); }
        return json;
    }

    /**
     * Returns false when any of the four string keys is missing; fields read before the failing
     * key keep their new values.
     */
    public boolean loadFromJson(int inspectionId, JSONObject workOrderInfo) {
        boolean status = false;

        try {
            shopId = workOrderInfo.getString("shop_id");
            inspectorName = workOrderInfo.getString("inspector_name");
            employeeNumber = workOrderInfo.getString("employee_number");
            workOrder = workOrderInfo.getString("work_order");
            // Location values are set only when present and not JSON null, so earlier values
            // survive otherwise.
            if (workOrderInfo.has("latitude") && !workOrderInfo.isNull("latitude")) {
                latitude = workOrderInfo.getDouble("latitude");
            }
            if (workOrderInfo.has("longitude") && !workOrderInfo.isNull("longitude")) {
                longitude = workOrderInfo.getDouble("longitude");
            }
            if (workOrderInfo.has("location_accuracy") && !workOrderInfo.isNull("location_accuracy")) {
                locationAccuracy = workOrderInfo.getDouble("location_accuracy");
            }
            // Unlike the location keys, site is read without a null check.
            if (workOrderInfo.has("site")) {
                site = workOrderInfo.getString("site");
            }
            status = true;
        }
        catch (JSONException e) { }

        return status;
    }

    public String getInspectorName() {
        return inspectorName;
    }

    public String getWorkOrder() {
        return workOrder;
    }

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setLocationAccuracy(Double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setWorkOrder(String workOrder) {
        this.workOrder = workOrder;
    }
}
