package unnamed;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * WinZip AES encryption of one entry at a time: keys from PBKDF2-HMAC-SHA1 over a fresh salt, AES
 * in counter mode with WinZip's little-endian counter starting at 1, and an HMAC-SHA1 over the
 * ciphertext, cut to 10 bytes.
 */
public class Authenticator {
	private static final int ITERATIONS = 1000;
	private static final int VERIFIER_LENGTH = 2;
	private static final int AUTH_LENGTH = 10;

	private final SecureRandom random = new SecureRandom();
	private final BlockCipher aes = AESEngine.newInstance();
	private final byte[] counter = new byte[aes.getBlockSize()];
	private final byte[] keyStream = new byte[counter.length];
	private int keyStreamUsed;
	private byte[] salt;
	private byte[] passwordVerifier;
	private Mac mac;

	/**
	 * Starts an entry. The salt is half as long as the key; one derivation gives the AES key, the
	 * HMAC key and the 2-byte password verifier, in that order.
	 */
	public void init(String password, int keyBits) {
		int keyLength = keyBits / 8;
		salt = new byte[keyLength / 2];
		random.nextBytes(salt);
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS,
					(2 * keyLength + VERIFIER_LENGTH) * 8);
			byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			aes.init(true, new KeyParameter(Arrays.copyOf(derived, keyLength)));
			mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(derived, keyLength, keyLength, "HmacSHA1"));
			passwordVerifier = Arrays.copyOfRange(derived, 2 * keyLength, derived.length);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		Arrays.fill(counter, (byte) 0);
		keyStreamUsed = keyStream.length;
	}

	public byte[] getSalt() {
		return salt;
	}

	public byte[] getPasswordVerifier() {
		return passwordVerifier;
	}

	/**
	 * Encrypts the first len bytes of buf in place and adds them to the MAC. The keystream runs on
	 * across calls, so len need not be a multiple of the block size.
	 */
	public void process(byte[] buf, int len) {
		for (int i = 0; i < len; i++) {
			if (keyStreamUsed == keyStream.length) {
				// The counter counts up from its first byte.
				for (int j = 0; j < counter.length; j++) {
					if (++counter[j] != 0) break;
				}
				aes.processBlock(counter, 0, keyStream, 0);
				keyStreamUsed = 0;
			}
			buf[i] ^= keyStream[keyStreamUsed++];
		}
		mac.update(buf, 0, len);
	}

	public byte[] getFinalAuthentication() {
		return Arrays.copyOf(mac.doFinal(), AUTH_LENGTH);
	}
}
