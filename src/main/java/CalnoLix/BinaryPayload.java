/*
 * Serializes a version, key bytes, flags, value bytes and extra bytes into one ByteWriter buffer
 * in that fixed order. Each byte field is written as an int length followed by its bytes, so a
 * reader must use the same order.
 */
package CalnoLix;

class BinaryPayload {
    public int version = 0;
    public byte[] keyData;
    public int flags = 0;
    public byte[] valueData;
    /**
     * extra data
     */
    public byte[] extraData;

    /**
     * serialize the payload
     */
    public byte[] serialize() {
        ByteWriter writer = new ByteWriter();
        writer.writeInt(version);
        // A null array is written as length 0 with no bytes, exactly like an empty array, so a
        // reader cannot tell the two apart.
        int len = (keyData == null) ? 0 : keyData.length;
        writer.writeInt(len);
        if (len > 0) {
            writer.writeBytes(keyData);
        }
        writer.writeInt(flags);
        len = (valueData == null) ? 0 : valueData.length;
        writer.writeInt(len);
        if (len > 0) {
            writer.writeBytes(valueData);
        }
        len = (extraData == null) ? 0 : extraData.length;
        writer.writeInt(len);
        if (len > 0) {
            writer.writeBytes(extraData);
        }
        return writer.toByteArray();
    }
}
