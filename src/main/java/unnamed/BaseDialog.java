/*
 * Base for dialogs pinned to the bottom of the screen. A subclass supplies a layout resource and
 * binds its views; onCreate inflates the layout, hands it to initView, then sets the window to
 * full screen width and a share of screen height taken from getHeightRatio.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelbenix.messenger.R;

public abstract class BaseDialog extends Dialog implements DialogInterface {
    public Activity activity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.Dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(activity, getLayoutRes(), null);
        setContentView(view);
        initView(view);
        // On a 1920 px tall display with the default ratio of 0.5, the window is 960 px tall; the
        // int cast drops any fraction.
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (h * getHeightRatio());
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }

    public abstract int getLayoutRes();

    public abstract void initView(View view);

    /**
     * Subclasses override this to change the height share; it is read once, in onCreate.
     */
    public float getHeightRatio() {
        return 0.5f;
    }
}
