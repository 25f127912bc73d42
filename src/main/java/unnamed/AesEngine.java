package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES on single 16-byte blocks, done by the platform's "AES/ECB/NoPadding" cipher.
 */
public class AesEngine implements CipherEngine
{
    private static final int BLOCK_SIZE = 16;

    private final Cipher cipher;
    private int mode;
    private SecretKeySpec key;

    public AesEngine()
    {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void init(boolean encrypt, KeyParameters params)
        throws IllegalArgumentException
    {
        mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        key = new SecretKeySpec(params.getKey(), "AES");
        reset();
    }

    @Override
    public int getOutputSize()
    {
        return BLOCK_SIZE;
    }

    @Override
    public int processBytes(byte[] in, int inOff, byte[] out, int outOff)
    {
        try {
            return cipher.update(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (ShortBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void reset()
    {
        // Initialising again drops any input the cipher still holds. Before the first init there
        // is no key and nothing to drop.
        if (key == null) {
            return;
        }
        try {
            cipher.init(mode, key);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
