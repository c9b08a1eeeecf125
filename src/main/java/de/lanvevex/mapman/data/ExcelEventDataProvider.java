/*
 * Loads the first worksheet of a binary Excel workbook by streaming its records through Apache
 * POI's event API. readSampleData collects the text of up to the first 30 rows for type detection.
 * readNow rebuilds each row from its number and shared-string cells and hands it to the inherited
 * readCurrentRow. Both methods open the file's "Workbook" stream and register one listener for all
 * records. Both ignore everything after the second worksheet BOF and close their streams in a
 * finally block. The rowNum field carries the current row between records and backs getLineNumber.
 */
package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.model.CombinedDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Excel data provider. The class is used to load Microsoft Excel files.
 * The datapoints have to be provided in the first sheet. The first line
 * is used for the field names, therefore avoid same field names!
 * <p/>
 *
 */
public class ExcelEventDataProvider extends CombinedDataProvider {
    private File file;
    
    /**
     * Cells of the row being assembled by readNow, null until the first number or label cell
     * arrives; it is flushed to readCurrentRow when a cell of another row appears.
     */
    private Object[] row = null;
    
    /**
     * Zero-based Excel row of the row in progress; readNow starts it at -1 so the first cell
     * always opens a new row.
     */
    private int rowNum = 0;
    
    /**
     * Written by the sampling listener after records are processed and returned once parsing ends.
     */
    private String[][] sampleData;
    
    /**
     * Holds the first failure raised inside the readNow listener, since processRecord declares no
     * checked exceptions; it is rethrown after the streams are closed.
     */
    private Exception exception = null;
    
    /**
     * Constructor
     * @param name of the data provider
     * @param file containing the data
     */
    public ExcelEventDataProvider(String name, File file) throws Exception {
        super(name);
        this.file = file;
    }
    
    public ExcelEventDataProvider(String name, File file, CombinedDataModel combinedDataModel) throws Exception {
        super(name, combinedDataModel);
        this.file = file;
    }
    
    public File getFile() {
        return this.file;
    }
    
    public String getRessourceInfo() {
        return "File: " + file.getAbsolutePath();
    }
    
    private void setSampleData(String[][] sampleData) {
        this.sampleData = sampleData;
    }
    
    /**
     * Only resets the row counter; each read reopens the file, so there is no cached workbook to
     * reload.
     */
    protected void init() throws Exception {
        rowNum = 0;
    }
    
    protected void release() throws Exception {
        // nothing to do here
    }
    
    protected synchronized String[][] readSampleData() throws Exception {
        FileInputStream fin = new FileInputStream(file);
        InputStream din = null;
        try {
        // Opens the workbook's record stream, the "Workbook" entry of the OLE2 file system.
        din = new POIFSFileSystem(fin).createDocumentInputStream("Workbook");
        
        HSSFRequest req = new HSSFRequest();
        req.addListenerForAllRecords(new HSSFListener() {
            boolean sheetFound = false;
            
            boolean finished = false;
            
            SSTRecord sstrec;
            
            // Created at the first RowRecord with 30 rows, indexed [row][column]; cells are
            // written only for rows 0 to 29.
            String[][] sheetData = null;
            
            @SuppressWarnings("deprecation")
			public void processRecord(Record record) {
            	// Once the second worksheet has begun, all further records, including its cells,
            	// are ignored.
            	if(finished) {
            		return;
            	}
                
                switch (record.getSid()) {
                // if we found more than one sheet in this file, ignore all other sheets
                    case BoundSheetRecord.sid:
                        // Sheets are counted by their worksheet BOF records, because all sheet
                        // entries precede the sheet data.
                    break;
                    
                    case RowRecord.sid:
                        if(sheetData == null) {
                            // The first RowRecord sets the width. A later, wider row within the
                            // first 30 rows widens all rows.
                            sheetData = new String[30][((RowRecord)record).getLastCol()];
                            break;
                        }
                        RowRecord rowrec = (RowRecord) record;
                        // Arrays.copyOf pads with null, so cells already stored keep their
                        // positions in the wider rows.
                        if(rowrec.getRowNumber() < 30 && rowrec.getLastCol() > sheetData[0].length) {
                            for(int i = 0; i < sheetData.length; i++)
                                sheetData[i] = Arrays.copyOf(sheetData[i], rowrec.getLastCol());
                        }
                        // Returning skips setSampleData. This does no harm, because widening
                        // replaces the inner arrays of the same outer array that sampleData
                        // already refers to.
                        return;
                        
                    case NumberRecord.sid:
                        NumberRecord numrec = (NumberRecord) record;
                        // Numbers are stored as Double.toString text, so a cell holding 3 becomes
                        // "3.0".
                        if(numrec.getRow() < 30)
                            sheetData[numrec.getRow()][numrec.getColumn()] = Double.toString(numrec.getValue());
                        break;
                        
                        // SSTRecords store a array of unique strings used in Excel.
                    case SSTRecord.sid:
                        // Label cells look strings up in this table by index, so it must have been
                        // seen before them.
                        sstrec = (SSTRecord) record;
                        break;
                        
                    case LabelSSTRecord.sid:
                        LabelSSTRecord lrec = (LabelSSTRecord) record;
                        if(lrec.getRow() < 30)
                            sheetData[lrec.getRow()][lrec.getColumn()] = sstrec.getString(lrec.getSSTIndex());
                        break;
                        
                    case BOFRecord.sid:
                        BOFRecord bof = (BOFRecord) record;
                        if(bof.getType() == BOFRecord.TYPE_WORKSHEET) {
                            if(sheetFound) finished = true;
                            sheetFound = true;
                        }
                        break;
                }
                // Called after nearly every record, so sampleData holds whatever sheetData is when
                // parsing stops, or null if no RowRecord was seen.
                ExcelEventDataProvider.this.setSampleData(sheetData);
            }
        });
        
        HSSFEventFactory factory = new HSSFEventFactory();
        factory.processEvents(req, din);
        } finally {
            if(din != null) din.close();
            fin.close();
        }
        
        // Rows past the data stay null-filled; the array has exactly 30 rows whenever any
        // RowRecord was seen.
        return sampleData;
    }
    
    public void readNow() throws Exception {
        FileInputStream fin = new FileInputStream(file);
        InputStream din = null;
        try {
        din = new POIFSFileSystem(fin).createDocumentInputStream("Workbook");
        
        HSSFRequest req = new HSSFRequest();
        // Clears state from any earlier read, since the listener below reads and writes these
        // fields.
        exception = null;
        rowNum = -1;
        row = null;
        req.addListenerForAllRecords(new HSSFListener() {
            boolean sheetFound = false;
            
            boolean finished = false;
            
            SSTRecord sstrec;
            
            private int maxColumnLength = 0;
            
            public void processRecord(Record record) {
                // After the first failure the remaining records are skipped, so the stored
                // exception is the one rethrown.
                if(finished || exception != null) {
                    return;
                }
                
                try {
                    switch (record.getSid()) {
                    // if we found more than one sheet in this file, ignore all other sheets
                    case BOFRecord.sid:
                        if(((BOFRecord) record).getType() != BOFRecord.TYPE_WORKSHEET) break;
                        if(sheetFound) {
                            finished = true;
                            break;
                        }
                        sheetFound = true;
                    break;
                    
                    case RowRecord.sid:
                    	RowRecord rowrec = (RowRecord) record;
                    	// Tracks the widest row seen so far; each new row array takes this width
                    	// at the moment its first cell arrives.
                    	if(rowrec.getLastCol() > maxColumnLength) maxColumnLength = rowrec.getLastCol();
                        break;
                        
                    case NumberRecord.sid:
                        NumberRecord numrec = (NumberRecord) record;
                        if(numrec.getRow() != rowNum) {
                            if(row != null) readCurrentRow(row, rowNum + 1);
                            rowNum = numrec.getRow();
                            row = new Object[maxColumnLength];
                        }
                        // Stores the value as text, as the sampling pass does.
                        row[numrec.getColumn()] = Double.toString(numrec.getValue());
                        break;
                        
                        // SSTRecords store a array of unique strings used in Excel.
                    case SSTRecord.sid:
                        sstrec = (SSTRecord) record;
                        break;
                        
                    case LabelSSTRecord.sid:
                        LabelSSTRecord lrec = (LabelSSTRecord) record;
                        if(lrec.getRow() != rowNum) {
                            if(row != null) readCurrentRow(row, rowNum + 1);
                            rowNum = lrec.getRow();
                            row = new Object[maxColumnLength];
                        }
                        row[lrec.getColumn()] = sstrec.getString(lrec.getSSTIndex());
                        break;
                    }
                } catch (Exception ex) {
                    exception = ex;
                }
            }
        });
        
        HSSFEventFactory factory = new HSSFEventFactory();
        factory.processEvents(req, din);
        } finally {
            if(din != null) din.close();
            fin.close();
        }
        // The exception is rethrown before the last row is flushed, so a failed read passes no
        // trailing row.
        if(exception != null) throw exception;
        // The final row never meets a cell of a later row, so it is flushed here, numbered rowNum
        // + 1 like the others.
        if(row != null) readCurrentRow(row, rowNum + 1);
    }
    
    protected long getLineNumber() {
        // One-based number of the row in progress, matching the line numbers passed to
        // readCurrentRow.
        return rowNum + 1;
    }
}
