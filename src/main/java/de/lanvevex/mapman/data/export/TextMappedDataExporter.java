/*
 * Writes one bin's mapped data points as tab-separated text. It uses the same columns as the Excel
 * exporter: bin code, id, type name, value columns, description. One header line is followed by
 * one "\n"-terminated line per point.
 */
package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.model.DataType;

import java.io.File;
import java.io.FileWriter;

public class TextMappedDataExporter extends MappedDataExporter {

    public TextMappedDataExporter(File file) {
        super(file);
    }

    /**
     * Write the data points as a tab separated text file
     *
     * @param binCode
     * @param mappedDataPoints
     * @throws Exception
     */
    @Override
    public void export(String binCode, MappedDataPoint[] mappedDataPoints) throws Exception {
        // FileWriter replaces any existing file and uses the platform's default charset. It is
        // closed in finally so buffered text is flushed even if a later write throws.
        FileWriter out = new FileWriter(file);
        try {

        //write header
        out.write("main bin");
        out.write("\t");
        out.write("id");
        out.write("\t");
        out.write("type");

        // The format choice depends on the array's runtime component type, not on its elements.
        if (mappedDataPoints instanceof SingleMappedDataPoint[]) {
            //we have data
            out.write("\t");
            out.write("value");
        } else if (mappedDataPoints instanceof MappedDataPointSet[]) {
            // The value_i header count comes from the first set, so a set array must hold at least
            // one element.
            for (int i = 0; i < ((MappedDataPointSet) mappedDataPoints[0]).getSourceDataPoints().length; i++) {
                out.write("\t");
                out.write("value_" + i);
            }
        } else
            throw new Exception("Internal Error: Unkown data type to export");
        out.write("\t");
        out.write("description");
        out.write("\n");

        for (int i = 0; i < mappedDataPoints.length; i++) {
            out.write(binCode);
            out.write("\t");
            out.write(mappedDataPoints[i].getBinItem().getIdentifier());
            out.write("\t");
            out.write(DataType.nameForType(mappedDataPoints[i].getBinItem().getType()));
            // Each value is written as Float.toString output, for example "1.5" or "NaN".
            if (mappedDataPoints instanceof SingleMappedDataPoint[]) {
                out.write("\t");
                out.write(Float.toString(((SingleMappedDataPoint) mappedDataPoints[i]).getValue()));
            } else if (mappedDataPoints instanceof MappedDataPointSet[]) {
                SourceDataPoint[] sdps = ((MappedDataPointSet) mappedDataPoints[i]).getSourceDataPoints();
                for (SourceDataPoint sdp : sdps) {
                    out.write("\t");
                    out.write(Float.toString(sdp.getValue()));
                }
            } else
                throw new Exception("Internal Error: Unkown data type to export");
            out.write("\t");
            out.write(mappedDataPoints[i].getBinItem().getDescription());
            out.write("\n");
        }
        } finally {
            out.close();
        }
    }
}
