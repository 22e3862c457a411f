/*
 * Callback handed a Matrix; ImageZoomable implementations accept one through
 * setMatrixChangeListener.
 */
package unnamed;

import android.graphics.Matrix;

public interface MatrixChangeListener
{
	void onMatrixChanged(final Matrix p0);
}
