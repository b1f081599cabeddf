package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "importService", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService
    extends Service
{
    private static final String[] decoded;
    public static final QName SERVICE;
    public static final QName ImportPort;
    
    public ImportService(final URL url) {
        super(url, ImportService.SERVICE);
    }
    
    public ImportService(final URL url, final QName serviceName) {
        super(url, serviceName);
    }
    
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort() {
        return super.<ImportPortType>getPort(ImportService.ImportPort, ImportPortType.class);
    }
    
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(final WebServiceFeature... features) {
        return super.<ImportPortType>getPort(ImportService.ImportPort, ImportPortType.class, features);
    }
    
    static {
        // XOR-decodes the string table
        final String[] gstrs = { "", "", "", "" };
        for (int index = 0; index < gstrs.length; index++) {
            char[] charArray = gstrs[index].toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                charArray[pos] = (char)(charArray[pos] ^ "\u0007\n\u00104L".charAt(pos % 5));
            }
            gstrs[index] = new String(charArray).intern();
        }
        decoded = gstrs;
        SERVICE = new QName(ImportService.decoded[0], ImportService.decoded[3]);
        ImportPort = new QName(ImportService.decoded[2], ImportService.decoded[1]);
    }
}
