/*
 * Reads a line-based directory file into maps keyed by dotted name, then answers lookups, edits
 * and rights queries from those maps; each load replaces the static current instance. Attribute
 * lines must come before the indented "name = value" lines that use them, and an object line must
 * follow its container's line, because the parent is found by the text after the first dot.
 * Property rights start at read and compare for the object itself. They add, by OR, the number
 * after the second '#' of each ACL value whose trustee is [Public] or the caller and whose
 * attribute matches.
 */
package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.Rights;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ObjectType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the directory (the NDS namespace): an in-memory tree loaded from the sample
 * directory file, with its schema, the logged-in identity and the rights that follow from it.
 * A supervisor has all rights; an object reads its own attributes; [Public] property rights in
 * an object's ACL values give everyone those rights on that attribute; otherwise there are none.
 * Lines of the file whose keyword the directory does not know are kept for the other stand-ins.
 */
public class NDSNamespace implements AuthenticationNamespace
{
	public static final String name = "NDS";

	/** The ACL attribute every class may hold: values "trustee#attribute#rights". */
	public static final String ACL = "ACL";

	private static NDSNamespace current;

	private String treeName;
	private ObjectEntry root;
	private ObjectEntry identity;
	private final Set<String> supervisors = new HashSet<String>();
	private final Map<String, NDSAttributeDefinition> attributes = new LinkedHashMap<String, NDSAttributeDefinition>();
	private final Map<String, ClassDefinition> classes = new LinkedHashMap<String, ClassDefinition>();
	private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
	private final Map<String, List<String>> sampleLines = new LinkedHashMap<String, List<String>>();

	/** One stored object. */
	private static class Node
	{
		ObjectEntry entry;
		ClassDefinition classDefinition;
		Map<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();
		List<ObjectEntry> children = new ArrayList<ObjectEntry>();
	}

	/**
	 * Loads the sample directory file; the loaded directory becomes the current one.
	 */
	public static NDSNamespace load(File file) throws IOException
	{
		NDSNamespace ns = new NDSNamespace();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try
		{
			ns.read(in);
		}
		finally
		{
			in.close();
		}
		current = ns;
		return ns;
	}

	public static NDSNamespace getCurrent()
	{
		return current;
	}

	private void read(BufferedReader in) throws IOException
	{
		attributes.put(ACL, new NDSAttributeDefinition(ACL, NDSSyntax.SYN_STRING, false));
		Node object = null;
		String line;
		while ((line = in.readLine()) != null)
		{
			if (line.trim().length() == 0 || line.trim().startsWith("#"))
			{
				continue;
			}
			if (Character.isWhitespace(line.charAt(0)))
			{
				// "  attribute = value" belongs to the object above it
				int eq = line.indexOf('=');
				String attr = line.substring(0, eq).trim();
				NDSAttributeDefinition def = attributes.get(attr);
				if (def == null)
				{
					throw new IOException("undefined attribute " + attr);
				}
				store(object, attr).add(def.getSyntax().parse(line.substring(eq + 1).trim()));
				continue;
			}
			int colon = line.indexOf(':');
			String keyword = line.substring(0, colon).trim();
			String rest = line.substring(colon + 1).trim();
			String[] f = rest.split("\\s*\\|\\s*");
			if (keyword.equals("tree"))
			{
				treeName = rest;
				ClassDefinition treeClass = new ClassDefinition("Tree", true, Collections.<String>emptySet());
				root = new ObjectEntry(treeName, new ObjectType(this, "Tree", true), null);
				object = add(root, treeClass);
			}
			else if (keyword.equals("login"))
			{
				identity = nodes.get(rest) != null ? nodes.get(rest).entry : null;
				if (identity == null)
				{
					sampleLines(keyword).add(rest);
				}
			}
			else if (keyword.equals("supervisor"))
			{
				supervisors.add(rest);
			}
			else if (keyword.equals("attribute"))
			{
				attributes.put(f[0], new NDSAttributeDefinition(f[0], NDSSyntax.forName(f[1]), f[2].equals("single")));
			}
			else if (keyword.equals("class"))
			{
				Set<String> used = new LinkedHashSet<String>();
				used.add(ACL);
				if (f.length > 2)
				{
					for (String attr : f[2].split("\\s*,\\s*"))
					{
						used.add(attr);
					}
				}
				classes.put(f[0], new ClassDefinition(f[0], f[1].equals("container"), used));
			}
			else if (keyword.equals("object"))
			{
				ClassDefinition cls = classes.get(f[1]);
				int dot = f[0].indexOf('.');
				ObjectEntry parent = (dot < 0) ? root : nodes.get(f[0].substring(dot + 1)).entry;
				object = add(new ObjectEntry(f[0], new ObjectType(this, cls.getName(), cls.isContainer()), parent), cls);
			}
			else
			{
				sampleLines(keyword).add(rest);
			}
		}
		// The login line may come before the objects; resolve it now.
		if (identity == null && sampleLines.containsKey("login"))
		{
			login(sampleLines.remove("login").get(0));
		}
	}

	private List<String> sampleLines(String keyword)
	{
		List<String> lines = sampleLines.get(keyword);
		if (lines == null)
		{
			lines = new ArrayList<String>();
			sampleLines.put(keyword, lines);
		}
		return lines;
	}

	private Node add(ObjectEntry entry, ClassDefinition cls)
	{
		Node node = new Node();
		node.entry = entry;
		node.classDefinition = cls;
		nodes.put(entry.getName(), node);
		if (entry.getParent() != null)
		{
			nodes.get(entry.getParent().getName()).children.add(entry);
		}
		return node;
	}

	private static List<Object> store(Node node, String attr)
	{
		List<Object> values = node.values.get(attr);
		if (values == null)
		{
			values = new ArrayList<Object>();
			node.values.put(attr, values);
		}
		return values;
	}

	private Node node(ObjectEntry entry) throws SPIException
	{
		Node node = (entry == null) ? null : nodes.get(entry.getName());
		if (node == null)
		{
			throw new SPIException("no such object: " + entry);
		}
		return node;
	}

	// ---- what the stand-in console and the other stand-ins use ----

	public String getTreeName()
	{
		return treeName;
	}

	public ObjectEntry getRootEntry()
	{
		return root;
	}

	/**
	 * Logs in as the object with this dotted name.
	 */
	public void login(String dottedName)
	{
		Node node = nodes.get(dottedName);
		if (node == null)
		{
			throw new IllegalArgumentException("no such identity: " + dottedName);
		}
		identity = node.entry;
	}

	public boolean isSupervisor(ObjectEntry who)
	{
		return (who != null) && supervisors.contains(who.getName());
	}

	/**
	 * The text after "keyword:" of every line with a keyword the directory does not know, in
	 * file order.
	 */
	public List<String> getSampleLines(String keyword)
	{
		List<String> lines = sampleLines.get(keyword);
		return (lines == null) ? new ArrayList<String>() : new ArrayList<String>(lines);
	}

	/**
	 * Every entry, parents before children.
	 */
	public List<ObjectEntry> getEntries()
	{
		List<ObjectEntry> entries = new ArrayList<ObjectEntry>();
		for (Node node : nodes.values())
		{
			entries.add(node.entry);
		}
		return entries;
	}

	/**
	 * Creates an object of the class under the container, with the given attributes.
	 */
	public ObjectEntry createObject(ObjectEntry parent, String leafName, String className, ObjectAttribute[] attrs)
		throws NamespaceException, SPIException
	{
		ClassDefinition cls = classes.get(className);
		if (cls == null)
		{
			throw NamespaceException.CLASS_NOT_DEFINED;
		}
		if (!parent.getObjectType().isContainer())
		{
			throw NamespaceException.BAD_CONTAINMENT;
		}
		String dotted = (parent == root) ? leafName : leafName + "." + parent.getName();
		if ((leafName.length() == 0) || (leafName.indexOf('.') >= 0) || nodes.containsKey(dotted))
		{
			throw NamespaceException.INVALID_NAME;
		}
		node(parent);
		ObjectEntry entry = new ObjectEntry(dotted, new ObjectType(this, className, cls.isContainer()), parent);
		add(entry, cls);
		for (int i = 0; i < attrs.length; i++)
		{
			setAttribute(entry, attrs[i]);
		}
		return entry;
	}

	/**
	 * Writes every attribute of the copy back to the directory.
	 */
	public void commit(NSObject object) throws NamespaceException, SPIException
	{
		for (ObjectAttribute attr : object.getAttributes())
		{
			setAttribute(object.getObjectEntry(), attr);
		}
	}

	// ---- the directory's own members ----

	public NSObject getDetails(ObjectEntry entry) throws SPIException
	{
		Node node = node(entry);
		NSObject object = new NSObject(entry, new ClassDefinition[] {node.classDefinition});
		for (Map.Entry<String, List<Object>> e : node.values.entrySet())
		{
			NDSObjectAttribute attr = new NDSObjectAttribute(attributes.get(e.getKey()));
			for (Object value : e.getValue())
			{
				attr.addComponent(value);
			}
			object.addAttribute(attr);
		}
		return object;
	}

	public ObjectEntryEnumeration getChildren(ObjectEntry entry) throws SPIException
	{
		return new ObjectEntryEnumeration(new ArrayList<ObjectEntry>(node(entry).children));
	}

	/**
	 * Takes a full name: the tree's name, '/', then a dotted name.
	 */
	public ObjectEntry getObjectEntry(String fullName) throws SPIException
	{
		if (fullName.equals(treeName))
		{
			return root;
		}
		String prefix = treeName + "/";
		if (!fullName.startsWith(prefix) || !nodes.containsKey(fullName.substring(prefix.length())))
		{
			throw new SPIException("no such object: " + fullName);
		}
		return nodes.get(fullName.substring(prefix.length())).entry;
	}

	/**
	 * Resolves a dotted name from the tree's top, or else below the given container.
	 */
	public ObjectEntry getObjectEntry(ObjectEntry parent, String dottedName) throws SPIException
	{
		Node node = nodes.get(dottedName);
		if ((node == null) && (parent != null) && (parent != root))
		{
			node = nodes.get(dottedName + "." + parent.getName());
		}
		if (node == null)
		{
			throw new SPIException("no such object: " + dottedName);
		}
		return node.entry;
	}

	public String getUnrootedName(ObjectEntry entry)
	{
		return (entry == root) ? "" : entry.getName();
	}

	public NDSAttributeDefinition getAttributeDefinition(ObjectEntry entry, String attr) throws NamespaceException, SPIException
	{
		if (!node(entry).classDefinition.isClassUsingAttribute(attr) || !attributes.containsKey(attr))
		{
			throw NamespaceException.ATTRIBUTE_NOT_DEFINED;
		}
		return attributes.get(attr);
	}

	/**
	 * Writes the attribute to the directory at once; an attribute without values is removed.
	 */
	public void setAttribute(ObjectEntry entry, ObjectAttribute attr) throws NamespaceException, SPIException
	{
		NDSAttributeDefinition def = getAttributeDefinition(entry, attr.getName());
		List<Object> values = Collections.list((Enumeration<Object>)attr.getValueComponents());
		if (def.isSingleValued() && values.size() > 1)
		{
			throw NamespaceException.SINGLE_VALUED_ATTRIBUTE;
		}
		if (values.isEmpty())
		{
			node(entry).values.remove(attr.getName());
		}
		else
		{
			node(entry).values.put(attr.getName(), values);
		}
	}

	public NDSSchemaDefinition getSchemaDefinition(ObjectEntry entry) throws SPIException
	{
		node(entry);
		return new NDSSchemaDefinition(attributes);
	}

	public ObjectEntry getAuthenticatedIdentity(ObjectEntry entry) throws SPIException
	{
		if (identity == null)
		{
			throw new SPIException("not logged in");
		}
		return identity;
	}

	public Rights getObjectEffectiveRights(ObjectEntry entry, ObjectEntry who) throws SPIException
	{
		node(entry);
		return new NDSObjectRights(isSupervisor(who) ? NDSObjectRights.ALL : NDSObjectRights.BROWSE);
	}

	public NDSPropertyRights getPropertyEffectiveRights(ObjectEntry entry, ObjectEntry who, String attr) throws SPIException
	{
		Node node = node(entry);
		if (isSupervisor(who))
		{
			return new NDSPropertyRights(NDSPropertyRights.ALL);
		}
		int bits = (who == entry) ? (NDSPropertyRights.READ | NDSPropertyRights.COMPARE) : 0;
		List<Object> acl = node.values.get(ACL);
		if (acl != null)
		{
			for (Object value : acl)
			{
				String[] f = value.toString().split("#");
				if ((f[0].equals("[Public]") || f[0].equals(who.getName())) && f[1].equals(attr))
				{
					bits |= Integer.parseInt(f[2]);
				}
			}
		}
		return new NDSPropertyRights(bits);
	}

	public Rights[] getPropertyEffectiveRights(ObjectEntry entry, ObjectEntry who, String[] attrs) throws SPIException
	{
		Rights[] rights = new Rights[attrs.length];
		for (int i = 0; i < attrs.length; i++)
		{
			rights[i] = getPropertyEffectiveRights(entry, who, attrs[i]);
		}
		return rights;
	}
}
