/*
 * Callback that receives a changed date as three int values.
 */
package unnamed;

public interface DateChangeListener
{
	void onDateChanged(final int p0, final int p1, final int p2);
}
