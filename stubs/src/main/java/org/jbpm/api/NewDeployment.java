/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

public interface NewDeployment {

	NewDeployment addResourceFromString(String resourceName, String text);

	NewDeployment addResourceFromInputStream(String resourceName, InputStream inputStream);

	NewDeployment addResourceFromFile(File file);

	NewDeployment addResourceFromClasspath(String resourceName);

	NewDeployment addResourceFromUrl(URL url);

	NewDeployment addResourcesFromZipInputStream(ZipInputStream zipInputStream);

	/** Stores the resources and their process definitions; returns the deployment id. */
	String deploy();
}
