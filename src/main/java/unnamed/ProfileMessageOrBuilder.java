/*
 * Shared view type for ProfileMessage and its builder; it adds nothing to MessageView.
 */
package unnamed;

public interface ProfileMessageOrBuilder
    extends MessageView {
}
