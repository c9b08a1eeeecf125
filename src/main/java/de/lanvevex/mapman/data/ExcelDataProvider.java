package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.CombinedDataModel;

import java.io.File;
import java.io.FileInputStream;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Excel data provider. The class is used to load Microsoft Excel files.
 * The datapoints have to be provided in the first sheet. The first line
 * is used for the field names.
 * Do not use the same field names!
 * <p>
 *
 */
public class ExcelDataProvider extends CombinedDataProvider {
    private File file;

    private Sheet sheet;

    private Workbook workbook;

    private int rowCount = 0;

    private long fileLastModified = 0;

    /**
     * Constructor
     * @param name of the data provider
     * @param file containing the data
     */
    public ExcelDataProvider(String name, File file) {
        super(name);
        this.file = file;
    }

    public ExcelDataProvider(String name, File file, CombinedDataModel combinedDataModel) {
        super(name, combinedDataModel);
        this.file = file;
    }

    /**
     * The sheet is reloaded when none is loaded or the file's modification time has changed.
     * rowCount is then reset so readNow starts again from row 0. A model is built from samples
     * only when none was given, and it is kept across reloads.
     */
    protected synchronized void init() throws Exception {
        if(this.sheet == null || fileLastModified != file.lastModified()) {
            // if no sheet found or file has been modified, load the sheet
            fileLastModified = file.lastModified();
            release();
            FileInputStream in = new FileInputStream(file);
            try {
                this.workbook = Workbook.getWorkbook(in);
            } finally {
                in.close();
            }
            this.sheet = this.workbook.getSheet(0);
            rowCount = 0;
        }
        
        if(combinedDataModel == null) {
            // read sample data to determine the data types of the columns if not model exists
            this.combinedDataModel = new CombinedDataModel(readSampleData());
        }
    }

    protected void release() throws Exception {
        if(this.workbook != null) {
            this.workbook.close();
            this.workbook = null;
        }
        // Nothing is loaded, so there is nothing to drop.
        if(this.sheet == null) return;

        sheet = null;
        // drop the sheet and ask for a garbage collection
        System.gc();
        Thread.yield();
    }

    public String getRessourceInfo() {
        return     "File: " + file.getAbsolutePath();
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Needs a loaded sheet from init. The sample starts at row 0, so a non-empty header row is
     * included. Size is min(30, valid rows): 12 valid rows give 12 sample rows of full sheet
     * width.
     */
    protected synchronized String[][] readSampleData() throws Exception {
        // validate file first
        if (this.sheet.getColumns() < 2)
            throw new Exception("Not enough values in excel file, sheet 0: (rows,columns) (" +
                    this.sheet.getRows() + "," + this.sheet.getColumns() + ")");

        // sample extraction limited to 30 valid rows
        int size = 30 >= numberOfValidRows(sheet) ? numberOfValidRows(sheet) : 30;
        String [][] sampleData =  new String[size][this.sheet.getColumns()];


        String sample;
        // row advances until size valid rows are collected. Because size never exceeds the number
        // of valid rows, this ends inside the sheet.
        for (int valid_row = 0, row = 0; valid_row < size; row++) {
            if (isValidRow(sheet, row)) {
                for (int i = 0; i < this.sheet.getColumns(); i++) {
                    sample = this.sheet.getCell(i, row).getContents();
                    // Strips one pair of enclosing double quotes, e.g. "abc" becomes abc. The
                    // length check keeps a lone quote character as it is.
                    if (sample.length() > 1 && sample.startsWith("\"") && sample.endsWith("\"")) {
                        sample = sample.substring(1, sample.length() - 1);
                    }
                    sampleData[valid_row][i] = sample;
                }
                // next line to determinate
                valid_row++;
            }
        }

        return sampleData;
    }

     /*
      * Number of rows that contain at least one non empty cell.
      */
     private int numberOfValidRows(Sheet s) {
         // Starts from the total row count and subtracts each row whose cells are all blank.
         int valid_counter = s.getRows();
         for (int row = 0; row < s.getRows(); row++) {
             if (!isValidRow(s, row))
                 --valid_counter;
         }
         return valid_counter;
     }


     /*
      * A row is valid if at least one of its cells is not empty.
      */
     private boolean isValidRow(Sheet s, int row) {
         int counter = 0;
         for (int i = 0; i < s.getColumns(); i++) {
             String sample = s.getCell(i, row).getContents().trim();
             if (sample == null || sample.length() == 0)
                 counter++;
         }
         // A row is valid unless every cell is blank after trimming. A sheet with zero columns has
         // no valid rows.
         return s.getColumns() != counter;
     }


    /**
     * Needs init first. Reading resumes at rowCount, so a second call without init reads nothing.
     * Row 0 (the header) and blank rows are not passed on. The line number given is 1-based.
     */
    public void readNow() throws Exception {
        String[] row;
        String sample;

        // start at first row
        while(rowCount < sheet.getRows()) {
            row = new String[sheet.getColumns()];

            // read row
            for(int i = 0; i < row.length; i++ ) {
                sample = sheet.getCell(i, rowCount).getContents();
                if( sample != null && sample.length() > 1 && sample.startsWith("\"") && sample.endsWith("\"")) {
                    sample = new String(sample.substring(1, sample.length() - 1));
                }
                row[i] = sample;
            }

            if(rowCount > 0 && isValidRow(sheet, rowCount)) {
                // skip the header row and empty rows
                readCurrentRow(row, rowCount + 1);
            }
            rowCount ++; // next row
        }
    }

    /**
     * Number of sheet rows processed so far.
     */
    protected long getLineNumber() {
       return rowCount;
    }
}
