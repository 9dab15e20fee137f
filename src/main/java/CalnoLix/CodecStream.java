package CalnoLix;

class CodecStream extends StreamBase
{
    public CodecStream(boolean encrypt, InputChannel channel)
    {
        super(channel);
        // The 128 KiB buffer size must match the 131072 used in processStream's read limit.
        buffer = new byte[131072];
        isEncryption = encrypt;
    }

    private void reset() 
    {
        writtenCount = 0;
        hasExactLength = false;
        transform.reset();
    }
    
    private void detectCodec()
    {
        // choose the transform by the header id
        long codecId = getHeader().id;
        
        // Any other header id is a codec error.
        if (codecId == 50528515L)
            transform = new X86BranchTransform();
        else if (codecId == 3L)
            transform = new DeltaTransform();
        else
            throw new CryptoException("Unknown codec id " + codecId + ".");

        // the header is passed to the transform only when decoding
        if (!isEncryption)
            transform.init(headerBytes);
    }
    
    @Override
    public void initialize() throws CryptoException
    {
        // init the transform object
        detectCodec();
        
        // we do not know the exact byte count; we transform whatever comes
        // in and write it. we detect the end through 0 bytes received from
        // the input stream
        processStream(0);
    }
    
    private void writeBlock(ByteSink sink, int n)
    {
        if (hasExactLength)
        {
            // do not write beyond the expected length of the stream
            long remaining = endPosition - writtenCount;
            
            if (n > remaining)
                n = (int)remaining;
        }

        writeBytes(sink, buffer, 0, n);
        writtenCount += n;
    }

    private void writeBytes(ByteSink sink, byte[] data, int pos, int n)
    {
        sink.write(data, pos, n);
    }

    private void processStream(long length)
    {
        reset();
        
        // q is the position in the buffer where the next read starts, after
        // the bytes left over from the previous round
        int n, p, q = 0;
        
        // A length of 0 means the stream is read until the input runs dry; otherwise writing stops
        // at endPosition bytes.
        hasExactLength = (length != 0);
        
        if (hasExactLength)
            endPosition = length;
        
        ByteSink sink;
        
        while (!hasExactLength || writtenCount < endPosition)
        {
            // read from the input stream as many bytes as there is room in
            // the buffer after the leftovers that could not be processed
            n = this.inputs.stream(0).read(buffer, q, 131072 - q);
            // n is -1 when the stream end is reached, basically
            // the number of bytes available for processing
            n = n < 0 ? 0 : n;                  
            // the array index of the first byte after the real data
            p = q + n;                     
            // transform the buffer as far as it has data; n is the number of
            // bytes that are ready to be written
            n = transform.transform(buffer, p, isEncryption);
            
            // The transform returned a block size larger than the data. The tail is padded with
            // zeros so a full block can be transformed.
            if (n > p)
            {
                // the transform needs more bytes than there are; pad the
                // block with zeros
                for(; p < n; p++) 
                    buffer[p] = 0;

                // and transform once more with the padded block
                n = transform.transform(buffer, p, isEncryption);
            }

            sink = outputs.stream(0);
            
            // Bytes left untransformed at the end are written raw, still subject to the
            // exact-length limit.
            if (n == 0)
            {
                // nothing was transformed: the stream is over; if p is not
                // zero, there were still bytes leftover which need to be
                // written to the sink
                if (p == 0)
                    return;
                
                writeBlock(sink, p);
                return;
            }

            writeBlock(sink, n);
            
            // carry the remaining bytes to the start of the array
            for (q = 0; n < p; )
                buffer[q++]=buffer[n++];
            
            // on next read, start writing after the carried bytes
        }
    }
    
    @Override
    public void setHeader(byte[] header)
    {
        headerBytes = header;
    }

    private byte[] buffer;
    private boolean hasExactLength;
    private long endPosition;
    private long writtenCount;
    private byte[] headerBytes = new byte[0];
    private StreamTransform transform = null;
    private boolean isEncryption = false;
}
