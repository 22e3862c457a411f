/*
 * Shows a read-only summary of a transfer or payment by copying values directly from the parent
 * fragment that hosts it. onCreateView looks up the views and calls refresh once, and a parent can
 * call refresh again later, as TransferWizardFragment does when its summary page is selected.
 * refresh picks one of three branches by the parent's type and fills the name, the amount with a
 * localized currency label, the description and the avatar. Under any other parent nothing is
 * filled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

public final class TransferSummaryFragment extends BaseFragment {
    private Activity activity;
    private View detailsContainer;
    private TextView titleView;
    private SimpleDraweeView avatarView;
    private TextView amountView;
    private TextView statusView;
    private TextView descriptionView;
    private TextView nameView;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_transfer_summary, container, false);
        // The view ids don't match the roles: amount_status_cart holds the name and
        // amount_status_key holds the amount.
        nameView = view.findViewById(R.id.amount_status_cart);
        amountView = view.findViewById(R.id.amount_status_key);
        amountView.setTypeface(SmsApp.secondaryTypeface);
        descriptionView = view.findViewById(R.id.description);
        detailsContainer = view.findViewById(R.id.details_container);
        titleView = view.findViewById(R.id.title);
        avatarView = view.findViewById(R.id.avatar);
        statusView = view.findViewById(R.id.status_payment);
        // refresh writes into the views found above, so it must come after these lookups.
        refresh();
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    /**
     * Reads the parent's fields again on each call, so it shows whatever the parent holds at that
     * moment. An empty parent value leaves the matching view's earlier text in place.
     */
    public final void refresh() {
        if (getParentFragment() instanceof TransferWizardFragment) {
            // The details container is hidden only in the wizard flow.
            detailsContainer.setVisibility(View.GONE);
            titleView.setText(getString(R.string.your_transfer));
            // The identifier is shown with an @ prefix, so "abc" appears as "@abc".
            if (!TextUtils.isEmpty(((TransferWizardFragment) getParentFragment()).identifier))
                nameView.setText("@" + ((TransferWizardFragment) getParentFragment()).identifier);

            if (!TextUtils.isEmpty(((TransferWizardFragment) getParentFragment()).amount)) {
                String curr = "";
                // Maps the code to a localized label, and an unknown code leaves curr empty.
                // Switching on a null String throws NullPointerException, so the parent's currency
                // must be set whenever its amount is non-empty.
                switch (((TransferWizardFragment) getParentFragment()).currency) {
                    case "IRR":
                        curr = SmsApp.appContext.getString(R.string.rial);
                        break;
                    case "IRT":
                        curr = SmsApp.appContext.getString(R.string.toman);
                        break;
                    case "USD":
                        curr = SmsApp.appContext.getString(R.string.usd);
                        break;
                }
                // For example, amount "2,000" with IRT is shown as "2,000 " followed by the toman
                // label.
                amountView.setText(((TransferWizardFragment) getParentFragment()).amount.concat(" ").concat(curr));
            }

            if (!TextUtils.isEmpty(((TransferWizardFragment) getParentFragment()).description))
                descriptionView.setText(((TransferWizardFragment) getParentFragment()).description);

            // Both a first and a second avatar URL are read below
            if (((TransferWizardFragment) getParentFragment()).avatarUrls.size() > 1)
                new ImageRequestBuilder()
                        .setControllerUri(((TransferWizardFragment) getParentFragment()).avatarUrls.get(0))
                        .setUri(((TransferWizardFragment) getParentFragment()).avatarUrls.get(1))
                        .setHierarchyBuilder(new ImageBuilder()
                                .withBorder(Color.WHITE, AppUtils.dpToPx(2.0F)))
                        .into(this.avatarView);
        } else if (getParentFragment() instanceof PaymentStepsFragment) {
            // Phone mode shows the token with an @ prefix and an awaiting-receiver status.
            // Otherwise the mobile number is shown as it is, with a success status.
            if (((PaymentStepsFragment) getParentFragment()).isPhoneMode) {
                if (!TextUtils.isEmpty(((PaymentStepsFragment) getParentFragment()).token))
                    nameView.setText("@" + ((PaymentStepsFragment) getParentFragment()).token);
                // Uses the activity stored in onAttach to read the status text.
                statusView.setText(activity.getText(R.string.awating_receiver));
            } else {
                nameView.setText(((PaymentStepsFragment) getParentFragment()).mobile);
                statusView.setText(activity.getText(R.string.payment_succsesfull));
            }
            // Same currency mapping as the wizard branch, applied to the parent's amountText.
            if (!TextUtils.isEmpty(((PaymentStepsFragment) getParentFragment()).amountText)) {
                String curr = "";
                switch (((PaymentStepsFragment) getParentFragment()).currency) {
                    case "IRR":
                        curr = SmsApp.appContext.getString(R.string.rial);
                        break;
                    case "IRT":
                        curr = SmsApp.appContext.getString(R.string.toman);
                        break;
                    case "USD":
                        curr = SmsApp.appContext.getString(R.string.usd);
                        break;
                }
                amountView.setText(((PaymentStepsFragment) getParentFragment()).amountText.concat(" ").concat(curr));
            }

            if (!TextUtils.isEmpty(((PaymentStepsFragment) getParentFragment()).description))
                descriptionView.setText(((PaymentStepsFragment) getParentFragment()).description);

            // Both a first and a second avatar URL are read below
            if (((PaymentStepsFragment) getParentFragment()).avatarUrls.size() > 1)
                new ImageRequestBuilder()
                        .setControllerUri(((PaymentStepsFragment) getParentFragment()).avatarUrls.get(0))
                        .setUri(((PaymentStepsFragment) getParentFragment()).avatarUrls.get(1))
                        .setHierarchyBuilder(new ImageBuilder()
                                .withBorder(Color.WHITE, AppUtils.dpToPx(2.0F)))
                        .into(this.avatarView);
        } else if (getParentFragment() instanceof PaymentFragment) {
            // This branch sets no status text and leaves the details container alone. It fills
            // only the name, amount, description and avatar, using the parent's userName, amount,
            // currency, description and items.
            if (!TextUtils.isEmpty(((PaymentFragment) getParentFragment()).userName))
                nameView.setText("@" + ((PaymentFragment) getParentFragment()).userName);
            if (!TextUtils.isEmpty(((PaymentFragment) getParentFragment()).amount)) {
                String curr = "";
                switch (((PaymentFragment) getParentFragment()).currency) {
                    case "IRR":
                        curr = SmsApp.appContext.getString(R.string.rial);
                        break;
                    case "IRT":
                        curr = SmsApp.appContext.getString(R.string.toman);
                        break;
                    case "USD":
                        curr = SmsApp.appContext.getString(R.string.usd);
                        break;
                }
                amountView.setText(((PaymentFragment) getParentFragment()).amount.concat(" ").concat(curr));
            }

            if (!TextUtils.isEmpty(((PaymentFragment) getParentFragment()).description))
                descriptionView.setText(((PaymentFragment) getParentFragment()).description);
            // Both a first and a second item are read below
            if (((PaymentFragment) getParentFragment()).items.size() > 1)
                new ImageRequestBuilder()
                        .setControllerUri(((PaymentFragment) getParentFragment()).items.get(0))
                        .setUri(((PaymentFragment) getParentFragment()).items.get(1))
                        .setHierarchyBuilder(new ImageBuilder()
                                .withBorder(Color.WHITE, AppUtils.dpToPx(2.0F)))
                        .into(this.avatarView);
        }

    }

}
