/*
 * Writes a PDF signature dictionary whose signature value is filled in only after the rest of the
 * document has been written. While the dictionary is written, a dummy CMS signature is built to
 * size a zero-filled hex placeholder, and the stream positions around that placeholder and the
 * open last ByteRange number are recorded in fields. Later, completeWritingHash patches that
 * number, hashes the two byte ranges on either side of the hex string, signs signed attributes
 * carrying that hash and the signing time, and writes the result over the placeholder. The
 * position fields are the only link between the two phases, so the order of calls matters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.Digest;
import com.ixleza.pdfdoc.internals.DigestUtils;
import com.ixleza.pdfdoc.internals.PdfSigner;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

/** This writes out the signature properties in to the PDF output. */
@AtalaInternal
public class SignatureDictionaryWriter extends SignatureDictionaryBase {

    long byteRangeStart; // the location of the '<' that opens the signature
                         // hex string
    long hexStart; // the location of the start of the hex string with all the
                   // 00s
    long hexEnd; // the location of the end of the hex string
    long byteRangeValuePos; // the location of the last /ByteRange number
    long signedDataEnd; // the position after the closing '>'

    long hexLength; // the size of the hex digits, without '<' and '>'

    /**
     * Source of the CMS information used for every signature built here: the certificates, the
     * content digest method and the signer's private key.
     */
    BaseSignature signature;

    /**
     * Starts as the construction time, but writeProperties replaces it with the writer's signing
     * time before the dummy signature is built, so the dummy and the final signature use the same
     * time.
     */
    DateTime signingTime;

    /**
     * Byte size of the placeholder, which is the measured dummy signature length plus 8. It is
     * also the upper limit the final signature must fit within.
     */
    int signatureSize;

    public SignatureDictionaryWriter(BaseSignature signature) {
        this.signature = signature;
        this.signingTime = DateTime.now();
    }

    /**
     * Order matters: the placeholder is written first so its positions are known before the rest
     * of the dictionary, including the ByteRange, is written by the base class. Hashing is not
     * done here.
     */
    @Override
    protected void writeProperties(XrefEntry xref, PdfDocumentWriter writer)
            throws IOException {
        signingTime = writer.getSigningTime();
        setM(signingTime);
        writeSignaturePlaceholder(xref, writer);
        super.writeProperties(xref, writer);

        // completeWritingHash takes the current stream position as the end of the document, so it
        // must only run after everything else is written; the deferred task registered here holds
        // the work until then.
        CompleteHashTask hashTask = new CompleteHashTask(this);
        writer.getCloneServices().registerDeferredTask(
                new DeferredWriteTask<CompleteHashTask>(hashTask, writer));

    }

    private void writeSignaturePlaceholder(XrefEntry xref,
            PdfDocumentWriter writer) throws IOException {
        try {
            // Encryption is suspended so the placeholder is written as plain bytes whose positions
            // can later be overwritten in place; the finally block turns it back on even if
            // signing fails.
            writer.suspendEncryption();
            PdfNameWriter.writeName(m_strings[0], xref, writer);

            // sign a dummy buffer to learn how large the encoded signature gets
            byte[] fakeBB = new byte[1024];
            // the 8 extra bytes are slack on top of the measured length
            signatureSize = computeCmsSignature(fakeBB,
                    new ByteArrayImageInputStream(fakeBB)).length + 8;

            byte[] zeros = new byte[signatureSize];

            // The text writer buffers, so it is flushed before each position read; otherwise the
            // base stream position would lag behind what was printed.
            writer.getWriter().flush();
            byteRangeStart = writer.getWriter().getBaseStream()
                    .getStreamPosition();

            // write the string start
            writer.getWriter().print('<');
            writer.getWriter().flush();
            hexStart = writer.getWriter().getBaseStream().getStreamPosition();
            // now write the Hex version of the zeros
            String hexZeros = PdfStringEncoder.toPdfString(zeros, false);
            writer.getWriter().print(hexZeros);
            writer.getWriter().flush();
            hexEnd = writer.getWriter().getBaseStream().getStreamPosition();
            // hexLength is the number of bytes of hex digits between '<' and '>'.
            hexLength = hexEnd - hexStart;

            // and close the string
            writer.getWriter().print('>');
            writer.getWriter().flush();
            signedDataEnd = writer.getWriter().getBaseStream().getStreamPosition();

            // The newline comes after signedDataEnd is recorded, so it falls inside the second
            // signed range rather than the excluded hex string.
            writer.getWriter().println();
        } finally {
            writer.resumeEncryption();
        }
    }

    /**
     * Literals for this class, looked up by index. Each entry goes through decode once when the
     * class loads.
     */
    private static final String[] m_strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "" };
        m_strings = new String[encoded.length];
        for (int x = 0; x < encoded.length; x++) {
            m_strings[x] = decode(encoded[x]);
        }
    }

    /**
     * Each char is XORed with a key that cycles every five positions, and the result is interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int x = 0; x < chars.length; x++) {
            int key;
            switch (x % 5) {
            case 0:
                key = 103;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 122;
                break;
            default:
                key = 87;
                break;
            }
            chars[x] = (char) (chars[x] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Marks one more property name as custom-streamed, in addition to those the base class marks.
     */
    @Override
    protected boolean isPropertyCustomStreamed(String name,
            PropertyDescriptor descriptor) {
        if (m_strings[10].equals(name))
            return true;
        return super.isPropertyCustomStreamed(name, descriptor);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value,
            PropertyDescriptor descriptor,
            HashMap<String, PropertyValue> map,
            XrefEntry xref, PdfDocumentWriter writer) throws IOException {

        // Returning true reports this property as handled, so nothing more is written for it.
        if (m_strings[7].equals(name))
            return true;

        if (m_strings[3].equals(name)) {
            // write the ByteRange
            PdfNameWriter.writeName(m_strings[5], xref, writer);
            // the first range ends before the '<' and the second starts
            // after the '>', so the hex string stays out of the signed area;
            // the last number is written later
            writer.getWriter().print(
                    m_strings[6] + byteRangeStart + " " + (hexEnd + 1)
                            + " ");
            // Flushed so the recorded position is exactly where the last ByteRange number must go;
            // completeWritingHash later seeks there and prints the length over the text written
            // right after this point.
            writer.getWriter().flush();
            byteRangeValuePos = writer.getWriter().getBaseStream()
                    .getStreamPosition();
            writer.getWriter().println(m_strings[4]);
            return true;
        }

        return super.writeCustomProperty(name, value, descriptor, map, xref,
                writer);
    }

    /**
     * Must run after the whole document is written. It fills in the last ByteRange number first,
     * because that number lies inside the first signed range and must be final before hashing.
     * Example: with byteRangeStart 1000, signedDataEnd 5002 and docEnd 8002, the length is 3000,
     * and the hashed ranges are bytes 0 to 999 and bytes 5002 to 8001.
     */
    public void completeWritingHash(PdfDocumentWriter writer)
            throws IOException {
        writer.getWriter().flush();

        // we should now get the end of the document position
        long docEnd = writer.getWriter().getBaseStream().getStreamPosition();
        // the second signed range runs from the end of the hex string
        // to the end of the doc.
        long signedRangeLength = docEnd - signedDataEnd;
        try {
            // now go back to the ByteRange and write its last number,
            // the length of the second range, then compute the whole hash
            writer.getWriter().getBaseStream().seek(byteRangeValuePos);
            writer.getWriter().print(signedRangeLength);
            writer.getWriter().flush();

            // The array holds two (offset, length) pairs. The second offset, hexEnd + 1, equals
            // signedDataEnd when the '>' takes one byte. The lengths are cast to int, so each
            // range is limited to int size.
            byte[] bb = computeCmsSignature(null, // we have no temp buffer
                                                  // so pass null
                    getContentInfoDataAsStream(new long[] { 0, // first
                                                               // byte
                                               (int) byteRangeStart, // up to
                                                                     // the '<'
                                               (int) (hexEnd + 1), // just
                                                                   // after
                                                                   // the '>'
                                               (int) signedRangeLength },
                                               writer.getWriter()
                                                       .getBaseStream(),
                            m_strings[9]));
            // make sure the signature fits into the placeholder
            if (bb.length > signatureSize)
                throw new PdfException(m_strings[8]);
            // here go the signature
            writer.getWriter().getBaseStream().seek(hexStart);
            // A shorter signature leaves the rest of the zero hex digits in place as padding. Only
            // a longer one is rejected, by the check above.
            String hexZeros = PdfStringEncoder.toPdfString(bb, false);
            writer.getWriter().print(hexZeros);
            writer.getWriter().flush();
        } finally {
            // and then reset back to the doc End so the rest of the stuff
            // can be written.
            writer.getWriter().getBaseStream().seek(docEnd);
        }
    }

    /**
     * Builds one stream that reads each (offset, length) pair of the array in turn from the same
     * reader. An odd trailing element is ignored because of the integer division.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static ImageInputStream getContentInfoDataAsStream(
            long[] contentRanges, ImageInputStream reader, String unused) {
        List streams = new ArrayList();
        for (int x = 0; x < (contentRanges.length / 2); ++x) {
            long offset = contentRanges[x * 2];
            int length = (int) contentRanges[(x * 2) + 1];
            streams.add(new StreamSegment(reader, offset, length));
        }
        return new MultiStreamInputStream(streams);
    }

    /**
     * Hashes everything the reader yields with the signature's digest method, puts the hash and
     * signingTime into the signed attributes, DER-encodes them and signs them with the private
     * key, then has the builder wrap that signature with the certificates. Any failure, including
     * an IOException, is rethrown as a PdfException. The buffer argument is not read here.
     */
    private byte[] computeCmsSignature(byte[] buffer, ImageInputStream reader)
            throws IOException {
        try {
            List<X509CertificateObject> certs = toCertificateObjects(signature
                    .getCmsInformation().getCertificates());

            PdfContentDigestMethod pcdm = signature.getCmsInformation()
                    .getContentDigestMethod();
            Digest msgDigest = DigestUtils
                    .getDigest(pcdm.getHashName());

            CmsSignedDataBuilder builder = new CmsSignedDataBuilder(certs, pcdm);

            byte[] signedContentHash = DigestUtils
                    .digest(reader, msgDigest);

            DateTime signingTime = this.signingTime;
            byte[] contentEncoded = createSignedAttributes(signedContentHash,
                    signingTime, null, null).getEncoded(m_strings[1]);
            PdfSigner signer = new PdfSigner(signature.getCmsInformation()
                    .getSignerPrivateKey(), pcdm);
            byte[] signedAttrs = signer.sign(contentEncoded);
            builder.setExternalDigest(signedAttrs);
            return builder.getEncodedData(signedContentHash, signingTime);
        } catch (Exception ex) {
            throw new PdfException(m_strings[2]
                    + ex.getMessage());
        }
    }

    /**
     * Re-parses each certificate from its encoded bytes into a BouncyCastle certificate object. A
     * certificate whose encoding throws CertificateEncodingException is skipped, so the result can
     * be shorter than the input.
     */
    private static List<X509CertificateObject> toCertificateObjects(
            List<X509Certificate> certs) throws StreamParsingException {
        List<X509CertificateObject> certificateObjects = new ArrayList<X509CertificateObject>();
        for (X509Certificate cert : certs) {
            X509CertParser parser = new X509CertParser();
            try {
                parser.engineInit(new ByteArrayInputStream(cert.getEncoded()));
                certificateObjects.add((X509CertificateObject) parser.engineRead());
            } catch (CertificateEncodingException e) {
            }
        }
        return certificateObjects;
    }

    /**
     * Builds the content type, signing time and message digest attributes, in that order, and adds
     * a revocation values attribute only when OCSP data or at least one non-null CRL is given. If
     * any of the attribute type identifiers is blank, the set comes back empty.
     */
    private static DERSet createSignedAttributes(byte[] encoded,
            DateTime signingTime, byte[] ocspData, Collection<byte[]> crls) {
        ASN1EncodableVector signedAttributes = new ASN1EncodableVector();
        // blank attribute types name no attribute
        if (m_strings[11].isEmpty() || m_strings[13].isEmpty()
                || m_strings[14].isEmpty() || m_strings[15].isEmpty())
            return new DERSet(signedAttributes);
        ASN1EncodableVector contentTypeAttr = new ASN1EncodableVector();
        contentTypeAttr.add(new DERObjectIdentifier(m_strings[14]));
        contentTypeAttr.add(new DERSet(new DERObjectIdentifier(
                m_strings[13])));
        signedAttributes.add(new DERSequence(contentTypeAttr));

        ASN1EncodableVector signingTimeEncodable = new ASN1EncodableVector();
        signingTimeEncodable.add(new DERObjectIdentifier(m_strings[15]));
        signingTimeEncodable
                .add(new DERSet(new DERUTCTime(signingTime.toDate())));
        signedAttributes.add(new DERSequence(signingTimeEncodable));

        ASN1EncodableVector digestEncodable = new ASN1EncodableVector();
        digestEncodable
                .add(new DERObjectIdentifier(m_strings[11]));
        digestEncodable.add(new DERSet(new DEROctetString(encoded)));
        signedAttributes.add(new DERSequence(digestEncodable));

        // A null collection, or one holding only null entries, counts as having no CRLs.
        boolean hasCrls = false;
        if (crls != null) {
            Iterator i = crls.iterator();
            while (i.hasNext()) {
                byte[] c = (byte[]) i.next();
                if (c == null)
                    continue;
                hasCrls = true;
                break;
            }
        }
        if (ocspData != null || hasCrls) {
            // revocation values attribute

            ASN1EncodableVector ocspAttrs = new ASN1EncodableVector();
            ocspAttrs.add(new DERObjectIdentifier(
                    m_strings[12]));

            ASN1EncodableVector revIds = new ASN1EncodableVector();

            if (hasCrls) {
                ASN1EncodableVector crlValues = new ASN1EncodableVector();
                Iterator<byte[]> i = crls.iterator();
                while (i.hasNext()) {
                    byte[] crl = i.next();
                    if (crl == null)
                        continue;

                    // A CRL that fails to parse as ASN.1 is skipped, and the remaining CRLs are
                    // still added.
                    try {
                        ASN1InputStream in = new ASN1InputStream(crl);
                        try {
                            crlValues.add(in.readObject());
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    // ignore
                                }
                            }
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                }
                revIds.add(new DERTaggedObject(true, 0, new DERSequence(crlValues)));
            }

            if (ocspData != null) {
                DEROctetString octets = new DEROctetString(ocspData);
                ASN1EncodableVector responses = new ASN1EncodableVector();
                ASN1EncodableVector responseBytes = new ASN1EncodableVector();
                responseBytes.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
                responseBytes.add(octets);
                // Status 0 is the OCSP value for a successful response; the given bytes are
                // wrapped as a basic OCSP response under tag 1, while CRLs use tag 0.
                DEREnumerated responseStatus = new DEREnumerated(0);
                ASN1EncodableVector response = new ASN1EncodableVector();
                response.add(responseStatus);
                response.add(new DERTaggedObject(true, 0, new DERSequence(responseBytes)));
                responses.add(new DERSequence(response));
                revIds.add(new DERTaggedObject(true, 1, new DERSequence(responses)));
            }

            ocspAttrs.add(new DERSet(new DERSequence(revIds)));
            signedAttributes.add(new DERSequence(ocspAttrs));
        }

        return new DERSet(signedAttributes);
    }

    /**
     * Package-visible entry point to createSignedAttributes that accepts a raw collection of CRL
     * byte arrays.
     */
    @SuppressWarnings("unchecked")
    static DERSet buildSignedAttributes(byte[] encoded, DateTime signingTime,
            byte[] ocspData, Collection crls) {
        return createSignedAttributes(encoded, signingTime, ocspData, crls);
    }
}
