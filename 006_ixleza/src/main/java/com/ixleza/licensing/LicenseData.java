package com.ixleza.licensing;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/** The fields of a parsed licence. */
class LicenseData {

	List<String> Assembly = new ArrayList<String>();
	String Version;
	String SerialNumber;
	String Name;
	String WebDeployUrl;
	String MachineID;
	int ServerCPUs;
	String ServerIP;
	String Flags;
	String TiedAssembly;
	String Signature;
	String MachineName;
	String UserName;
	String PublicKey;
	Map<String, String> Flag = new HashMap<String, String>();

	/**
	 * Null means the licence does not expire; LicenseValidator treats any date as an evaluation.
	 */
	private Date expirationDate;

	/** An xsd:dateTime value; an unparsable one counts as already expired. */
	void setExpirationDate(String value) {
		try {
			expirationDate = DatatypeConverter.parseDateTime(value).getTime();
		} catch (RuntimeException e) {
			// The epoch as the date makes an unparsable value fail the expiry check rather than
			// remove it.
			expirationDate = new Date(0);
		}
	}

	Date getExpirationDate() {
		return expirationDate;
	}
}
