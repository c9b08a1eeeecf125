/*
 * Properties loaded from the file at the given path; the stream is closed even when loading fails.
 */
package de.obvania.math;

import java.io.FileInputStream;
import java.util.Properties;

public class Inforeader extends Properties {
    Inforeader(String f) throws Exception {
        FileInputStream fstream = new FileInputStream(f);
        try {
            load(fstream);
        } finally {
            fstream.close();
        }
    }
}
