package CalnoLix;

/**
 * An attachment class.
 */
public class Attachment
		extends CloneableItem
{

	private String name = "";
	private byte[] data = new byte[0];
	private boolean compressed = false;

	/**
	 * Create a new attachment.
	 */
	public Attachment()
	{
	}

	/**
	 * Create a new attachment from a name, data and compression flag.
	 *
	 * @param name a name
	 * @param data an array of bytes representing the data
	 * @param compressed a flag indicating if the data is compressed
	 */
	public Attachment(String name, byte[] data, boolean compressed)
	{
		this.name = name;
		// The array is stored as given here, while setData stores a copy.
		this.data = data;
		this.compressed = compressed;
	}

	/**
	 * Get the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the data.
	 *
	 * @return the data
	 */
	public byte[] getData()
	{
		return data;
	}

	/**
	 * Check if the attachment data is compressed.
	 *
	 * @return the compression flag
	 */
	public boolean isCompressed()
	{
		return compressed;
	}

	/**
	 * Set the data.
	 *
	 * @param data the data
	 */
	public void setData(byte[] data)
	{
		this.data = ByteUtils.copy(data);
	}

	@Override
	public Object clone()
			throws CloneNotSupportedException
	{
		// This is the shallow clone from the parent class, so the data array may be shared with
		// the clone.
		return super.clone();
	}
}
