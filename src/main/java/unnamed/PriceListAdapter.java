/*
 * Lists the subscription plans of one market section as priced cards. If a plan is already
 * purchased, only that plan is listed. Prices in IRR or IRT become grouped whole numbers, and IRR
 * is first divided by 10. The buy or using button reports the section and position to the
 * listener, which must be set before any tap.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over the subscription list chosen in the constructor.
 */
public final class PriceListAdapter extends RecyclerView.Adapter {

    /**
     * Filled once by the constructor; holders read its size when they are created.
     */
    List<Subscription> items = new ArrayList<>();
    MainActivity activity;
    MarketSection data;
    ListActionListener listener;


    /**
     * Each bind sets the title, both prices, duration, the optional purchase hints and the action
     * button from the subscription at position i.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rh, final int i) {

        PriceViewHolder holder = (PriceViewHolder) rh;
        holder.titleView.setText(items.get(i).title);


        String oldPrice;
        String newPrice;

        // IRR amounts are divided by 10 with long division, e.g. "125005" becomes 12500. For IRR
        // and IRT, basePrice and price must be plain integer strings, or parseLong throws.
        if ("IRR".equalsIgnoreCase(items.get(i).currency)) {

            oldPrice = String.valueOf(Long.parseLong(items.get(i).basePrice) / 10);
            newPrice = String.valueOf(Long.parseLong(items.get(i).price) / 10);

        } else {
            oldPrice = items.get(i).basePrice;
            newPrice = items.get(i).price;
        }


        // Grouping follows the default locale, e.g. 12500 gives "12,500" under an English locale.
        // Other currencies go through Utils.formatNumber unchanged in value.
        if ("IRT".equalsIgnoreCase(items.get(i).currency) || "IRR".equalsIgnoreCase(items.get(i).currency)) {

            oldPrice = String.format(Locale.getDefault(), "%,d", Long.parseLong(oldPrice));
            newPrice = String.format(Locale.getDefault(), "%,d", Long.parseLong(newPrice));


        } else {
            oldPrice = Utils.formatNumber(oldPrice);
            newPrice = Utils.formatNumber(newPrice);
        }

        holder.oldPriceView.setText(oldPrice.concat(" ").concat(Utils.getCurrencyName(items.get(i).currency)));
        holder.priceView.setText(newPrice.concat(" ").concat(Utils.getCurrencyName(items.get(i).currency)));
        holder.countView.setText(items.get(i).duration + " " + activity.getString(R.string.day_count_sticker_text));

        // The purchase and expiry hints appear only when both timestamps are positive.
        if (items.get(i).start > 0 && items.get(i).expireDate > 0) {
            holder.firstHintView.setVisibility(View.VISIBLE);
            holder.secondHintView.setVisibility(View.VISIBLE);
            holder.firstHintView.setText(activity.getString(R.string.purchased_success) + " " + Utils.formatNumber(items.get(i).start));
            holder.secondHintView.setText(activity.getString(R.string.expire) + " " + Utils.formatNumber(items.get(i).expireDate));

        }

        // "yes" in purchased, matched ignoring case, gives the green "using" button; any other
        // value gives the blue "buy" button.
        if ("yes".equalsIgnoreCase(items.get(i).purchased)) {

            holder.actionView.setText(activity.getText(R.string.using));
            Utils.setBackground(holder.actionView, Utils.getDrawable(R.drawable.v_shape_green));

        } else {

            holder.actionView.setText(activity.getText(R.string.buy));
            Utils.setBackground(holder.actionView, Utils.getDrawable(R.drawable.v_shape_blue));

        }

        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the whole section and the bound position, not the subscription itself.
                listener.onSectionItemClick(data, i);
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new PriceViewHolder(this, new CardView(activity));
    }

    @Override
    public int getItemCount() {
        // The list is created at construction, so the null branch returns 0 only if the field is
        // later set to null.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    /**
     * The section must hold at least one item, and that first item's subscriptions list must be
     * non-null.
     */
    PriceListAdapter(MainActivity act, MarketSection so) {
        this.activity = act;
        this.data = so;

        List<Subscription> temp = new ArrayList<>();

        // The loop stops at the first purchased plan, so temp holds at most one plan.
        for (Subscription s : so.items.get(0).subscriptions) {
            if ("yes".equalsIgnoreCase(s.purchased)) {
                temp.add(s);
                break;
            }
        }

        // show only the purchased subscription when there is one
        items.clear();
        if (temp.size() > 0)
            items.addAll(temp);
        else
            items.addAll(so.items.get(0).subscriptions);

    }
}
