package de.obvania.mathparser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * classify(t, v1, …, vn) gives 1 if the largest v exceeds t. It gives −1 if the smallest is below
 * −t and larger in magnitude than the largest, and −1 wins over 1. Otherwise it gives 0. Example:
 * classify(2, 3, −5) is −1.
 */
public class AbsMaxClassifier extends PostfixMathCommand
{
    public AbsMaxClassifier()
	{
        // -1 declares variable arity, and the parser supplies the count in curNumberOfParameters.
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
        double resulthi;
        double resultlo;
	int i=1;

	// loop for the values in the stack
	param = stack.pop();
        if (param instanceof Number)
        {
            resultlo = ((Number) param).doubleValue();
	    resulthi = resultlo;
            // Stops one short so the deepest entry, the first argument, is left as the threshold.
            // At least two arguments are needed.
            for (; i < curNumberOfParameters-1; ++i)
	    {
                param = stack.pop();
                if (!(param instanceof Number))
		{
                    throw new ParseException("Invalid parameter type");
		}
                if (((Number) param).doubleValue() > resulthi)
		{
			resulthi = ((Number) param).doubleValue();
		}
		if (((Number) param).doubleValue() < resultlo)
		{
			resultlo = ((Number) param).doubleValue();
		}
            }
	    // access the threshold value for classification
	    param=stack.pop();
	    double finalresult=0;
		System.out.println(resultlo);

            if (param instanceof Number)
	    {
		if (resulthi >((Number) param).doubleValue()) {finalresult=1;};
		if ((resultlo < -((Number) param).doubleValue()) && (-resultlo > resulthi)) {finalresult=-1;} ;
            	stack.push(new Double(finalresult));
            	return;
	    }
	    else
	    {
			throw new ParseException("Invalid parameter type");
	    }
        }
	else
	{
		throw new ParseException("Invalid parameter type");
	}
    }
}
