/*
 * A JUnit 3 test case for the string-keyed and byte-array-keyed hash structures, with one printing
 * demo of UtilSearch. The only method JUnit runs is testStringHash, which passes each KEYS set to
 * checkHash on a fresh StringHash. The x-prefixed benchmark reads a tab-separated data file and
 * hands it to performHash and performJavaHash. Each of those loads every line, builds the
 * structure, checks its size, then checks up to 10000 sampled lookups. All timing goes through the
 * one shared PerformanceCheck.
 */
package de.lanvevex.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

public class TestUtils extends TestCase {

	/**
	 * Shared by every benchmark method; performHash and performJavaHash reset it before each
	 * build, so timings from one run do not carry into the next.
	 */
	private final PerformanceCheck perf = new PerformanceCheck();

	/**
	 * These paths are relative, so the files are found only when the tests run from a directory
	 * that contains "test".
	 */
	private static final String dir = "test";
	private static final String dataFileName = dir + "/Mutantpgm_WT_endOfNight.txt";
	private static final String dictFileName = dir + "/dictwords.txt";

	/**
	 * String.getBytes maps any character outside US-ASCII to '?', so two keys that differ only in
	 * such characters become the same byte key.
	 */
	private final String CHARSETNAME = "ASCII";

	/**
	 * The first set holds keys that share prefixes ("theo", "theodora", "theodosius") and also the
	 * empty string. checkHash also probes "xana", a prefix of "xanadu" that is not itself a key.
	 * The second set holds dotted numbers that share long leading parts.
	 */
	static final String[][] KEYS = {
		{
		"alex", "theodosius", "axel", "alexandra", "theodora", "bernd",
		"paul", "pauli", "theobald", "", "bernie", "heinz", "thomas", "thorsten",
		"peter", "theo", "andreas", "xanadu",
		},
		{
		"8.4.19.19", "34.4.4.5", "8.4.18.18", "8.4.16.19", "8.4.16.8", "8.4.15.16",
		"8.4.15.15", "8.4.15.14", "8.4.15.10", "8.4.15.9", "8.4.15.5", "8.4.15.4",
		"8.4.14.17", "8.4.14.14", "8.4.13.6",  "8.4.12.20","8.4.12.13", "8.4.12.4",
		"8.4.12.3",  "8.4.11.5", "8.4.10.20", "8.4.10.19",	"8.4.10.17", "8.2.6.16",
		"8.2.6.1",
		}

	};

	/**
	 * JUnit 3 runs only public void methods whose names start with "test", so this demo runs only
	 * when called directly. It prints its results and asserts nothing. The regular-expression
	 * query needs the text "14", which the source string never contains.
	 */
	public void xtestUtilSearch() {

		String sourceString = "13.3.1.0.0.0.1, amino acid synthesis.asparagine Asparagine (value: -0.18): amino acid synthesis.asparagines; amino acid degradation.asparagines; amino acid synthesis.aspartate; amino acid degradation.aspartate";

		String googleSearchString = new String("test   -\"minusQuoted\"  -minus" +
			" +acid   /amino   \"test\"   syn   syn  \"\" + - /");

		String regExpSearchString = new String("14.((\\d)*[.])*");

		System.out.println("source\n--------------\n" + sourceString + "\n");

		System.out.println("googleSearchString\n--------------\n" +
			googleSearchString + "\n");

		UtilSearch utilSearch = new UtilSearch(googleSearchString, UtilSearch.TYPE_GOOGLE);
		boolean isGoogleQueryMatched = utilSearch.isQueryMatched(sourceString);

		System.out.println("GoogleQuery is " + isGoogleQueryMatched + " matched\n");

		System.out.println("regExpSearchString\n--------------\n" +
			regExpSearchString + "\n");

		utilSearch = new UtilSearch(regExpSearchString, UtilSearch.TYPE_REGEXP);
		isGoogleQueryMatched = utilSearch.isQueryMatched(sourceString);

		System.out.println("RegExpQuery is " + isGoogleQueryMatched + " matched\n");

	}

	/**
	 * Each key set gets its own empty StringHash, so the size check in checkHash counts only that
	 * set.
	 */
	public void testStringHash() throws Exception {
		try {
			checkHash( new StringHash<String>(), KEYS[0]);
			checkHash( new StringHash<String>(), KEYS[1]);
			return;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Runs three identical rounds over the same data file, in the same order of four structures,
	 * so the printed timings of the rounds can be compared.
	 */
	public void xtestBytesHash() throws  Exception {

		performJavaHash( new HashMap<String, String>(), "DICT STAND HASHMAP");
		performJavaHash( new Hashtable<String, String>(), "DICT STAND HASHTABLE");
		performHash( new ByteArrayHash(), "DICT STAND BYTE");
		performHash( new StringHash<String>(), "DICT STAND STRING");

		performJavaHash( new HashMap<String, String>(), "DICT STAND HASHMAP");
		performJavaHash( new Hashtable<String, String>(), "DICT STAND HASHTABLE");
		performHash( new ByteArrayHash(), "DICT STAND BYTE");
		performHash( new StringHash<String>(), "DICT STAND STRING");

		performJavaHash( new HashMap<String, String>(), "DICT STAND HASHMAP");
		performJavaHash( new Hashtable<String, String>(), "DICT STAND HASHTABLE");
		performHash( new ByteArrayHash(), "DICT STAND BYTE");
		performHash( new StringHash<String>(), "DICT STAND STRING");

	}

	/**
	 * Strips one pair of surrounding double quotes, e.g. "\"abc\"" becomes abc. The length test
	 * keeps a lone quote character unchanged, since it both starts and ends with a quote.
	 */
	private String dequote(String string) {
		if ((string.length() > 1) && (string.startsWith("\"") && string.endsWith("\""))) {
			return string.substring(1, string.length()-1);
		}
		return string;
	}

	/**
	 * Expects each data line to hold at least two tab-separated fields, field 0 being the key and
	 * field 1 the value.
	 */
	private void performHash(@SuppressWarnings("rawtypes") StringHash hash, String key) throws Exception {

		Vector<String> keys = new Vector<String> ();
		Vector<String> values = new Vector<String> ();

		LineNumberReader lnr = new LineNumberReader( new BufferedReader(new FileReader(dataFileName), 1024) );
		String line = lnr.readLine();

		// Sized for every second line among the first 20000 lines.
		String[] sampleKeys = new String[10000];
		String[] sampleValues = new String[10000];

		int i = 0;
		while (line != null) {
			String[] splittedParts = line.split("\t");
			keys.add( dequote(splittedParts[0]) );
			values.add( dequote(splittedParts[1]) );

			if ( i < 20000 ) {
				if ( 0 == (i % 2) ) {
					sampleKeys[i/2] = keys.get(i);
					sampleValues[i/2] = values.get(i);
				}
			}

			line = lnr.readLine();
			i++;
		}
		lnr.close();
		lnr = null;

		perf.reset();
		perf.log("\nstart build " + key);
		for(i=0; i<keys.size(); i++) {
			hash.put( keys.get(i), values.get(i) );
		}
		perf.profile("stop build");

		System.out.println("NodeCount: " + hash.nodeCount());
		System.out.println("Objects: " + hash.size());

		// After the build loop, i equals the number of lines read, so a repeated key in the file
		// makes the size smaller and fails this check.
		if (hash.size() != i){
			throw new Exception("hash size does not match input array size " + hash.size() + " != " + i );
		}

		perf.timing("start access (" + sampleKeys.length + ")");
		for (i=0; i < sampleKeys.length; i++) {
			if ( null == hash.get(sampleKeys[i]) ) {
				throw new Exception("key not found!");
			}

			// Uses reference comparison, so the hash must return the very String object that was
			// stored, not an equal copy.
			if ( sampleValues[i] != (String)hash.get(sampleKeys[i]) ) {
				throw new Exception("key does not match! => '" + sampleValues[i] + "' ' " + (String)hash.get(sampleKeys[i]) + "'");
			}

		}
		perf.timing("stop access");
	}

	/**
	 * Same flow as the StringHash overload, except that keys are converted to ASCII bytes before
	 * insertion. The sampled byte arrays are the same array objects that were put into the hash.
	 */
	private void performHash(ByteArrayHash bytesHash, String key) throws Exception {

		Vector<byte[]> keys = new Vector<byte[]> ();
		Vector<String> values = new Vector<String> ();

		LineNumberReader lnr = new LineNumberReader( new BufferedReader(new FileReader(dataFileName), 1024) );
		String line = lnr.readLine();

		byte[][] sampleKeys = new byte[10000][];
		String[] sampleValues = new String[10000];

		int i = 0;
		while (line != null) {
			String[] splittedParts = line.split("\t");
			// The key is dequoted before encoding, so the quote characters never reach the byte
			// key.
			keys.add( dequote(splittedParts[0]).getBytes(CHARSETNAME) );
			values.add( dequote(splittedParts[1]) );

			if ( i < 20000 ) {
				if ( 0 == (i % 2) ) {
					sampleKeys[i/2] = keys.get(i);
					sampleValues[i/2] = values.get(i);
				}
			}

			line = lnr.readLine();
			i++;
		}
		lnr.close();
		lnr = null;

		perf.reset();
		perf.log("\nstart build " + key);
		for(i=0; i<keys.size(); i++) {
			bytesHash.put( keys.get(i), values.get(i) );
		}
		perf.profile("stop build");

		System.out.println("NodeCount: " + bytesHash.nodeCount());
		System.out.println("Objects: " + bytesHash.size());

		if (bytesHash.size() != i){
			throw new Exception("hash size does not match input array size " + bytesHash.size() + " != " + i );
		}

		perf.timing("start access (" + sampleKeys.length + ")");
		for (i=0; i < sampleKeys.length; i++) {
			if ( null == bytesHash.get(sampleKeys[i]) ) {
				throw new Exception("key not found!");
			}

			if ( sampleValues[i] != (String)bytesHash.get(sampleKeys[i]) ) {
				throw new Exception("key does not match! => '" + sampleValues[i] + "' ' " + (String)bytesHash.get(sampleKeys[i]) + "'");
			}

		}
		perf.timing("stop access");
	}

	/**
	 * The raw Map type lets one method benchmark both HashMap and Hashtable. There is no nodeCount
	 * here because java.util maps have no such method.
	 */
	private void performJavaHash(Map hash, String key) throws Exception {

		Vector<String> keys = new Vector<String> ();
		Vector<String> values = new Vector<String> ();

		LineNumberReader lnr = new LineNumberReader( new BufferedReader(new FileReader(dataFileName), 1024) );
		String line = lnr.readLine();

		String[] sampleKeys = new String[10000];
		String[] sampleValues = new String[10000];

		int i = 0;
		while (line != null) {
			String[] splittedParts = line.split("\t");
			keys.add( dequote(splittedParts[0]) );
			values.add( dequote(splittedParts[1]) );

			if ( i < 20000 ) {
				if ( 0 == (i % 2) ) {
					sampleKeys[i/2] = keys.get(i);
					sampleValues[i/2] = values.get(i);
				}
			}

			line = lnr.readLine();
			i++;
		}
		lnr.close();
		lnr = null;

		perf.reset();
		perf.log("\nstart build " + key);
		// Map.put replaces the value of a repeated key, so duplicates in the file make the size
		// check below fail.
		for(i=0; i<keys.size(); i++) {
			hash.put( keys.get(i), values.get(i) );
		}
		perf.profile("stop build");

		System.out.println("Objects: " + hash.size());

		if (hash.size() != i){
			throw new Exception("hash size does not match input array size " + hash.size() + " != " + i );
		}

		perf.timing("start access (" + sampleKeys.length + ")");
		for (i=0; i < sampleKeys.length; i++) {
			if ( null == hash.get(sampleKeys[i]) ) {
				throw new Exception("key not found!");
			}

			if ( sampleValues[i] != (String)hash.get(sampleKeys[i]) ) {
				throw new Exception("key does not match! => '" + sampleValues[i] + "' ' " + (String)hash.get(sampleKeys[i]) + "'");
			}

		}
		perf.timing("stop access");
	}


	/**
	 * Each dictionary line is stored as both key and value. Unlike the other loaders, the lines
	 * are neither split nor dequoted before insertion.
	 */
	public void dictionaryTest( StringHash hash, String identifier) throws Exception {

		perf.timing("start build " + identifier);

		LineNumberReader lnr = new LineNumberReader( new BufferedReader(new FileReader(dictFileName), 1024) );

		String line = lnr.readLine();

		String[] sampleKeys = new String[10000];
		String[] sampleValues = new String[10000];

		int i = 0;

		while (line != null) {

			hash.put( line, line );

			if ( i < 20000 ) {
				if ( 0 == (i % 2) ) {
					// Only the sampled lookup keys and values pass through dequote.
					sampleKeys[i/2] = dequote(line);
					sampleValues[i/2] = dequote(line);
				}
			}

			line = lnr.readLine();
			i++;
		}
		lnr.close();
		lnr = null;
		perf.timing("stop build");

		System.out.println("NodeCount: " + hash.nodeCount());
		System.out.println("Objects: " + hash.size());

		// As above, i holds the number of lines read, and a repeated line lowers hash.size().
		if (hash.size() != i){
			throw new Exception("hash size does not match input array size " + hash.size() + " != " + i );
		}

		perf.timing("start access");
		for (i=0; i < sampleKeys.length; i++) {
			if ( null == hash.get(sampleKeys[i]) ) {
				throw new Exception("key not found!");
			}

			if ( sampleValues[i] != (String)hash.get(sampleKeys[i]) ) {
				throw new Exception("key does not match! => '" + sampleValues[i] + "' ' " + (String)hash.get(sampleKeys[i]) + "'");
			}

		}
		perf.timing("stop access");
	}

	/**
	 * Inserts the keys in reverse order, so the order of the lookups below differs from the order
	 * of insertion.
	 */
	private void checkHash(@SuppressWarnings("rawtypes") StringHash hash, String[] keys) throws Exception {
		for (int i=0; i<keys.length; i++) {
			hash.put( keys[keys.length - i - 1], keys[keys.length - i - 1] );
		}

		// Prints the internal structure before any check runs, so the tree is visible even when a
		// later check throws.
		hash.showTree();

		if (hash.size() != keys.length)
		throw new Exception("hash size does not match input array size " + hash.size() + " != " + keys.length );

		for (int i=0; i < keys.length; i++) {
			if ( hash.get(keys[i]) == null ) {
				throw new Exception("key '" + keys[i] + "'not found!");
			}

			// Reference comparison: the value stored for each key is the key object itself, so get
			// must hand back that same instance.
			if ( keys[i] != hash.get(keys[i]) ) {
				throw new Exception("key does not match!");
			}

		}

		// "xana" is a prefix of the stored "xanadu", so this checks that a lookup ending inside a
		// longer key's path finds nothing.
		if ( null != hash.get("xana") ) {
			throw new Exception("key found which should not exist!");
		}

		// The cast succeeds only if getKeys returns an actual String[] at runtime.
		@SuppressWarnings("unchecked")
		String[] keyArray = (String[]) hash.getKeys();
		if ( keys.length != keyArray.length ) {
			throw new Exception("Key number does not match");
		}
		for (int i = 0; i < keyArray.length; i++) {
			if ( hash.get(keyArray[i]) == null ) {
				throw new Exception("key '" + keyArray[i] + "'not found!");
			}

			// Unlike the earlier loop, this uses equals, because keyArray may hold objects other
			// than the ones passed in.
			if ( !keyArray[i].equals(hash.get(keyArray[i])) ) {
				throw new Exception("key from keys does not match '" + keyArray[i] + "' != '" + (String)hash.get(keyArray[i])+"'!");
			}
		}

		// Counts the values by walking the iterator, since getValues returns an Iterator and not a
		// sized collection.
		@SuppressWarnings("unchecked")
		Iterator<String> it = hash.getValues();
		int cnt = 0;
		while ( it.hasNext() ) {
			cnt++;
			Object element = it.next();
			System.out.println( element.getClass().toString() + ":" + element.toString() );
		}
		// The count must equal the number of keys, so each stored value has to be produced exactly
		// once.
		if (cnt != keyArray.length) {
			throw new Exception("Iterator buggy( number of values from iterator(" + cnt + ") does not match source array length (" + keyArray.length + ")");
		}

	}

	/**
	 * Byte-array counterpart of checkHash. It inserts keys in forward order, and each value is the
	 * original String, which keeps the reference comparison below valid.
	 */
	public void checkBytesHash(ByteArrayHash hash, String[] keys) throws Exception {
		for (int i=0; i<keys.length; i++) {
			hash.put( keys[i].getBytes(CHARSETNAME), keys[i] );
		}

		hash.showTree();

		if (hash.size() != keys.length)
		throw new Exception("hash size does not match input array size " + hash.size() + " != " + keys.length );

		for (int i=0; i < keys.length; i++) {
			if ( hash.get(keys[i].getBytes(CHARSETNAME)) == null ) {
				throw new Exception("key '" + keys[i] + "'not found!");
			}

			if ( keys[i] != hash.get(keys[i].getBytes(CHARSETNAME)) ) {
				throw new Exception("key does not match!");
			}

		}

		// As in checkHash, the prefix "xana" of a stored key must not be found.
		if ( null != hash.get("xana".getBytes(CHARSETNAME)) ) {
			throw new Exception("key found which should not exist!");
		}
	}
}
