/*
 * Base for exporters that write one bin's mapped data points to the file given at construction;
 * each subclass picks the format.
 */
package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;

import java.io.File;

public abstract class MappedDataExporter {

    protected File file;

    public MappedDataExporter(File file) {
        this.file = file;
    }

    public abstract void export(String binCode, MappedDataPoint[] mappedDataPoints) throws Exception;
}
