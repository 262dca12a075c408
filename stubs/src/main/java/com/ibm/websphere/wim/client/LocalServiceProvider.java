// Stand-in for the application server's member manager (VMM/WIM) service client: answers search and get by handing
// on to the LDAP repositories named in the profile's <user.install.root>/config/cells/<cell>/wim/config/wimconfig.xml
// (host, port, bind DN and password, base entries, entity object classes, login properties, attribute mappings,
// external id attribute, member and membership attributes), through JNDI. Multi-valued properties are those the
// profile's wim/model/wimdomain.xsd marks maxOccurs="unbounded". The remote settings in env are not used: a remote
// member manager would answer from the same configuration.
package com.ibm.websphere.wim.client;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.websphere.crypto.PasswordUtil;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.wim.Service;
import com.ibm.websphere.wim.exception.EntityNotFoundException;
import com.ibm.websphere.wim.exception.InvalidUniqueNameException;
import com.ibm.websphere.wim.exception.WIMException;
import com.ibm.websphere.wim.util.SDOHelper;

import commonj.sdo.DataObject;

public class LocalServiceProvider implements Service
{
	// name='value' terms of an expression such as @xsi:type='PersonAccount' and ( cn='a*' or sn='a*' )
	private static final Pattern TERM = Pattern.compile("([@\\w:.-]+)\\s*=\\s*'((?:[^']|'')*)'");

	private final List<Repository> repositories = new ArrayList<Repository>();
	private final Set<String> multiValued = new HashSet<String>();

	public LocalServiceProvider(Hashtable<?, ?> env) throws WIMException
	{
		String root = System.getProperty("user.install.root");
		String cell = AdminServiceFactory.getAdminService().getCellName();
		if (root == null || cell == null)
			throw new WIMException("no profile cell found under user.install.root=" + root);
		File wim = new File(root, "config" + File.separator + "cells" + File.separator + cell + File.separator + "wim");
		for (Element repository : elements(parse(new File(wim, "config" + File.separator + "wimconfig.xml")), "repositories"))
			if (repository.getAttribute("xsi:type").endsWith("LdapRepositoryType"))
				repositories.add(new Repository(repository));
		File schema = new File(wim, "model" + File.separator + "wimdomain.xsd");
		if (schema.isFile())
			for (Element element : elements(parse(schema), "element"))
				if ("unbounded".equals(element.getAttribute("maxOccurs")) && element.getAttribute("ref").length() > 0)
					multiValued.add(element.getAttribute("ref").replaceFirst("^.*:", ""));
	}

	public DataObject search(DataObject root) throws WIMException
	{
		DataObject control = control(root, "SearchControl");
		String expression = control == null ? null : control.getString("expression");
		if (expression == null)
			throw new WIMException("search without a SearchControl expression");
		Matcher m = TERM.matcher(expression);
		List<String[]> terms = new ArrayList<String[]>();
		while (m.find())
			terms.add(new String[] { m.group(1), m.group(2).replace("''", "'").replace("\"\"", "\"") });
		String rest = TERM.matcher(expression).replaceAll("").replaceAll("\\s", "");
		// Only an @xsi:type term followed by and, then equality terms joined by or, gets through.
		// The member manager's search also takes other operators and groupings.
		if (terms.size() < 2 || !terms.get(0)[0].equals("@xsi:type") || !rest.matches("and(\\((or)*\\))?"))
			throw new WIMException("search expression not supported: " + expression);
		String type = terms.remove(0)[1];
		long limit = control.isSet("countLimit") ? control.getLong("countLimit") : 0;
		List<?> searchBases = control.getList("searchBases");
		List<?> properties = control.getList("properties");

		DataObject result = SDOHelper.createRootDataObject();
		Set<String> found = new HashSet<String>();
		for (Repository repository : repositories)
		{
			if (repository.typeFilter(type) == null)
				continue;
			StringBuilder filter = new StringBuilder("(&").append(repository.typeFilter(type)).append("(|");
			for (String[] term : terms)
				for (String attribute : repository.attributes(term[0]))
					filter.append('(').append(attribute).append('=').append(repository.filterValue(attribute, term[1])).append(')');
			filter.append("))");
			DirContext ctx = repository.connect();
			try
			{
				for (String base : repository.externalBases(searchBases))
				{
					NamingEnumeration<SearchResult> e = ctx.search(base, filter.toString(), null, repository.controls(SearchControls.SUBTREE_SCOPE));
					try
					{
						while (e.hasMore() && (limit <= 0 || found.size() < limit))
						{
							SearchResult r = e.next();
							if (found.add(r.getNameInNamespace().toLowerCase(Locale.ENGLISH)))
								entity(result, "entities", repository, r.getNameInNamespace(), r.getAttributes(), properties);
						}
					} finally
					{
						e.close();
					}
				}
			} catch (NamingException e)
			{
				throw new WIMException("LDAP search failed: " + filter, e);
			} finally
			{
				close(ctx);
			}
		}
		return result;
	}

	public DataObject get(DataObject root) throws WIMException
	{
		DataObject identifier = ((DataObject) root.getList("entities").get(0)).getDataObject("identifier");
		DataObject result = SDOHelper.createRootDataObject();
		for (Repository repository : repositories)
		{
			String dn = repository.find(identifier);
			if (dn == null)
				continue;
			DirContext ctx = repository.connect();
			try
			{
				Attributes attributes = repository.read(ctx, dn);
				if (attributes == null)
					throw new EntityNotFoundException("no entity " + dn);
				// Only PropertyControl, GroupMembershipControl and GroupMemberControl are read
				// here. Other controls such as AncestorControl or DescendantControl are ignored,
				// while the member manager answers them.
				DataObject control = control(root, "PropertyControl");
				DataObject entity = entity(result, "entities", repository, dn, attributes,
						control == null ? new ArrayList<Object>() : control.getList("properties"));
				control = control(root, "GroupMembershipControl");
				if (control != null)
					for (Map.Entry<String, Attributes> group : repository.groups(ctx, dn, attributes, level(control) == 0).entrySet())
						entity(entity, "groups", repository, group.getKey(), group.getValue(), control.getList("properties"));
				control = control(root, "GroupMemberControl");
				if (control != null)
					for (Map.Entry<String, Attributes> member : repository.members(ctx, attributes, level(control) == 0, new HashSet<String>(List.of(dn.toLowerCase(Locale.ENGLISH)))).entrySet())
						entity(entity, "members", repository, member.getKey(), member.getValue(), control.getList("properties"));
				return result;
			} catch (NamingException e)
			{
				throw new WIMException("LDAP read failed: " + dn, e);
			} finally
			{
				close(ctx);
			}
		}
		String uniqueName = identifier.getString("uniqueName");
		if (uniqueName != null)
		{
			try
			{
				new LdapName(uniqueName);
			} catch (InvalidNameException e)
			{
				throw new InvalidUniqueNameException("not a distinguished name: " + uniqueName);
			}
			throw new InvalidUniqueNameException("not under any base entry: " + uniqueName);
		}
		throw new EntityNotFoundException("no entity for identifier " + identifier);
	}

	// level 1 (direct) unless the caller sets 0 (all levels)
	private static int level(DataObject control)
	{
		return control.isSet("level") ? control.getInt("level") : 1;
	}

	private static DataObject control(DataObject root, String type)
	{
		for (Object control : root.getList("controls"))
			if (((DataObject) control).getType().getName().equals(type))
				return (DataObject) control;
		return null;
	}

	private DataObject entity(DataObject parent, String list, Repository repository, String dn, Attributes attributes,
			List<?> properties) throws WIMException
	{
		DataObject entity = parent.createDataObject(list, null, repository.type(attributes));
		DataObject identifier = entity.createDataObject("identifier");
		identifier.setString("uniqueName", repository.uniqueName(dn));
		identifier.setString("externalName", dn);
		identifier.setString("uniqueId", repository.uniqueId(dn, attributes));
		identifier.setString("externalId", identifier.getString("uniqueId"));
		identifier.setString("repositoryId", repository.id);
		// A property named * is looked up as an LDAP attribute called * and so yields no value
		// here. The member manager returns all properties for it.
		for (Object property : properties)
		{
			List<String> values = repository.values((String) property, attributes);
			if (multiValued.contains(property) || values.size() > 1)
				entity.set((String) property, values);
			else if (values.size() == 1)
				entity.set((String) property, values.get(0));
		}
		return entity;
	}

	private static void close(DirContext ctx)
	{
		try
		{
			ctx.close();
		} catch (NamingException e)
		{
			// nothing left to release
		}
	}

	private static Element parse(File file) throws WIMException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e)
		{
			throw new WIMException("cannot read " + file, e);
		}
	}

	// descendants whose name, without its prefix, is the given one
	private static List<Element> elements(Element parent, String name)
	{
		List<Element> elements = new ArrayList<Element>();
		NodeList all = parent.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			if (all.item(i).getNodeName().replaceFirst("^.*:", "").equals(name))
				elements.add((Element) all.item(i));
		return elements;
	}

	private static String setting(Element parent, String element, String attribute, String fallback)
	{
		List<Element> elements = elements(parent, element);
		String value = elements.isEmpty() ? "" : elements.get(0).getAttribute(attribute);
		return value.length() > 0 ? value : fallback;
	}

	/** One LDAP repository of wimconfig.xml. */
	private static class Repository
	{
		final String id;
		final Hashtable<String, String> env = new Hashtable<String, String>();
		final List<LdapName[]> bases = new ArrayList<LdapName[]>(); // { name, nameInRepository }
		final Map<String, String> attributeByProperty = new HashMap<String, String>();
		final List<String> logins = new ArrayList<String>();
		final Map<String, List<String>> objectClassesByType = new LinkedHashMap<String, List<String>>();
		final String externalId;
		final boolean binaryId;
		final String memberAttribute, memberScope, membershipAttribute, membershipScope;

		Repository(Element config) throws WIMException
		{
			id = config.getAttribute("id").trim();
			try
			{
				for (Element base : elements(config, "baseEntries"))
				{
					String inRepository = base.getAttribute("nameInRepository");
					bases.add(new LdapName[] { new LdapName(base.getAttribute("name")),
							new LdapName(inRepository.length() > 0 ? inRepository : base.getAttribute("name")) });
				}
			} catch (InvalidNameException e)
			{
				throw new WIMException("bad base entry in repository " + id, e);
			}
			for (Element login : elements(config, "loginProperties"))
				logins.add(login.getTextContent().trim());
			if (logins.isEmpty())
				logins.add("uid");
			for (Element mapping : elements(config, "attributes"))
				attributeByProperty.put(mapping.getAttribute("propertyName"), mapping.getAttribute("name"));
			for (Element type : elements(config, "ldapEntityTypes"))
			{
				List<String> objectClasses = new ArrayList<String>();
				for (Element objectClass : elements(type, "objectClasses"))
					objectClasses.add(objectClass.getTextContent().trim().toLowerCase(Locale.ENGLISH));
				objectClassesByType.put(type.getAttribute("name"), objectClasses);
			}
			String serverType = config.getAttribute("ldapServerType").toUpperCase(Locale.ENGLISH);
			externalId = setting(config, "externalIdAttributes", "name", serverType.startsWith("AD") ? "objectGUID"
					: serverType.matches("IDS|IDS6|IDS52|ZOSDS") ? "ibm-entryUUID" : serverType.matches("DOMINO|DOMINO65")
					? "dominoUNID" : serverType.equals("NDS") ? "GUID" : serverType.equals("SUNONE") ? "nsuniqueid" : "DN");
			binaryId = setting(config, "externalIdAttributes", "syntax",
					externalId.matches("objectGUID|GUID") ? "octetString" : "String").equalsIgnoreCase("octetString");
			memberAttribute = setting(config, "memberAttributes", "name", "member");
			memberScope = setting(config, "memberAttributes", "scope", "direct");
			membershipAttribute = setting(config, "membershipAttribute", "name", null);
			membershipScope = setting(config, "membershipAttribute", "scope", "direct");

			boolean ssl = "true".equalsIgnoreCase(setting(config, "ldapServers", "sslEnabled", "false"));
			env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
			env.put("java.naming.provider.url", (ssl ? "ldaps://" : "ldap://") + setting(config, "connections", "host", "localhost")
					+ ":" + setting(config, "connections", "port", ssl ? "636" : "389"));
			String bindDN = setting(config, "ldapServers", "bindDN", null);
			if (bindDN != null)
			{
				env.put("java.naming.security.authentication", "simple");
				env.put("java.naming.security.principal", bindDN);
				try
				{
					env.put("java.naming.security.credentials", PasswordUtil.decode(setting(config, "ldapServers", "bindPassword", "")));
				} catch (Exception e)
				{
					throw new WIMException("bind password of repository " + id + " not usable", e);
				}
			}
			if (binaryId)
				env.put("java.naming.ldap.attributes.binary", externalId);
		}

		DirContext connect() throws WIMException
		{
			try
			{
				return new InitialDirContext(env);
			} catch (NamingException e)
			{
				throw new WIMException("cannot connect to repository " + id + " at " + env.get("java.naming.provider.url"), e);
			}
		}

		SearchControls controls(int scope)
		{
			SearchControls controls = new SearchControls();
			controls.setSearchScope(scope);
			controls.setReturningAttributes(externalId.equals("DN") ? new String[] { "*" } : new String[] { "*", externalId });
			return controls;
		}

		// LoginAccount is found among the people, Entity among all configured types; null if the type is not configured
		String typeFilter(String type)
		{
			List<String> objectClasses = new ArrayList<String>();
			for (Map.Entry<String, List<String>> entry : objectClassesByType.entrySet())
				if (entry.getKey().equals(type) || type.equals("Entity")
						|| (type.equals("LoginAccount") && entry.getKey().equals("PersonAccount")))
					objectClasses.addAll(entry.getValue());
			if (objectClasses.isEmpty())
				return null;
			StringBuilder filter = new StringBuilder("(|");
			for (String objectClass : objectClasses)
				filter.append("(objectClass=").append(objectClass).append(')');
			return filter.append(')').toString();
		}

		String type(Attributes attributes) throws WIMException
		{
			List<String> objectClasses = values("objectClass", attributes);
			for (Map.Entry<String, List<String>> entry : objectClassesByType.entrySet())
				for (String objectClass : objectClasses)
					if (entry.getValue().contains(objectClass.toLowerCase(Locale.ENGLISH)))
						return entry.getKey();
			return "Entity";
		}

		// LDAP attributes a property is stored in
		List<String> attributes(String property)
		{
			List<String> attributes = new ArrayList<String>();
			if (property.equals("principalName"))
				for (String login : logins)
					attributes.add(attribute(login));
			else if (property.equals("uniqueId") && !externalId.equals("DN"))
				attributes.add(externalId);
			else
				attributes.add(attribute(property));
			return attributes;
		}

		String attribute(String property)
		{
			return attributeByProperty.containsKey(property) ? attributeByProperty.get(property) : property;
		}

		// escapes the filter's special characters but keeps * as the wildcard; a binary id goes as \xx bytes
		String filterValue(String attribute, String value)
		{
			if (binaryId && attribute.equalsIgnoreCase(externalId))
				return value.replaceAll("(..)", "\\\\$1");
			return value.replace("\\", "\\5c").replace("(", "\\28").replace(")", "\\29").replace("\0", "\\00");
		}

		List<String> values(String property, Attributes attributes) throws WIMException
		{
			List<String> values = new ArrayList<String>();
			for (String name : attributes(property))
			{
				Attribute attribute = attributes.get(name);
				try
				{
					for (int i = 0; attribute != null && i < attribute.size(); i++)
						values.add(attribute.get(i) instanceof byte[] ? hex((byte[]) attribute.get(i)) : attribute.get(i).toString());
				} catch (NamingException e)
				{
					throw new WIMException("cannot read " + name, e);
				}
				if (property.equals("principalName") && !values.isEmpty())
					return values.subList(0, 1);
			}
			return values;
		}

		String uniqueId(String dn, Attributes attributes) throws WIMException
		{
			if (externalId.equals("DN"))
				return dn;
			List<String> values = values("uniqueId", attributes);
			return values.isEmpty() ? null : values.get(0);
		}

		// the external name of an identifier in this repository, or null when it is not this repository's
		String find(DataObject identifier) throws WIMException
		{
			String uniqueName = identifier.getString("uniqueName");
			String externalName = identifier.getString("externalName");
			String uniqueId = identifier.getString("uniqueId");
			if (uniqueName != null)
				return map(uniqueName, 0, 1);
			if (externalName != null)
				return map(externalName, 1, 1);
			if (uniqueId == null)
				throw new WIMException("identifier has no uniqueName, externalName or uniqueId");
			if (externalId.equals("DN"))
				return map(uniqueId, 1, 1);
			String filter = "(" + externalId + "=" + filterValue(externalId, uniqueId) + ")";
			DirContext ctx = connect();
			try
			{
				for (LdapName[] base : bases)
				{
					NamingEnumeration<SearchResult> e = ctx.search(base[1].toString(), filter, null, controls(SearchControls.SUBTREE_SCOPE));
					try
					{
						if (e.hasMore())
							return e.next().getNameInNamespace();
					} finally
					{
						e.close();
					}
				}
				return null;
			} catch (NamingException e)
			{
				throw new WIMException("LDAP search failed: " + filter, e);
			} finally
			{
				close(ctx);
			}
		}

		String uniqueName(String dn)
		{
			String uniqueName = map(dn, 1, 0);
			return uniqueName == null ? dn : uniqueName;
		}

		// rewrites dn from one side of a base entry to the other (0 = name, 1 = nameInRepository); null if under none
		String map(String dn, int from, int to)
		{
			try
			{
				LdapName name = new LdapName(dn);
				for (LdapName[] base : bases)
					if (name.startsWith(base[from]))
						return ((LdapName) base[to].clone()).addAll(name.getRdns().subList(base[from].size(), name.size())).toString();
			} catch (InvalidNameException e)
			{
				// not a name of this repository
			}
			return null;
		}

		// search bases (unique names) as external names within this repository's base entries; all of them if none given
		List<String> externalBases(List<?> searchBases) throws WIMException
		{
			List<String> external = new ArrayList<String>();
			for (LdapName[] base : bases)
			{
				if (searchBases.isEmpty())
					external.add(base[1].toString());
				for (Object searchBase : searchBases)
				{
					String mapped = map((String) searchBase, 0, 1);
					if (mapped != null && !external.contains(mapped))
						external.add(mapped);
					else if (mapped == null && base[0].startsWith(name((String) searchBase)) && !external.contains(base[1].toString()))
						external.add(base[1].toString());
				}
			}
			return external;
		}

		private static LdapName name(String dn) throws WIMException
		{
			try
			{
				return new LdapName(dn);
			} catch (InvalidNameException e)
			{
				throw new WIMException("not a distinguished name: " + dn, e);
			}
		}

		Attributes read(DirContext ctx, String dn) throws NamingException
		{
			try
			{
				NamingEnumeration<SearchResult> e = ctx.search(dn, "(objectClass=*)", controls(SearchControls.OBJECT_SCOPE));
				try
				{
					return e.hasMore() ? e.next().getAttributes() : null;
				} finally
				{
					e.close();
				}
			} catch (NameNotFoundException e)
			{
				return null;
			}
		}

		/**
		 * Groups of an entry: the values of the membership attribute when its scope fits the level asked (a "direct"
		 * one for either level, a "nested"/"all" one for all levels), else the groups whose member attribute names
		 * the entry. All levels are gathered by following direct groups upwards.
		 */
		Map<String, Attributes> groups(DirContext ctx, String dn, Attributes attributes, boolean nested) throws NamingException, WIMException
		{
			boolean fromAttribute = membershipAttribute != null && (nested || membershipScope.equals("direct"));
			boolean follow = nested && (!fromAttribute || membershipScope.equals("direct"));
			Map<String, Attributes> groups = new LinkedHashMap<String, Attributes>();
			List<String> pending = new ArrayList<String>();
			pending.add(dn);
			Map<String, Attributes> entries = new HashMap<String, Attributes>();
			entries.put(dn, attributes);
			while (!pending.isEmpty())
			{
				String member = pending.remove(0);
				Map<String, Attributes> direct = new LinkedHashMap<String, Attributes>();
				if (fromAttribute)
				{
					for (String group : values(membershipAttribute, entries.get(member)))
					{
						Attributes groupAttributes = read(ctx, group);
						if (groupAttributes != null)
							direct.put(group, groupAttributes);
					}
				} else
				{
					String filter = "(&" + (typeFilter("Group") == null ? "" : typeFilter("Group")) + "(" + memberAttribute + "=" + filterValue(memberAttribute, member) + "))";
					for (LdapName[] base : bases)
					{
						NamingEnumeration<SearchResult> e = ctx.search(base[1].toString(), filter, controls(SearchControls.SUBTREE_SCOPE));
						while (e.hasMore())
						{
							SearchResult r = e.next();
							direct.put(r.getNameInNamespace(), r.getAttributes());
						}
					}
				}
				for (Map.Entry<String, Attributes> group : direct.entrySet())
					if (!groups.containsKey(group.getKey()) && !group.getKey().equalsIgnoreCase(dn))
					{
						groups.put(group.getKey(), group.getValue());
						entries.put(group.getKey(), group.getValue());
						if (follow)
							pending.add(group.getKey());
					}
			}
			return groups;
		}

		/**
		 * Members of a group: the values of its member attribute; all levels by following member groups downwards,
		 * unless the member attribute's scope says it already holds them.
		 */
		Map<String, Attributes> members(DirContext ctx, Attributes group, boolean nested, Set<String> seen) throws NamingException, WIMException
		{
			Map<String, Attributes> members = new LinkedHashMap<String, Attributes>();
			for (String member : values(memberAttribute, group))
			{
				if (!seen.add(member.toLowerCase(Locale.ENGLISH)))
					continue;
				Attributes attributes = read(ctx, member);
				if (attributes == null)
					continue;
				members.put(member, attributes);
				if (nested && memberScope.equals("direct") && type(attributes).equals("Group"))
					members.putAll(members(ctx, attributes, true, seen));
			}
			return members;
		}
	}

	private static String hex(byte[] bytes)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
