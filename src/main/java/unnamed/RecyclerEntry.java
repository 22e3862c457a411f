/*
 * Pairs a Message2 with either a checked flag or a RecyclerView view holder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public final class RecyclerEntry {
    public RecyclerView.ViewHolder holder;
    public Message2 item;
    public Boolean flag;

    public RecyclerEntry(Message2 item, Boolean checked) {
        this.flag = checked;
        this.item = item;
    }

    /**
     * This form sets flag to null and keeps the holder; the other form leaves holder null.
     */
    public RecyclerEntry(RecyclerView.ViewHolder holder, Message2 item) {
        this.flag = null;
        this.item = item;
        this.holder = holder;
    }
}
