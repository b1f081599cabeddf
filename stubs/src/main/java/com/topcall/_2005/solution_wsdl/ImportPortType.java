// Stand-in for the port interface of the outside KIC import web service, in the shape a JAX-WS generator gives it
// from the service's WSDL; stubs/kic/solution.wsdl is the matching one-operation WSDL. 008's ImportService returns a
// proxy of it; no operation is called anywhere, so neither is a server needed.
package com.topcall._2005.solution_wsdl;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(name = "importPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {

    @WebMethod(operationName = "GetNewImportID")
    @WebResult(name = "ImportID", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
    String getNewImportID();
}
