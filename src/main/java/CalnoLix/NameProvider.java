/*
 * Contract exposing name, alias, title, label, code, path and key text, plus three with-methods
 * that each take and return a string.
 */
package CalnoLix;

public interface NameProvider {

    public String getName();

    public String getAlias();

    public String withName(String name);

    public String getTitle();

    public String getLabel();

    public String getCode();

    public String withAlias(String string);

    public String getPath();

    public String getKey();

    public String withTitle(String string);
}
