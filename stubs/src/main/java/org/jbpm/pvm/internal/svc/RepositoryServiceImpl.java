/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.pvm.internal.svc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.hibernate.Session;
import org.jbpm.api.JbpmException;
import org.jbpm.api.NewDeployment;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessDefinitionQuery;
import org.jbpm.api.RepositoryService;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.processengine.Command;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;
import org.jbpm.pvm.internal.repository.RepositorySessionImpl;

public class RepositoryServiceImpl implements RepositoryService {

	private final ProcessEngineImpl engine;

	public RepositoryServiceImpl(ProcessEngineImpl engine) {
		this.engine = engine;
	}

	public NewDeployment createDeployment() {
		return new NewDeploymentImpl();
	}

	public ProcessDefinitionQuery createProcessDefinitionQuery() {
		return new ProcessDefinitionQueryImpl();
	}

	public void suspendDeployment(final String deploymentId) {
		setState(deploymentId, "suspended");
	}

	public void resumeDeployment(final String deploymentId) {
		setState(deploymentId, "active");
	}

	private void setState(final String deploymentId, final String state) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				new RepositorySessionImpl(engine, session).setDeploymentState(deploymentId, state);
				return null;
			}
		});
	}

	/** Deletes the deployment with every process instance (runtime and history) of its definitions. */
	public void deleteDeploymentCascade(final String deploymentId) {
		engine.execute(new Command<Object>() {
			public Object execute(Session session) {
				RepositorySessionImpl repository = new RepositorySessionImpl(engine, session);
				for (ProcessDefinitionImpl definition : repository.findProcessDefinitions(deploymentId, null, null, false)) {
					List<ExecutionImpl> instances = session.createQuery("from " + ExecutionImpl.class.getName()
							+ " e where e.parent is null and e.processDefinitionId = :pd")
							.setParameter("pd", definition.getId()).list();
					for (ExecutionImpl instance : instances) {
						ExecutionServiceImpl.deleteInstance(session, instance, true);
					}
					engine.removeProcessDefinition(definition.getId());
				}
				repository.deleteDeployment(deploymentId);
				return null;
			}
		});
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	class NewDeploymentImpl implements NewDeployment {

		private final Map<String, byte[]> resources = new LinkedHashMap<String, byte[]>();
		private String name;

		private NewDeployment add(String resourceName, byte[] bytes) {
			if (name == null) {
				name = resourceName;
			}
			resources.put(resourceName, bytes);
			return this;
		}

		public NewDeployment addResourceFromString(String resourceName, String text) {
			try {
				return add(resourceName, text.getBytes("UTF-8"));
			} catch (IOException e) {
				throw new JbpmException(e.getMessage(), e);
			}
		}

		public NewDeployment addResourceFromInputStream(String resourceName, InputStream inputStream) {
			try {
				return add(resourceName, read(inputStream));
			} catch (IOException e) {
				throw new JbpmException("cannot read " + resourceName + ": " + e.getMessage(), e);
			}
		}

		public NewDeployment addResourceFromFile(File file) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					return add(file.getName(), read(in));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new JbpmException("cannot read " + file + ": " + e.getMessage(), e);
			}
		}

		public NewDeployment addResourceFromClasspath(String resourceName) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			InputStream in = (loader != null ? loader : getClass().getClassLoader()).getResourceAsStream(resourceName);
			if (in == null) {
				throw new JbpmException("resource " + resourceName + " not found on the classpath");
			}
			try {
				return addResourceFromInputStream(resourceName, in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}

		public NewDeployment addResourceFromUrl(URL url) {
			try {
				InputStream in = url.openStream();
				try {
					String path = url.getPath();
					return add(path.substring(path.lastIndexOf('/') + 1), read(in));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new JbpmException("cannot read " + url + ": " + e.getMessage(), e);
			}
		}

		public NewDeployment addResourcesFromZipInputStream(ZipInputStream zipInputStream) {
			try {
				ZipEntry entry;
				while ((entry = zipInputStream.getNextEntry()) != null) {
					if (!entry.isDirectory()) {
						add(entry.getName(), read(zipInputStream));
					}
				}
				return this;
			} catch (IOException e) {
				throw new JbpmException("cannot read zip: " + e.getMessage(), e);
			}
		}

		public String deploy() {
			return engine.execute(new Command<String>() {
				public String execute(Session session) {
					return new RepositorySessionImpl(engine, session).deploy(name, resources);
				}
			});
		}
	}

	class ProcessDefinitionQueryImpl implements ProcessDefinitionQuery {

		private String processDefinitionId;
		private String key;
		private String deploymentId;
		private boolean descending;
		private int firstResult;
		private int maxResults = -1;

		public ProcessDefinitionQuery processDefinitionId(String processDefinitionId) {
			this.processDefinitionId = processDefinitionId;
			return this;
		}

		public ProcessDefinitionQuery processDefinitionKey(String key) {
			this.key = key;
			return this;
		}

		public ProcessDefinitionQuery deploymentId(String deploymentId) {
			this.deploymentId = deploymentId;
			return this;
		}

		/**
		 * The property argument is ignored, so any call only switches the query to descending
		 * order and leaves the sort key to RepositorySessionImpl.findProcessDefinitions. jBPM, by
		 * contrast, sorts by the named property.
		 */
		public ProcessDefinitionQuery orderDesc(String property) {
			this.descending = true;
			return this;
		}

		public ProcessDefinitionQuery page(int firstResult, int maxResults) {
			this.firstResult = firstResult;
			this.maxResults = maxResults;
			return this;
		}

		public List<ProcessDefinition> list() {
			List<ProcessDefinitionImpl> found = engine.execute(new Command<List<ProcessDefinitionImpl>>() {
				public List<ProcessDefinitionImpl> execute(Session session) {
					return new RepositorySessionImpl(engine, session).findProcessDefinitions(deploymentId,
							processDefinitionId, key, descending);
				}
			});
			List<ProcessDefinition> result = new ArrayList<ProcessDefinition>();
			for (int i = firstResult; i < found.size() && (maxResults < 0 || result.size() < maxResults); i++) {
				result.add(found.get(i));
			}
			return result;
		}

		public ProcessDefinition uniqueResult() {
			List<ProcessDefinition> result = list();
			if (result.size() > 1) {
				throw new JbpmException("process definition query has " + result.size() + " results, expected one");
			}
			return result.isEmpty() ? null : result.get(0);
		}
	}
}
