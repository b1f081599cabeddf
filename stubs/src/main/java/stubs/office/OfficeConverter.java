// Stand-in for the outside office converter program that 007's WordToPdfConverter and ExcelToPdfConverter run
// (their converterPath, through stubs/office-converter): "<mode> <in> <out>" (mode may be blank) writes a PDF
// of <in> to <out> and exits 0. It prints the input's text on one page; it reads no Word or Excel formatting.
package stubs.office;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public final class OfficeConverter {
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: office-converter <mode> <in> <out>");
            System.exit(2);
        }
        String text = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.ISO_8859_1);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 10);
                content.setLeading(12);
                content.newLineAtOffset(50, 740);
                String[] lines = text.split("\r?\n");
                for (int i = 0; i < Math.min(lines.length, 58); i++) {
                    String line = lines[i].replaceAll("[^\\x20-\\x7e]", "?");
                    content.showText(line.substring(0, Math.min(line.length(), 100)));
                    content.newLine();
                }
                content.endText();
            }
            document.save(args[2]);
        }
    }
}
