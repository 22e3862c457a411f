package unnamed;

import java.util.List;

/**
 * Describes a form section with title, options, footer and collapse state, plus a field's label,
 * name, type, value and secure flag.
 */
public final class Section {
    public String title;
    public String subtitle;
    public String key;
    public int count;
    public List<Option> options;
    public String footer;
    public boolean collapsed;

    public String label;
    public String name;
    public boolean secure;
    public int tag;
    public String type;
    public String value;
}
