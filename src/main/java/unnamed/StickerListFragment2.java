/*
 * Shows one sticker pack as a grid. onCreateView reads the pack name from the PACKAGENAME argument
 * and loads its items from the data manager. Each item becomes a JsonPayload2 holding a grid image
 * URL, a larger URL, an animated flag and a JSON description of the sticker, and the adapter binds
 * these payloads. onAttach must have set the activity before the view is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class StickerListFragment2 extends BaseFragment {
	Activity activity;
	ArrayList<JsonPayload2> stickers;
	int imageSize;

	View.OnClickListener clickListener = new StickerListClickListener(this);

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final RecyclerView gridView = new RecyclerView(activity);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setHasFixedSize(true);
		int marginSize = 10;
		double dpi = AppUtils.displayMetrics.densityDpi;
		// screen width in centimetres
		double widthCm = (AppUtils.screenSize.x / dpi) * 2.54D;
		// Roughly one sticker slot per centimetre: a 1080 px screen at 420 dpi is about 6.53 cm,
		// giving 6 slots, so imageSize = 1080 / 6 - 20 = 160 px.
		int stickerMaxCount = (int) Math.floor(widthCm);
		imageSize = (AppUtils.screenSize.x / stickerMaxCount) - (marginSize * 2);
		// The column count is computed separately from imageSize, as width in dp divided by 80:
		// 1080 px at density 2.625 is about 411 dp, which rounds to 5 columns.
		int columnCount = Math.round(
			AppUtils.displayMetrics.widthPixels
				/ AppUtils.displayMetrics.density / 80.0F
		);
		gridView.setLayoutManager(new WrapGridLayoutManager(activity, columnCount));
		String packageName = getArguments().getString("PACKAGENAME");
		List<StickerItem> items = SmsApp.dataManager.getStickerItems(packageName);
		stickers = new ArrayList<>();
		for (StickerItem item : items) {
			JsonPayload2 payload = new JsonPayload2();

			try {
				JSONObject data = new JSONObject();
				data.put("sticker_name", item.name);
				data.put("emoji", item.emoji);
				data.put("static", new JSONObject(item.staticJson));
				// Static stickers use the 128 PNG as the grid image and the 512 PNG as url.
				// Animated ones use the 128 and 256 WebP and also carry the animate JSON.
				if (TextUtils.isEmpty(item.animateJson)) {
					JSONObject sData = new JSONObject(item.staticJson);
					payload.name = sData.getJSONObject("128").getString("png");
					payload.url = sData.getJSONObject("512").getString("png");
					payload.active = false;
				} else {
					data.put("animate", new JSONObject(item.animateJson));
					JSONObject sData = new JSONObject(item.animateJson);
					payload.name = sData.getJSONObject("128").getString("webp");
					payload.url = sData.getJSONObject("256").getString("webp");
					payload.active = true;
				}
				payload.data = data;
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			// A payload whose JSON failed to parse is still added, with only the fields set before
			// the error, so it still gets a grid cell.
			stickers.add(payload);
		}

		gridView.setAdapter(new StickerGridAdapter(this, stickers));
		return gridView;
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

	}
}
