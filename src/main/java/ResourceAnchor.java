/**
 * Anchor class whose getClass() lets ResourceStream read resources from the MIDlet jar.
 */
public class ResourceAnchor {
}
