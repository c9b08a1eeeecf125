/*
 * Checks that ExpressionParser puts array values in place of column variables, and that a
 * one-digit variable is not matched inside a longer one.
 */
package de.obvania.view.data.table;

import de.obvania.mathparser.JEPParser;

import junit.framework.TestCase;

/**
 * JUnit TestSuite for ExpressionParser
 */
public class TestExpressionParser extends TestCase {
    public void testPrep() throws Exception {
        float[] f = new float[]{0.1f, 1.1f, 2.1f, 3.1f, 4.1f, 5.1f, 6.1f, 7.1f, 8.1f, 9.1f, 10.1f, 11.1f, 12.1f, 13.1f};
        // Ranges are replaced first, so X2:X5 becomes 2.1,3.1,4.1,5.1; the functions are left for
        // JEPParser, and the result is only printed.
        String x = "X1+max(X2:X5,X6)+X5+X6+min(min(X7,X8)+abs(-3.0))";

        JEPParser myParser = new JEPParser();
        String y = ExpressionParser.parser(x, f);

        myParser.parseExpression(y);
        if (myParser.hasError()) {
            System.out.println("Error while parsing");
            System.out.println(myParser.getErrorInfo());
            return; // leave because no result is available
        }
        double value = myParser.getValue();
        if (myParser.hasError()) {
            System.out.println("Error during evaluation");
            System.out.println(myParser.getErrorInfo());
            return; // leave because no result is available
        }
        // display the result
        System.out.println(value);

    }

    public void testTwoDigitColumnsAreNotTakenForOneDigitColumns() {
        float[] f = new float[13];
        f[1] = 1.5f;
        f[12] = 12.5f;
        // X1 comes last, so it is replaced first, and the (?!\d) lookahead keeps X12 intact;
        // getTargets lists 1 and then 12, each followed by a comma.
        assertEquals("12.5+1.5", ExpressionParser.parser("X12+X1", f));
        assertEquals("1,12,", ExpressionParser.getTargets("X12+X1"));
    }

}
