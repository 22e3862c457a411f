/*
 * Four sides with fixed integer codes, mapped back by fromCode.
 */
package unnamed;

public enum Edge {
	LEFT(0),
	RIGHT(1),
	TOP(2),
	BOTTOM(3);

	public int code;

	Edge(int code) {
		this.code = code;
	}

	public static Edge fromCode(int code) {
		for (Edge e : Edge.values())
			if (code == e.code)
				return e;
		// Any unknown code falls back to LEFT.
		return LEFT;
	}
}
