/*
 * Writes tabular data to a temporary PDF with iText and opens it on the Swing event thread.
 * generate splits the Vector of KeyValuePair objects into column names and relative widths, sets
 * up a letter-size page, rotated for landscape, and adds an underlined title. It then adds the
 * table from buildTable, closes the document and queues OpenPdfTask with the file. buildTable
 * chooses fonts per cell: bold for header and total rows, red when the text looks negative, with a
 * stripe colour on alternate data rows.
 */
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Generates PDF reports from tabular data.
 */
public class ReportPdfGenerator
{
	static Logger									logger			= Logger.getLogger(ReportPdfGenerator.class);

	/**
	 * Four 10-point Times fonts are shared by all reports: bold for headers and totals, red
	 * variants for negatives.
	 */
	private static Font								headerFont		= new Font(Font.TIMES_ROMAN, (float) 10.0, Font.BOLD);
	private static Font								redBoldFont		= new Font(Font.TIMES_ROMAN, (float) 10.0, Font.BOLD, Color.RED);
	private static Font								plainFont		= new Font(Font.TIMES_ROMAN, (float) 10.0, Font.NORMAL);
	private static Font								redFont			= new Font(Font.TIMES_ROMAN, (float) 10.0, Font.NORMAL, Color.RED);
	/**
	 * Background for odd-numbered data rows.
	 */
	private static Color							stripeColor		= new Color(237, 243, 254);

	public ReportPdfGenerator()
	{
	}

	/**
	 * Builds the PDF report and opens it. Column names and column widths both come from the
	 * same Vector of key/value pairs. Rows whose first cell starts with "Total" or "Averages"
	 * are printed bold, and negative values are printed red.
	 *
	 * @param landscape
	 * @param categoryTable
	 * @param rowData
	 * @param docTitle
	 */
	public static void generate(boolean landscape, Vector categoryTable, Object[][] rowData, String docTitle)
	{
		try
		{
			String[] columns = new String[categoryTable.size()];
			float[] colPcts = new float[categoryTable.size()];

			for (int i = 0; i < categoryTable.size(); i++)
			{
				KeyValuePair pair = (KeyValuePair) categoryTable.elementAt(i);

				columns[i] = pair.getKey();
				// Each value is parsed as a relative width, e.g. "40", "30", "30" give columns of
				// 40%, 30% and 30%; non-numeric text throws NumberFormatException, which neither
				// catch block handles.
				colPcts[i] = Float.parseFloat(pair.getValue());
			}

			Document document = null;
			if (!landscape) document = new Document(PageSize.LETTER);
			else document = new Document(PageSize.LETTER.rotate());

			// The PDF lives in a temporary file that is removed when the JVM exits.
			File file = File.createTempFile("budget_report", ".pdf");
			file.deleteOnExit();

			// The writer is bound to the document before open so the content streams into the
			// file.
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));

			document.addTitle("Home Budget Pro Report");
			document.addCreator("Example Vendor - Home Budget Pro");
			document.addAuthor("Example Vendor - Home Budget Pro");
			document.addHeader("Expires", "0");
			document.open();

			writer.setPageEmpty(false);

			// add the heading
			Chunk underlineChunk = new Chunk(docTitle, new Font(Font.TIMES_ROMAN, (float) 22.0, Font.BOLD));
			// Underline 0.2 points thick, drawn 2 points below the baseline.
			underlineChunk.setUnderline((float) 0.2, (float) -2.0);

			Paragraph pg = new Paragraph();
			pg.setSpacingAfter((float) 10.0);
			pg.setAlignment(Element.ALIGN_CENTER);
			pg.add(underlineChunk);

			// add blank lines
			pg.add(Chunk.NEWLINE);
			pg.add(Chunk.NEWLINE);

			document.add(pg);
			document.add(buildTable(colPcts, columns, rowData));
			// Closing finishes writing the file before OpenPdfTask is queued to open it.
			document.close();

			SwingUtilities.invokeLater(new OpenPdfTask(file));
		}
		catch (DocumentException e)
		{
			logger.error("PDF Error - doc exception", e);
		}
		catch (IOException e)
		{
			logger.error("ERROR Generating PDF", e);
		}
	}

	private static PdfPTable buildTable(float[] colPercentages, String[] columns, Object[][] rowData) throws DocumentException
	{
		// One table column per key, with widths from colPercentages spread over the full page
		// width.
		PdfPTable table = new PdfPTable(columns.length);		// Build the table
		table.setWidths(colPercentages);
		table.setWidthPercentage(100);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);

		// Add column headers
		for (String s : columns)
		{
			Chunk chunk = new Chunk(s, headerFont);
			chunk.setUnderline((float) 0.2, (float) -2.0);

			Paragraph p = new Paragraph();
			p.setSpacingAfter((float) 2.0);
			p.add(chunk);

			PdfPCell cell = new PdfPCell(p);

			table.addCell(cell);
		}

		// Counts data rows from 1, so the first, third and later odd rows get the stripe; the
		// header row is not counted.
		int row = 0;

		Chunk chunk = null;
		Font font = null;
		for (int rw = 0; rw < rowData.length; rw++)
		{
			// Reset for each row; because column 0 is checked first, a total row makes every cell
			// in that row bold.
			boolean isTotal = false;
			row++;

			for (int cl = 0; cl < rowData[rw].length; cl++)
			{
				// Double values use the application's currency format, other objects their
				// toString, and null becomes an empty plain cell.
				String dataStr = (rowData[rw][cl] != null) ? rowData[rw][cl] instanceof Double
						? BudgetApplication.currencyFormat.format(Double.parseDouble(rowData[rw][cl].toString())) : rowData[rw][cl].toString() : "";

				if (cl == 0 && (dataStr.startsWith("Total") || dataStr.startsWith("Averages"))) isTotal = true;

				// Negativity is judged from the text, so both "-5" and a parenthesised amount such
				// as "(5.00)" print red.
				if (dataStr.startsWith("-") || dataStr.startsWith("("))
				{
					if (!isTotal) font = redFont;
					else font = redBoldFont;
				} else
				{
					// Total rows reuse the bold header font.
					if (!isTotal) font = plainFont;
					else font = headerFont;
				}

				chunk = new Chunk(dataStr, font);
				Paragraph p = new Paragraph();
				p.setSpacingAfter((float) 2.0);
				p.add(chunk);

				PdfPCell cell = new PdfPCell(p);

				// add alternating stripe color to these cells
				if ((row % 2) != 0) cell.setBackgroundColor(stripeColor);

				table.addCell(cell);
			}
		}

		return table;
	}
}
