/*
 * Shows a feed of sections as a RecyclerView. Each MarketSection's module.viewType picks both the
 * holder that onCreateViewHolder builds and the branch that onBindViewHolder runs. Section rows
 * get a new inner adapter on each bind, carrying the section and the shared listener. Product (4)
 * and service (8) rows are filled directly from the section's first entry. refreshItem redraws one
 * entry, either inside a section's inner list or as a whole feed row. Binding and refreshing each
 * run inside a catch that logs any exception, so a malformed section leaves its row partly filled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.pelbenix.messenger.Market.RtlGridLayoutManager;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;
import java.util.Locale;

/**
 * Raw RecyclerView.Adapter, so holders arrive typed as RecyclerView.ViewHolder and each method
 * casts them by view type.
 */
final class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Feed sections in display order. While null, getItemCount reports an empty feed.
     * ServiceViewHolder's click listeners also read this list through owner.items.
     */
    List<MarketSection> items;
    /**
     * Inner adapters keep the reference held when they were bound. The product click listener here
     * and ServiceViewHolder's listeners read this field at click time.
     */
    ListActionListener listener;
    /**
     * Used to build inner adapters, containers, layout managers and strings, and to start share
     * choosers.
     */
    MainActivity activity;

    FeedAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so items is non-null here. The
        // returned number must be one of the cases in onCreateViewHolder; anything else gets an
        // EmptyViewHolder that binds nothing.
        return items.get(position).module.viewType;
    }

    @Override
    public int getItemCount() {
        // A feed with no list yet reports zero rows instead of throwing.
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * Redraws one entry after its data changed. For section rows (2, 5 and 7 linear, 11 grid, 3
     * and 6 RTL), position is an index inside that section's inner adapter, which gets the
     * notification. For product and service rows (4, 8), it is the feed position and this adapter
     * is notified. Other types are left unchanged.
     */
    void refreshItem(RecyclerView.ViewHolder holder, int position) {
        // If a holder's class doesn't match its view type, or its inner list has no adapter yet,
        // the call throws; the exception is logged and nothing is refreshed.
        try {
            if (holder.getItemViewType() == 2) {
                ((LinearSectionHolder) holder).recyclerView.getAdapter().notifyItemChanged(position);
            } else if (holder.getItemViewType() == 11) {
                ((GridSectionHolder) holder).recyclerView.getAdapter().notifyItemChanged(position);
            } else if (holder.getItemViewType() == 3) {
                ((RtlSectionHolder) holder).recyclerView.getAdapter().notifyItemChanged(position);
            } else if (holder.getItemViewType() == 5) {
                ((LinearSectionHolder) holder).recyclerView.getAdapter().notifyItemChanged(position);
            } else if (holder.getItemViewType() == 7) {
                ((LinearSectionHolder) holder).recyclerView.getAdapter().notifyItemChanged(position);
            } else if (holder.getItemViewType() == 6) {
                ((RtlSectionHolder) holder).recyclerView.getAdapter().notifyItemChanged(position);
            } else if (holder.getItemViewType() == 4 || holder.getItemViewType() == 8) {
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Holders are reused across sections of the same type. So every view that a case changes must
     * be set on each of that case's paths, or the previous section's state shows through.
     */
    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder built by onCreateViewHolder extends BaseViewHolder3, so this cast holds for
        // every view type.
        BaseViewHolder3 holder = (BaseViewHolder3) viewHolder;
        // An exception stops the running case where it happened and is logged at the end. Views
        // set before that point keep their new values, and views after it keep those of the last
        // bind.
        try {
            if (holder.getItemViewType() == 9 || holder.getItemViewType() == 1) {
                final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // A new carousel adapter is built for the section on each bind, and looping is
                // switched on before the pager receives it.
                ModuleCarouselAdapter adapter = new ModuleCarouselAdapter(activity, items.get(position));
                adapter.looping = true;
                bannerViewHolder.pager.setAdapter(adapter);
                adapter.listener = listener;
                bannerViewHolder.pager.startAutoScroll();
                // Starts near the middle of the int range, far from index 0 in both directions,
                // then subtracts the remainder so the start is a multiple of the count.
                // Integer.MAX_VALUE / 2 is 1073741823, and a count of 4 leaves a remainder of 3,
                // giving 1073741820. A count of zero makes the modulo throw ArithmeticException,
                // which the outer catch logs.
                bannerViewHolder.pager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % AppUtils.countOf(items));
            } else if (holder.getItemViewType() == 2) {
                // Types 2, 7 and 5 bind the same way: the module title plus a ModuleListAdapter2
                // built with true. Types 3 and 6 below pass false instead.
                final LinearSectionHolder linearSectionHolder = (LinearSectionHolder) holder;
                linearSectionHolder.titleView.setText(items.get(position).module.title);
                ModuleListAdapter2 adapter = new ModuleListAdapter2(activity, items.get(position), true);
                linearSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;

            } else if (holder.getItemViewType() == 7) {
                final LinearSectionHolder linearSectionHolder = (LinearSectionHolder) holder;
                linearSectionHolder.titleView.setText(items.get(position).module.title);
                ModuleListAdapter2 adapter = new ModuleListAdapter2(activity, items.get(position), true);
                linearSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;
            } else if (holder.getItemViewType() == 5) {
                final LinearSectionHolder linearSectionHolder = (LinearSectionHolder) holder;
                linearSectionHolder.titleView.setText(items.get(position).module.title);
                ModuleListAdapter2 adapter = new ModuleListAdapter2(activity, items.get(position), true);
                linearSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;
            } else if (holder.getItemViewType() == 10) {
                final LinearSectionHolder linearSectionHolder = (LinearSectionHolder) holder;
                linearSectionHolder.titleView.setText(items.get(position).module.title);
                // Type 10 shares the linear holder but fills it with a ServiceImageAdapter.
                ServiceImageAdapter adapter = new ServiceImageAdapter(activity, items.get(position));
                linearSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;
            } else if (holder.getItemViewType() == 11) {
                final GridSectionHolder gridSectionHolder = (GridSectionHolder) holder;
                gridSectionHolder.titleView.setText(items.get(position).module.title);
                // Type 11 uses the grid holder with a ModuleListAdapter.
                ModuleListAdapter adapter = new ModuleListAdapter(activity, items.get(position));
                gridSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;
            } else if (holder.getItemViewType() == 3) {
                final RtlSectionHolder rtlSectionHolder = (RtlSectionHolder) holder;
                rtlSectionHolder.titleView.setText(items.get(position).module.title);
                ModuleListAdapter2 adapter = new ModuleListAdapter2(activity, items.get(position), false);
                rtlSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;
            } else if (holder.getItemViewType() == 6) {
                final RtlSectionHolder rtlSectionHolder = (RtlSectionHolder) holder;
                rtlSectionHolder.titleView.setText(items.get(position).module.title);
                ModuleListAdapter2 adapter = new ModuleListAdapter2(activity, items.get(position), false);
                rtlSectionHolder.recyclerView.setAdapter(adapter);
                adapter.listener = listener;
                // Only a SearchService module (any letter case) hides the RTL row's title.
                if ("SearchService".equalsIgnoreCase(items.get(position).module.type)) {
                    rtlSectionHolder.titleView.setVisibility(View.GONE);
                }
            } else if (holder.getItemViewType() == 4) {
                // Product row: text, price, action button, images and photos all come from the
                // section's first entry. An empty entry list throws here, and the outer catch logs
                // it.
                final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                productViewHolder.titleView.setText(items.get(position).items.get(0).title);
                productViewHolder.subtitleView.setText(items.get(position).items.get(0).description);
                // A price of zero or below takes the no-price branch below.
                if (items.get(position).items.get(0).price > 0) {
                    String price = "";
                    // IRR amounts are divided by 10 before display. For example, an integral
                    // 125000 IRR becomes 12500, then "12,500" with comma grouping, then gets
                    // AppUtils.currencyName's label for IRR after a space. IRT is grouped without
                    // dividing, and other currencies go through AppUtils.formatNumber.
                    if ("IRR".equalsIgnoreCase(items.get(position).items.get(0).currency))
                        price = String.valueOf(items.get(position).items.get(0).price / 10);
                    else
                        price = String.valueOf(items.get(position).items.get(0).price);
                    String priceFormatted = "";
                    // %,d groups digits with the default locale's separator. Long.parseLong needs
                    // price to be a plain integer string.
                    if ("IRT".equalsIgnoreCase(items.get(position).items.get(0).currency) || "IRR".equalsIgnoreCase(items.get(position).items.get(0).currency))
                        priceFormatted = String.format(Locale.getDefault(), "%,d", Long.parseLong(price));
                    else
                        priceFormatted = AppUtils.formatNumber(price);
                    String currency = AppUtils.currencyName(items.get(position).items.get(0).currency);
                    priceFormatted += " " + currency;
                    productViewHolder.priceView.setText(priceFormatted);
                    // A strike-through is added for discounted items and cleared for the rest.
                    if (items.get(position).items.get(0).discountFlag == 1) {
                        productViewHolder.priceView.setPaintFlags(productViewHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        productViewHolder.priceView.setPaintFlags(productViewHolder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    // Clears any strike-through a reused holder kept from a discounted product.
                    productViewHolder.priceView.setText(activity.getString(R.string.service_no_price_info));
                    productViewHolder.priceView.setPaintFlags(productViewHolder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // A featured entry ("yes", any letter case) gets the add-to-cart label, the cart
                // icon and a filled background, all in white. Both branches set label, icon,
                // background and colours, so a reused holder keeps none of the other style.
                if (!TextUtils.isEmpty(items.get(position).items.get(0).featured) && "yes".equalsIgnoreCase(items.get(position).items.get(0).featured)) {
                    productViewHolder.countView.setText(R.string.product_add_to_cart);
                    AppUtils.setBackground(productViewHolder.priceContainer, AppUtils.getDrawable(R.drawable.skyblue_light_round2));
                    productViewHolder.iconView.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_cart));
                    productViewHolder.countView.setTextColor(0xFFFFFFFF);
                    productViewHolder.iconView.setColorFilter(0xFFFFFFFF);

                } else {
                    // The buy label appears only for a priced entry with discountFlag 0. Free
                    // entries and entries with any other flag value show the more label.
                    if (items.get(position).items.get(0).price > 0 && items.get(position).items.get(0).discountFlag == 0) {
                        productViewHolder.countView.setText(R.string.product_buy);
                    } else {
                        productViewHolder.countView.setText(R.string.product_more);
                    }
                    productViewHolder.iconView.setImageDrawable(AppUtils.getDrawable(android.R.drawable.ic_input_add));
                    AppUtils.setBackground(productViewHolder.priceContainer, AppUtils.getDrawable(R.drawable.round2_stroke));
                    productViewHolder.countView.setTextColor(0xFF000000);
                    productViewHolder.iconView.setColorFilter(0xFF000000);

                }

                // Reads images[0] and images[1]. With fewer than two images the call throws, and
                // the catch leaves the photo list and click listener below unbound for this row.
                new ImageRequestBuilder()
                  .setControllerUri(items.get(position).items.get(0).images.get(0))
                  .setUri(items.get(position).items.get(0).images.get(1))
                  .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(2131231686))
                  .into(productViewHolder.imageView);

                // A new PhotoAdapter over the entry's photos is built on each bind and shown in
                // the three-column grid that ProductViewHolder sets up.
                PhotoAdapter adapter = new PhotoAdapter(activity, items.get(position).items.get(0).photos);
                productViewHolder.productList.setAdapter(adapter);
                adapter.listener = listener;
                // The click reads items.get(position) using the position captured at this bind,
                // which is the use that @SuppressLint("RecyclerView") silences.
                productViewHolder.priceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSectionItemClick(items.get(position), 0);
                    }
                });
            } else if (holder.getItemViewType() == 8) {
                // Service row: the module type selects ServiceDetails or GroupDetails (any letter
                // case). Any other type leaves the views as they were and only reloads the avatar
                // at the end.
                final ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
                if ("ServiceDetails".equalsIgnoreCase(items.get(position).module.type)) {
                    // The stats and info panels, which the group layout hides, are shown again.
                    serviceViewHolder.statsPanel.setVisibility(View.VISIBLE);
                    serviceViewHolder.infoPanel.setVisibility(View.VISIBLE);
                    // A holder last bound to a group card gets back its cover image and the
                    // details layout's own label and images.
                    serviceViewHolder.imageView.setVisibility(View.VISIBLE);
                    // Walks only the direct children of detailsLayout: TextViews get the subscribe
                    // label and ImageViews are shown. Nested views are not touched.
                    for (int i = 0; i < ((ViewGroup) serviceViewHolder.detailsLayout).getChildCount(); i++) {
                        View view = ((ViewGroup) serviceViewHolder.detailsLayout).getChildAt(i);
                        if (view instanceof TextView) {
                            ((TextView) view).setText(activity.getText(R.string.subscribe_title));
                        } else if (view instanceof ImageView) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    serviceViewHolder.titleView.setText(items.get(position).items.get(0).name);
                    // %d formats with the default locale, so the member count uses that locale's
                    // digits.
                    serviceViewHolder.memberCountView.setText(String.format(Locale.getDefault(), "%d", items.get(position).items.get(0).memberCount));

                    // String.concat throws NullPointerException on a null username. The local
                    // catch logs it so the link, description and images still bind, but
                    // usernameView keeps its earlier text.
                    try {
                        serviceViewHolder.usernameView.setText("@".concat(items.get(position).items.get(0).username));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    serviceViewHolder.linkView.setText(activity.getString(R.string.service_link, items.get(position).items.get(0).username));
                    serviceViewHolder.descriptionView.setText(items.get(position).items.get(0).description);
                    String avatar = "";
                    // When any cover URLs exist, index 1 is read, or index 0 when only one exists.
                    if (items.get(position).items.get(0).coverUrls != null && items.get(position).items.get(0).coverUrls.size()>0) {
                        avatar = items.get(position).items.get(0).coverUrls.get(items.get(position).items.get(0).coverUrls.size() > 1 ? 1 : 0);
                    } else if (!TextUtils.isEmpty(items.get(position).items.get(0).avatarUrl)) {
                        // With no cover URLs the entry's avatarUrl is used.
                        avatar = items.get(position).items.get(0).avatarUrl;
                    } else {
                        // With neither covers nor avatarUrl, the image falls back to a
                        // local-resource URI built from the back_section drawable's id, the same
                        // drawable used as the placeholder.
                        avatar = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.back_section)).build().toString();
                    }


                    // The cover is center-cropped into the screen-wide image view that
                    // ServiceViewHolder sizes.
                    new ImageRequestBuilder()
                      .setUri(avatar)
                      .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.back_section).setScaleType(ImageScale.centerCrop))
                      .into(serviceViewHolder.imageView);
                    // With at least one product, the price grid is shown. With a null or empty
                    // list, the branch below hides the grid instead.
                    if (items.get(position).items.get(0).products != null && items.get(position).items.get(0).products.size() > 0) {
                        boolean inStock = false;
                        // Stops at the first product whose inStock is "yes" (any letter case);
                        // null and other values count as not in stock.
                        for (int i = 0; i < items.get(position).items.get(0).products.size(); i++) {
                            if ("yes".equalsIgnoreCase(items.get(position).items.get(0).products.get(i).inStock)){
                                inStock = true;
                                break;
                            }
                        }
                        if (inStock) {
                            serviceViewHolder.premiumBadge.setVisibility(View.VISIBLE);
                            serviceViewHolder.detailsLayout.setVisibility(View.GONE);
                        } else {
                            serviceViewHolder.premiumBadge.setVisibility(View.GONE);
                            serviceViewHolder.detailsLayout.setVisibility(View.VISIBLE);
                        }
                        serviceViewHolder.statusView.setText(activity.getString(R.string.service_has_price_info));
                        serviceViewHolder.detailsLayout.setVisibility(View.GONE);
                        serviceViewHolder.productList.setVisibility(View.VISIBLE);
                        // The column count comes from AppUtils.getSpanCount. It is raised to 1
                        // when that returns 0 and forced to 1 for a single product: a span count
                        // of 3 stays 3 with two products and becomes 1 with one.
                        int spanCount = AppUtils.getSpanCount();
                        if (spanCount == 0) {
                            spanCount = 1;
                        }
                        if (items.get(position).items.get(0).products.size() == 1) {
                            spanCount = 1;
                        }

                        // A new grid manager is attached on each bind so the column count matches
                        // this entry. Auto-measure lets the non-scrolling grid size itself to its
                        // rows.
                        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(activity, spanCount);
                        layoutManager.setAutoMeasureEnabled(true);
                        layoutManager.isLayoutRTL();
                        serviceViewHolder.productList.setLayoutManager(layoutManager);
                        // PriceListAdapter receives the whole section along with the shared
                        // listener.
                        PriceListAdapter adapter = new PriceListAdapter(activity, items.get(position));
                        serviceViewHolder.productList.setAdapter(adapter);
                        adapter.listener = listener;

                    } else {
                        serviceViewHolder.statusView.setText(activity.getString(R.string.service_no_price_info));
                        serviceViewHolder.productList.setVisibility(View.GONE);
                        // Without products, the badge depends only on premium being 1.
                        if (items.get(position).items.get(0).premium == 1) {
                            serviceViewHolder.premiumBadge.setVisibility(View.VISIBLE);
                            serviceViewHolder.detailsLayout.setVisibility(View.GONE);
                        } else {
                            serviceViewHolder.premiumBadge.setVisibility(View.GONE);
                            serviceViewHolder.detailsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("GroupDetails".equalsIgnoreCase(items.get(position).module.type)) {
                    // Group layout: hides the price list, badge, panels and cover image. The
                    // details layout stays visible, with its TextViews relabelled to the join text
                    // and its ImageViews hidden.
                    serviceViewHolder.productList.setVisibility(View.GONE);
                    serviceViewHolder.detailsLayout.setVisibility(View.VISIBLE);
                    serviceViewHolder.premiumBadge.setVisibility(View.GONE);
                    serviceViewHolder.infoPanel.setVisibility(View.GONE);
                    serviceViewHolder.statsPanel.setVisibility(View.GONE);
                    serviceViewHolder.memberCountView.setText(String.format(Locale.getDefault(), "%d", items.get(position).items.get(0).memberCount));
                    // Unlike the ServiceDetails case, a null username here throws to the outer
                    // catch, which skips the avatar load at the end.
                    serviceViewHolder.usernameView.setText("@".concat(items.get(position).items.get(0).username));
                    serviceViewHolder.linkView.setText(activity.getString(R.string.service_link, items.get(position).items.get(0).username));
                    serviceViewHolder.descriptionView.setText(items.get(position).items.get(0).description);

                    serviceViewHolder.imageView.setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) serviceViewHolder.detailsLayout).getChildCount(); i++) {
                        View view = ((ViewGroup) serviceViewHolder.detailsLayout).getChildAt(i);
                        if (view instanceof TextView) {
                            ((TextView) view).setText(activity.getText(R.string.service_join));
                        } else if (view instanceof ImageView) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                // Every service row, whatever its module type, loads images[0] and images[1] into
                // the circular avatar, with the default-avatar placeholder.
                new ImageRequestBuilder()
                  .setControllerUri(items.get(position).items.get(0).images.get(0))
                  .setUri(items.get(position).items.get(0).images.get(1))
                  .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.avatar_default).asCircle())
                  .into(serviceViewHolder.avatarView);
            }
        } catch (Exception ex) {
            // Logs the exception and leaves the row as far as it got.
            AppUtils.logError(ex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The groups of view types here must match the casts in onBindViewHolder and refreshItem,
        // or those casts throw and get logged.
        if ((viewType == 1) || (viewType == 9)) {
            return new BannerViewHolder(this, new FrameLayout(activity));
        } else if (viewType == 4) {
            // Inflated with parent so the layout's params apply, but not attached; RecyclerView
            // adds the view itself.
            View songView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_cell, parent, false);
            return new ProductViewHolder(this, songView);
        } else if (viewType == 8) {
            View songView = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_cell, parent, false);
            return new ServiceViewHolder(this, songView);
        } else if ((viewType == 2) || (viewType == 5) || (viewType == 10) || (viewType == 7)) {
            // Types 2, 5, 10 and 7 share the linear section holder, and 3 and 6 the RTL one; these
            // holders are built in code on a new LinearLayout.
            return new LinearSectionHolder(this, new LinearLayout(activity));
        } else if ((viewType == 3) || (viewType == 6)) {
            return new RtlSectionHolder(this, new LinearLayout(activity));
        } else if (viewType == 11) {
            return new GridSectionHolder(this, new LinearLayout(activity));
        } else if (viewType == 12) {
            // Type 12 is a blank spacer row.
            return new SpacerViewHolder(this, new View(activity));
        } else {
            // Unknown types get a zero-size holder that onBindViewHolder never fills.
            return new EmptyViewHolder(this, new View(activity));
        }
    }
}
