/*
 * Turns a block cipher into a counter-mode stream. Each processBlock encrypts the counter to get a
 * key-stream block, XORs it with one input block, then adds one to the counter. init loads the IV
 * and reset copies it into the counter, so the same key and IV always give the same key stream,
 * and encrypting and decrypting are the same operation.
 */
package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class SicCipher implements BlockCipher
{
	
    private final BlockCipher cipher;
    private byte[] iv;
    private final int blockSize;
    private byte[] counter;
    private byte[] keyStream;

    /**
     * Basic constructor.
     * 
     * @param c
     *            the block cipher to be used.
     */
    public SicCipher(
        BlockCipher c)
    {
        this.cipher = c;
        this.blockSize = c.getBlockSize();
        this.iv = new byte[blockSize];
        this.counter = new byte[blockSize];
        this.keyStream = new byte[blockSize];
    }


    @Override
    public void init(boolean encrypt, CipherParameters params)
        throws IllegalArgumentException
    {

            if (params instanceof ParametersWithIV) {
                ParametersWithIV ivParam = (ParametersWithIV)params;
                byte[] ivBytes = ivParam.getIV();
                // The IV must hold at least blockSize bytes or arraycopy throws; bytes past that
                // are ignored.
                System.arraycopy(ivBytes, 0, iv, 0, iv.length);
                reset();
                // The encrypt flag is ignored: the wrapped cipher always encrypts, since only the
                // counter passes through it.
                cipher.init(true, ivParam.getParameters());
            } else {
                throw new IllegalArgumentException("SIC mode requires ParametersWithIV");
            }
        
    }

    @Override
    public String getAlgorithmName()
    {
        return cipher.getAlgorithmName() + "/SIC";
    }

    @Override
    public int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    
    @Override
    public int processBlock(
        byte[] in,
        int inOff,
        byte[] out,
        int outOff)
    {

            cipher.processBlock(counter, 0, keyStream, 0);

            for (int i = 0; i < keyStream.length; i++) {
                out[outOff + i] = (byte)(keyStream[i] ^ in[inOff + i]);
            }

            // increment the big-endian counter
            int carry = 1;
            // Example with two bytes: 00 FF becomes 01 00, as 255+1 sets the carry. All FF bytes
            // wrap to all zeros.
            for (int i = counter.length - 1; i >= 0; i--)
            {
            	int value = (counter[i] & 0xff) + carry; 
                carry = value > 255 ? 1 : 0;
                counter[i] = (byte) value;
               
            }


        return counter.length;
    }

    @Override
    public void reset()
    {
        System.arraycopy(iv, 0, counter, 0, counter.length);
        cipher.reset();
    }
}
