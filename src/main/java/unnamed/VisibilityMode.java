/*
 * Lists three visibility modes: show when active, always show, always hide.
 */
package unnamed;

public enum VisibilityMode
{
    SHOW_WHEN_ACTIVE,ALWAYS_SHOW,ALWAYS_HIDE
}
