/*
 * Builds DOM documents from the server's requirement, type, attribute, list item, project and
 * transaction log objects and writes them out as XML text. Each public get method creates a fresh
 * document with newDocument, fills it through the static builders (requirements, requirementTypes,
 * attributes, listItems), which all append elements through add, and turns it into a string with
 * writeDocument. The builders are static and take any parent node, so other classes can nest these
 * shapes inside their own documents. The instance holds only optional project and paging values,
 * which getRequirementData copies onto its root element.
 */
package com.bravoria.reqweb.service.xml;

import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx._Attr;
import com.bravoria.reqpro.rpx._ListItem;
import com.bravoria.reqpro.rpx._ReqType;
import com.bravoria.reqpro.rpx._Relationship;
import com.bravoria.reqpro.rpx._Requirement;
import com.bravoria.reqpro.rpx._Resource;
import com.bravoria.reqpro.rpx._TLogMap;
import com.bravoria.reqpro.rpx._TLogMaps;
import com.bravoria.reqpro.rpx._TLogTransaction;
import com.bravoria.reqpro.rpx._TLogTransactions;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the project service's XML answers, in the shapes that it reads as input.
 */
public class Serializer {
	private static final String COMPOSER = "RequisitePro Composer";
	/**
	 * Null until set. getRequirementData writes only the values that were set, and a reused
	 * Serializer keeps them for every later call.
	 */
	private String attrQuery, projectName, projectGUID;
	/**
	 * Boxed so that an unset total or offset stays null and is left out, while a set 0 is still
	 * written.
	 */
	private Integer totalReqs, startOffset;

	public void setAttrQueryStr(String query) {
		attrQuery = query;
	}

	public void setTotalReqs(int total) {
		totalReqs = total;
	}

	public void setStartOffset(int offset) {
		startOffset = offset;
	}

	public void setProjectName(String name) {
		projectName = name;
	}

	public void setProjectGUID(String guid) {
		projectGUID = guid;
	}

	public static Document newDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * The one place where a DOM becomes text.
	 */
	public static String writeDocument(Document doc) throws TransformerException {
		StringWriter writer = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The text goes to a StringWriter, so this property only names UTF-8 in the XML
		// declaration. Turning the string into bytes is left to the caller.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * Appends an element with the given attribute names and values; a null value is left out.
	 */
	public static Element add(Node parent, String tag, Object... attributes) {
		// A Document has no owner document, so when the parent is the document itself the element
		// is created from it directly. This is how add makes a root element.
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element element = doc.createElement(tag);
		// Attributes come as name, value pairs, so their count must be even; an odd count reads
		// past the end and throws ArrayIndexOutOfBoundsException. Example: add(lvs, "LV", "LLbl",
		// "Priority", "LITxt", null) gives an LV element with LLbl only.
		for (int i = 0; i < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				// Values that are not strings, such as keys, become text through String.valueOf,
				// so a key of 42 is written as "42".
				element.setAttribute((String) attributes[i], String.valueOf(attributes[i + 1]));
			}
		}
		parent.appendChild(element);
		return element;
	}

	private static String bit(boolean b) {
		return b ? "1" : "0";
	}

	public String getRequirementData(_Requirement[] reqs, boolean includeTraces, boolean includeAttrs,
			boolean includeResources, boolean useCache, boolean includeRichText, int minVersionForRichText)
			throws IOException, ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		Element root = requirements(doc, Arrays.asList(reqs), includeTraces, includeAttrs, includeResources,
				includeRichText);
		// The two arrays pair up by index and a null value is skipped. If only setTotalReqs(250)
		// and setStartOffset(100) were called, the root gets TotalReqs="250" and StartOffset="100"
		// and nothing else.
		String[] names = { "ProjectName", "ProjectGUID", "TotalReqs", "StartOffset", "AttrQuery" };
		Object[] values = { projectName, projectGUID, totalReqs, startOffset, attrQuery };
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				root.setAttribute(names[i], String.valueOf(values[i]));
			}
		}
		return writeDocument(doc);
	}

	public String getRequirementData(_Requirement[] reqs, boolean includeTraces, boolean includeAttrs,
			boolean includeResources) throws IOException, ParserConfigurationException, TransformerException {
		// Rich text is included by this form, so a requirement whose table flag is 2 gets a
		// RichText child.
		return getRequirementData(reqs, includeTraces, includeAttrs, includeResources, false, true, 0);
	}

	/**
	 * The requirement with its traces, and the key of the trace that was added (0 for none).
	 */
	public static String getRequirementData(_Requirement req, Integer traceKey)
			throws IOException, ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		// Only traces are written; attributes, resources and rich text are left out. The TraceKey
		// attribute then goes on the Requirements root that this call created.
		requirements(doc, Arrays.asList(req), true, false, false, false);
		doc.getDocumentElement().setAttribute("TraceKey", String.valueOf(traceKey));
		return writeDocument(doc);
	}

	public static Element requirements(Node parent, List<_Requirement> reqs, boolean includeTraces,
			boolean includeAttrs, boolean includeResources, boolean includeRichText) throws IOException {
		Element root = add(parent, "Requirements");
		for (_Requirement req : reqs) {
			// Only a table flag of exactly 2 sets hasRichText to 1, and only then can a RichText
			// child be added; any other value gives 0.
			boolean rich = req.getTableFlag() == 2;
			// parentReqKey is null for a requirement without a parent, and add then leaves that
			// attribute out.
			Element e = add(root, "Requirement", "Key", req.getKey(), "Tag", req.getTag(), "FullName",
					req.getName(), "FullText", req.getText(), "RequirementType", req.getReqType().getReqPrefix(),
					"VersionLabel", req.getVersionLabel(), "GUID", req.getGUID(), "hasRichText", bit(rich),
					"PkgKey", req.getPackage().getKey(), "parentReqKey",
					req.getParent() == null ? null : req.getParent().getKey());
			if (includeRichText && rich) {
				add(e, "RichText").setTextContent(req.getRichText());
			}
			if (includeAttrs) {
				// When attributes are asked for, both FVs and LVs are added, even if one of them
				// stays empty.
				Element fvs = add(e, "FVs");
				Element lvs = add(e, "LVs");
				// Every attribute of the requirement's type is written. A list attribute becomes
				// an LV with LLbl and LITxt, and any other attribute becomes an FV with FLbl and
				// FTxt.
				for (_Attr attr : req.getReqType().getAttrs().list()) {
					String value = req.getAttrValue(attr.getName(), 4).getText();
					if (attr.isList()) {
						add(lvs, "LV", "LLbl", attr.getName(), "LITxt", value);
					} else {
						add(fvs, "FV", "FLbl", attr.getName(), "FTxt", value);
					}
				}
			}
			if (includeTraces) {
				Element traces = add(e, "Traces");
				for (_Relationship rel : req.getTracesTo().list()) {
					// One Trace per outgoing relationship, with Suspect written as 1 or 0 through
					// bit.
					add(traces, "Trace", "ToKey", rel.getToKey(), "Suspect", bit(rel.getSuspect()));
				}
			}
			if (includeResources) {
				Element resources = add(e, "Resources");
				for (_Resource res : req.getResources()) {
					add(resources, "Resource", "Name", res.getName(), "Link", res.getLink(), "Flag", res.getFlag(),
							"Type", res.getType());
				}
			}
		}
		return root;
	}

	public String getRequirementTypeData(_ReqType[] reqTypes)
			throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		requirementTypes(doc, Arrays.asList(reqTypes));
		return writeDocument(doc);
	}

	/**
	 * Each type carries its attributes and, for list attributes, their list items, so one call
	 * writes the whole type definition.
	 */
	public static Element requirementTypes(Node parent, List<_ReqType> reqTypes) {
		Element root = add(parent, "RequirementTypes");
		for (_ReqType type : reqTypes) {
			Element e = add(root, "RequirementType", "Key", type.getKey(), "Name", type.getName(), "Description",
					type.getDescription(), "Prefix", type.getReqPrefix(), "AllowExternalReferences",
					bit(type.getAllowExternalReferences()), "RequirementMustContain", type.getMustContain(), "GUID",
					type.getGUID());
			attributes(e, type.getAttrs().list());
		}
		return root;
	}

	private static void attributes(Node parent, List<_Attr> attrs) {
		Element root = add(parent, "Attributes");
		for (_Attr attr : attrs) {
			Element e = add(root, "Attribute", "Key", attr.getKey(), "Label", attr.getName(), "DataType",
					attr.getDataType(), "Rank", attr.getRank(), "DefaultValue", attr.getDefText(), "AutoSuspect",
					bit(attr.getAutoSuspect()), "GUID", attr.getGUID());
			if (attr.isList()) {
				listItems(e, attr.getListItems().list());
			}
		}
	}

	private static void listItems(Node parent, List<_ListItem> items) {
		Element root = add(parent, "ListItems");
		for (_ListItem item : items) {
			add(root, "ListItem", "ItemText", item.getName(), "ItemRank", item.getRank(), "Default",
					bit(item.getDefault()), "GUID", item.getGUID());
		}
	}

	public String getAttributeData(_ReqType reqType) throws ParserConfigurationException, TransformerException {
		// Delegates with the type's attributes. Like the array form, it yields an Attributes root
		// with no RequirementType element around it.
		return getAttributeData(reqType.getAttrs().list().toArray(new _Attr[0]));
	}

	public String getAttributeData(_Attr[] attrs) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		attributes(doc, Arrays.asList(attrs));
		return writeDocument(doc);
	}

	public String getListItemData(_Attr attr) throws ParserConfigurationException, TransformerException {
		return getListItemData(attr.getListItems().list().toArray(new _ListItem[0]));
	}

	public String getListItemData(_ListItem[] items) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		listItems(doc, Arrays.asList(items));
		return writeDocument(doc);
	}

	public String getProjectData(Project project) throws ParserConfigurationException, TransformerException {
		// The one-argument form includes the transaction log settings.
		return getProjectData(project, true);
	}

	/**
	 * The project's properties; the transaction log settings (shadowing and RRM sync) only when asked.
	 */
	public String getProjectData(Project project, boolean showTRACONSETTINGS)
			throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		Element e = add(add(doc, "Projects"), "Project", "Name", project.getName(), "GUID", project.getGUID(),
				"Prefix", project.getPrefix(), "Description", project.getDescription(), "ComposerName",
				project.GetMetadataProperty(COMPOSER, "Name"), "ComposerServer",
				project.GetMetadataProperty(COMPOSER, "Server"));
		if (showTRACONSETTINGS) {
			// These pass booleans to String.valueOf, so they read true or false, unlike the 1 and
			// 0 that bit gives elsewhere.
			e.setAttribute("Shadowing", String.valueOf(project.isDBShadowingOn()));
			e.setAttribute("RRMSync", String.valueOf(project.isRRMSyncOn()));
			e.setAttribute("RRMSyncUser", project.getRRMSyncUser());
		}
		return writeDocument(doc);
	}

	public String getRRMSyinc(String isSyncable) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		// isSyncable is written as given. A null value drops the attribute and leaves an empty
		// Project element.
		add(add(doc, "Projects"), "Project", "RRMSync", isSyncable);
		return writeDocument(doc);
	}

	/**
	 * The projects with transaction log entries pending, from "name=count," pairs.
	 */
	public String getProjectsWithTLOGEntries(Node[] projectNodes, String counts)
			throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		Element root = add(doc, "Projects");
		// Each comma-separated piece without = is skipped, and the last = splits the name from the
		// count. So "A=3,B=x=0" gives Project A with PendingTLogs 3 and Project "B=x" with
		// PendingTLogs 0.
		for (String pair : counts.split(",")) {
			if (pair.contains("=")) {
				add(root, "Project", "Name", pair.substring(0, pair.lastIndexOf('=')), "PendingTLogs",
						pair.substring(pair.lastIndexOf('=') + 1));
			}
		}
		return writeDocument(doc);
	}

	public String getLogTransactions(_TLogTransactions transactions)
			throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		Element root = add(doc, "Transactions");
		// One Transaction element per log entry, in the collection's order.
		for (_TLogTransaction t : transactions.list()) {
			add(root, "Transaction", "GUID", t.getGUID(), "Type", t.getObjectType(), "ObjectID", t.getObjectID(),
					"Time", t.getTime());
		}
		return writeDocument(doc);
	}

	public String getTLogMap(_TLogMaps maps) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument();
		Element root = add(doc, "Objects");
		for (_TLogMap map : maps.list()) {
			add(root, "Object", "Type", map.getType(), "ObjectID", map.getObjectID(), "ExternalID",
					map.getExternalID());
		}
		return writeDocument(doc);
	}

	/**
	 * Sets the two attributes on an element that already exists, replacing any earlier values.
	 */
	public static void buildPackagePermissions(Element packageElement, int readPermission, int writePermission) {
		packageElement.setAttribute("ReadPermission", String.valueOf(readPermission));
		packageElement.setAttribute("WritePermission", String.valueOf(writePermission));
	}
}
