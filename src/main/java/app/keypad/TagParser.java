package app.keypad;

/**
 * Turns a tag of a page into its widget; the params are the tag's attribute values in order.
 */
public abstract class TagParser
{
    public abstract Widget parse(XmlParser parser, Object[] params);
}
