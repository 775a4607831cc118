/*
 * Declares one integer view identifier as a shared static constant.
 */
package app.constants;

public abstract class ViewIds {

    public final static int viewId = 2131361848;
}
