/*
 * Header row whose text labels the group of results below it.
 */
package unnamed;

/**
 * A section header row of a results list.
 */
public class SectionItem {
    public CharSequence text;
}
