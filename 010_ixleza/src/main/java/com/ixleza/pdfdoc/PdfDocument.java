package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document made of pages of opened files: the passwords and repair options its files are opened with.
 */
public class PdfDocument {

	/**
	 * Either password may be null; nothing here checks them.
	 */
	private final String userPassword;
	private final String ownerPassword;
	private final RepairOptions repairOptions;
	/**
	 * The list is returned as is by getPages(), so pages added to it become part of the document.
	 */
	private final List<PdfPage> pages = new ArrayList<PdfPage>();

	public PdfDocument(String userPassword, String ownerPassword, RepairOptions repairOptions) {
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.repairOptions = repairOptions;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getOwnerPassword() {
		return ownerPassword;
	}

	public RepairOptions getRepairOptions() {
		return repairOptions;
	}

	public List<PdfPage> getPages() {
		return pages;
	}
}
