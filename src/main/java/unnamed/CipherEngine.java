package unnamed;

/**
 * A cipher that works one block at a time.
 */
public interface CipherEngine
{
    void init(boolean encrypt, KeyParameters params)
        throws IllegalArgumentException;

    /**
     * The block size in bytes.
     */
    int getOutputSize();

    /**
     * Processes one block from in into out and returns its size.
     */
    int processBytes(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
