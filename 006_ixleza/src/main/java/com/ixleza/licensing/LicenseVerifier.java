/*
 * Checks RSA signatures on XML licenses and reads license fields into a LicenseData object. The
 * constructor builds a SHA-1 RSA verifier from a public exponent and modulus, both stored
 * base64-encoded in the constants table. verifyLicense calls deserializeLicenseToSign, which joins
 * the field text into the signed string and, as a side effect, stores the signature element's text
 * in the signature field; only then is that string hashed and checked against the decoded
 * signature. deserializeLicense parses the same kind of XML separately and does no signature
 * check.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
class LicenseVerifier
{
	/**
	 * Each verifyLicense call overwrites these four fields, so an instance holds only the latest
	 * call's text, bytes and signature.
	 */
	private String signature = "";
    private String signedText = "";
    private byte[] signedBytes = null;
    private byte[] signatureBytes = null;
	private RSADigestSigner verifier;
	private static String hexChars;
	
	private static final String[] constants;
	
	static
	{
		// Tag names, attribute names, charset names and key parts are looked up by index, so the
		// order of this array must stay unchanged.
		constants = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
		};
		hexChars = decode("");
	}
	
	// constants are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded)
	{
		// The key cycles by position, so for example the characters at indexes 0, 5 and 10 all use
		// 21.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 21;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Throws IOException only because convertToBigInteger declares it.
	 */
	public LicenseVerifier() throws IOException
	{		 		 
		String publicExp = constants[26];
		String modulus = constants[25];
		
		//convert strings into big integers
		BigInteger expModBI = convertToBigInteger(publicExp);
		BigInteger modulusBI = convertToBigInteger(modulus);
		
		//set RSA key parameters
		RSAKeyParameters key = new RSAKeyParameters(false, expModBI, modulusBI);
		
		//create SHA-1 based digest verifier
		this.verifier = new RSADigestSigner(new SHA1Digest());
		//init digest verifier with the public key; flag "false" = for verification
		this.verifier.init(false, key);
	}
	
	public boolean verifyLicense(String licStr)
	{
		try
		{
			// This call must come first: it also fills this.signature, which the base64 decoding
			// below reads.
			this.signedText = deserializeLicenseToSign(licStr);			
			
			this.signedBytes = signedText.getBytes(constants[4]);
			// A malformed license makes parsing throw; the catch turns any exception into a plain
			// false result.
			this.signatureBytes = DatatypeConverter.parseBase64Binary(this.signature);
					
			this.verifier.update(this.signedBytes, 0, this.signedBytes.length);
			
			//verifySignature returns TRUE/FALSE
			return this.verifier.verifySignature(this.signatureBytes);
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public String deserializeLicenseToSign(String xmlLicense) throws ParserConfigurationException, SAXException, IOException
	{
		// Resetting the signature keeps a license with no signature element from reusing the
		// previous call's signature.
		this.signature = "";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// These settings keep the parser from resolving external general or parameter entities
		// while reading license text.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setByteStream(new ByteArrayInputStream(xmlLicense.getBytes(constants[0])));
		Document doc = db.parse(is);
		Element element = doc.getDocumentElement();
		NodeList fields = element.getChildNodes();

		StringBuilder sb = new StringBuilder();

		// Only element children of the root count, so whitespace text between tags adds nothing.
		// For root children <A>x</A><B>y</B>, where neither tag is special, the result is "xy", in
		// document order.
		for (int i = 0; i < fields.getLength(); i++)
		{
			Node field = fields.item(i);
			
			if (field.getNodeType() == Node.ELEMENT_NODE)
			{
				Element fieldElem = (Element) field;
				String nodeName = fieldElem.getTagName();
								
				// For these two tags the attribute values come before the element's text, in the
				// order the NamedNodeMap returns them.
				if (nodeName.equals(constants[2]) || nodeName.equals(constants[3]))
				{
					NamedNodeMap attrs = fieldElem.getAttributes();
					for (int a = 0; a < attrs.getLength(); a++)
					{
						sb.append(attrs.item(a).getNodeValue());
					}
				}
				if (!nodeName.equals(constants[1]))
				{
					// Only the first child node is read, so an empty element adds nothing to the
					// signed text.
					Node subFieldNode = fieldElem.getChildNodes().item(0);
					if (subFieldNode != null)
					{
						sb.append(subFieldNode.getNodeValue());
					}
				}
				else
				{
					this.signature = fieldElem.getChildNodes().item(0).getNodeValue();
				}
			}
		}
		return sb.toString();
	}
	
	public static BigInteger convertToBigInteger(String base64Value) throws IOException 
	{
		// Base64 becomes bytes, then hex digits, then a BigInteger parsed in radix 16, so the
		// result is never negative.
		String hexValue = bytesToHex(DatatypeConverter.parseBase64Binary(base64Value)).replace("", "");
		
		BigInteger bi;		
		bi = new BigInteger(hexValue, 16);       		
		return bi;
	}	
	
	private static String bytesToHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();

		if (bytes == null)
		{
			return "";
		}
		else
		{
			for (int i = 0; i < bytes.length; i++)
			{
				// Masking with 0xFF turns a signed byte into 0 to 255; for example -85 becomes
				// 171, giving nibble indexes 10 and 11.
				int val = ((int)bytes[i]) & 0xFF;
				sb.append(hexDigit((val >> 4) & 0xF));
				sb.append(hexDigit(val & 0xF));
			}

			return sb.toString();
		}
	}
	
	/**
	 * Returns the character at position val in hexChars; callers pass only 0 to 15.
	 */
	private static char hexDigit(int val)
    {
            return hexChars.charAt(val);
    }
	
	public LicenseData deserializeLicense(String licStr) throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setByteStream(new ByteArrayInputStream(licStr.getBytes(constants[19])));	
		Document doc = db.parse(is);
		Element element = doc.getDocumentElement();
		NodeList fields = element.getChildNodes();
		// Unknown tags are skipped, and a tag that appears again overwrites the earlier value,
		// except for the Assembly list.
		LicenseData ld = new LicenseData();

		for (int i = 0; i < fields.getLength(); i++)
		{
			Node field = fields.item(i);
			
			if (field.getNodeType() == Node.ELEMENT_NODE)
			{
				Element fieldElem = (Element) field;
				String nodeName = fieldElem.getTagName();
				String value = "";
				
				// An empty element leaves value as the empty string.
				Node subFieldNode = fieldElem.getChildNodes().item(0);
				if (subFieldNode != null)
				{
					value = subFieldNode.getNodeValue();
				}
				
				if (nodeName.equals(constants[11]))
				{
					ld.Assembly.add(value);
				}
				else if (nodeName.equals(constants[6]))
				{
					ld.Version = value;
				}
				else if (nodeName.equals(constants[17]))
				{
					ld.SerialNumber = value;
				}
				else if (nodeName.equals(constants[9]))
				{
					ld.Name = value;
				}
				else if (nodeName.equals(constants[23]))
				{
					ld.setExpirationDate(value);
				}
				else if (nodeName.equals(constants[12]))
				{
					ld.WebDeployUrl = value;
				}
				else if (nodeName.equals(constants[18]))
				{
					ld.MachineID = value;
				}
				else if (nodeName.equals(constants[20]))
				{
					// Integer.parseInt throws NumberFormatException on an empty or non-numeric
					// value, and that exception leaves this method.
					ld.ServerCPUs = Integer.parseInt(value);
				}
				else if (nodeName.equals(constants[22]))
				{
					ld.ServerIP = value;
				}
				else if (nodeName.equals(constants[13]))
				{
					ld.Flags = value;
				}
				else if (nodeName.equals(constants[24]))
				{
					ld.TiedAssembly = value;
				}
				else if (nodeName.equals(constants[21]))
				{
					ld.Signature = value;
				}
				else if (nodeName.equals(constants[8]))
				{
					ld.MachineName = value;
				}
				else if (nodeName.equals(constants[10]))
				{
					ld.UserName = value;
				}
				else if (nodeName.equals(constants[7]))
				{
					Attr attr = fieldElem.getAttributeNode(constants[15]);
					if (attr != null)
					{
						String attrValue = attr.getValue();
						// Keys are upper-cased and the first value for a key is kept, so a later
						// entry differing only in case is ignored.
						if (attrValue != null && ld.Flag.containsKey(attrValue.toUpperCase()) == false)
						{
							ld.Flag.put(attrValue.toUpperCase(), value);
						}
					}
				}
				else if (nodeName.equals(constants[16]))
				{
					// This branch reads a different attribute name but fills the same Flag map
					// under the same first-wins rule.
					Attr attr = fieldElem.getAttributeNode(constants[5]);
					if (attr != null)
					{
						String attrValue = attr.getNodeValue();
						if (attrValue != null && ld.Flag.containsKey(attrValue.toUpperCase()) == false)
						{
							ld.Flag.put(attrValue.toUpperCase(), value);
						}
					}
				}
				else if (nodeName.equals(constants[14]))
				{
					ld.PublicKey = value;
				}
			}
		}
		return ld;
	}
}
