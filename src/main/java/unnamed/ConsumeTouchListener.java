/*
 * Shared stateless touch listener whose onTouch returns MemberPickerSheet.shouldConsumeTouch(),
 * which is always true, so every touch is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener
{

	static final View.OnTouchListener INSTANCE = new ConsumeTouchListener();

	private ConsumeTouchListener()
	{
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		return MemberPickerSheet.shouldConsumeTouch();
	}
}
