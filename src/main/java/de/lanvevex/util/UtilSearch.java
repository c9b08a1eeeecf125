package de.lanvevex.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two methods for searches in Strings are implemented
 *
 * Google like Search, TYPE_GOOGLE:
 * * No quotes are given
 *   Search is case insensitive and words are AND - joined.
 * * Double quotes are given
 *   Search is case insensitive and Strings enclosed by them are AND - joined.
 * * Double quotes were given for a String with leading "-"
 *   String in double quotes without "-" are generating needed a AND - condition,
 *   Strings in quotes with "-" are generating a NOT - condition.
 * * Double quotes were given for a String with leading "/"
 *   String in double quotes with "/" are generating needed a OR - condition.
 * Regular Expression like Search, TYPE_REGEXP:
 * * The input is used as a case insensitive regular expression that has to
 *   match somewhere in the String.
 *
 */
public class UtilSearch
{
	public static final int TYPE_GOOGLE = 1;
	public static final int TYPE_REGEXP = 2;

	/**
	 * Maps "AND", "OR" and "NOT" to token sets. Each token is stored as both key and value, so
	 * repeated tokens collapse into one.
	 */
	Hashtable<String, Hashtable<String, String>> googleHashtable = null;
	Pattern regExpPattern = null;

	/**
	 * This is never set to true here, so the query and the source are always lowercased before
	 * matching.
	 */
	boolean prop_caseSensitive = false;

	/**
	 * Constructor
	 */
	public UtilSearch(final String searchInput, final int searchType)
	{
		String internalSearchString = searchInput;

		if (prop_caseSensitive == false && searchType == TYPE_GOOGLE)
			internalSearchString = internalSearchString.toLowerCase();

		if (searchType == TYPE_GOOGLE)
		{
			googleHashtable = _tokenizeGoogleSearchInput(internalSearchString);
		}

		// An empty expression leaves the pattern null, and isQueryMatched then always returns
		// false.
		if (searchType == TYPE_REGEXP && internalSearchString.length() > 0)
        {
            // matches() must cover the whole source, so the surrounding ".*" turns it into a
            // contains search. DOTALL lets the match span line breaks.
            regExpPattern = Pattern.compile(".*" + internalSearchString + ".*", Pattern.DOTALL
                    | (prop_caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        }

	}

	public boolean isQueryMatched(final String sourceString)
	{
		String internalSourceString = sourceString;

		if (prop_caseSensitive == false)
			internalSourceString = internalSourceString.toLowerCase();

		if (googleHashtable != null)
			return _isGoogleQueryMatched(internalSourceString);

		if (regExpPattern != null)
			return _isRegExpQueryMatched(internalSourceString);

		return false;
	}

	/**
	 * Returns false on the first NOT token found in the source or the first AND token missing from
	 * it, and true on the first OR token found. Otherwise the result is true only if at least one
	 * AND or NOT token was checked, so an empty query, or one with only unmatched OR tokens, is
	 * false.
	 */
	private boolean _isGoogleQueryMatched(String sourceString)
	{
			Hashtable<String, Hashtable<String, String>> searchInputHashtable = googleHashtable;

			int counterNotAnd = 0;

			Enumeration<String> tokenTypeEnum = searchInputHashtable.keys();

			while (tokenTypeEnum.hasMoreElements())
			{

				String tokenType = tokenTypeEnum.nextElement();
				Hashtable<String, String> tokenHashtable = searchInputHashtable.get(tokenType);

				// NOT Token
				if (tokenType.equals("NOT"))
				{
					Enumeration<String> tokenEnum = tokenHashtable.keys();
					while (tokenEnum.hasMoreElements())
					{
						counterNotAnd++;
						String token = tokenEnum.nextElement();
						if (sourceString.indexOf(token) != -1)
							return false;
					}
				}

				// AND Token
				if (tokenType.equals("AND"))
				{
					Enumeration<String> tokenEnum = tokenHashtable.keys();
					while (tokenEnum.hasMoreElements())
					{
						counterNotAnd++;
						String token = tokenEnum.nextElement();

						if (sourceString.indexOf(token) == -1)
							return false;
					}
				}

				// OR Token
				if (tokenType.equals("OR"))
				{
					Enumeration<String> tokenEnum = tokenHashtable.keys();
					while (tokenEnum.hasMoreElements())
					{
						String token = tokenEnum.nextElement();
						if (sourceString.indexOf(token) != -1)
							return true;
					}
				}

			}


		if (counterNotAnd > 0)
			return true;
		else
			return false;
	}

	private boolean _isRegExpQueryMatched(String sourceString)
	{
		if ( regExpPattern == null ) return false;
        if ( regExpPattern.matcher(sourceString).matches() )
        {
            return true;
        }
    	return false;
	}

	/**
	 * internal method
	 */
	private Hashtable<String, Hashtable<String, String>> _tokenizeGoogleSearchInput(String searchString)
	{
		Hashtable<String, Hashtable<String, String>> searchToken = new Hashtable<String, Hashtable<String, String>>();

		Hashtable<String, String> searchAndToken = new Hashtable<String, String>();
		Hashtable<String, String> searchOrToken = new Hashtable<String, String>();
		Hashtable<String, String> searchNotToken = new Hashtable<String, String>();

		searchToken.put("AND", searchAndToken);
		searchToken.put("OR", searchOrToken);
		searchToken.put("NOT", searchNotToken);

		String tempTokenString;

		/*
		 * Tokenize input String, tokens are whitespace separated words or
		 * double quoted Strings with an optional leading operator character
		 */
		Pattern patternToken = Pattern.compile("(\\s+)([+\\-/]?)((\"[^\"]+\")|(\\S+))(\\s+)", Pattern.DOTALL);

		// The padding gives the first and last tokens the surrounding whitespace the pattern
		// needs.
		Matcher matcher = patternToken.matcher(" " + searchString + " ");

		int beginMatch = 0;
		while (matcher.find(beginMatch))
		{

			tempTokenString = matcher.group(3);

			// Group 4 is set only for the quoted form, and the quotes are dropped. An empty pair
			// "" does not fit the quoted form and is taken as a plain word.
			if (matcher.group(4) != null)
				tempTokenString = tempTokenString.substring(1, tempTokenString.length() - 1);

			if (matcher.group(2).equals("+") || matcher.group(2).equals(""))
				searchAndToken.put(tempTokenString, tempTokenString);

			if (matcher.group(2).equals("-"))
				searchNotToken.put(tempTokenString, tempTokenString);

			if (matcher.group(2).equals("/"))
				searchOrToken.put(tempTokenString, tempTokenString);

			// The match consumes the trailing whitespace. Backing up one character lets the next
			// token reuse it as its leading whitespace.
			beginMatch = matcher.end() - 1;
		}


		return searchToken;
	}


}
