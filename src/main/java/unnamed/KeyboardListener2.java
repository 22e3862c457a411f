/*
 * Callback receiving the key of a tapped custom keyboard button.
 */
package unnamed;

public interface KeyboardListener2
{
	void onKeyClick(String key);
}
