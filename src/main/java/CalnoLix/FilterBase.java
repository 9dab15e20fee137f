package CalnoLix;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Base of the filters that transform data under a named algorithm.
 */
abstract class FilterBase
{
    /**
     * The settings a filter runs with.
     */
    static class Settings
    {
        private String algorithm;

        public String getAlgorithm()
        {
            return algorithm;
        }

        public void setAlgorithm(String algorithm)
        {
            this.algorithm = algorithm;
        }
    }

    /**
     * @param   parent  the channel this filter works for, or null
     * @param   params  the caller's parameters; the filter needs none of them
     */
    protected FilterBase(Channel parent, Object params)
    {
        this.parent = parent;
    }

    /**
     * Supplies the key, or what the filter takes in its place, as text.
     */
    public abstract void setKey(String key) throws CryptoException;

    /**
     * Completes the work of the filter.
     */
    public abstract void finish() throws CryptoException;

    public Channel getParent()
    {
        return parent;
    }

    public void setParent(Channel parent)
    {
        this.parent = parent;
    }

    /**
     * @return the pattern with "{0}" replaced by the argument
     */
    protected String formatMessage(String pattern, String argument)
    {
        // Every "{0}" is replaced, and a null argument shows as "null", e.g. "No key for {0}" with
        // null gives "No key for null".
        return pattern.replace("{0}", String.valueOf(argument));
    }

    /**
     * Logs a step of the work.
     */
    protected void logMessage(String message)
    {
        LOG.fine(message);
    }

    /**
     * Logs the outcome of the work, at a finer level than the steps.
     */
    protected void logResult(String message)
    {
        LOG.finer(message);
    }

    /**
     * Removes the first count bytes from the buffer.
     */
    protected void processChunk(ByteBuffer buffer, int count)
    {
        // count must lie between 0 and the buffer's length or copyOfRange throws. With 10 bytes
        // and count 4, the last 6 bytes remain.
        byte[] data = buffer.getBytes();
        buffer.clear();
        buffer.append(Arrays.copyOfRange(data, count, data.length));
    }

    /**
     * @return true when the algorithm name contains the given name, ignoring case
     */
    protected boolean matchesAlgorithm(String algorithm, String name)
    {
        // A null algorithm never matches. Locale.ROOT keeps upper-casing from depending on the
        // default locale. This is a substring test, so "AES256-GCM" contains both "AES" and "GCM".
        return algorithm != null
            && algorithm.toUpperCase(Locale.ROOT).contains(name.toUpperCase(Locale.ROOT));
    }

    /**
     * @return true when the algorithm name is the given name, ignoring case
     */
    protected boolean isAlgorithm(String algorithm, String name)
    {
        // name must not be null. A null algorithm gives false.
        return name.equalsIgnoreCase(algorithm);
    }

    /**
     * @return true when the algorithm is an AES variant, e.g. AES, AES256 or AES256-GCM
     */
    protected boolean usesAes()
    {
        return matchesAlgorithm(settings.getAlgorithm(), "AES");
    }

    /**
     * @return true when the algorithm asks for AES in GCM mode, e.g. AES256-GCM
     */
    protected boolean usesGcm()
    {
        // GCM counts only together with AES, so a name holding "GCM" without "AES" gives false.
        return usesAes() && matchesAlgorithm(settings.getAlgorithm(), "GCM");
    }

    private static final Logger LOG = Logger.getLogger(FilterBase.class.getName());

    private Channel parent;
    /**
     * The algorithm starts as null, so usesAes and usesGcm are false until setAlgorithm runs.
     */
    protected final Settings settings = new Settings();
}
