package de.lanvevex.mapman.data;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import jxl.Cell;
import jxl.CellType;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Bin mapping content provider. The class is used to load Microsoft Excel files
 * for bin definitions and their data mapping.
 * The bins have to be provided in the first sheet. The first line
 * is used for the field names.<br>
 * Bin, which is defined in row n (here 3), must have a parent, which is defined in row < n (here 1 or 2).<br>
 * <hr>
 * <table border="1" cellspacing="0">
 * <tr><td colspan="5" align="center">Contents of Sheet 1</td></tr>
 * <tr><td align="center">1</td><td>A. thaliana</td><td>Genus/Spezies Ebene 1</td><td>root</td><td>/eware/images/weizen_100x100.gif</td></tr>
 * <tr><td align="center">1.1</td><td>C02782</td><td> </td><td>1</td><td> </td></tr>
 * <tr><td align="center">1.1.9</td><td>C92836</td><td> </td><td>1.1</td><td> </td></tr>
 * </table>
 * <hr>
 *
 */
public class ExcelMappingProvider extends TextMappingProvider {    
    public ExcelMappingProvider(String name, Bin rootBin) {
        super(name, rootBin);
    }
    
    public ExcelMappingProvider(String name, MappingProvider mappingProvider) {
        super(name, mappingProvider);
    }
    
    public ExcelMappingProvider(String name, InputStream inputStream) throws Exception {
        super(name);
        loadFromExcel(inputStream);
    }

   /*
    * now only loaded from one sheet and only in the first sheet
    */
    protected final void loadFromExcel(final InputStream inputStream) throws Exception {
        // Each load starts from a fresh root bin and replaces any earlier tree.
        rootBin = new Bin("root");


        // factory for Excel workbook
        Workbook workbook = Workbook.getWorkbook(inputStream);

        Sheet sheet = workbook.getSheet(0);
        int row = 0;

        // Row 0 must pass checkHeader. Bin rows start at row 1.
        try {
            // check header line
            super.checkHeader(sheet.getCell(0, 0).getContents(),
                    sheet.getCell(1, 0).getContents(),
                    sheet.getCell(2, 0).getContents(),
                    sheet.getCell(3, 0).getContents());

            for(row = 1; row < sheet.getRows(); row++) {
                // Only the bin code goes through getCellContent, so a numeric code reads as plain
                // text, e.g. 2 becomes "2". The optional fifth column is passed as null when it is
                // absent or empty.
                add(getCellContent(sheet.getCell(0, row)),
                        sheet.getCell(1, row).getContents(),
                        sheet.getCell(2, row).getContents(),
                        sheet.getCell(3, row).getContents(),
                        sheet.getColumns() > 4 ? sheet.getCell(4, row).getContents().equals("") ? null : sheet.getCell(4, row).getContents() : null);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace(System.out);
            // The row is reported 1-based, so a failure at index 4 reads "Line 5". Only the
            // message is kept, and the stack trace goes to stdout.
            throw new Exception("Line " + (row+1) + ":\n" + ex.getMessage());
        }
        finally {
            workbook.close();
        }
    }

    /**
     * decimal format for numbers
     */
    DecimalFormat decimalFormat = new DecimalFormat("#########################.##########################", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * convert a jexcel object into a string, throws for cells that are neither number nor label
     * @param cell
     * @return content of cell
     * @throws Exception
     */
    private String getCellContent(Cell cell) throws Exception {
        // Blank, formula and other cells throw, so the load stops at that line.
        if(cell.getType() == CellType.NUMBER )
            return decimalFormat.format(((NumberCell)cell).getValue());
        else if(cell.getType() == CellType.LABEL)
            return ((LabelCell)cell).getString();
        else
            throw new Exception("unknown cell format");
    }

}
