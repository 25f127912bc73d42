/*
 * Stream cipher contract: set up with Bouncy Castle parameters and direction, reset, and process
 * bytes into an output buffer.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;

public interface StreamCipher
{
    public void init(boolean forEncryption, CipherParameters params);
    public void reset();
    public int processBytes(byte[] in, int len, byte[] out, int outOff);
    public int getOutputSize();
}
