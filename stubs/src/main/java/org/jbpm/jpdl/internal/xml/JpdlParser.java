/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.jpdl.internal.xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.api.JbpmException;
import org.jbpm.jpdl.internal.activity.DecisionActivity;
import org.jbpm.jpdl.internal.activity.EndActivity;
import org.jbpm.jpdl.internal.activity.ForEachActivity;
import org.jbpm.jpdl.internal.activity.ForkActivity;
import org.jbpm.jpdl.internal.activity.JoinActivity;
import org.jbpm.jpdl.internal.activity.JpdlActivity;
import org.jbpm.jpdl.internal.activity.StartActivity;
import org.jbpm.jpdl.internal.activity.SubProcessActivity;
import org.jbpm.jpdl.internal.activity.TaskActivity;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.StringDescriptor;
import org.jbpm.pvm.internal.wire.operation.FieldOperation;
import org.jbpm.pvm.internal.wire.usercode.UserCodeReference;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a jPDL process: start, task (assignee, candidate-users, candidate-groups, identify-type,
 * countersign-type, countersign-value, assignment-handler with string fields), decision (expr,
 * handler, transition conditions), fork, join, foreach (var, in), sub-process (sub-process-key /
 * sub-process-id), end / end-cancel / end-error (state); transitions with to, pass and activity-name;
 * event listeners in &lt;on event=".."&gt; of the process and activities and inside transitions.
 */
public class JpdlParser {

	public static ProcessDefinitionImpl parse(byte[] xml, String resourceName) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			throw new JbpmException("cannot parse " + resourceName + ": " + e.getMessage(), e);
		}
		if (!"process".equals(name(root))) {
			throw new JbpmException(resourceName + " is not a jPDL process");
		}
		ProcessDefinitionImpl definition = new ProcessDefinitionImpl();
		definition.setName(attribute(root, "name"));
		if (definition.getName() == null) {
			throw new JbpmException("process in " + resourceName + " has no name");
		}
		definition.setKey(attribute(root, "key") != null ? attribute(root, "key") : definition.getName());

		List<Object[]> transitions = new ArrayList<Object[]>();
		for (Element element : children(root)) {
			String type = name(element);
			if ("on".equals(type)) {
				definition.getListeners(attribute(element, "event")).addAll(listeners(element));
				continue;
			}
			// Swimlane elements are skipped in this stub; jPDL 4 parses them into swimlane
			// definitions that tasks can take their assignees from.
			if ("description".equals(type) || "swimlane".equals(type)) {
				continue;
			}
			String activityName = attribute(element, "name") != null ? attribute(element, "name") : type;
			ActivityImpl activity = definition.createActivity(activityName, type);
			JpdlActivity behaviour = behaviour(definition, activity, element, type, resourceName);
			behaviour.setActivity(activity);
			activity.setActivityBehaviour(behaviour);
			for (Element child : children(element)) {
				if ("on".equals(name(child))) {
					activity.getListeners(attribute(child, "event")).addAll(listeners(child));
				} else if ("transition".equals(name(child))) {
					TransitionImpl transition = activity.createOutgoingTransition();
					transition.setName(attribute(child, "name"));
					transition.setPass(attribute(child, "pass"));
					transition.setActivityName(attribute(child, "activity-name"));
					for (Element part : children(child)) {
						if ("condition".equals(name(part))) {
							transition.setCondition(attribute(part, "expr"));
						}
					}
					transition.getListeners().addAll(listeners(child));
					transitions.add(new Object[] { transition, attribute(child, "to") });
				}
			}
		}
		for (Object[] pair : transitions) {
			definition.connect((TransitionImpl) pair[0], (String) pair[1]);
		}
		return definition;
	}

	private static JpdlActivity behaviour(ProcessDefinitionImpl definition, ActivityImpl activity, Element element,
			String type, String resourceName) {
		if ("start".equals(type)) {
			return new StartActivity();
		}
		if ("end".equals(type) || "end-cancel".equals(type) || "end-error".equals(type)) {
			String state = attribute(element, "state");
			if (state == null) {
				state = "end".equals(type) ? "ended" : type.substring(4);
			}
			return new EndActivity(state);
		}
		if ("task".equals(type)) {
			TaskDefinitionImpl task = new TaskDefinitionImpl();
			task.setName(activity.getName());
			task.setAssigneeExpression(attribute(element, "assignee"));
			task.setCandidateUsersExpression(attribute(element, "candidate-users"));
			task.setCandidateGroupsExpression(attribute(element, "candidate-groups"));
			task.setIdentifyType(attribute(element, "identify-type"));
			task.setCountersignType(attribute(element, "countersign-type"));
			task.setCountersignValue(attribute(element, "countersign-value"));
			for (Element child : children(element)) {
				if ("assignment-handler".equals(name(child))) {
					task.setAssignmentHandlerReference(userCode(child));
				}
			}
			definition.addTaskDefinition(task);
			return new TaskActivity(task);
		}
		if ("decision".equals(type)) {
			UserCodeReference handler = null;
			for (Element child : children(element)) {
				if ("handler".equals(name(child))) {
					handler = userCode(child);
				}
			}
			return new DecisionActivity(attribute(element, "expr"), handler);
		}
		if ("fork".equals(type)) {
			return new ForkActivity();
		}
		if ("join".equals(type)) {
			return new JoinActivity();
		}
		if ("foreach".equals(type)) {
			return new ForEachActivity(attribute(element, "var"), attribute(element, "in"));
		}
		if ("sub-process".equals(type)) {
			return new SubProcessActivity(attribute(element, "sub-process-key"), attribute(element, "sub-process-id"));
		}
		// Any other type, such as the state activity jPDL 4 defines, throws here; the jPDL 4
		// parser supports more activity types than this stub lists.
		throw new JbpmException("activity type " + type + " in " + resourceName + " is not supported");
	}

	private static List<UserCodeReference> listeners(Element element) {
		List<UserCodeReference> result = new ArrayList<UserCodeReference>();
		for (Element child : children(element)) {
			if ("event-listener".equals(name(child))) {
				result.add(userCode(child));
			}
		}
		return result;
	}

	/**
	 * A class="..." element with &lt;field name=".."&gt; injections of a &lt;string value=".."/&gt;,
	 * a &lt;list&gt; of values or a &lt;map&gt; of &lt;entry&gt;&lt;key&gt;..&lt;/key&gt;&lt;value&gt;..&lt;/value&gt;&lt;/entry&gt;.
	 */
	private static UserCodeReference userCode(Element element) {
		String className = attribute(element, "class");
		if (className == null) {
			throw new JbpmException(name(element) + " without class attribute");
		}
		ObjectDescriptor descriptor = new ObjectDescriptor(className);
		for (Element field : children(element)) {
			if ("field".equals(name(field))) {
				for (Element value : children(field)) {
					descriptor.getOperations().add(new FieldOperation(attribute(field, "name"), value(value)));
				}
			}
		}
		return new UserCodeReference(descriptor);
	}

	private static Descriptor value(Element value) {
		if ("string".equals(name(value))) {
			return new StringDescriptor(attribute(value, "value"));
		}
		final List<Descriptor> items = new ArrayList<Descriptor>();
		if ("list".equals(name(value))) {
			for (Element item : children(value)) {
				items.add(value(item));
			}
			return new Descriptor() {
				public Object construct(WireContext context) {
					List<Object> list = new ArrayList<Object>();
					for (Descriptor item : items) {
						list.add(item.construct(context));
					}
					return list;
				}
			};
		}
		if ("map".equals(name(value))) {
			for (Element entry : children(value)) {
				for (Element part : children(entry)) {
					items.add(value(children(part).get(0)));
				}
			}
			return new Descriptor() {
				public Object construct(WireContext context) {
					Map<Object, Object> map = new HashMap<Object, Object>();
					for (int i = 0; i + 1 < items.size(); i += 2) {
						map.put(items.get(i).construct(context), items.get(i + 1).construct(context));
					}
					return map;
				}
			};
		}
		throw new JbpmException("field value " + name(value) + " is not supported");
	}

	private static List<Element> children(Element element) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.add((Element) node);
			}
		}
		return result;
	}

	private static String name(Element element) {
		return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
