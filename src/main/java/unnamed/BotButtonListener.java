/*
 * Callback a bot cell fires for a button tap, passing an ItemInfo along with the cell.
 */
package unnamed;

import com.pelbenix.messenger.demo.Cell.BotCell;

public interface BotButtonListener {

    void onBotButtonClick(ItemInfo info, BotCell cell);
}
