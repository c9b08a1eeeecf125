/*
 * Extends JEP with its standard functions and constants and registers variadic max, min and
 * classify.
 */
package de.obvania.mathparser;

import org.nfunk.jep.JEP;

public class JEPParser extends JEP
{
	public JEPParser()
	{
		addStandardFunctions();
		addStandardConstants();
		addFunction("max",new Max());
		addFunction("min",new Min());
		addFunction("classify",new AbsMaxClassifier());
	}
}
