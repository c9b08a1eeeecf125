/*
 * JUnit 3 test that talks to live stores and prints what they return instead of asserting. JUnit 3
 * only runs public methods whose names start with "test", so the methods prefixed with "x" are
 * kept but not run. That leaves testGetAllMappings as the one active test. The store tests open a
 * visible JFrame and pass it to the store constructor.
 */
package de.lanvevex.mapman.store;

import de.lanvevex.mapman.store.local.MapManLocalStore;
import de.lanvevex.mapman.store.web.RemoteStore;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFrame;

import junit.framework.TestCase;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class TestMapManStore extends TestCase {            
    
    public void xtest() throws Exception {
    	// just check for outgoing connections
    	
		HttpClient httpClient = new HttpClient();
		GetMethod remoteVersionRequest = new GetMethod("www.google.de");
		httpClient.executeMethod(remoteVersionRequest);
		
		String body = remoteVersionRequest.getResponseCharSet();
		InputStream in = remoteVersionRequest.getResponseBodyAsStream();
		InputStreamReader reader = new InputStreamReader(in, remoteVersionRequest.getResponseCharSet());
		
    }
    
    /**
     * Lists all pathways, then fully loads the first pathway and the first mapping, so the info
     * printed after each load shows sizes instead of "not loaded". Index 0 is read directly, so
     * each list must hold at least one entry.
     */
    public void testGetAllMappings() throws Exception {
    	    	
		try {
			JFrame frame = new JFrame("Test");			
			frame.setVisible(true);
			RemoteStore remoteStore = new RemoteStore(frame);
			
			Pathway[] pathways=remoteStore.getPathways();
			for(Pathway pathway : pathways){
				System.out.println(pathway.info());			
			}
			
			Pathway pathway=pathways[0];
			pathway.load();
			System.out.println(pathway.info());			

			Mapping[] mappings=remoteStore.getMappings();
			Mapping mapping = mappings[0];
			mapping.load();
			System.out.println(mapping.info());
			
			// A null result means no newer version exists, and then nothing is loaded.
			Mapping newerMapping = (Mapping)remoteStore.newerRessourceAvailable(new Integer(26));
			if (newerMapping!=null) {
				System.out.println("Retrieving update");
				newerMapping.load();
				System.out.println(newerMapping.info());
			}
			
		} catch (Throwable ex) {
		}        
    }
    
    public void xtestGetDataFile() throws Exception {
    	    	
		try {
			JFrame frame = new JFrame("Test");
			frame.setVisible(true);
			MapManStore remoteStore = new RemoteStore(frame);
			
			DataFile dataFile=(DataFile)remoteStore.getRessource(new Integer(133));
			System.out.println("Retrieving data file: " + dataFile.toString());
			dataFile.load();
			System.out.println("retrieved " + dataFile.getFileData().length + "bytes");
			
		} catch (Throwable ex) {
			// Prints the trace and rethrows a plain exception so that the failure still reaches
			// JUnit.
			ex.printStackTrace(System.out);
			throw new Exception("Error");
		}        
    }
    
    public void xtestGetLocalDataFile() throws Exception {
    	    	
		try {
			JFrame frame = new JFrame("Test");
			frame.setVisible(true);
			MapManStore remoteStore = new MapManLocalStore(frame);
			
			Ressource dataFile = remoteStore.getRessource(new Integer(188));
			System.out.println("Retrieving data file: " + dataFile.toString());
			dataFile.load();
			
			// Reads the protected field directly, which compiles because the test shares the
			// package with Mapping.
			System.out.println("retrieved " + ((Mapping)dataFile).mapping.length + "bytes");
			
			
		} catch (Throwable ex) {
			ex.printStackTrace(System.out);
			throw new Exception("Error");
		}        
    }
}
