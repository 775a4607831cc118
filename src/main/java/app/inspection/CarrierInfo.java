/*
 * Holds a carrier's identity and contact fields and round-trips them through JSON: toJson writes
 * them under fixed keys and loadFromJson reads the same keys back. Every string starts empty, the
 * id at -1 and both flags false, so the getters return no null until a setter is given one.
 */
package app.inspection;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierInfo
{
    private long carrierId;
    private String customer;
    private String address;
    private String city;
    private String geoState;
    private String zip;
    private String phone;
    private String dotnum;
    private boolean sameAs;
    /**
     * Set only through setVerified. toJson does not write it and loadFromJson does not read it, so
     * it does not survive a JSON round trip.
     */
    private boolean verified;

    public CarrierInfo()
    {
        carrierId = -1L;
        customer = "";
        address = "";
        city = "";
        geoState = "";
        zip = "";
        phone = "";
        dotnum = "";
        sameAs = false;
        verified = false;
    }

    /**
     * Clears the id and the contact fields but keeps sameAs and verified as they were.
     */
    public void reset()
    {
        carrierId = -1L;
        customer = "";
        address = "";
        city = "";
        geoState = "";
        zip = "";
        phone = "";
        dotnum = "";
    }

    /**
     * org.json leaves out a key whose value is null, so a field set to null is missing from the
     * object, and a later loadFromJson of that object returns false.
     */
    public JSONObject toJson()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("carrier_id", carrierId);
            obj.put("customer", customer);
            obj.put("address", address);
            obj.put("city", city);
            obj.put("geoState", geoState);
            obj.put("zip", zip);
            obj.put("phone", phone);
            obj.put("dotnum", dotnum);
            obj.put("same_as", sameAs);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return obj;
    }

    public String getAddress()
    {
        return address;
    }

    public long getCarrierId()
    {
        return carrierId;
    }

    public String getCity()
    {
        return city;
    }

    public String getDotnum()
    {
        return dotnum;
    }

    public String getGeoState()
    {
        return geoState;
    }

    public String getCustomer()
    {
        return customer;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getZip()
    {
        return zip;
    }

    public boolean isVerified()
    {
        return verified;
    }

    /**
     * version is not read. Any missing or mistyped key returns false, with the fields read before
     * it already overwritten. carrier_id is read last, so the id changes only when every other key
     * has loaded.
     */
    public boolean loadFromJson(int version, JSONObject obj)
    {
        boolean result;
        try
        {
            customer = obj.getString("customer");
            address = obj.getString("address");
            city = obj.getString("city");
            geoState = obj.getString("geoState");
            zip = obj.getString("zip");
            phone = obj.getString("phone");
            dotnum = obj.getString("dotnum");
            sameAs = obj.getBoolean("same_as");
            carrierId = obj.getLong("carrier_id");
            result = true;
        }
        catch (JSONException e)
        {
            result = false;
        }
        return result;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setCarrierId(long carrierId)
    {
        this.carrierId = carrierId;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setDotnum(String dotnum)
    {
        this.dotnum = dotnum;
    }

    public void setVerified(boolean verified)
    {
        this.verified = verified;
    }

    public void setGeoState(String geoState)
    {
        this.geoState = geoState;
    }

    public void setCustomer(String customer)
    {
        this.customer = customer;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setZip(String zip)
    {
        this.zip = zip;
    }
}
