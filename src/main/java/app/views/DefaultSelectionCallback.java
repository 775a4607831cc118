/*
 * Ignores selection changes: h casts its two arguments to a WorkOrder and a Boolean, hands them to
 * the empty onSelectionChanged and returns w_2.a. INSTANCE is the shared default that
 * SelectWorkOrderFragment starts with.
 */
package app.views;

import C3.w_2;

import Q3.o_2;

import app.dao.WorkOrder;

final class DefaultSelectionCallback extends o_2 implements P3.p_2 {
   public static final DefaultSelectionCallback INSTANCE = new DefaultSelectionCallback();

   DefaultSelectionCallback() {
      super(2);
   }

   // Does nothing by default
   public final void onSelectionChanged(WorkOrder workOrder, final boolean selected) {
   }

   @Override
   public Object h(Object o, Object o1) {
      onSelectionChanged((WorkOrder) o, (Boolean) o1);
      return w_2.a;
   }
}
