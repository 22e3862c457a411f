/*
 * Receives the market list's clicks on section items, stickers with their view, modules by title
 * and url, and titles.
 */
package unnamed;

import android.view.View;

public interface ListActionListener {

    void onSectionItemClick(MarketSection section, int positionInSection);

    void onStickerClick(View view, StickerItem2 stickerItem2);

    void onModuleClick(String title, String url);

    void onTitleClick(String title);

}
