package app.keypad;

/**
 * Style of a run of text handed to a {@link TextLayout}; a layout may ignore it, as
 * {@link FontTextLayout} does, which draws every text in the default font.
 */
public class TextStyle
{
}
