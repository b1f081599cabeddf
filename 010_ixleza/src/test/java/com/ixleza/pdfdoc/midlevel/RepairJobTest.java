package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.repair.RepairPolicy;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.RepairContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

/**
 * The policy's problem names and the mechanisms' dictionary keys are hidden
 * and blank: the problems here carry the blank name the policy knows.
 */
class RepairJobTest
{
	@Test
	void classifiesAPageProblemAndRepairsIt()
	{
		PdfDictionary pageCache = new PdfDictionary();
		// A major-consequence problem whose repair stores page number 4 in the cache.
		StructureProblem<PdfDocument, ValidationContext> orphan = new StructureProblem<PdfDocument, ValidationContext>(null, "", "",
				PdfRepairConsequences.major(""), new ValidationContext(), new PageLoadRepair(null, pageCache, 4));
		RepairOptions options = new RepairOptions();

		// Default options accept the problem and repair it.
		assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, pageCache, orphan));
		assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, pageCache, orphan));
		orphan.repair();
		// The repair stores the page number under the policy's blank key.
		assertEquals(4, ((PdfNumber)pageCache.get("")).getIValue());

		// With restoring off and the ceiling at minor, the same problem is rejected and left
		// unrepaired.
		options.getStructureOptions().setRestoreOrphanedPages(false);
		options.setMaximumAllowableSeverity(PdfRepairConsequences.Severity.MINOR);
		assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, pageCache, orphan));
		assertEquals(RepairAction.NO_REPAIR, RepairPolicy.repairClassifier(null, options, pageCache, orphan));
	}

	@Test
	void theUsersChoiceComesFirstAndUnknownProblemsAreRefused()
	{
		RepairOptions options = new RepairOptions();
		StructureProblem<Object, RepairContext> unknown = new StructureProblem<Object, RepairContext>(null, "other", "", null, null, null);
		ArrayProblem<Object, RepairContext> damaged = new ArrayProblem<Object, RepairContext>(null, "", "", null, null, null);

		// Without options a damaged array is rejected but still classed for repair.
		assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, null, this, damaged));
		assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, null, this, damaged));
		// A problem name the policy does not know is an error rather than a silent choice.
		assertThrows(PdfException.class, () -> RepairPolicy.isProblemAllowable(null, options, this, unknown));
		options.getArrayOptions().setRepairDamagedElements(false);
		assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, this, damaged));
		assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, this, damaged)); // no consequences given

		// User selectors take precedence over every rule, even for an unknown problem.
		options.setProblemSelector((target, problem) -> ProblemAction.ACCEPT);
		options.setRepairSelector((target, problem) -> RepairAction.NO_REPAIR);
		assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, this, unknown));
		assertEquals(RepairAction.NO_REPAIR, RepairPolicy.repairClassifier(null, options, this, damaged));
	}

	@Test
	void theMechanismsSetTheValueAndReopenTheStream() throws Exception
	{
		PdfDictionary dict = new PdfDictionary();
		AtomicReference<Object> output = new AtomicReference<Object>();
		// The mechanism stores the value as a name under the blank key and reports it through the
		// output reference.
		new Problem<PdfDictionary, RepairContext>(dict, "", "", null, null, new ValueRepairMechanism(new AtomicReference<Object>("Fixed"), output)).repair();
		assertEquals("Fixed", ((PdfName)dict.get("")).getValue());
		assertEquals("Fixed", output.get());

		PdfDocument[] results = new PdfDocument[1];
		ImageInputStream[] streams = { new ByteArrayImageInputStream(new byte[] { 1, 2, 3 }) };
		StreamRepairMechanism reopen = new StreamRepairMechanism(results, null, null, new RepairOptions(), streams);
		// Three bytes are not a document: the task leaves the result null instead of throwing.
		reopen.task(null, new StreamRepairContext());
		assertNull(results[0]);

		// the parser's keywords are blank too: a file whose cross-reference section is a stream
		MemoryImageOutputStream pdf = new MemoryImageOutputStream();
		pdf.write("%PDF-1.5\n1 0 obj\n<< /Type /Catalog >>\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		int xref = (int)pdf.getStreamPosition();
		pdf.write("2 0 obj\n<< /Type /XRef /W [1 4 2] /Size 3 /Root 1 0 R /Length 21 >>\nstream\n".getBytes(StandardCharsets.ISO_8859_1));
		pdf.write(new byte[] { 0, 0, 0, 0, 0, -1, -1, 1, 0, 0, 0, 9, 0, 0, 1, 0, 0, 0, (byte)xref, 0, 0 });
		pdf.write(("\nendstream\nendobj\nstartxref\n" + xref + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
		pdf.seek(0);
		// The mechanism reads the array slot when the task runs, so replacing the element is
		// enough.
		streams[0] = pdf;
		reopen.task(null, new StreamRepairContext());
		assertNotNull(results[0].getTrailer());
	}

	/** A catalog and a cross-reference stream whose /Length is the given number of bytes beyond its data. */
	private static AtomicReference<ImageInputStream> file(int beyond)
	{
		TestPdf pdf = new TestPdf("1.5");
		pdf.obj(1, "<< /Type /Catalog >>");
		// The cross-reference stream starts here, and that offset is both a row value and
		// startxref.
		int xref = pdf.pos();
		byte[] rows = { 0, 0, 0, 0, 0, -1, -1, 1, 0, 0, 0, 9, 0, 0, 1, 0, 0, 0, (byte)xref, 0, 0 };
		// Three rows of 7 bytes make 21. beyond lengthens /Length past the data.
		pdf.stream(2, "/Type /XRef /W [1 4 2] /Size 3 /Root 1 0 R /Length " + (rows.length + beyond), rows);
		return new AtomicReference<ImageInputStream>(pdf.end(xref));
	}

	@Test
	void aDamagedFileIsReportedAndOpenedAgainWithTheRecoveryParser() throws Exception
	{
		// a wrong /Length that runs through the object's end: the parse meets the end of the file structure
		int beyond = "\nendstream\nendobj\n".length();
		// Without options the bad /Length is a parse error.
		assertThrows(PdfParseException.class, () -> PdfDocument.createMLPdfDocument(null, null, null, file(beyond)));

		List<BaseProblem> seen = new ArrayList<BaseProblem>();
		List<ProblemEvent> repaired = new ArrayList<ProblemEvent>();
		RepairOptions options = new RepairOptions();
		options.addProblemEncounteredListener(repaired::add);
		// The selector sees a StructureProblem first. Rejecting it leaves the error standing and
		// fires no repair event.
		options.setProblemSelector((target, problem) -> {
			seen.add(problem);
			return ProblemAction.REJECT;
		});
		assertThrows(PdfParseException.class, () -> PdfDocument.createMLPdfDocument(null, null, options, file(beyond)));
		assertTrue(seen.get(0) instanceof StructureProblem && repaired.isEmpty());

		// allowed, the file is opened again with the stream recovery handler; the keywords its procedures are
		// registered for are hidden (blank), so it reads as the standard procedures do and meets the same error
		options.setProblemSelector(null);
		assertThrows(PdfParseException.class, () -> PdfDocument.createMLPdfDocument(null, null, options, file(beyond)));
		// Exactly one repair event fires, even though the reopened parse fails again.
		assertEquals(1, repaired.size());
		// a sound file opened with the options reads its objects with the recovery parser
		PdfDocument document = PdfDocument.createMLPdfDocument(null, null, options, file(0));
		assertEquals("Catalog", ((PdfName)document.getCatalog().get("Type")).getValue());
		assertEquals(1, repaired.size());
	}
}
