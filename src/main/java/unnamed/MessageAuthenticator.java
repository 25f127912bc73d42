/*
 * Declares a keyed digest: init with parameters, update with bytes, doFinal writes the result.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;

public interface MessageAuthenticator
{
    void init(CipherParameters params);

    int doFinal(byte[] out, int outOff);
    
    void update(byte[] input, int inOff, int len);

    int getDigestSize();
}
