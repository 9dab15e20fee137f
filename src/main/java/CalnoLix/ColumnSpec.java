/*
 * Holds a column's name, value, enabled flag and format next to the Property it refers to; the
 * constructor sets only the Property.
 */
package CalnoLix;

/**
 * A class to hold a column spec.
 */
public class ColumnSpec
{

	public String name = "";
	public String value;
	public boolean enabled = true;
	public String format;

	private Property column;

	public ColumnSpec(Property column)
	{
		this.column = column;
	}

	public Property getColumn()
	{
		return column;
	}

	public void setColumn(Property column)
	{
		this.column = column;
	}

}
