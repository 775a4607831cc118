package app.dao;

/**
 * A work-order list row, as WorkOrderSummaryDao reads it from the WorkOrders, Inspections, Trailers and
 * Carriers join and as the work-order list in app.views shows it.
 */
public class WorkOrder {
    public long id;

    public String inspection_title;

    /** The trailer's name. */
    public String plate_number;

    /** The carrier's name. */
    public String inspection_id;

    public String notes;

    public int inspection_started_on_this_tablet;

    public String username;

    public String site_name;

    /** The waiting_for_upload flag. */
    public int status;

    public String local_inspection_filename;
}
