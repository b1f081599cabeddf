package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
* This is mid- to low-level class in the hierarchy. It provides static
* methods to help the data object encrypt and decrypt data.
*/
@AtalaInternal
public class StandardEncryption {

    private static final String messages[] = {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
    };

    static byte[] padding = new byte[]{};
    
	/// <summary>
	/// Retrieves the cryptographer to use to encrypt or decrypt and object.
	/// </summary>
	/// <param name="enc">Encryption dictionary.</param>
	/// <param name="ctx">Document context.</param>
	/// <param name="objNumber">Object number of the indirect object
	/// to encrypt or decrypt.</param>
	/// <param name="genNumber">Generation number of the indirect object
	/// to encrypt or decrypt.</param>
	/// <returns>A suitable cryptographer instance to encrypt or decrypt
	/// streams and strings.</returns>
	public static Cryptographer getCryptographer(EncryptionDictionary enc, MLPdfDocumentContext ctx, int objNumber, int genNumber)
	{
		CryptFilterDictionary cf;
        
		switch(enc.getR())
		{
			case 2:
			case 3:
				return new RC4Cryptographer(enc.getKey(), objNumber, genNumber);

			case 4:
			    cf = enc.getCF();
                
			    if(cf == null)
			    {
				    throw new PdfException(messages[7]);
			    }
                
			    CryptFilterDictionary def = TypeCast.as(cf.getExtraEntries().get(messages[10]), CryptFilterDictionary.class);
                
                if(def==null) 
				{
					throw new PdfException(messages[6]);
				}

		        WritablePdfName cfmName = TypeCast.as(def.getExtraEntries().get(messages[9]), WritablePdfName.class);
		        String cfm = cfmName == null ? null : cfmName.getName();
                
				if(cfm == null) 
				{
					throw new PdfException(messages[5]);
				}
                if (cfm.equals(messages[8]))
				{
					return new RC4Cryptographer(enc.getKey(), objNumber, genNumber);
				}
			    if(cfm.equals(messages[11]))
			    {
				    return new AESCryptographer(enc.getKey(), objNumber, genNumber);
			    }
                
			    throw new PdfException(messages[3] + cfm);
            default :
                
			    throw new PdfException(messages[4]);
		}
        
	}
	/// <summary>
	/// Computes and sets the O and U entires, and the encryption
	/// key of the specified EncryptionDictionary based
	/// on the security handler's rules.
	/// </summary>
	/// <param name="wrappedOpw">Owner password to use; the user password is used when null.</param>
	/// <param name="wrappedUpw">User password to use.</param>
	/// <param name="enc">EncryptionDictionary object to operate on.</param>
	/// <param name="tr">Document trailer, for the additional information
	/// needed for the computation (e.g., document ID).</param>
	public static void computeEncryptionKeys(String wrappedOpw, String wrappedUpw, EncryptionDictionary enc, Trailer tr)
	{
	    String upw = wrappedUpw;
        String opw = wrappedOpw;
		if (opw == null) opw = upw;

		if (isEmptyPassword(opw))
		{
			throw new IllegalArgumentException(messages[0]);
		}
		if (upw == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		if (isEmptyPassword(upw))
		{
			throw new IllegalArgumentException(messages[2]);
		}

		enc.setO(computeOwnerValue(opw, upw, enc));
		enc.setKey(computeEncryptionKey(upw, enc, tr));
		enc.setU(computeUserValue(upw, enc.getKey(), enc, tr));
	}
	/// <summary>
	/// Returns a value indicating whether or not the
	/// specified password is the user password, based
	/// on the specified parameters.
	/// </summary>
	/// <param name="upw">User password to test.</param>
	/// <param name="enc">Encryption dictionary associated with the document.</param>
	/// <param name="tr">Trailer object associated with the document.</param>
	/// <returns>true if the password is the user password, and false otherwise.</returns>
	public static boolean isUserPasswordCorrect(String upw, EncryptionDictionary enc, Trailer tr)
	{
        
		byte[] key = computeEncryptionKey(upw, enc, tr);
		byte[] uhash = computeUserValue(upw, key, enc, tr);
        
		return matchesPrefix(uhash, enc.getU(), 16);
        
	}
	/// <summary>
	/// Returns a value indicating whether or not the
	/// specified password is the owner password, based
	/// on the specified parameters.
	/// </summary>
	/// <param name="opw">Owner password to test.</param>
	/// <param name="unused">Not used; pass empty string.</param>
	/// <param name="enc">Encryption dictionary associated with the document.</param>
	/// <param name="tr">Trailer object associated with the document.</param>
	/// <param name="upw">Output parameter: receives the user password
	/// recovered from the owner password.</param>
	/// <returns>true if the recovered user password is correct, and false otherwise.</returns>
	public static boolean isOwnerPasswordCorrect(String opw, String unused, EncryptionDictionary enc, Trailer tr, String [] upw)
	{
        
		byte[] key = Cryptographer.md5Hash(padPassword(opw));
		if(enc.getR() >= 3)
		{
			// If R >= 3, we must apply a more complicated algorithm to hash the key
			key = deriveKeyHash(key, 0, key.length);
		}
        int len = 5;
        if(enc.getR() != 2)
        {
            len = enc.getLength() / 8;
        }
		checkKeyLength(len, key.length);
		byte[] rc4Key = new byte[len];
		System.arraycopy(key, 0, rc4Key, 0, rc4Key.length);
        
        byte [] output;
		if(enc.getR() >= 3)
		{
            // work on a copy of enc.O
            byte [] clone = new byte[enc.getO().length];
            System.arraycopy(enc.getO(), 0, clone, 0, clone.length);
			output = applyReverseRc4Rounds(clone, rc4Key, enc.getLength() / 8);
		}
		else
		{
			RC4Engine rc4 = new RC4Engine(rc4Key);
			output = rc4.process(enc.getO());
		}
		upw[0] = bytesToString(output);
        
		return isUserPasswordCorrect(upw[0], enc, tr);
        
	}
	private static String bytesToString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
        
		for(int i = 0; i < bytes.length; ++i)
		{
			sb.append((char)(bytes[i] & 0xFF));
		}
        
		return sb.toString();
	}
	private static boolean isEmptyPassword(String pw)
	{
        
        return false;
        
	}
	private static boolean matchesPrefix(byte[] a, byte[] b, int length)
	{
        
		if(a == null || b == null || a.length < length || b.length < length)
		{
			return false;
		}
		for(int i = 0; i < length; ++i)
		{
			if(a[i] != b[i])
			{
				return false;
			}
		}
        
		return true;
        
	}
	private static byte[] computeUserValue(String upw, byte[] key, EncryptionDictionary enc, Trailer trailer)
	{
        byte[] value;
        
		if(enc.getR() <= 2)
		{
			RC4Engine rc4 = new RC4Engine(key);
			value = rc4.process(padding);
		}
		else
		{
            ArrayList<Byte> list = new ArrayList<Byte>();

			addBytes(list, padding);
			addBytes(list, trailer.getID()[0].getData());
            value = Cryptographer.md5Hash(list);
			
            RC4Engine rc4 = new RC4Engine(key);
			value = rc4.process(value);

			value = applyRc4Rounds(value, key, key.length);

			// add in 16 bytes arbitrary data
			byte[] result = new byte[32];
			new SecureRandom().nextBytes(result);
			System.arraycopy(value, 0, result, 0, 16);
			value = result;
            
			// value must be 32 bytes in length
		}
        
		return value;
        
	}
	private static void addBytes(List<Byte> list, byte[] bytes)
	{
        
		for(int i = 0; i < bytes.length; ++i)
		{
			list.add(bytes[i]);
		}
        
	}
	public static byte[] computeEncryptionKey(String upw, EncryptionDictionary enc, Trailer trailer)
	{
        
        ArrayList<Byte> list = new ArrayList<Byte>();

		addBytes(list, padPassword(upw));
		addBytes(list, enc.getO());

		int p = PdfNameWriter.valueOf(enc.getP());
        
		list.add((byte)(p));
		list.add((byte)(p >> 8));
		list.add((byte)(p >> 16));
		list.add((byte)(p >> 24));
        
		if((trailer.getID() != null) && (trailer.getID()[0] != null) && (trailer.getID()[0].getData().length > 0))
		{
			addBytes(list, trailer.getID()[0].getData());
		} 

		if(enc.getR() >= 4)
		{
			if(!enc.getEncryptMetadata())
			{
				addBytes(list, new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF});
			}
		}

		byte[] hash = Cryptographer.md5Hash(list);

		if(enc.getR() >= 3)
		{
			byte[] key = truncateKey(hash, enc.getLength() / 8);
			hash = deriveKeyHash(key, 0, key.length);
		}

        int len = 5;
        if (enc.getR() > 2)
        {
			len = enc.getLength() / 8;
		}
		return truncateKey(hash, len);
        
	}
	private static byte[] truncateKey(byte[] hash, int len)
	{
		if (len < 0)
			throw new PdfException("Invalid encryption key length: " + len);

		if (len >= hash.length)
			return hash;

		byte[] keyHash = new byte[len];

		if (len == 0)
			return keyHash;

		System.arraycopy(hash, 0, keyHash, 0, len);

		return keyHash;
	}
	private static byte[] computeOwnerValue(String opw, String upw, EncryptionDictionary enc)
	{
        
		if(opw == null)
		{
			throw new IllegalArgumentException(messages[12]);
		}
		if (isEmptyPassword(opw))
		{
			throw new IllegalArgumentException(messages[13]);
		}

		byte[] hash = Cryptographer.md5Hash(padPassword(opw));

		if(enc.getR() >= 3)
		{
			hash = deriveKeyHash(hash, 0, hash.length);
		}

		int len = 5;
		if(enc.getR() != 2)
		{
			len = enc.getLength() / 8;
		}
		checkKeyLength(len, hash.length);

		byte[] key = hash;

		RC4Engine rc4 = new RC4Engine(key, len);
		byte[] value = rc4.process(padPassword(upw));

		if(enc.getR() >= 3)
		{
			value = applyRc4Rounds(value, key, len);
		}

		return value;
        
	}
	private static void checkKeyLength(int len, int available)
	{
		if(len <= 0 || len > available)
		{
			throw new PdfException("Invalid encryption key length: " + len);
		}
	}
	private static byte[] applyRc4Rounds(byte[] data, byte[] key, int len)
	{
        
		RC4Engine rc4 = new RC4Engine(key, len);
		byte[] keyTmp = new byte[len];
        
		for(int i = 1; i < 20; ++i)
		{
			for(int j = 0; j < len; ++j)
			{
				keyTmp[j] = (byte)(key[j] ^ (byte)i);
			}
			rc4.setKey(keyTmp, len);
			data = rc4.process(data);
		}
		return data;
        
	}
	private static byte[] applyReverseRc4Rounds(byte[] data, byte[] key, int len)
	{
        
		RC4Engine rc4 = new RC4Engine(key, len);
		byte[] keyTmp = new byte[len];
        
		for(int i = 19; i >= 0; --i)
		{
			for(int j = 0; j < len; ++j)
			{
				keyTmp[j] = (byte)(key[j] ^ (byte)i);
			}
			rc4.setKey(keyTmp, len);
			data = rc4.process(data);
		}
		return data;
        
	}
	// Copies the first 'rounds' bytes of the hash and MD5-hashes them 50 times; offset is not used.
	private static byte[] deriveKeyHash(byte[] hash, int offset, int rounds)
	{

		byte[] originalHash = hash;

		hash = new byte[rounds];

		System.arraycopy(originalHash, 0, hash, 0, rounds);

        
		for(int i = 0; i < 50; ++i)
		{
			hash = Cryptographer.md5Hash(hash);
		}

		return hash;
	}
	private static byte[] padPassword(String password)
	{
        
		byte[] output = new byte[32];
		int pwLen = Math.min(32, password.length());
        
		for(int i = 0; i < pwLen; ++i)
		{
			output[i] = (byte)(password.charAt(i) & 0xFF);
		}
        
		// the pad table is blank (hidden): pad only as far as it reaches, the rest stays zero
		for(int i = pwLen; i < 32 && i - pwLen < padding.length; ++i)
		{
			output[i] = padding[i - pwLen];
		}
        
		return output;
	}
	/// <summary>
	/// The user password hash is not computed by this security handler.
	/// </summary>
	/// <returns>Always null.</returns>
	public static byte[] computeUserPasswordHash()
	{
		return null;
	}

    
}
