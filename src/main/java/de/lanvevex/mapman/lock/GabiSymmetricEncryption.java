/*
 * Command-line tool that encrypts, decrypts or transcodes mapping files. main parses the
 * flag/value pairs into Arguments and runs one action. encryptFile and decryptFile map ".xls" to
 * ".m01" and ".xml" to ".m02" and back, using FileLock streams and transfer for the byte copy.
 * transcode loads a mapping from any supported form, adds an optional species, identifiers and
 * link-outs, and writes XML or text. Failures inside an action are printed to standard output and
 * never rethrown.
 */
package de.lanvevex.mapman.lock;

import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.mapping.LinkOut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.KeyGenerator;

public class GabiSymmetricEncryption
{

	/**
	 * Generates a random 56-bit DES key and returns its 8 encoded bytes as Java source text, such
	 * as "private static final byte[] key = {12,-45,...};". Bytes print signed, from -128 to 127.
	 * Returns null if key generation fails.
	 */
	private String createSymmetricKey()
	{
		try
		{
			KeyGenerator kg = KeyGenerator.getInstance("DES");
			kg.init(56);
			byte[] key = kg.generateKey().getEncoded();
			StringBuffer stringBuffer = new StringBuffer("private static final byte[] key = {");
			for (int index = 0; index < key.length; index++)
			{
				if (index > 0) stringBuffer.append(",");
				stringBuffer.append(new Byte(key[index]).intValue());
			}
			stringBuffer.append("};");
			return stringBuffer.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.out);
		}
		return null;
	}

	/** encrypt the given file and name it ".m01" (from ".xls") or ".m02" (from ".xml") */
	private void encryptFile(String name)
	{
		try
		{
			String outName;
			int encType;
			// The suffix check is case-sensitive, and the base name is cut at the first ".xls" or
			// ".xml". For example "plan.xls" becomes "plan.m01" with version 1, and "plan.xml"
			// becomes "plan.m02" with version 2, which adds compression.
			if (name.endsWith(".xls"))
			{
				outName = name.substring(0, name.toLowerCase().indexOf(".xls"))+ ".m01";
				encType = FileLock.IA_ENC01;
			}
			else if (name.endsWith(".xml"))
			{
				outName = name.substring(0, name.toLowerCase().indexOf(".xml"))+ ".m02";
				encType = FileLock.IA_ENC02;
			}
			else throw new Exception("Unsupported file type: " + name);
			System.out.println("encoding '" + name + "' to '" + outName + "' !");
			// lockStream writes the header into the output file before transfer copies the plain
			// bytes through the encrypting stream.
			transfer(new FileInputStream(name), FileLock.lockStream(new FileOutputStream(outName), encType));
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.out);
		} 
	}

	private void decryptFile(String name)
	{
		System.out.println("decoding '" + name + "'!");
		try
		{
			// The suffix only chooses the restored extension; unlockStream picks the decryption
			// from the file header, so a ".m01" file with a version 2 header is still
			// decompressed.
			if (name.endsWith(".m01"))
			{
				name = name.substring(0, name.toLowerCase().indexOf(".m01"));
				transfer(FileLock.unlockStream(new FileInputStream(name+ ".m01")), new FileOutputStream(name + ".xls") );
			}
			else if (name.endsWith(".m02"))
			{
				name = name.substring(0, name.toLowerCase().indexOf(".m02"));
				transfer(FileLock.unlockStream(new FileInputStream(name+ ".m02")), new FileOutputStream(name + ".xml") );
			}
			else
				throw new Exception("unkown coding format");
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.out);
		} 
	}

	/**
	 * Copies in 4096-byte chunks until read signals the end, then closes the input and, in the
	 * inner finally, the output even if closing the input fails. Closing the output lets a cipher
	 * or gzip stream write its final block and trailer.
	 */
	private void transfer(InputStream inputStream, OutputStream outputStream) throws Exception
	{
	  byte[] data = new byte[4096];
	  int readCount = 0;
	  try
	  {
	    while ((readCount = inputStream.read(data)) > 0)
	    {
	      outputStream.write(data, 0, readCount);
	    }
	    outputStream.flush();
	  }
	  finally
	  {
	    try
	    {
	      inputStream.close();
	    }
	    finally
	    {
	      outputStream.close();
	    }
	  }
	}

	/** 
	 * Transcode given file into the given type 
	 * */
	private void transcode(Arguments arguments)
	{
	  String fileName = arguments.getValue(Arguments.TYPE_T);
	  try
	  {
	    String outName;
	    MappingProvider mappingProvider;
	    // ".xls" and ".m01" load through ExcelMappingProvider, ".txt" through TextMappingProvider,
	    // and ".xml" and ".m02" through XMLMappingProvider. The encrypted forms are first passed
	    // through unlockStream.
	    if (fileName.endsWith(".xls"))
	    {
	      outName = fileName.substring(0, fileName.toLowerCase().indexOf(".xls"));
	      mappingProvider = new ExcelMappingProvider("Transcode", new FileInputStream(new File(fileName)));
	    }
	    else if (fileName.endsWith(".m01"))
	    {
	      outName = fileName.substring(0, fileName.toLowerCase().indexOf(".m01"));
	      mappingProvider = new ExcelMappingProvider("Transcode", FileLock.unlockStream(new FileInputStream(new File(fileName))));
	    }
	    else if (fileName.endsWith(".txt"))
	    {
	      outName = fileName.substring(0, fileName.toLowerCase().indexOf(".txt"));
	      mappingProvider = new TextMappingProvider("Transcode", new FileInputStream(new File(fileName)));
	    }
	    else if (fileName.endsWith(".xml"))
	    {
	      outName = fileName.substring(0, fileName.toLowerCase().indexOf(".xml"));
	      mappingProvider = new XMLMappingProvider("Transcode", new FileInputStream(new File(fileName)));
	    }
	    else if (fileName.endsWith(".m02"))
	    {
	      outName = fileName.substring(0, fileName.toLowerCase().indexOf(".m02"));
	      mappingProvider = new XMLMappingProvider("Transcode", FileLock.unlockStream(new FileInputStream(new File(fileName))));
	    }
	    else throw new Exception("Unsupported file type: " + fileName);
	    
	    // Bins are corrected on the loaded provider before its root bin goes to a new
	    // XMLMappingProvider, which then carries the added species, identifiers and link-outs.
	    mappingProvider.checkAndCorrectBins();
	    XMLMappingProvider xmlMappingProvider = new XMLMappingProvider(mappingProvider.getName(), mappingProvider.getRootBin());
	    if (arguments.getValue(Arguments.TYPE_S) != null)
        {
	      System.out.println("Adding Species: '" + arguments.getValue(Arguments.TYPE_S) + "'");
	      xmlMappingProvider.setSpecies(arguments.getValue(Arguments.TYPE_S));
	    }
	    if (arguments.getValues(Arguments.TYPE_I) != null)
	    {
        for (int index = 0; index < arguments.getValues(Arguments.TYPE_I).length; index++)
        {
          System.out.println("Adding Identifier: '" + arguments.getValues(Arguments.TYPE_I)[index] + "'");
        }
	      xmlMappingProvider.setIdentifier(arguments.getValues(Arguments.TYPE_I));
	    }
	    if (arguments.getValues(Arguments.TYPE_L) != null)
	    {
        String[] links = arguments.getValues(Arguments.TYPE_L);
        LinkOut[] linkOuts = new LinkOut[links.length];
        for (int index = 0; index < links.length; index++)
        {
          // Each -l value is split at ";" and its fields are passed in the order first, third,
          // second, so "a;b;c" gives LinkOut("a", "c", "b"). A value with fewer than three fields
          // throws, and the catch below handles it.
          String[] linkParams = links[index].split(";");
          linkOuts[index] = new LinkOut(linkParams[0], linkParams[2], linkParams[1]);
          System.out.println("adding link out " + linkOuts[index].toString());
        }
        xmlMappingProvider.setLinkOuts(linkOuts);
      }
	    // Without -o the output is the input's base name plus ".xml"; with -o, the suffix of the
	    // given name chooses text or XML output.
	    if (arguments.getValue(Arguments.TYPE_O) == null)
	    {
  	    outName = outName.concat(".xml");
  	    xmlMappingProvider.saveToXML(new FileOutputStream(new File(outName)));
	    }
	    else 
	    {
        outName = arguments.getValue(Arguments.TYPE_O);
  	    if (outName.endsWith(".txt"))
        {
          new TextMappingProvider(xmlMappingProvider.getName(), xmlMappingProvider).write(new FileWriter(new File(outName)));
        }
        else if (outName.endsWith(".xml"))
        {
          xmlMappingProvider.saveToXML(new FileOutputStream(new File(outName)));
        }
        else 
          throw new Exception("Unsupported out file type: " + outName);
	    }
	    System.out.println("Transcoding: " + fileName  + " => " + outName);
	  }
	  catch (Exception ex)
	  {
	    // Every failure is printed here and not rethrown, so main returns normally.
	    ex.printStackTrace();
	  }
	}

	public static void main(String argv[])
	{
	  try
	  {
  	  // Arguments throws IllegalArgumentException for an odd count or an unknown flag, and the
  	  // catch prints the message and the usage. Only the first flag present acts, checked in the
  	  // order -key, -e, -d, -t. -key still needs a value to complete its pair, as in "-key x".
  	  Arguments arguments = new Arguments(argv);
  		GabiSymmetricEncryption symetricEncryption = new GabiSymmetricEncryption();
  		if (arguments.getValue(Arguments.TYPE_KEY) != null)
  			System.out.println(symetricEncryption.createSymmetricKey());
  		else if (arguments.getValue(Arguments.TYPE_E) != null)
  			symetricEncryption.encryptFile(arguments.getValue(Arguments.TYPE_E));
  		else if (arguments.getValue(Arguments.TYPE_D) != null)
  			symetricEncryption.decryptFile(arguments.getValue(Arguments.TYPE_D));
  		else if (arguments.getValue(Arguments.TYPE_T) != null)
        symetricEncryption.transcode(arguments);
  		else
  		  help(argv);
	  }
	  catch (IllegalArgumentException ex)
	  {
	    System.out.println(ex.getMessage());
	    help(argv);
	  }
	}
  
  public static void help(String[] argv)
  {
    System.out.println(
      "GabiSymmetricEncryption -[e|d|t] < file name> [-o <new file name>] [-s <Species> ] [-i <Identifier>]\n" +
      " encrypts|decrypts|transcodes  the file");
  }
}
