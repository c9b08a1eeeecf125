package de.lanvevex.mapman.store.web;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

import de.lanvevex.mapman.store.DataFile;
import de.lanvevex.mapman.store.MapManStore;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.mapman.store.Mapping;
import de.lanvevex.mapman.store.Pathway;
import de.lanvevex.mapman.store.Ressource;

/**
 * The resource store on the web. Its address is the system property mapman.store.url (by
 * default this machine, http://localhost:8765/). It answers
 * <ul>
 * <li>GET list: one resource a line, tab separated: id, kind (Pathway, Mapping or DataFile), name,
 * version, date, file type, and the pathway's path or the mapping's species;</li>
 * <li>GET data?id=N: the file of the resource (the image of a pathway);</li>
 * <li>GET annotation?id=N: the annotation XML of a pathway.</li>
 * </ul>
 * Connections go through the proxy that ProxySettings set.
 */
public class RemoteStore implements MapManStore {

	public static final String URL_PROPERTY = "mapman.store.url";

	private final String baseUrl;

	private final HttpClient httpClient = new HttpClient();

	private boolean modal;

	public RemoteStore(JFrame owner) {
		String url = System.getProperty(URL_PROPERTY, "http://localhost:8765/");
		baseUrl = url.endsWith("/") ? url : url + "/";
		if (System.getProperty("http.proxyHost") != null) {
			httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"),
					Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			if (System.getProperty("http.proxyUser") != null)
				httpClient.getState().setProxyCredentials(AuthScope.ANY, new UsernamePasswordCredentials(
						System.getProperty("http.proxyUser"), System.getProperty("http.proxyPassword", "")));
		}
	}

	byte[] get(String path) throws MapManStoreException {
		GetMethod method = new GetMethod(baseUrl + path);
		try {
			int status = httpClient.executeMethod(method);
			if (status != 200)
				throw new MapManStoreException("The store answered " + status + " to " + path);
			return method.getResponseBody();
		} catch (IOException ex) {
			throw new MapManStoreException("The store at " + baseUrl + " cannot be reached: " + ex.getMessage(), ex);
		} finally {
			method.releaseConnection();
		}
	}

	private Vector<Ressource> list() throws MapManStoreException {
		Vector<Ressource> ressources = new Vector<Ressource>();
		try {
			for (String line : new String(get("list"), "UTF-8").split("\n")) {
				if (line.trim().length() == 0)
					continue;
				String[] field = line.split("\t", -1);
				Integer id = Integer.valueOf(field[0]);
				String extra = field[6].length() == 0 ? null : field[6];
				if (field[1].equals(Ressource.PATHWAY))
					ressources.add(new RemotePathway(id, field[2], field[3], field[4], field[5], extra, this));
				else if (field[1].equals(Ressource.MAPPING))
					ressources.add(new RemoteMapping(id, field[2], field[3], field[4], field[5], extra, this));
				else if (field[1].equals(Ressource.DATAFILE))
					ressources.add(new RemoteDataFile(id, field[2], field[3], field[4], field[5], this));
			}
		} catch (MapManStoreException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new MapManStoreException("The store's list cannot be read", ex);
		}
		return ressources;
	}

	public Ressource getRessource(Integer ressourceId) throws MapManStoreException {
		for (Ressource ressource : list())
			if (ressource.getRessourceId().equals(ressourceId))
				return ressource;
		throw new MapManStoreException("The store holds no resource " + ressourceId);
	}

	/** @return the newest resource of the same kind and name with a higher version, or null */
	public Ressource newerRessourceAvailable(Integer ressourceId) throws MapManStoreException {
		Ressource current = getRessource(ressourceId);
		Ressource newest = null;
		for (Ressource ressource : list())
			if (ressource.getClass() == current.getClass() && ressource.getName().equals(current.getName())
					&& version(ressource) > version(newest == null ? current : newest))
				newest = ressource;
		return newest;
	}

	private static double version(Ressource ressource) {
		try {
			return Double.parseDouble(ressource.getVersion());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/** Whether dialogs about the store block the owner; the store opens none of its own. */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setFinished() {
		modal = false;
	}

	public Pathway[] getPathways() throws MapManStoreException {
		Vector<Pathway> pathways = new Vector<Pathway>();
		for (Ressource ressource : list())
			if (ressource instanceof Pathway)
				pathways.add((Pathway) ressource);
		return pathways.toArray(new Pathway[pathways.size()]);
	}

	public Mapping[] getMappings() throws MapManStoreException {
		Vector<Mapping> mappings = new Vector<Mapping>();
		for (Ressource ressource : list())
			if (ressource instanceof Mapping)
				mappings.add((Mapping) ressource);
		return mappings.toArray(new Mapping[mappings.size()]);
	}

	/** A pathway of the store: its image and annotation are fetched on load. */
	static class RemotePathway extends Pathway {
		private static final long serialVersionUID = 1L;

		RemotePathway(Integer id, String name, String version, String date, String type, String path, RemoteStore store) {
			super(id, name, version, date, type, path, store);
		}

		@Override
		public void load() throws MapManStoreException {
			if (image != null)
				return;
			RemoteStore store = (RemoteStore) mapManStore;
			try {
				annotation = new String(store.get("annotation?id=" + ressourceId), "UTF-8").toCharArray();
			} catch (java.io.UnsupportedEncodingException ex) {
				throw new MapManStoreException("UTF-8 missing", ex);
			}
			image = store.get("data?id=" + ressourceId);
		}
	}

	/** A mapping of the store: its file is fetched on load. */
	static class RemoteMapping extends Mapping {
		private static final long serialVersionUID = 1L;

		RemoteMapping(Integer id, String name, String version, String date, String type, String species, RemoteStore store) {
			super(id, name, version, date, type, species, store);
		}

		@Override
		public void load() throws MapManStoreException {
			if (mapping == null)
				mapping = ((RemoteStore) mapManStore).get("data?id=" + ressourceId);
		}
	}

	/** A data file of the store: its file is fetched on load. */
	static class RemoteDataFile extends DataFile {
		private static final long serialVersionUID = 1L;

		RemoteDataFile(Integer id, String name, String version, String date, String type, RemoteStore store) {
			super(id, name, version, date, type, store);
		}

		@Override
		public void load() throws MapManStoreException {
			if (fileData == null)
				fileData = ((RemoteStore) mapManStore).get("data?id=" + ressourceId);
		}
	}
}
