/*
 * Builds an RSA public-key cipher from DER key bytes and encrypts data with it. The constructor
 * boxes the bytes into a list for BerReader and passes the first two decoded integers to initKey,
 * which makes the key and an OAEP cipher from CryptoHelper's provider. Decode and key errors are
 * printed or logged, not thrown.
 */
package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.exception.BerDecodeException;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts data with an RSA public key given in DER form, using OAEP
 * (SHA-1, MGF1) padding.
 */
public class RsaEncryptor {

	private Cipher cipher;
	private Logger log;

	{
		log = Logger.getInstance();
	}

	public RsaEncryptor(byte[] key) {
		if (key == null) {
			throw new IllegalArgumentException("key is null");
		}

		try {
			List<Byte> derRsaKey = new ArrayList<Byte>();
			for (byte b : key) {
				derRsaKey.add(b);
			}

			BerReader reader = new BerReader(derRsaKey);

			// Index 0 is used as the modulus and index 1 as the public exponent, so the order of
			// the DER integers matters.
			BigInteger[] integers = reader.decode();
			initKey(integers[0], integers[1]);
		} catch (BerDecodeException e) {
			e.printStackTrace();
		}
	}

	private void initKey(BigInteger modulus, BigInteger public_exp) {
		RSAPublicKey result = null;
		try {
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus,
					public_exp);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			result = (RSAPublicKey) factory.generatePublic(pubKeySpec);

			cipher = Cipher.getInstance(
					"RSA/None/OAEPWithSHA1AndMGF1Padding", CryptoHelper.SECURITY_PROVIDER);
			cipher.init(Cipher.ENCRYPT_MODE, result);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | InvalidKeySpecException
				| NoSuchProviderException e) {
			log.log(e);
		}
	}

	public byte[] encrypt(byte[] data) {
		if (cipher == null) {
			return null;
		}
		try {
			// One doFinal encrypts one block, so data must fit the key less the OAEP SHA-1
			// overhead; e.g. a 1024-bit key takes at most 128 - 42 = 86 bytes.
			return cipher.doFinal(data);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			log.log(e);
		}
		// Null means the key was not usable, the data did not fit one block or padding failed.
		return null;
	}

}
