/*
 * Runs ExcelDataProvider against a sample workbook under test/, resolved against the working
 * directory. It prints the sample rows, then the identifier and value of each point in the first
 * data set. Any exception fails the test with its message; the printed output is not checked
 * against expected values.
 */
package de.lanvevex.mapman.data;

import java.io.File;

import junit.framework.TestCase;

/**
 * Test of the ExcelDataProvider class
 *
 */
public class ExcelDataProviderTest extends TestCase {

    private final static File xlsFile = new File("test/Sample_Test_1.xls");
    private final static File txtFile = new File("test/Sample_Test_2.txt");

    /*
     * Test method for 'de.lanvevex.mapman.data.ExcelDataProvider.ExcelDataProvider(String, File)'
     */
    public final void testExcelDataProviderStringFile() {
        try {
            
            CombinedDataProvider excelDataProvider = new ExcelDataProvider("test xls", ExcelDataProviderTest.xlsFile);
            for(String[] line : excelDataProvider.sampleRead()) {
                System.out.println("");
                for(String string : line) {
                    System.out.print("'" + string + "',");
                }
            }
            
            // Takes the first data set of the combined model to get a DataProvider whose
            // identifiers are listed below.
            DataProvider dataProvider = excelDataProvider.getDataProvider(excelDataProvider.getCombinedDataModel().getDataSet(0));
            System.out.println("\n-----------------------------------");
            for(String id : dataProvider.getIdentifiers()) {
                System.out.println(id + ": '" + dataProvider.getSourceDataPoint(id).getValue() + "'");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            fail(ex.getMessage());
        }
    }
}
