package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row of a service chat that shows a big emoji: the emoji, the day above it and the row itself.
 */
public class EmojiHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final TextView textView;
    public final TextView title;

    public EmojiHolder(View view) {
        super(view);
        container = view.findViewById(R.id.container);
        textView = (TextView) view.findViewById(R.id.text);
        title = (TextView) view.findViewById(R.id.date);
    }
}
