package CalnoLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and decrypts data received on its input and places it on its output.
 */
class DecryptFilter extends FilterBase
{
    public DecryptFilter()
    {
        super(null, new Object());
    }
    /**
     * Initializes decryption.
     * @param   output     the channel that receives the decrypted text, or null
     *                     to collect the results in memory
     * @param   givenKey   the key bytes
     * @param   algorithm  the algorithm name, e.g. AES256, DES or 3DES
     */
    public void start(Channel output, ByteBuffer givenKey, String algorithm)
    {
        // A null channel is allowed here; processBlock then appends results to resultBuffer
        // instead of writing to the channel.
        this.channel = output;

        // clear the result of the previous run, if there was any
        this.resultBuffer.reset();
        
        if (output != null)
            setParent(output.getParent());
        
        // The algorithm must be stored before usesAes() and the DES checks below, because they
        // read it from settings.
        settings.setAlgorithm(algorithm);
        // The IV collected by the previous run is discarded, so the state machine starts from an
        // empty IV buffer.
        this.ivBuffer.clear();
        this.logBuffer.clear();

        logMessage("Starting to decrypt data.");
        logMessage(formatMessage("Algorithm: {0}.", algorithm));

        // the IV comes first in the incoming data: state 0 collects the IV,
        // state 1 decrypts the payload
        this.state = 0;
        
        // The branches check AES first, then exact "DES"; any other name falls through to 3DES, so
        // an unknown name is treated as 3DES.
        if (usesAes())
        {
            this.aesCipher = new AesCipher(null, new Object());
        
            // The key size defaults to 128 bits; AES192 and AES256 raise it. If both names
            // matched, the later check would win with 256.
            int keySize = 128;

            if (matchesAlgorithm(settings.getAlgorithm(), "AES192"))
                keySize = 192;
            
            if (matchesAlgorithm(settings.getAlgorithm(), "AES256"))
                keySize = 256;
            
            // initialize the AES with the key, etc.
            aesCipher.setMode(4);
            aesCipher.setKeyLength(keySize);
            aesCipher.setKey(givenKey.getBytes());

            // the IV is set later, once it has been read from the data;
            // GCM uses a 12-byte IV
            this.ivLength = 16;
            
            if (this.usesGcm())
            {
                this.ivLength = 12;
                
                aesCipher.setGcm(true);
                aesCipher.setTagBits(128);
                aesCipher.setRounds(keySize / 32 + 6);
            }
        }
        else if (isAlgorithm(settings.getAlgorithm(), "DES"))
        {
            // In FIPS mode this throws at start, and the same check is repeated before every DES
            // operation.
            if (FipsMode.enabled)
                throw new CryptoException("DES is not supported in FIPS compliant mode.");
               
            desCipher = new DesCipher(null, new Object());
            desCipher.setMode(4);
            desCipher.setKey(givenKey.getBytes());
            this.ivLength = 8;
        }
        else  // DES-EDE3 must be supported
        {
            if (!CryptoUtil.isTripleDesSupported())
                throw new CryptoException("3DES is not supported in FIPS compliant mode.");
            
            desedeCipher = new DesedeCipher(null, new Object());
            desedeCipher.setMode(4);
            desedeCipher.setKey(givenKey.getBytes());
            this.ivLength = 8;
        }
    }
    
    /**
     * Supplies the IV as text instead of reading it from the stream. The IV
     * is fed in as incoming data, so it is processed exactly as if it had been
     * read from the stream.
     * @param   givenIv  the IV as text
     */
    @Override
    public void setKey(String givenIv)
    {
        // The IV text is queued in dataBuffer like stream data, so flush() takes it as the first
        // ivLength bytes.
        dataBuffer.append(ByteUtils.encode(givenIv));
        
        // let the state machine take the IV right away
        flush(false);
    }

    /**
     * Reads data from the given input stream, decrypts it and writes it to the 
     * given output stream. The IV is read from the first bytes of the input.
     * @param   input   the stream with the IV and the encrypted data
     * @param   output  the stream the decrypted data is written to
     * @throws  IOException
     */
    public void decrypt(InputStream input, OutputStream output) throws IOException
    {
        // the IV is given to us as the first bytes in the stream
        byte[] iv = new byte[this.ivLength];
        
        // The IV may arrive over several reads; a stream that ends before it is complete fails.
        if (input.readNBytes(iv, 0, iv.length) != iv.length)
            throw new CryptoException("Cannot read IV");
        
        // now we can set it
        if (usesAes())
        {
            aesCipher.setIv(iv);
            
            // feed the input as long as there is any
            aesCipher.feedInput(input);
            // feed the output to which the results will be written
            aesCipher.setOutput(output);
            // let the real processor work
            aesCipher.finish();
        }
        else if (isAlgorithm(settings.getAlgorithm(), "DES"))
        {
            // This method uses only the stream path, so it does not touch the state field used by
            // flush().
            if (FipsMode.enabled)
                throw new CryptoException("DES is not supported in FIPS compliant mode.");
               
            desCipher.setIv(iv);
            // feed the input as long as there is any
            desCipher.feedInput(input);
            // feed the output to which the results will be written
            desCipher.setOutput(output);
            // let the real processor work
            desCipher.finish();
        }
        else // 3DES
        {
            if (!CryptoUtil.isTripleDesSupported())
                throw new CryptoException("3DES is not supported in FIPS compliant mode.");
            
            desedeCipher.setIv(iv);
            // feed the input as long as there is any
            desedeCipher.feedInput(input);
            // feed the output to which the results will be written
            desedeCipher.setOutput(output);
            // let the real processor work
            desedeCipher.finish();
        }
    }

    /**
     * Flushes remaining data and completes the decryption. 
     */
    @Override
    public void finish()
    {
        // send remaining data through the processor
        flush(true);
        logMessage("Decrypting finished.");
        // only the size of the decrypted text is logged, not its content
        logResult(formatMessage("Decrypt result: {0}", logBuffer.getText().length() + " characters"));
    }
    
    /**
     * When no channel was given, this returns everything decrypted since the last start(); it is
     * empty if everything went to a channel.
     */
    public byte[] getResult()
    {
        return resultBuffer.toBytes();
    }

    /**
     * Moves incoming data from the input buffer to a local buffer and processes
     * it, depending on the state: first the IV is collected, then the payload
     * is decrypted.
     * @param enforce true to process all remaining data and end the decryption
     */
    private void flush(boolean enforce)
    {
        // remember how much data is ready
        int readyCount = dataBuffer.size();

        // take the data into a separate buffer for processing
        ByteBuffer buffer = new ByteBuffer();
        // The number of bytes is taken before copying, so only those bytes are moved and then
        // removed from dataBuffer.
        buffer.write(dataBuffer.getBytes(), readyCount);

        // remove them from the input buffer
        processChunk(dataBuffer, readyCount);

        // number of IV bytes taken from the buffer
        int ivCount;  
        
        switch (this.state)
        {
        // first, read and store the initialization vector
        case 0: 
            // ivCount is the smaller of the bytes still missing from the IV and the bytes available.
            // Example: ivLength 16, 10 already held, 20 arriving gives ivCount = 6, leaving 14 bytes as
            // payload.
            ivCount = buffer.size() > this.ivLength - ivBuffer.size() ? this.ivLength - ivBuffer.size() : buffer.size();

            if (ivCount > 0)
            {
                ivBuffer.append(buffer.getBytes(), ivCount);
                processChunk(buffer, ivCount);
            }
            
            // Until the IV is complete, any payload bytes are not decrypted. This includes an
            // enforced flush, which then returns without finishing the cipher.
            if (ivBuffer.size() == this.ivLength)
            {
                // now we have a complete IV set it for the cipher
                setIv(ivBuffer.getBytes());
                this.state = 1;
            }
            else
            {
                // we did not receive a complete IV; wait for the next flush()
                return;
            }

            break;

        // the IV is complete, all data is payload
        case 1:
            break;

        default:
            // Any state other than 0 or 1 drops the buffered bytes without processing them.
            return;
        }

        // now we can process the encrypted data
        processBlock(buffer.getBytes(), enforce);
    }

    /**
     * Set the initialization vector for the cipher.
     * @param iv the data bytes that make up the IV.
     */
    private void setIv(byte[] iv)
    {
        // now we can set it
        if (usesAes())
        {
            aesCipher.setIv(iv);
        }
        else if (isAlgorithm(settings.getAlgorithm(), "DES"))
        {
            if (FipsMode.enabled)
                throw new CryptoException("DES is not supported in FIPS compliant mode.");
               
            desCipher.setIv(iv);
        }
        else // 3DES
        {
            if (!CryptoUtil.isTripleDesSupported())
                throw new CryptoException("3DES is not supported in FIPS compliant mode.");
            
            desedeCipher.setIv(iv);
        }
    }
    
    /**
     * Decrypts a block of data.
     * @param buffer  the buffer containing the data.
     * @param enforce specifies whether all remaining data of the stream should
     *                be processed, causing the decryption to end after this call
     */
    private void processBlock(byte[] buffer, boolean enforce)
    {
        byte result[] = null;
        
        if (usesAes())
        {
            result = aesCipher.process(buffer, enforce);
        }
        else if (isAlgorithm(settings.getAlgorithm(), "DES"))
        {
            if (FipsMode.enabled)
                throw new CryptoException("DES is not supported in FIPS compliant mode.");
               
            result = desCipher.process(buffer, enforce);
        }
        else // 3DES
        {
            if (!CryptoUtil.isTripleDesSupported())
                throw new CryptoException("3DES is not supported in FIPS compliant mode.");
            
            result = desedeCipher.process(buffer, enforce);
        }
        
        // write the result to the data output
        if (result.length > 0)
        {
            logResultBytes(result);
            
            // if we have a channel, use it, otherwise store the results to
            // our buffer
            if (channel != null)
                channel.write(0, ByteUtils.toText(result));
            else
                resultBuffer.append(result);
        }
    }
    
    private void logResultBytes(byte[] result)
    {
        // Decrypted text is kept only when the parent uses format 3; finish() logs only its
        // length.
        if (this.getParent() != null && this.getParent().getFormat() == 3)
            logBuffer.append(ByteUtils.toText(result));
    }
    
    private Channel channel;
    private DesCipher desCipher;
    private AesCipher aesCipher;
    private DesedeCipher desedeCipher;
    private int ivLength;
    private ByteBuffer dataBuffer = new ByteBuffer();
    private ByteBuffer ivBuffer = new ByteBuffer();
    private int state;
    private TextLog logBuffer = new TextLog();
    private ResultBuffer resultBuffer = new ResultBuffer();
}
