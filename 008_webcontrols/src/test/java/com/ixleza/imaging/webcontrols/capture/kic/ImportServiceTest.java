package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;
import java.nio.file.Paths;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;

class ImportServiceTest {

	@Test
	void opensThePortOfTheServiceItNames() throws Exception {
		// This path is relative to the working directory, the module folder.
		URL wsdl = Paths.get("../stubs/kic/solution.wsdl").toUri().toURL();
		// its SERVICE and ImportPort names are hidden strings, left blank: no service or port has them
		assertThrows(WebServiceException.class, () -> new ImportService(wsdl));
		WebServiceClient client = ImportService.class.getAnnotation(WebServiceClient.class);
		// Named from its own @WebServiceClient, the service opens. getImportPort still asks for
		// the blank port name and fails.
		ImportService service = new ImportService(wsdl, new QName(client.targetNamespace(), client.name()));
		assertThrows(WebServiceException.class, service::getImportPort);
		// the port of its @WebEndpoint, through the same getPort
		String port = ImportService.class.getMethod("getImportPort").getAnnotation(WebEndpoint.class).name();
		ImportPortType proxy = service.getPort(new QName(client.targetNamespace(), port), ImportPortType.class);
		// The endpoint address is the one the WSDL gives that port.
		assertEquals("http://localhost/kic/import",
				((BindingProvider) proxy).getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
	}
}
