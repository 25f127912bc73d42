package unnamed;

/**
 * The secret key a cipher engine is initialised with.
 */
public class KeyParameters
{
    private final byte[] key;

    public KeyParameters(byte[] key)
    {
        this.key = key;
    }

    public byte[] getKey()
    {
        return key;
    }
}
