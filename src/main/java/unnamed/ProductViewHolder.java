/*
 * Holds one product row inflated from product_cell. The constructor looks up the image, title,
 * subtitle, price, action label with its icon and container, and a photo grid, then fixes their
 * sizes, fonts and grid layout once. FeedAdapter's type 4 binding then fills all content and sets
 * the photo adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

final class ProductViewHolder extends BaseViewHolder3 {
    SimpleDraweeView imageView;
    TextView titleView;
    TextView priceView;
    TextView countView;
    TextView subtitleView;
    RecyclerView productList;
    LinearLayout priceContainer;
    ImageView iconView;

    ProductViewHolder(FeedAdapter owner, View view) {
        super(owner, view);
        imageView = (SimpleDraweeView) view.findViewById(2131297571);
        titleView = (TextView) view.findViewById(2131297751);
        priceView = (TextView) view.findViewById(R.id.priceView);
        priceView.setTypeface(SmsApp.secondaryTypeface);

        countView = (TextView) view.findViewById(R.id.visitView);
        subtitleView = (TextView) view.findViewById(R.id.subtitleView);
        productList = (RecyclerView) view.findViewById(2131296841);
        priceContainer = (LinearLayout) view.findViewById(R.id.priceContainer);
        iconView = (ImageView) view.findViewById(R.id.iconView);

        // The action container gets a fixed width: twelve "0" glyphs measured with countView's
        // paint, plus the container's left and right padding. It therefore keeps the same width
        // whatever label a bind sets.
        int width = (int) countView.getPaint().measureText("000000000000");
        priceContainer.getLayoutParams().width = width + priceContainer.getPaddingLeft() + priceContainer.getPaddingRight();
        // With nested scrolling off and a fixed size, the photo grid moves with the outer feed.
        // Its three-column RTL grid is set once here, unlike the per-bind grids in service rows.
        productList.setNestedScrollingEnabled(false);
        productList.setHasFixedSize(true);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(owner.activity, 3);
        layoutManager.isLayoutRTL();
        layoutManager.setAutoMeasureEnabled(true);
        productList.setLayoutManager(layoutManager);

        titleView.setTypeface(SmsApp.mediumTypeface);
        subtitleView.setTypeface(SmsApp.primaryTypeface);
        countView.setTypeface(SmsApp.primaryTypeface);
        // The product image is a centered square one third of the screen wide, for example 360 ×
        // 360 px on a 1080 px screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (AppUtils.screenSize.x / 3), (int) (AppUtils.screenSize.x / 3));
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
    }
}
