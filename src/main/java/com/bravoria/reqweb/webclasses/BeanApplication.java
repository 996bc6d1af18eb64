/*
 * Holds the settings that initialize reads from a properties file, the project catalog built from
 * its Project. entries, and the latest news text and timestamp for each project path. The getters
 * read the loaded properties, so initialize must run first; a missing key gives null. The news
 * accessors are synchronized on the bean.
 */
package com.bravoria.reqweb.webclasses;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The application's settings, read from config.txt, its project catalog
 * (Project.&lt;name&gt;=&lt;project file path&gt;|&lt;project GUID&gt;, a relative path counting from the
 * folder of config.txt), and the news of each project.
 */
public class BeanApplication extends BeanTrace {
	private Properties config;
	/**
	 * Insertion-ordered and filled in sorted key order, so the catalog lists projects by name.
	 */
	private final Map<String, String[]> projects = new LinkedHashMap<>();
	private final Map<String, String> news = new HashMap<>();
	private final Map<String, String> newsTimestamps = new HashMap<>();
	private String browserBaseCaption;

	public void initialize(String configPath) throws IOException {
		Properties p = new Properties();
		// Read as UTF-8 through a Reader, so names and paths outside ASCII load as written.
		try (Reader reader = new InputStreamReader(new FileInputStream(configPath), StandardCharsets.UTF_8)) {
			p.load(reader);
		}
		// A value with no | makes entry[1] throw ArrayIndexOutOfBoundsException. Because config
		// and initialized are set only after the loop, they then stay unset.
		for (String key : new TreeSet<>(p.stringPropertyNames())) {
			if (key.startsWith("Project.")) {
				String[] entry = p.getProperty(key).split("\\|");
				File file = new File(entry[0].trim());
				if (!file.isAbsolute()) {
					// A relative path counts from the folder of the config file: with
					// /srv/app/config.txt, data/Sample.rqs becomes /srv/app/data/Sample.rqs.
					file = new File(new File(configPath).getParentFile(), entry[0].trim());
				}
				// substring(8) drops the "Project." prefix, so the key Project.Sample is stored as
				// Sample.
				projects.put(key.substring(8), new String[] { file.getPath(), entry[1].trim() });
			}
		}
		config = p;
		initialized = true;
	}

	/**
	 * The catalog: project name to its project file path and GUID.
	 */
	public Map<String, String[]> getProjects() {
		// The map itself is returned, so BeanLogin sees this same catalog.
		return projects;
	}

	public String getRPXUserID() {
		return config.getProperty("RPXUserID");
	}

	public String getRPXDomain() {
		return config.getProperty("RPXDomain");
	}

	public String getRPXServerName() {
		return config.getProperty("RPXServerName");
	}

	public String getRPXPassword() {
		return config.getProperty("RPXPassword");
	}

	public String getRPXInstallType() {
		return config.getProperty("RPXInstallType");
	}

	public String getLocaleLanguage() {
		return config.getProperty("LocaleLanguage");
	}

	public String getLocaleCountry() {
		return config.getProperty("LocaleCountry");
	}

	public void setBrowserBaseCaption(String caption) {
		browserBaseCaption = caption;
	}

	public synchronized String getNewsByProject(String projectPath) {
		return news.get(projectPath);
	}

	public synchronized void setNewsByProject(String projectPath, String text) {
		news.put(projectPath, text);
	}

	public synchronized String getBnAppLastProjNewsTimestamp(String projectPath) {
		return newsTimestamps.get(projectPath);
	}

	public synchronized void setBnAppLastProjNewsTimestamp(String projectPath, String timestamp) {
		newsTimestamps.put(projectPath, timestamp);
	}
}
