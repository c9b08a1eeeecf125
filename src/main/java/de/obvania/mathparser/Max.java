/*
 * Variadic max function for JEP: it pops every argument from the evaluation stack and pushes the
 * largest as a Double.
 */
package de.obvania.mathparser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Max extends PostfixMathCommand
{
    public Max()
	{
        // -1 lets JEP accept any argument count, which then arrives in curNumberOfParameters.
        numberOfParameters = -1;
	}
    /**
     * Same as evaluate for the case where numberOfParameters is >= 0.
     * Rules which use this fuction directly should set numberOfParameters to
     * -1, and override this function.
     */
    public void run(Stack stack) throws ParseException
	{
        if (null == stack)
		{
            throw new ParseException("Stack argument null");
		}
        Object param = null;
        double result = 0;
	int i=1;
	param = stack.pop();
        if (param instanceof Number)
        {
            result = ((Number) param).doubleValue();
            // The first pop already took one argument, so the loop pops the remaining count minus
            // one; max(3, 7, 5) pops 5, 7, 3 and pushes 7.0.
            for (; i < curNumberOfParameters; ++i)
	    {
                param = stack.pop();
                if (!(param instanceof Number))
		{
                    throw new ParseException("Invalid parameter type");
		}
                if (((Number) param).doubleValue() > result)
		{
			result = ((Number) param).doubleValue();
		}
            }
            stack.push(new Double(result));
            return;
        }
		else
		{
			throw new ParseException("Invalid parameter type");
		}

    }
}
