package de.obvania.view.data.table;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * pre-Parser for expressions
 * handles functions like MIN, MAX, ABS etc
 */
public class Processor {
    /**
     * Numeric values bound at construction; only commands is rewritten by the parsing steps.
     */
    float[] data;
    String commands;
    /**
     * all accepted commands
     */
    String[] functs = {"ABSMAX", "ABSMIN", "MAX", "MIN", "RATIO", "ABS"};

    /**
     * bind data and command
     *
     * @param data
     * @param command
     */
    Processor(float[] data, String command) {
        this.data = data;
        commands = command;
    }

    /**
     * <p/>
     * retrieves the result from the parsed Expression consisting mostly of numbers
     *
     * @return
     * @throws Exception
     */
    public String getResult() throws Exception {
        while (parseOneCommand()) ;
        // Each step reduces one function call; the loop runs until no call with purely numeric
        // arguments is left.
        return commands;
    }

    /**
     * test number of parameters
     */
    private void checkParamterNum(float[] x, int i, String param) throws Exception {

        // Only RATIO and ABS check their argument count.
        if (x.length != i) {
            throw new Exception("Wrong number of Parameters at Function " + param);
        }
    }

    /**
     * <p/>
     * the mapping between function names and their implementations
     *
     * @param x
     * @param func
     * @return
     * @throws Exception
     */
    private float brooker(float[] x, String func) throws Exception {
        if (func.equals("MAX")) {
            return max(x);
        }
        if (func.equals("MIN")) {
            return min(x);
        }

        if (func.equals("ABSMAX")) {
            return max(abs(x));
        }


        if (func.equals("ABSMIN")) {
            return min(abs(x));
        }
        if (func.equals("RATIO")) {
            checkParamterNum(x, 2, func);
            return ratio(x);
        }

        if (func.equals("ABS")) {
            checkParamterNum(x, 1, func);
            return Math.abs(x[0]);
        }

        // An unmatched name yields 0.
        return 0.0f;
    }

    private float max(float[] x) {
        // x must hold at least one value; "MAX(,)" splits to an empty array and throws here.
        float res = x[0];
        for (int i = 0; i < x.length; i++) {
            if (x[i] > res)
                res = x[i];
        }
        return res;
    }

    private float ratio(float[] x) {
        // Float division: a zero divisor gives Infinity or NaN, never an exception.
        return x[0] / x[1];
    }

    private float[] abs(float[] x) {
        float[] res = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            res[i] = Math.abs(x[i]);
        }
        return res;
    }

    private float min(float[] x) {
        float res = x[0];
        for (int i = 0; i < x.length; i++) {
            if (x[i] < res)
                res = x[i];
        }
        return res;
    }

    /**
     * String[] to floats
     *
     * @param in
     * @return
     */
    private float[] floats(String[] in) {
        float[] res = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            // An empty argument such as in "MAX()" throws NumberFormatException.
            res[i] = Float.parseFloat(in[i]);
        }
        return res;
    }

    /**
     * <p/>
     * one parsing step
     *
     * @return true => more to parse, false => current Expression is static
     * @throws Exception
     */
    private boolean parseOneCommand() throws Exception {
        for (int i = 0; i < functs.length; i++) {
            // The arguments allow only digits, dots, commas, minus, exponents, Infinity and NaN, so only innermost
            // calls with literal numbers match. Outer calls match once their inner calls are
            // replaced by numbers.
            Pattern p = Pattern.compile(".*(" + functs[i] + "\\(((?:[0-9\\.\\,\\-]|(?<=[0-9])E|Infinity|NaN)*?)\\)).*");
            Matcher m = p.matcher(commands);
            if (m.matches()) {
                System.out.println(m.group(2));
                String[] Strings = m.group(2).split(",");
                float subst = brooker(floats(Strings), functs[i]);
                // Pattern.quote makes parentheses and dots match literally; all identical calls
                // are replaced at once.
                commands = commands.replaceAll(Pattern.quote(m.group(1)), "" + subst);
                System.out.println("replaced" + Pattern.quote(m.group(1)) + "by" + subst + "sss" + commands);
                return true;
            }
        }
        return false;
    }
}
