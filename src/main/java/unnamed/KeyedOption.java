/*
 * A selectable option identified by its key. Equality and hashing use the key alone, so tag and
 * checked never affect set or map lookups.
 */
package unnamed;

import java.io.Serializable;

public final class KeyedOption implements Serializable {
	public String key, tag = "";
	public boolean checked;

	public KeyedOption() {
	}

	public KeyedOption(String key) {
		super();
		this.key = key;
	}

	@Override
	public final int hashCode() {
		// A null key hashes to 31, and equal keys always give equal hashes.
		return 31 + ((key == null) ? 0 : key.hashCode());
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof KeyedOption)) {
			return false;
		}
		KeyedOption other = (KeyedOption) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	public final void setChecked(boolean checked) {
		System.out.println("checked " + checked + " for " + key);
		this.checked = checked;

	}

}
