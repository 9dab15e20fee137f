package CalnoLix;

/**
 * Holds a piece of text of a report state; it starts empty.
 */
class TextHolder extends TextLog
{
}
