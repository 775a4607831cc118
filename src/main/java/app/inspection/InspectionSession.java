/*
 * Holds the component objects of one inspection session, along with titled sections of items and a
 * counter; initialize creates the components. initialize must run before the section methods,
 * because it builds the sections map and collectItems and collectLabeled use that map without a
 * null check. initHelpers and initViewState each create further parts separately from a Context.
 * Sections are written by sectionsToJson as title and items pairs and read back by loadSections.
 */
package app.inspection;

import android.content.Context;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionSession
{
    /**
     * A boxed Long, so getSessionId returns null until setSessionId is called.
     */
    private Long sessionId;
    private CarrierInfo carrier;
    private WorkOrderInfo form;
    private TrailerInfo vehicle;
    private FaultReport photoManager;
    private VesselSpec settings;
    private DamageSection syncHelper;
    private DamageReport fileHelper;

    private int counter;

    private LightReport primaryItems;
    private LightReport secondaryItems;

    private InspectionTiming notes;
    private LightController dataStore;
    private AxleSet reporter;
    private AxleSet altReporter;
    private TrailerInspection leftPanel;
    private TrailerInspection rightPanel;
    private NoteBlock exportState;
    private TractorInspection navigator;
    private TreadDepthGrid viewState;

    /**
     * Taken from the cache's metric flag in initialize and passed to the settings, light, trailer
     * and tread-grid parts built with it.
     */
    private boolean compact;
    private HashMap<String, PinList> sections;

    public void collectItems(ArrayList items)
    {
        for(String key : sections.keySet())
        {
            PinList list = sections.get(key);
            list.collectItems(items);
        }
    }

    public TreadDepthGrid getViewState()
    {
        return viewState;
    }

    public void incrementCounter()
    {
        counter++;
    }

    /**
     * Needs reporter, which initialize creates only when a cache is given. altReporter receives
     * the defaults only when the vehicle has trunnion axles.
     */
    public void addAttachment(ThresholdDefaults defaults)
    {
        dataStore.applyStatus(defaults);
        reporter.applySample(defaults);
        if(vehicle.getTrunnionAxles())
        {
            altReporter.applySample(defaults);
        }
    }

    public boolean loadSections(int version, JSONArray array)
    {
        boolean result = false; // invalid by default

        // result turns true when any entry fails to load: a missing key, an unknown title or
        // loadItems returning false all fall through to it. It stays false only when every entry
        // loads or the array is empty; for example, one known section that loads plus one unknown
        // title returns true.
        for(int i = 0; i < array.length(); i++)
        {
            try
            {
                JSONObject obj = array.getJSONObject(i);
                String title = obj.getString("title");
                if(sections.containsKey(title))
                {
                    PinList section = sections.get(title);
                    Objects.requireNonNull(section);
                    if(section.loadItems(version, obj.getJSONArray("items")))
                    {
                        continue;
                    }
                }
            }
            catch (JSONException e)
            {
            }
            result = true;
        }

        return result;
    }

    public JSONArray sectionsToJson()
    {
        JSONArray array = new JSONArray();
        // HashMap iteration sets the array order, so section order is not fixed. An entry whose
        // put throws is left out.
        for(String header : sections.keySet())
        {
            JSONObject item = new JSONObject();
            try
            {
                item.put("title", header);
                PinList list = sections.get(header);
                Objects.requireNonNull(list);
                item.put("items", list.itemsToJson());
                array.put(item);
            }
            catch (JSONException e)
            {
            }
        }
        return array;
    }

    public void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSecondaryItems(LightReport secondaryItems)
    {
        this.secondaryItems = secondaryItems;
    }

    public void setCounter(int counter)
    {
        this.counter = counter;
    }

    public void setPrimaryItems(LightReport primaryItems)
    {
        this.primaryItems = primaryItems;
    }

    public PinList getOrCreateSection(String key, ArrayList items)
    {
        // For a new key, a General item is appended to the caller's list before that list is
        // handed to the new PinList. For an existing key, the list is ignored.
        if(sections != null && !sections.containsKey(key))
        {
            items.add(new InspectionItem("General", null, 1,true));
            PinList list = new PinList();
            list.setItems(items);
            sections.put(key, list);
        }
        return (sections == null) ? null : sections.get(key);
    }

    public void collectLabeled(ArrayList items)
    {
        for(String key : sections.keySet())
        {
            PinList list = sections.get(key);
            ListIterator itr = list.getItems().listIterator();
            while(itr.hasNext())
            {
                try
                {
                    InspectionItem item = (InspectionItem)itr.next();
                    // Every item gets its section prefix, including items that are not collected.
                    item.setPrefix(key + ": ");
                    // Only items with a rating other than 1 and 2 are collected.
                    if(item.getRatingIndex() != 1 && item.getRatingIndex() != 2)
                    {
                        items.add(item);
                    }
                }
                catch (Exception ex)
                {
                    // An element that throws, such as a non-InspectionItem failing the cast, is
                    // printed and skipped. The iterator has already moved past it, so the loop
                    // goes on.
                    ex.printStackTrace();
                }
            }
        }
    }

    public void initHelpers(Context context)
    {
        syncHelper = new DamageSection(context);
        fileHelper = new DamageReport(context);
    }

    public void initialize(MainActivity activity, InspectionCache cache)
    {
        counter = 0;

        // Without a cache, compact is false and reporter and altReporter are not created here.
        if(cache != null)
        {
            compact = cache.isMetric();
        }
        else
        {
            compact = false;
        }

        form = new WorkOrderInfo();
        vehicle = new TrailerInfo();
        settings = new VesselSpec(compact);
        carrier = new CarrierInfo();

        photoManager = new FaultReport(activity);

        notes = new InspectionTiming();
        dataStore = new LightController(activity, compact);

        sections = new HashMap<>();

        primaryItems = new LightReport();
        secondaryItems = new LightReport();

        exportState = new NoteBlock();

        leftPanel = new TrailerInspection(activity, true, compact);
        rightPanel = new TrailerInspection(activity, false, compact);

        navigator = new TractorInspection(activity);

        if(cache != null)
        {
            reporter = new AxleSet(activity, this, cache, false);
            altReporter = new AxleSet(activity, this, cache, true);
            // Defaults are applied only while the activity's session is still open.
            if(!activity.isSessionClosed())
            {
                addAttachment(cache.getGlobalThreshold());
            }
        }
    }

    public void initViewState(Context context, int axles, int defectCount)
    {
        viewState = new TreadDepthGrid(context, axles, defectCount, compact);
    }

    public void decrementCounter()
    {
        // The counter never goes below 0 here, though setCounter can set any value.
        if(counter > 0)
        {
            counter--;
        }
    }

    public FaultReport getPhotoManager()
    {
        return photoManager;
    }

    public CarrierInfo getCarrier()
    {
        return carrier;
    }

    public DamageReport getFileHelper()
    {
        return fileHelper;
    }

    public WorkOrderInfo getForm()
    {
        return form;
    }

    public TrailerInspection getLeftPanel()
    {
        return leftPanel;
    }

    public LightController getDataStore()
    {
        return dataStore;
    }

    public Long getSessionId()
    {
        return sessionId;
    }

    public LightReport getSecondaryItems()
    {
        return secondaryItems;
    }

    public int getCounter()
    {
        return counter;
    }

    public NoteBlock getExportState()
    {
        return exportState;
    }

    public TractorInspection getNavigator()
    {
        return navigator;
    }

    public TrailerInspection getRightPanel()
    {
        return rightPanel;
    }

    public AxleSet getAltReporter()
    {
        return altReporter;
    }

    public LightReport getPrimaryItems()
    {
        return primaryItems;
    }

    public VesselSpec getSettings()
    {
        return settings;
    }

    public InspectionTiming getNotes()
    {
        return notes;
    }

    public DamageSection getSyncHelper()
    {
        return syncHelper;
    }

    public TrailerInfo getVehicle()
    {
        return vehicle;
    }

    public AxleSet getReporter()
    {
        return reporter;
    }

    public PinList getSection(String key)
    {
        return (sections == null) ? null : sections.get(key);
    }
}
