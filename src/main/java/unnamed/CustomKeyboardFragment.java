/*
 * Builds a grid of tappable key buttons from a JSON layout passed in the "keyValue" argument and
 * reports taps to the parent fragment. onCreate takes the parent fragment as the
 * KeyboardListener2, so the fragment has to be added as a child of a fragment implementing that
 * interface. onCreateView then parses the JSON into one horizontal row per inner array and one
 * text button per key-label pair. Each click forwards the button's key to that listener.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomKeyboardFragment extends Fragment
{
	KeyboardListener2 listener;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a parent fragment the listener field stays null; if the parent does not
		// implement KeyboardListener2 the cast throws ClassCastException.
		if (getParentFragment() != null)
		{
			listener = (KeyboardListener2) getParentFragment();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_layout, container, false);
		LinearLayout layout = v.findViewById(R.id.pickerContainer);
		final View.OnClickListener listener2 = new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// The tag holds the JSON key, not the displayed label, so the listener receives
				// the key name.
				listener.onKeyClick(v.getTag().toString());
			}
		};
		if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("keyValue")))
		{
			try
			{
				// Expected shape is {"keyboard": [[{"a":"A"}, ...], ...]}: each inner array is a
				// row and each object maps keys to labels. A parse error stops the remaining rows
				// and is only logged, and rows already added stay in place.
				JSONObject key = new JSONObject(getArguments().getString("keyValue"));
				JSONArray key2 = key.getJSONArray("keyboard");
				// Rows are built only if the first row has at least one object, so an empty first
				// row skips the whole keyboard; an empty "keyboard" array makes getJSONArray(0)
				// throw, which is caught and logged.
				if (key2.getJSONArray(0).length() > 0)
				{
					for (int i = 0; i < key2.length(); i++)
					{
						JSONArray jsonArray = key2.getJSONArray(i);
						LinearLayout linearLayout = new LinearLayout(getContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -2, 1);
						params.setMargins(0, 0, 0, AppUtils.dp(8));
						linearLayout.setLayoutParams(params);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						if (SmsApp.supportsRtlLayout)
						{
							params.gravity = Gravity.RIGHT;
						}
						else
						{
							params.gravity = Gravity.LEFT;
						}
						for (int j = 0; j < jsonArray.length(); j++)
						{
							JSONObject temp = jsonArray.getJSONObject(j);
							// Every entry of an object becomes its own button, so an object with
							// several entries yields several buttons in the same row, in the
							// JSONObject's iteration order.
							Iterator<?> iterator = temp.keys();
							while (iterator.hasNext())
							{
								String k = (String) iterator.next();
								String v2 = temp.getString(k);
								LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -2, 1);
								paramsTv.weight = (float) 1.0;
								paramsTv.setMargins(0, 0, AppUtils.dp(8), 0);
								paramsTv.gravity = Gravity.CENTER;
								EmojiTextViewUnparsed textView = new EmojiTextViewUnparsed(getContext());
								textView.setOnClickListener(listener2);
								textView.setTag(k);
								textView.setBackgroundColor(Color.parseColor("#e4e4e4"));
								textView.setEllipsize(TextUtils.TruncateAt.END);
								textView.setSingleLine();
								textView.setGravity(Gravity.CENTER);
								textView.setPadding(0, AppUtils.dp(10), 0, AppUtils.dp(10));
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SmsApp.messageTextSize);
								textView.setText(v2);
								textView.setTypeface(SmsApp.secondaryTypeface);
								linearLayout.addView(textView, paramsTv);
							}
						}
						// The weight sum equals the button count and each button has weight 1, so
						// in a row of 4 keys each key gets a quarter of the width, less its 8 dp
						// right margin.
						linearLayout.setWeightSum(linearLayout.getChildCount());
						layout.addView(linearLayout);
					}
				}
			}
			catch (Exception e)
			{
				LogDispatcher.log("CustomKeyboard", e.getMessage());
			}
		}
		return v;
	}
}
