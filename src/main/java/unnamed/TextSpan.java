/*
 * Pairs a CharSequence with an int start offset.
 */
package unnamed;

public final class TextSpan {
    public CharSequence text;
    public int start;

    public TextSpan(CharSequence text, int start) {
        this.start = start;
        this.text = text;
    }
}
