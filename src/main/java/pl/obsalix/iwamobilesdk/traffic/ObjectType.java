package pl.obsalix.iwamobilesdk.traffic;

/**
 * Kind of object a page view shows, sent by name as Object_Type. The app names no constant.
 */
public enum ObjectType {
}
