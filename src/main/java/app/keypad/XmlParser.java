package app.keypad;

import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * kXML's pull parser, relaxed for HTML; at a start tag getText() gives the element's text.
 */
public class XmlParser extends KXmlParser
{
    public void parse(Reader reader) throws XmlPullParserException
    {
        this.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        this.setInput(reader);
    }

    public String getText()
    {
        try
        {
            return this.getEventType() == START_TAG ? this.nextText() : super.getText();
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
