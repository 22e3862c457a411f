/*
 * Marker interface shared by Record2 and RecordBuilder; it adds nothing to cin.
 */
package unnamed;

public interface RecordOrBuilder extends cin {

}
