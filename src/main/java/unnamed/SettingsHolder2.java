/*
 * Holds the settings card of a ChatInfoAdapter screen. It finds the title, two status texts, two
 * switches, the card, two labels, a divider and six clickable rows by id once at creation, and
 * sets the typefaces of the three main texts. The sixth row's click opens the abuse-report dialog
 * through the parent adapter.
 */
package unnamed;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

final class SettingsHolder2 extends BaseViewHolder {
    TextView title;
    TextView summary;
    TextView detail;
    Switch switchPrimary;
    Switch switchSecondary;
    /**
     * The generic row and switch names map to specific layout ids below, so check the id before
     * reusing a field.
     */
    LinearLayout rowPrimary;
    LinearLayout rowSecondary;
    CardView cardView;
    TextView labelPrimary;
    TextView labelSecondary;
    LinearLayout rowTertiary;
    LinearLayout rowQuaternary;
    View divider;
    LinearLayout rowFifth;
    LinearLayout rowSixth;

    final ChatInfoAdapter parent;

    SettingsHolder2(ChatInfoAdapter parent, View view) {
        super(view);
        this.parent = parent;

        title=(TextView) view.findViewById(R.id.title_txtv);
        // If an id is missing, findViewById returns null and these typeface calls throw, so the
        // layout must contain all three texts.
        title.setTypeface(SmsApp.regularTypeface);
        summary=(TextView) view.findViewById(R.id.status_txtv);
        summary.setTypeface(SmsApp.defaultTypeface);
        detail=(TextView) view.findViewById(R.id.txtv_detail);
        detail.setTypeface(SmsApp.defaultTypeface);
        // The casts need the layout's views to be of these widget types, or creation fails with a
        // ClassCastException.
        switchPrimary=(Switch) view.findViewById(R.id.secret_chat_switch);
        switchSecondary=(Switch) view.findViewById(R.id.mute_switch);

        rowPrimary=(LinearLayout) view.findViewById(R.id.secret_chat_row);
        rowSecondary=(LinearLayout) view.findViewById(R.id.mute_row);
        cardView=(CardView)view.findViewById(R.id.card_view);
        labelPrimary=(TextView)view.findViewById(R.id.number_type_textView);
        labelSecondary=(TextView)view.findViewById(R.id.addnumber_type_textView);
        rowTertiary=(LinearLayout) view.findViewById(R.id.add_contact_row);
        rowQuaternary=(LinearLayout) view.findViewById(R.id.search_row);
        divider=view.findViewById(R.id.divider);
        rowFifth=(LinearLayout) view.findViewById(R.id.block);
        rowSixth=(LinearLayout) view.findViewById(R.id.report_row);

        // The report row's listener is set once here, so it reads parent fields at click time
        // rather than at bind time. The report is sent as type "user", with the user's id and an
        // empty final argument.
        rowSixth.setOnClickListener(v-> AbuseReportHelper.showAbuseDialog(
                            parent.adapter,
                            "user",
                        parent.isRegisteredContact + "",
                            ""
                    ));
    }
}
