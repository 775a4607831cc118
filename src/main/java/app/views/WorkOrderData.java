/*
 * Plain holder for five string fields of a work order; they are set once in the constructor and
 * read through getters, with no setters.
 */
package app.views;

public class WorkOrderData {
   private String label;
   private String code;
   private String notes;
   private String status;
   private String id;

   /**
    * The parameter order is id, label, code, notes, status, with id first unlike the field order.
    */
   public WorkOrderData(String id, String label, String code, String notes, String status) {
      this.id = id;
      this.label = label;
      this.code = code;
      this.notes = notes;
      this.status = status;
   }

   public String getLabel() {
      return this.label;
   }

   public String getCode() {
      return this.code;
   }

   public String getNotes() {
      return this.notes;
   }

   public String getStatus() {
      return this.status;
   }

   public String getId() {
      return this.id;
   }
}
