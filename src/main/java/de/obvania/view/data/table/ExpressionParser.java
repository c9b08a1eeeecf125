package de.obvania.view.data.table;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sophisticated String Parser/Formatter
 * substitutes column variables like X3 or X2:X5 by their values
 */
public class ExpressionParser {
    /**
     * <p/>
     * <p/>
     * get a string representation of the column numbers occuring in an expression
     *
     * @param expression
     * @return
     */
    public static String getTargets(String expression) {
        String res = "";
        // Ranges go first: the single-variable pass would otherwise turn X2 of X2:X5 into a bare
        // number and the range would be lost.
        Pattern p = Pattern.compile(".*(X\\d+:X\\d+).*");
        while (expression.matches(".*X\\d+:X\\d+.*")) {
            Matcher m = p.matcher(expression);
            m.matches();
            String[] fromTo = m.group(1).split(":");
            String replace = fetchPositions(unex(fromTo[0]), unex(fromTo[1]));
            // Replaces every occurrence of the same range text in one pass. Each pass removes that
            // range's X signs, so the loop ends.
            expression = expression.replaceAll(m.group(1), replace);
            // E.g. "X2:X5+X7" gives res "2,3,4,5," here, then "2,3,4,5,X7," after the next loop.
            res = res + replace + ",";
        }

        p = Pattern.compile(".*(X\\d+).*");
        while (expression.matches(".*X\\d+.*")) {
            Matcher m = p.matcher(expression);
            m.matches();
            // The variable becomes its bare number, so the loop ends once no X remains.
            expression = expression.replaceAll(m.group(1) + "(?!\\d)", "" + unex(m.group(1)));
            res = res + m.group(1) + ",";
        }
        // Strips the X signs collected above; the trailing comma stays, e.g. "2,3,4,5,7,".
        return unex(res);
    }

    /**
     * <p/>
     * parse an expression
     * fetched variables are expressed through an array of floats
     * variable i represents the float array's ith position
     *
     * @param expression
     * @param vals
     * @return
     */
    public static String parser(String expression, float[] vals) {

        Pattern p = Pattern.compile(".*(X\\d+:X\\d+).*");
        while (expression.matches(".*X\\d+:X\\d+.*")) {
            Matcher m = p.matcher(expression);
            m.matches();
            String[] fromTo = m.group(1).split(":");
            // Range bounds are inclusive, e.g. X2:X4 with vals {0,1,2,3,4} gives "2.0,3.0,4.0".
            String replace = fetchArray(unex(fromTo[0]), unex(fromTo[1]), vals);
            expression = expression.replaceAll(m.group(1), replace);
        }

        p = Pattern.compile(".*(X\\d+).*");
        while (expression.matches(".*X\\d+.*")) {
            Matcher m = p.matcher(expression);
            m.matches();
            // Indices are zero-based, so X0 reads vals[0]. An index of vals.length or more throws
            // ArrayIndexOutOfBoundsException.
            expression = expression.replaceAll(m.group(1) + "(?!\\d)", "" + vals[Integer.parseInt(unex(m.group(1)))]);
        }
        return expression;
    }

    /**
     * fetches Number from a short variable expression e.g. X10 => 10 as string
     *
     * @param a
     * @return
     */
    private static String unex(String a) {
        return a.replaceAll("X", "");
    }

    /**
     * <p/>
     * fetches an area out of a float Array substituting the content with commas
     *
     * @param from
     * @param to
     * @param vals
     * @return
     */
    private static String fetchArray(String from, String to, float[] vals) {
        String result = "";
        // With from greater than to the result is an empty string.
        for (int i = Integer.parseInt(from); i <= Integer.parseInt(to); i++) {
            if (result.equals("")) {
                result = "" + vals[i];
            } else {
                result = result + "," + vals[i];
            }
        }
        return result;
    }

    /**
     * <p/>
     * retrieves the integer values from positions stringfrom -stringto (e.g. X4:X5) and returns formated string
     * (defaultvalues)
     *
     * @param from
     * @param to
     * @return
     */
    private static String fetchPositions(String from, String to) {
        String result = "";
        for (int i = Integer.parseInt(from); i <= Integer.parseInt(to); i++) {
            if (result.equals("")) {
                result = "" + i;
            } else {
                result = result + "," + i;
            }
        }
        return result;
    }
}
