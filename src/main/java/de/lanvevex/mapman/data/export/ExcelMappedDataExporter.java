/*
 * Writes one bin's mapped data points into an Excel workbook with a single sheet named "export",
 * using JExcelAPI. Row 0 is a header, and each point then gets its own row: bin code, id, type
 * name, one or more value columns, then description.
 */
package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.model.DataType;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelMappedDataExporter extends MappedDataExporter {

    public ExcelMappedDataExporter(File file) {
        super(file);
    }

    /**
     * Write a new basic spreadsheet
     *
     * @param binCode
     * @param mappedDataPoints
     * @throws Exception
     */
    @Override
    public void export(String binCode, MappedDataPoint[] mappedDataPoints) throws Exception {
        // Creates the workbook for the file, replacing any existing content. It is closed in
        // finally even when writing fails.
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        try {
        WritableSheet sheet = workbook.createSheet("export", 0);

        //write header
        sheet.addCell(new Label(0, 0, "main bin"));
        sheet.addCell(new Label(1, 0, "id"));
        sheet.addCell(new Label(2, 0, "type"));
        int pos = 3;

        // The instanceof test checks the array's runtime component type. An array created as
        // MappedDataPoint[] falls through to the exception even if it holds only one kind of
        // point.
        if (mappedDataPoints instanceof SingleMappedDataPoint[]) {
            //we have data!
            sheet.addCell(new Label(pos++, 0, "value"));
        } else if (mappedDataPoints instanceof MappedDataPointSet[]) {
            // The number of value headers is taken from element 0, so a set array must not be
            // empty here.
            for (int i = 0; i < ((MappedDataPointSet) mappedDataPoints[0]).getSourceDataPoints().length; i++)
                sheet.addCell(new Label(pos++, 0, "value_" + i));
        } else
            throw new Exception("Internal Error: Unkown data type to export");
        // The description follows the last value column. For sets of three sources, the values
        // fill columns 3 to 5 and the description goes in column 6.
        sheet.addCell(new Label(pos, 0, "description"));

        for (int i = 0; i < mappedDataPoints.length; i++) {
            sheet.addCell(new Label(0, i + 1, binCode));
            sheet.addCell(new Label(1, i + 1, mappedDataPoints[i].getBinItem().getIdentifier()));
            sheet.addCell(new Label(2, i + 1, DataType.nameForType(mappedDataPoints[i].getBinItem().getType())));
            // Resets the column for each row so its values start right after the type column.
            pos = 3;
            if (mappedDataPoints instanceof SingleMappedDataPoint[])
                sheet.addCell(new Label(pos++, i + 1, Float.toString(((SingleMappedDataPoint) mappedDataPoints[i]).getValue())));
            else if (mappedDataPoints instanceof MappedDataPointSet[]) {
                SourceDataPoint[] sdps = ((MappedDataPointSet) mappedDataPoints[i]).getSourceDataPoints();
                for (SourceDataPoint sdp : sdps) {
                    sheet.addCell(new Label(pos++, i + 1, Float.toString(sdp.getValue())));
                }
            } else
                throw new Exception("Internal Error: Unkown data type to export");
            sheet.addCell(new Label(pos, i + 1, mappedDataPoints[i].getBinItem().getDescription()));
        }
        // Cells are only saved by write(); close alone does not store them.
        workbook.write();
        } finally {
            workbook.close();
        }
    }
}
