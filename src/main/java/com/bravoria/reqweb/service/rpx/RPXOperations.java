package com.bravoria.reqweb.service.rpx;

import com.bravoria.reqpro.rpx.Project;
import com.bravoria.reqpro.rpx.RPXInstance;
import com.bravoria.reqpro.rpx.RPXPool;
import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqpro.rpx.View;
import com.bravoria.reqpro.rpx._Attr;
import com.bravoria.reqpro.rpx._Attrs;
import com.bravoria.reqpro.rpx._ListItem;
import com.bravoria.reqpro.rpx._Relationship;
import com.bravoria.reqpro.rpx._ReqType;
import com.bravoria.reqpro.rpx._Requirement;
import com.bravoria.reqpro.rpx._Requirements;
import com.bravoria.reqpro.rpx._TLogMap;
import com.bravoria.reqpro.rpx._TLogMaps;
import com.bravoria.reqpro.rpx._TLogTransactions;
import com.bravoria.reqpro.rpx.iPackage;
import com.bravoria.reqweb.ipos.enumFlags;
import com.bravoria.reqweb.ipos.enumQueryLocation;
import com.bravoria.reqweb.keycache.ViewKeyCache;
import com.bravoria.reqweb.service.RPXServletException;
import com.bravoria.reqweb.service.xml.Deserializer;
import com.bravoria.reqweb.service.xml.Serializer;
import com.bravoria.reqweb.sopi.SOPI;
import com.bravoria.reqweb.webclasses.BeanLogin;
import com.bravoria.reqweb.webclasses.BeanUtil;
import com.bravoria.reqweb.webclasses.ServProject;
import com.bravoria.rjcb.ComException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Handles requests to run operations on ReqPro project information.
 */
public class RPXOperations implements enumFlags, enumQueryLocation {
	private RPXInstance rpxInstance;
	private Project project;
	private RPXPoolManager poolManager;
	private String userID;
	private String userPWD;
	private String sessionID;
	private String QueryAttributesString;
	/**
	 * -1 until a non-negative offset is set.
	 */
	private int RPXO_pageOffset = -1;
	private int RPXO_pageSize = 100;
	private final String allTlomapEntries = "*";
	private final int firstitem = 1; // for com, first item is 1, not 0.

// -------------------------------------------------------------------------
// Project pool and pool name
// -------------------------------------------------------------------------
	final String serviceName = "ProjectService";

	// -----------------------------------------------------------------
	// ReqWeb proxies control flags
	// -----------------------------------------------------------------
	private boolean sNotReuseRqProxyRest = false;

	public int iRESTRPXTimeOut = 20; // ping interval for the REST proxy pool

	/**
	 * Creates an instance of {@link RPXOperations RPXOperations} for a project and
	 * user specified.
	 *
	 * @param poolManager     the project pool manager
	 * @param projectPath     the project path
	 * @param hostName        the host name of the project
	 * @param userID          the user name to enter the project
	 * @param userPWD         the user's password
	 * @param sessionID       the session identification
	 * @param iRESTRPXTimeOut the ping interval for the REST proxy pool
	 */
	public RPXOperations(RPXPoolManager poolManager, String projectPath, String hostName, String userID,
			String userPWD, String sessionID, int iRESTRPXTimeOut) throws Exception {
		this.poolManager = poolManager;
		this.iRESTRPXTimeOut = iRESTRPXTimeOut;
		// The instance comes from the pool before the project is opened, so the failure path below
		// must return it.
		rpxInstance = createRPXInstance(projectPath);
		try {
			int count = 0;
			// The open is retried only when the failure message mentions RequisitePro.kdb. It
			// tries up to 1000 times with 100 ms pauses, about 100 seconds in all, then rethrows
			// the last failure. Any other failure is rethrown at once.
			while (count < 1000) {
				try {
					project = this.openProject(rpxInstance, hostName, projectPath, userID, userPWD);
					break;

				} catch (Exception ex) {
					String errMsg = ex.getMessage();
					System.out.println(errMsg);
					// retry when opening fails on RequisitePro.kdb
					if (errMsg.indexOf("RequisitePro.kdb") >= 0) {
						count++;
						System.out.println("Counter=" + count);
						if (count >= 1000)
							throw ex;
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
					} else
						throw ex;
				}
			}
			// The credentials are kept because the SOPI-based reads pass userID and userPWD on
			// every call.
			this.userID = userID;
			this.userPWD = userPWD;
			this.sessionID = sessionID;
		} catch (Exception e) {
			// Whatever failed, the pooled instance goes back to the pool before the exception is
			// rethrown.
			returnRPXInstance(projectPath);
			throw e;
		}
	}

	public void setQueryAttributesString(String s) {
		QueryAttributesString = s;
	}

	public String getQueryAttributesString() {
		return QueryAttributesString;
	}

	// -----------------------------------
	// Paging
	// -----------------------------------
	public void setpageOffset(int astartIndex) {
		// Negative offsets are ignored and the previous value is kept.
		if (astartIndex >= 0) {
			RPXO_pageOffset = astartIndex;
		}
	}

	public int getpageOffset() {
		return RPXO_pageOffset;
	}

	public void setpageSize(int aRequestedSize) {
		// Negative sizes are ignored; zero is accepted.
		if (aRequestedSize >= 0) {
			RPXO_pageSize = aRequestedSize;
		}
	}

	public int getpageSize() {
		return RPXO_pageSize;
	}

	public String getProjectName() {
		String ret = "";
		// Returns "" when there is no project or the lookup fails.
		try {
			if (project != null) {
				ret = project.getName();
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Opens a ReqPro project.
	 *
	 * @param rpxInstance the proxy instance to open the project with
	 * @param hostName    the host of the ReqPro project
	 * @param projectPath the path of the project file to open
	 * @param userID      the user name to enter the project
	 * @param userPWD     the user's password
	 * @return a ReqPro project
	 * @throws Exception when the project cannot be opened
	 */
	private Project openProject(RPXInstance rpxInstance, String hostName, String projectPath, String userID,
			String userPWD) throws Exception {
		ServProject servProject = new ServProject();

		Project proj = rpxInstance.getProject();

		// A pooled instance may already hold an open project. In that case it is reused, and the
		// requested credentials go to checkNchangeLoginUser instead of opening the project again.
		if (proj != null) {
			servProject.readProjInfo(rpxInstance);
			servProject.checkNchangeLoginUser(userID, userPWD);
		} else {
			proj = rpxInstance.openProject(projectPath, hostName, userID, userPWD,
					servProject.getEnumRelProjOptionAsSpecified());
			servProject.readProjInfo(rpxInstance);
		}

		return proj;
	}

	/**
	 * Creates an instance of {@link RPXInstance RPXInstance} for the project
	 * selected.
	 *
	 * @param projectPath the project path
	 * @return a proxy instance for the project path
	 * @throws Exception on any error
	 */
	private RPXInstance createRPXInstance(String projectPath) throws Exception {
		RPXInstance rpx = null;
		RPXPool pool = null;

		try {
			// The pool key is "REST-" followed by the project path. For "C:\p\a.rqs" it is
			// "REST-C:\p\a.rqs". Both returnRPXInstance methods build the same key and must stay
			// in step with this.
			pool = poolManager.getRPXPool("REST-" + projectPath);
			// The ping interval is applied on every fetch, using the current iRESTRPXTimeOut.
			pool.setRPXPingInterval(getRESTRPXTimeOut());
			rpx = pool.getRPX(serviceName);
		} catch (Exception ex) {
			// Every failure propagates; any but this exact message, compared ignoring case, is
			// printed first.
			if (!"The maximum limit of RQProxy process running has been reach".equalsIgnoreCase(ex.getMessage())) {
				ex.printStackTrace();
			}
			throw ex;
		}

		return rpx;
	}

	/**
	 * Returns the RPX instance of this object to the project pool.
	 *
	 * @param projectPath the project path
	 */
	public void returnRPXInstance(String projectPath) {
		RPXPool pool;
		BeanUtil beanUtil = new BeanUtil();

		if (poolManager == null) {
			return;
		}

		pool = poolManager.getRPXPool("REST-" + projectPath);

		if ((pool != null) && (rpxInstance != null)) {
			try {
				// When proxies must not be reused, the instance is flagged to die before it is
				// released.
				if (getNotReuseRqProxyRest()) {
					rpxInstance.setHasToDie(true);
				}
				beanUtil.releaseRPXInstance(pool, rpxInstance, serviceName);
				// The field is cleared, so a second call finds no instance and releases nothing.
				rpxInstance = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns a RPX instance to the project pool.
	 *
	 * @param projectPath the project path
	 * @param rpxInstance the ReqPro proxy instance
	 */
	private void returnRPXInstance(String projectPath, RPXInstance rpxInstance) {
		// This releases an instance other than this object's own; checkProjects uses it for
		// projects it opens briefly. The rpxInstance field is not touched.
		RPXPool pool;
		BeanUtil beanUtil = new BeanUtil();

		if (poolManager == null) {
			return;
		}

		pool = poolManager.getRPXPool("REST-" + projectPath);

		// The instance is null when createRPXInstance failed, and then nothing is released.
		if ((pool != null) && (rpxInstance != null)) {
			try {
				if (getNotReuseRqProxyRest()) {
					rpxInstance.setHasToDie(true);
				}
				beanUtil.releaseRPXInstance(pool, rpxInstance, serviceName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the set of all requirement types in the ReqPro project as XML.
	 *
	 * @return the set of all requirement types in the ReqPro project as XML
	 *
	 * @throws IOException on any error
	 */
	public String readAllReqTypes() throws IOException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		_ReqType[] reqTypes;
		reqTypes = RPXUtils.collectionToArray(project.getReqTypes());

		return new Serializer().getRequirementTypeData(reqTypes);
	}

	/**
	 * Returns the requirement type with the given prefix from the ReqPro project as
	 * XML.
	 *
	 * @param prefix the prefix of the requirement type
	 * @return the requirement type with the given prefix from the ReqPro project as
	 *         XML
	 *
	 * @throws IOException                  on any error
	 * @throws javax.xml.parsers.ParserConfigurationException on any error
	 * @throws TransformerException
	 */
	public String readReqTypeByPrefix(String prefix) throws IOException,
			javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException {
		_ReqType reqType = (_ReqType) project.getReqTypes().getItem(prefix, 4);
		_ReqType[] reqTypes = { reqType };

		return new Serializer().getRequirementTypeData(reqTypes);
	}

	/**
	 * Returns the list of requirements for a requirement type.
	 *
	 * @param reqTypeName the name of the requirement type
	 * @return the list of requirements for the requirement type
	 * @throws IOException on any error
	 */
	public String readReqsByReqType(String reqTypeName, boolean includeTraces, boolean includeAttrs,
			boolean includeResources, boolean useCache, boolean includeRichText, int minVersionForRichText)
			throws IOException, org.w3c.dom.DOMException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		_Requirements reqs;
		_Requirement[] reqsArray;
		// The third argument to getRequirementWeight2 is useCache, so the resource bit follows
		// useCache rather than includeResources. The same value goes to Refresh so the loaded
		// chunks match.
		reqs = project.GetRequirements(reqTypeName, 2,
				getRequirementWeight2(includeTraces, includeAttrs, useCache), 0, 1000, 2);
		reqs.Refresh(getRequirementWeight2(includeTraces, includeAttrs, useCache));
		reqsArray = RPXUtils.collectionToArray(reqs);

		return new Serializer().getRequirementData(reqsArray, includeTraces, includeAttrs, includeResources, useCache,
				includeRichText, minVersionForRichText);
	}

	/**
	 * Returns one page of the requirements for a requirement type.
	 *
	 * @param reqTypeName the name of the requirement type
	 * @return the list of requirements for the requirement type
	 * @throws IOException on any error
	 */
	public String readReqsByReqTypewithPaging(String reqTypeName, boolean includeTraces, boolean includeAttrs,
			boolean includeResources, boolean useCache, boolean includeRichText, int minVersionForRichText)
			throws IOException, org.w3c.dom.DOMException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		_Requirements reqs;
		_Requirement[] reqsArray;
		// The call flags are fixed at 2 whatever the include flags say. The include flags reach
		// only the serializer.
		int aCallFlags = 2;

		reqs = project.GetRequirements(reqTypeName, 2, aCallFlags, 0, 1000, 2);
		reqs.Refresh(aCallFlags);

		// The page bounds are offset and offset + pageSize; for example, offset 200 and size 100
		// give 200 and 300.
		reqsArray = RPXUtils.collectionToArraywithLimits(reqs, getpageOffset(), getpageOffset() + getpageSize());

		Serializer oSerial = new Serializer();

		// Set project name and GUID
		oSerial.setAttrQueryStr(getQueryAttributesString());
		// The total is the full result count, not the page length, so clients can compute further
		// pages.
		oSerial.setTotalReqs(reqs.getCount());
		oSerial.setStartOffset(getpageOffset());
		oSerial.setProjectName(project.getName());
		oSerial.setProjectGUID(project.getGUID());

		String aRet = oSerial.getRequirementData(reqsArray, includeTraces, includeAttrs, includeResources, useCache,
				includeRichText, minVersionForRichText);

		// sweep the cache only if it holds more than 2000 entries
		try {
			// The sweep runs only after the response string is built. It happens only when
			// useCache is set and there are more than 2000 requirements, and its failures cannot
			// change the result.
			if ((useCache) && (reqs.getCount() > 2000)) {
				reqs.Sweep(); // inmediatly dispose cache
			}
		} catch (Exception ex) {
			// no worries
		}

		return aRet;
	}

	/**
	 * The resource bit is always on here. Traces alone give 2|4|8 = 14.
	 */
	private int getRequirementWeight(boolean includeTraces, boolean includeAttrs) {
		return getRequirementWeight2(includeTraces, includeAttrs, true);
	}

	/*
	 * Builds the chunk flags passed to GetRequirements and Refresh.
	 */
	private int getRequirementWeight2(boolean includeTraces, boolean includeAttrs, boolean includeResources) {
		// Bit 2 is always set, and the others are ORed in. Traces, attributes and resources
		// together give 2|4|8|0x20 = 46; none of them gives 2.
		int chunksize = 2;
		if (includeResources) {
			chunksize |= 4;
		}
		// attributes and traces are loaded only when requested
		if (includeAttrs) {
			chunksize |= 0x20;
		}
		if (includeTraces) {
			chunksize |= 8;
		}
		return chunksize;
	}

	/**
	 * Returns the list of requirements for a query.
	 *
	 * @param query the query
	 * @return the list of requirements for the query
	 * @throws IOException on any error
	 */
	public String readReqsByQueryString(String query, boolean includeTraces, boolean includeAttrs,
			boolean includeResources, boolean useCache, boolean includeRichText, int minVersionForRichText)
			throws IOException, org.w3c.dom.DOMException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		_Requirements reqs;
		_Requirement[] reqsArray;

		reqs = project.GetRequirements(query, 13,
				getRequirementWeight2(includeTraces, includeAttrs, useCache), 0, 1000, 2);
		reqs.Refresh(getRequirementWeight2(includeTraces, includeAttrs, useCache));

		reqsArray = RPXUtils.collectionToArray(reqs);

		return new Serializer().getRequirementData(reqsArray, includeTraces, includeAttrs, includeResources, useCache,
				includeRichText, minVersionForRichText);
	}

	/**
	 * Returns one page of the requirements for a query.
	 *
	 * @param query the query
	 * @return the list of requirements for the query
	 * @throws IOException on any error
	 */
	public String readReqsByQueryStringwithPaging(String query, boolean includeTraces, boolean includeAttrs,
			boolean includeResources, boolean useCache, boolean includeRichText, int minVersionForRichText)
			throws IOException, org.w3c.dom.DOMException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		_Requirements reqs;
		_Requirement[] reqsArray;

		reqs = project.GetRequirements(query, 13, 2, 0, 1000, 2);
		reqs.Refresh(2);

		reqsArray = RPXUtils.collectionToArraywithLimits(reqs, getpageOffset(), getpageOffset() + getpageSize());

		Serializer oSerial = new Serializer();

		// Set project name and GUID
		oSerial.setAttrQueryStr(getQueryAttributesString());
		oSerial.setTotalReqs(reqs.getCount());
		oSerial.setStartOffset(getpageOffset());
		oSerial.setProjectName(project.getName());
		oSerial.setProjectGUID(project.getGUID());

		String aRet = oSerial.getRequirementData(reqsArray, includeTraces, includeAttrs, includeResources, useCache,
				includeRichText, minVersionForRichText);

		try {
			if ((useCache) && (reqs.getCount() > 2000)) {
				reqs.Sweep(); // inmediatly dispose cache
			}
		} catch (Exception ex) {
			// no worries
		}

		return aRet;
	}

	/**
	 * Returns the list of requirements for a view.
	 *
	 * @param viewName the view name
	 * @return the list of requirements for a view
	 * @throws IOException on any error
	 */
	public String readReqsByView(String viewName, boolean includeTraces, boolean includeAttrs) throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();

		return iposAdapter.getViewReqs(new Object[] { this.project }, this.project.getRQSFilepath(), viewName,
				includeTraces, includeAttrs, userID, userPWD);
	}

	public String readPkgInfoForReports(String pkgname, boolean includeTraces, boolean includeAttrs,
			boolean includeResources, boolean includeChunks, boolean includeTables) throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();
		return iposAdapter.getPkgInfoForReports(new Object[] { this.project }, this.project.getRQSFilepath(), pkgname,
				includeTraces, includeAttrs, includeResources, includeChunks, includeTables, userID, userPWD);
	}

	public String readDocInfo(String docname, boolean includeTraces, boolean includeAttrs) throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();

		return iposAdapter.getDocInfo(new Object[] { this.project }, this.project.getRQSFilepath(), docname,
				includeTraces, includeAttrs, userID, userPWD);
	}

	public String readProjectDetails(boolean includeCheckinSecurity) throws Exception
	{
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();
		return iposAdapter.geProjectDetails(new Object[] { this.project }, this.project.getRQSFilepath(),
				includeCheckinSecurity, userID, userPWD);
	}

	public String readProjectStructure() throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();
		return iposAdapter.geProjectStructure(new Object[] { this.project }, this.project.getRQSFilepath(), userID,
				userPWD);
	}

// --------------------------------------------------------------------------------------------------------
// Project security xml
	public String readProjectSecurity() throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();
		return iposAdapter.geProjectSecurity(new Object[] { this.project }, this.project.getRQSFilepath(), userID,
				userPWD);
	}

	public String readProjectTimestamp() throws IOException {
		return this.project.getDBTimestamp();
	}

	public String getPkgExplorerData(boolean includeTraces, boolean includeAttrs) throws Exception {
		Document doc = null;
		// The walk starts at the root, and the recursion merges every descendant package into one
		// document.
		doc = buildPkgExplorerData(project.GetRootPackage(false).getKey(), includeTraces, includeAttrs, null);

		java.io.StringWriter writer = new java.io.StringWriter();

		org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat(doc, "UTF-8", true); //$NON-NLS-1$

		format.setStandalone(true);
		format.setIndenting(true);

		org.apache.xml.serialize.XMLSerializer ser = new org.apache.xml.serialize.XMLSerializer(writer, format);
		ser.asDOMSerializer();
		ser.serialize(doc.getDocumentElement());
		return writer.toString();
	}

	private Document buildPkgExplorerData(int pkgKey, boolean includeTraces, boolean includeAttrs, Document oParentDoc)
			throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();

		// The flags start at 1; traces add 4 and attributes add 2, so both give 7.
		int flags = 1;
		if (includeTraces) {
			flags = flags + 4;
		}
		if (includeAttrs) {
			flags = flags + 2;
		}
		String packageData = iposAdapter.gePkgExplorerDataForReports(this.project.getGUID(), pkgKey, flags);
		InputSource inputSrc = new InputSource(new StringReader(packageData));
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		docBuilder = docBuilderFactory.newDocumentBuilder();

		Document doc = docBuilder.parse(inputSrc);
		Node[] PackageNodes = null;

		PackageNodes = Deserializer.findNodes("//Packages/Package",
				Deserializer.findNodes("//rqipos_stream/ParentPackage", doc)[0]);

		// The child keys are read out before any merging, so the recursion below walks this
		// level's children only.
		int keys[] = new int[PackageNodes.length];

		for (int i = 0; i < PackageNodes.length; i++) {
			Element element = (Element) PackageNodes[i];
			keys[i] = Integer.parseInt(element.getAttribute("Key"));
		}

		Node[] ParentPkgNodes = null;
		Node impNode = null;

		// On recursive calls, this level's ParentPackage is deep-imported and appended directly
		// under the root document element. The result is a flat list of every package, not a
		// nested tree. Only the top-level call keeps its own parsed document as the root.
		if (oParentDoc != null) {
			ParentPkgNodes = Deserializer.findNodes("//rqipos_stream/ParentPackage", doc); // to get the
																										// child

			impNode = oParentDoc.importNode(ParentPkgNodes[0], true);

			Element oParentDocNode = oParentDoc.getDocumentElement();
			oParentDocNode.appendChild(impNode);
		} else {
			oParentDoc = doc;
		}

		// The walk is depth-first, and every call returns the same shared root document. Recursion
		// depth equals package nesting depth.
		for (int i = 0; i < PackageNodes.length; i++) {
			buildPkgExplorerData(keys[i], includeTraces, includeAttrs, oParentDoc);

		}

		return oParentDoc;
	}

	/**
	 * Returns the list of all requirements for a given project.
	 *
	 * @return the list of all requirements for a given project
	 * @throws DOMException                   on any error
	 * @throws TransformerException
	 *
	 * @throws IOException                    on any error
	 * @throws ParserConfigurationException
	 */
	public String readAllReqs(boolean includeTraces, boolean includeAttrs, boolean includeResources)
			throws IOException, org.w3c.dom.DOMException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		_Requirements reqs;
		_Requirement[] reqsArray;

		reqs = project.GetRequirements("", 3, getRequirementWeight(includeTraces, includeAttrs), 0, 1000,
				2);
		reqs.Refresh(getRequirementWeight(includeTraces, includeAttrs));
		reqsArray = RPXUtils.collectionToArray(reqs);

		return new Serializer().getRequirementData(reqsArray, includeTraces, includeAttrs, includeResources);
	}

	// read all or limited to number of rows transactions in trasanctionlog

	public String readTLogTransactions(int aLimit) {
		_TLogTransactions aTransactionsList;

		String aRet = "";

		// On failure the error is printed and "" is returned.
		try {

			aTransactionsList = project.getTLogTransactions(aLimit);

			Serializer newXML = new Serializer();

			aRet = newXML.getLogTransactions(aTransactionsList);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return aRet;
	}

	/**
	 * Reads the transaction log map entries of an object.
	 *
	 * @param aObjectId the object id, or empty for all entries
	 * @return String in XML format with the Transactionlog map object.
	 */

	public String readTLogMap(String aObjectId) {
		String aRet = "";

		// An empty id becomes "*", which reads every entry. The id must not be null.
		if (aObjectId.equals("")) {
			aObjectId = allTlomapEntries;
		}

		try {
			_TLogMaps aTloMaps = project.getTLogMap(new String[] { aObjectId });

			Serializer newXML = new Serializer();

			aRet = newXML.getTLogMap(aTloMaps);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return aRet;
	}

	public int checkTLogMap(String aObjectId) {
		if (aObjectId.equals("")) {
			aObjectId = allTlomapEntries;
		}

		try {
			_TLogMaps aTloMaps = project.getTLogMap(new String[] { aObjectId });

			// Zero is returned both when there are no entries and when the lookup fails;
			// createTLogMap treats both alike.
			return aTloMaps.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return 0;
	}

	/**
	 * Returns the requirement information by requirement key
	 *
	 * @param reqKey the key of the requirement to be returned
	 * @return requirement information by requirement key
	 * @throws Exception if a requirement was not found for the specified key
	 */
	public String readReqByKey(String reqKey, boolean includeTraces, boolean includeAttrs, boolean includeResources)
			throws Exception {
		_Requirement requirement = getRequirement(reqKey, includeTraces, includeAttrs);
		_Requirement[] reqs = { requirement };

		return new Serializer().getRequirementData(reqs, includeTraces, includeAttrs, includeResources);
	}

	/**
	 * Returns the requirement object with the specified requirement key.
	 *
	 * @param reqSpec the requirement key
	 * @return the requirement object
	 * @throws IOException          if could not find a requirement by reqSpec
	 * @throws RPXServletException if a requirement was not found for the specified
	 *                              key
	 */
	private _Requirement getRequirement(String reqSpec, boolean includeTraces, boolean includeAttrs)
			throws IOException, RPXServletException {
		_Requirement requirement = null;

		// A null result becomes an RPXServletException with status 404.
		requirement = project.GetRequirement(reqSpec, 1, getRequirementWeight(includeTraces, includeAttrs), 0);

		if (requirement == null) {
			throw new RPXServletException("The requirement could not be found", 404);
		}
		return requirement;
	}

	/**
	 * Returns the top level package information.
	 *
	 * @param childrenLevel the children level to read
	 * @return the root package information
	 * @throws Exception on any error
	 */
	public String readRootPackage(int childrenLevel) throws Exception {
		return readPackage(String.valueOf(project.GetRootPackage(false).getKey()), childrenLevel);
	}

	/**
	 * Returns the package information.
	 *
	 * @param key           the package key
	 * @param childrenLevel the children level to read
	 * @return the package information
	 * @throws Exception on any error
	 */
	public String readPackage(String key, int childrenLevel) throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();

		// The key must be a decimal integer, or NumberFormatException is thrown.
		int pkgKey = Integer.valueOf(key).intValue();

		String packageData = iposAdapter.getFullPackageData(this.project.getGUID(), pkgKey, childrenLevel);

		InputSource inputSrc = new InputSource(new StringReader(packageData));
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;

		docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(inputSrc);

		// The parent package gets permissions first, then each child package, then the views get
		// their requirement type details.
		Element packageElement = (Element) Deserializer.findNodes("//rqipos_stream/ParentPackage", doc)[0];

		addPermissionsToPackageElement(packageElement, pkgKey);

		Node[] PackageNodes = Deserializer.findNodes("//Packages/Package", packageElement);
		for (int i = 0; i < PackageNodes.length; i++) {
			Element element = (Element) PackageNodes[i];
			addPermissionsToPackageElement(element, Integer.valueOf(element.getAttribute("Key")));
		}

		Node[] ViewNodes = null;
		ViewNodes = Deserializer.findNodes("//Views/View", packageElement); // to get the child View nodes

		for (int i = 0; i < ViewNodes.length; i++) {
			Element element = (Element) ViewNodes[i];
			addReqTypeToViewElement(element, Integer.valueOf(element.getAttribute("Key")));
		}

		return Serializer.writeDocument(doc);
	}

	/**
	 * Returns RSx information.
	 *
	 * @param pkgKey  the package key
	 * @param rsxName the RSx name
	 * @return the RSx information
	 * @throws Exception on any error
	 */
	public String readRSxInfo(int pkgKey, String rsxName) throws Exception {
		SOPI iposAdapter;
		iposAdapter = rpxInstance.getBeanRPX().getSOPI();
		return iposAdapter.getRSxRelatedData(this.project.getGUID(), rsxName, pkgKey);
	}

	/**
	 * Adds view information to the view element.
	 *
	 * @param viewElement the XML element to add the information to
	 * @param viewKey     the View key
	 * @throws IOException on any error
	 */
	private void addReqTypeToViewElement(Element viewElement, int viewKey) throws IOException {
		View view = new View(project.getView(new Integer(viewKey), 1));

		viewElement.setAttribute("ViewGUID", view.getGUID());
		viewElement.setAttribute("ViewPrimaryReqType", view.getPrimaryReqType().getName());
		viewElement.setAttribute("ViewPrimaryReqTypePrefix", view.getPrimaryReqType().getReqPrefix());
	}

	/**
	 * Adds package permission information to a package element.
	 *
	 * @param packageElement the XML element to add permissions to
	 * @param pkgKey         the package key
	 * @throws IOException on any error
	 */
	private void addPermissionsToPackageElement(Element packageElement, int pkgKey) throws IOException {
		com.bravoria.reqpro.rpx.Package pkg = null;
		com.bravoria.reqpro.rpx._RootPackage rootPkg = null;
		int pkgReadPerm = 0;
		int pkgWritePerm = 0;
		String pkgGUID = "";

		// The root is matched by key and read through its own object. Read permission is asked
		// with 1 and write with 2, for the user's group key.
		if (pkgKey == project.GetRootPackage(false).getKey()) {
			rootPkg = project.GetRootPackage(false);
			pkgReadPerm = rootPkg.GetPermission(project.getUserGroupKey(), 1);
			pkgWritePerm = rootPkg.GetPermission(project.getUserGroupKey(), 2); 
			pkgGUID = rootPkg.getGUID();
		} else {
			pkg = new com.bravoria.reqpro.rpx.Package(project.GetPackage(pkgKey, 0));
			pkgReadPerm = pkg.GetPermission(project.getUserGroupKey(), 1);
			pkgWritePerm = pkg.GetPermission(project.getUserGroupKey(), 2); 
			pkgGUID = pkg.getGUID();
		}
		Serializer.buildPackagePermissions(packageElement, pkgReadPerm, pkgWritePerm);

		packageElement.setAttribute("PkgGUID", pkgGUID);
	}

	/**
	 * Creates a package
	 *
	 * @param key               the parent package key
	 * @param inputXMLStream the XML stream representing the package(s) to create
	 * @return the package information
	 * @throws Exception on any error
	 */
	public String createPackage(String key, InputStream inputXMLStream) throws Exception {
		iPackage parentPkg = null;
		parentPkg = getPackageFromRequest(key);

		DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();
		DocumentBuilder docBuilder;
		docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(inputXMLStream);
		// Only the first Package element is used; a missing attribute gives "".
		Element packageElement = (Element) Deserializer.findNodes("//Packages/Package", doc)[0];
		String pkgName = packageElement.getAttribute("Name");
		String pkgDescription = packageElement.getAttribute("Description");

		com.bravoria.reqpro.rpx.Package newPkg = new com.bravoria.reqpro.rpx.Package(
				parentPkg.CreatePackage(pkgName, pkgDescription, 0));
		// The new package is read back with one level of children.
		return readPackage(String.valueOf(newPkg.getKey()), 1);
	}

	/**
	 * Updates the name and description of a package.
	 *
	 * @param key            the package key
	 * @param inputXMLStream the XML stream with the new package information
	 * @return the package information
	 * @throws Exception on any error
	 */
	public String updatePackage(String key, InputStream inputXMLStream) throws Exception {
		iPackage pkg = null;

		pkg = getPackageFromRequest(key);
		DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();
		DocumentBuilder docBuilder;
		docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(inputXMLStream);
		Element packageElement = (Element) Deserializer.findNodes("//Packages/Package", doc)[0];
		String pkgName = packageElement.getAttribute("Name");
		String pkgDescription = packageElement.getAttribute("Description");
		// Both fields are always overwritten; an absent attribute sets "".
		pkg.setName(pkgName);
		pkg.setDescription(pkgDescription);
		
		return readPackage(String.valueOf(pkg.getKey()), 1);
	}

	public void deletePackage(String key) throws Exception {
		iPackage pkg = null;

		pkg = getPackageFromRequest(key);
		pkg.DeletePackage();

	}

	/*
	 * Returns the package with the given key, or the root package for "*" or the
	 * root key.
	 *
	 * @param aPkgKey the package key
	 * 
	 * @return the package
	 * 
	 * @throws IOException
	 */
	private iPackage getPackageFromRequest(String aPkgKey) throws IOException {
		com.bravoria.reqpro.rpx._RootPackage rootPkg = null;
		iPackage pkg = null;

		int pkgKey = "*".equals(aPkgKey) ? 0 : Integer.valueOf(aPkgKey).intValue();
		int rootPkgKey = project.GetRootPackage(false).getKey();

		if (("*".equals(aPkgKey)) || (rootPkgKey == pkgKey)) {
			rootPkg = project.GetRootPackage(false);
			pkg = new iPackage(rootPkg);
		} else {
			com.bravoria.reqpro.rpx._Package lpkg = project.GetPackage(pkgKey, 1);

			pkg = new iPackage(lpkg);
		}

		return pkg;
	}

	public String createReqType(InputStream servletInputStream) throws org.xml.sax.SAXException, IOException,
			ComException, javax.xml.parsers.ParserConfigurationException, org.w3c.dom.DOMException,
			javax.xml.transform.TransformerException {

		Document doc;

		// The permission check runs only with security enabled, and before the input is parsed.
		if (project.isSecurityEnabled()) {
			if (!project.IsPermitted(3)) {
				throw new com.bravoria.rjcb.ComException(100, "createReqType",
						"User is not permitted to modify Project structure");
			}

		}

		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);
		Node[] rtNodes = Deserializer.findNodes("//RequirementTypes/RequirementType", doc);
		_ReqType[] reqTypes = createReqTypes(rtNodes);

		return new Serializer().getRequirementTypeData(reqTypes);
	}

	/**
	 * Creates one or more new requirement types.
	 *
	 * @param rtNodes nodes containing the input information for the new requirement
	 *                types
	 * @return a list of requirement types
	 *
	 * @throws IOException on any error
	 */
	private _ReqType[] createReqTypes(Node[] rtNodes) throws IOException {
		ArrayList<_ReqType> reqTypes = new ArrayList<_ReqType>();

		for (int inx = 0; inx < rtNodes.length; inx++) {
			Element rtElement = (Element) rtNodes[inx];
			_ReqType rt = null;
			String name = rtElement.getAttribute("Name");
			String description = rtElement.getAttribute("Description");
			String prefix = rtElement.getAttribute("Prefix");
			// Only "1" counts as true.
			boolean allowExternalRef = ("1".equals(rtElement.getAttribute("AllowExternalReferences")));
			String reqMustContain = rtElement.getAttribute("RequirementMustContain");
			String externalID = rtElement.getAttribute("ExternalID");
			rt = (com.bravoria.reqpro.rpx._ReqType) project.getReqTypes().Add(name, prefix,
					2, 1, 1, description, reqMustContain,
					allowExternalRef);

			// The map links the new GUID to ExternalID, which is "" when absent.
			if (project.isRRMSyncOn()) {
				project.SetTLogMap(new String[] { "RQREQUIREMENTTYPES" }, new String[] { rt.getGUID()},
						new String[] { externalID });
			}
			Node[] attrNodes = Deserializer.findNodes("//Attributes/Attribute", rtElement);
			setAttributes(attrNodes, rt);
			// Each type is saved as it is created, so earlier types persist if a later one fails.
			project.Save();
			reqTypes.add(rt);
		}
		return reqTypes.toArray(new _ReqType[0]);
	}

	/**
	 * Updates a requirement type and its attributes.
	 *
	 * @param prefix             the prefix of the requirement type
	 * @param servletInputStream the XML stream with the changes
	 * @return the updated requirement type as XML
	 * @throws Exception on any error
	 */
	public String updateReqType(String prefix, InputStream servletInputStream) throws Exception {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] rtNodes = Deserializer.findNodes("//RequirementTypes/RequirementType", doc);
		Element rtElement = (Element) rtNodes[0];

		// The type is looked up before the security check. The same lookup flag, 4, is
		// used in readReqTypeByPrefix.
		_ReqType reqType = (_ReqType) project.getReqTypes().getItem(prefix, 4);

		if (project.isSecurityEnabled()) {
			// Both the project permission 3 and a type permission of at least 3 are required.
			int securityType = reqType.getPermissions();
			if (!project.IsPermitted(3)) {
				throw new com.bravoria.rjcb.ComException(100, "updateReqType",
						"User is not permitted to modify Project structure");
			} else if (securityType < 3) {
				throw new com.bravoria.rjcb.ComException(100, "updateReqType",
						"User is not permitted to modify Requirement Type");
			}
		}

		// Only attributes present in the element change; absent ones keep their values.
		if (rtElement.hasAttribute("Name")) {
			reqType.setName(rtElement.getAttribute("Name"));

		}
		if (rtElement.hasAttribute("Description")) {
			reqType.setDescription(rtElement.getAttribute("Description"));
		}
		if (rtElement.hasAttribute("Prefix")) {
			reqType.setReqPrefix(rtElement.getAttribute("Prefix"));
		}
		if (rtElement.hasAttribute("AllowExternalReferences")) {
			reqType.setAllowExternalReferences("1".equals(rtElement.getAttribute("AllowExternalReferences")));
		}
		if (rtElement.hasAttribute("RequirementMustContain")) {
			reqType.setMustContain(rtElement.getAttribute("RequirementMustContain"));
		}
		insertTLogMap(rtElement, "RQREQUIREMENTTYPES", reqType.getGUID());
		Node[] attrNodes = Deserializer.findNodes("//Attributes/Attribute", rtElement);
		setAttributes(attrNodes, reqType);

		// One save covers the field changes, the map entry and the attributes.
		project.Save();
		_ReqType[] reqTypesRet = { reqType };
		return new Serializer().getRequirementTypeData(reqTypesRet);
	}

	/**
	 * Sets the attributes of a requirement type.
	 *
	 * @param attributeNodes the nodes containing attribute information
	 * @param reqType        the requirement type
	 * @return array of created or modified attributes
	 * @throws IOException on any error
	 */
	private _Attr[] setAttributes(Node[] attributeNodes, _ReqType reqType) throws IOException {
		ArrayList<_Attr> attrs = new ArrayList<_Attr>();

		for (int i = 0; i < attributeNodes.length; i++) {
			Element attrElement = (Element) attributeNodes[i];
			_Attr attr = null;

			// DataType is required in every Attribute element; when it is missing,
			// Integer.valueOf("") throws.
			int dataType = Integer.valueOf(attrElement.getAttribute("DataType")).intValue();
			String name = attrElement.getAttribute("Label");
			String externalID = attrElement.getAttribute("ExternalID");

			// A lookup failure counts as no match, and a new attribute is created.
			try {
				attr = getMatchingAttr(reqType, externalID, name);
			} catch (IOException e) {
				attr = null;
			}
			if (attr == null) {
				// Rank is required only when the attribute is new.
				int rank = Integer.valueOf(attrElement.getAttribute("Rank")).intValue();
				String defaultValue = attrElement.getAttribute("DefaultValue");
				boolean autoSuspect = ("1".equals(attrElement.getAttribute("AutoSuspect")));

				attr = reqType.getAttrs().Add(name, rank, autoSuspect, dataType, defaultValue, false);
				if (project.isRRMSyncOn()) {
					project.SetTLogMap(new String[] { "RQUSERDEFINEDFIELDS" }, new String[] { attr.getGUID()},
							new String[] { externalID });
				}
			} else {
				updateAttributeFields(attr, attrElement);
			}

			// list attributes also carry list items
			if ((dataType == 0)
					|| (dataType == 10)) {

				Node[] liNodes = Deserializer.findNodes("//ListItems/ListItem", attrElement);

				for (int liInx = 0; liInx < liNodes.length; liInx++) {
					Element liElement = (Element) liNodes[liInx];
					_ListItem li = null;

					String text = liElement.getAttribute("ItemText");
					String liexternalID = liElement.getAttribute("ExternalID");

					try {
						li = getMatchingListItem(attr, liexternalID, text);
					} catch (IOException e) {
						li = null;
					}
					if (li == null) {
						int rank = Integer.valueOf(liElement.getAttribute("ItemRank")).intValue();
						boolean def = ("1".equals(liElement.getAttribute("Default")));

						li = (_ListItem) attr.getListItems().Add(rank, text, def);
						if (project.isRRMSyncOn()) {
							project.SetTLogMap(new String[] { "RQUSERDEFINEDLISTITEMS" }, new String[] { li.getGUID()},
									new String[] { liexternalID });
						}
					} else {
						updateListItemFields(li, liElement);
					}

				}
			}

			// The result holds new and updated attributes in input order. Callers save the
			// project.
			attrs.add(attr);
		}
		return attrs.toArray(new _Attr[0]);
	}

	/**
	 * Modifies traces for a requirement.
	 * 
	 * @param reqKey the requirement key
	 * @param traceSpec the trace to delete, suspect, unsuspect or add
	 * @return the requirement information
	 * @returns null if trace already exist (caller will send message of conflict in
	 *          REST response)
	 * @throws Exception on any error
	 */
	public String modifyTraces(String reqKey, String traceSpec) throws Exception {
		_Requirement fromReq = getRequirement(reqKey, true, false);
		_Requirement toReq = null;
		_Relationship rel = null;

		fromReq.Refresh(24);

		//////////////////////////////////////////////////////////
		// set log relationship revision
		//////////////////////////////////////////////////////////
		boolean aOriginVal = project.isLogRelationshipRevisions();
		// Relationship revisions are logged while traces change. The finally block puts the
		// original setting back on every return and failure.
		project.setLogRelationshipRevisions(true);
		try {
			// A spec starting with D, S or C acts on an existing trace to the key that follows: delete
			// it, mark it suspect, or clear suspect. For example, "S1234" marks the trace to 1234
			// suspect. Any other spec is read whole as a target key, and a trace to it is added.
			if (traceSpec.startsWith("D") || traceSpec.startsWith("S") || traceSpec.startsWith("C")) {
				int toReqKey = new Integer(traceSpec.substring(1)).intValue();
				toReq = getRequirement(Integer.toString(toReqKey), true, false);
				com.bravoria.reqpro.rpx._Relationships rels = null;
				rels = fromReq.getTracesTo();
				rel = (com.bravoria.reqpro.rpx._Relationship) rels.getItem(new Integer(toReqKey), 4);
				// If there is no trace to the target, D, S and C change nothing and still return the
				// requirement data with key 0.
				if (rel != null) {
					if (traceSpec.startsWith("D")) {
						rel.Delete();
					} else if (traceSpec.startsWith("S")) {
						rel.setSuspect(true);
					} else if (traceSpec.startsWith("C")) {
						rel.setSuspect(false);
					}
					fromReq.Save();
					toReq.Save();
				}

			} else {
				int toReqKey = new Integer(traceSpec).intValue();
				com.bravoria.reqpro.rpx._Relationships rels = null;
				rels = fromReq.getTracesTo();
				rel = (com.bravoria.reqpro.rpx._Relationship) rels.getItem(new Integer(toReqKey), 4);

				if (rel == null) {
					// The target is looked up first, so an unknown key gives a 404 before any trace is
					// added.
					toReq = getRequirement(traceSpec, true, false);
					rels.Add(new Integer(toReqKey), 1, fromReq.getProject(), 0, false);
					fromReq.Save();
					toReq.Save();
					// The add path returns data carrying the new target key; the D, S and C path
					// returns key 0.
					return Serializer.getRequirementData(fromReq, new Integer(toReqKey));
				} else {
					// conflict, trace already exist
					// Null means the trace already exists; the caller turns this into a conflict
					// response.
					return null;
				}

			}
		} finally {
			//////////////////////////////////////////////////////////
			// set log relationship revision
			//////////////////////////////////////////////////////////
			project.setLogRelationshipRevisions(aOriginVal);
		}

		return Serializer.getRequirementData(fromReq, new Integer(0));

	}

	/**
	 * Updates an existing requirement.
	 *
	 * @param reqKey   the requirement key
	 * @param servletInputStream the InputStream detailing changes to the
	 *                           requirement
	 * @return the updated requirement
	 * @throws Exception on any error
	 */
	public String updateReq(String reqKey, InputStream servletInputStream) throws Exception {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] reqNodes = Deserializer.findNodes("//Requirements/Requirement", doc);
		Element reqElement = (Element) reqNodes[0];

		String traceSpec = reqElement.getAttribute("tracekeys");
		// When tracekeys is present, only traces change and every other field in the element is
		// ignored.
		if (traceSpec.length() > 0) {
			return modifyTraces(reqKey, traceSpec);
		}

		String name = reqElement.getAttribute("FullName");
		String text = reqElement.getAttribute("FullText");
		String type = reqElement.getAttribute("RequirementType");
		String richText = reqElement.getAttribute("hasRichText");

		_Requirement req = getRequirement(reqKey, false, false);
		req.Refresh(4);

		// Rich text is set only when hasRichText is "1" and a RichText element exists. With "1"
		// but no element, neither rich nor plain text changes.
		if ("1".equals(richText)) {
			NodeList richTextNodes = reqElement.getElementsByTagName("RichText");
			if (richTextNodes.getLength() > 0) {
				// The RichText element's first child must be a text node. A CDATA section also
				// qualifies because it is a kind of Text.
				req.setRichText(((Text) (richTextNodes.item(0).getFirstChild())).getNodeValue());
				req.setTableFlag(2);
			}
		} else {
			// An absent FullText sets the text to the empty string, because DOM getAttribute
			// returns "" for missing attributes.
			req.setText(text);
		}

		// The name is always overwritten; an absent FullName sets it to "".
		req.setName(name);
		if (type.length() > 0) {
			// RequirementType is compared with the current prefix, so the type is changed only
			// when a different prefix is given.
			if (!type.equals(req.getReqType().getReqPrefix())) {
				req.ChangeReqType(type, 4);
			}
		}

		setAttributeValues(reqElement, req);

		String versionLabel = reqElement.getAttribute("VersionLabel");

		// An absent or empty VersionLabel keeps the current label.
		if (versionLabel != null) {
			if (versionLabel.length() > 0)
				req.setVersionLabel(versionLabel);
		}

		// The requirement is saved before resources are attached; setResources saves each resource
		// on its own.
		req.Save();

		setResources(reqElement, req);
		_Requirement[] reqs = { req };

		return new Serializer().getRequirementData(reqs, false, false, false);
	}

	/**
	 * Deletes a ReqPro requirement.
	 *
	 * @param reqKey the requirement key
	 * @throws IOException on any error
	 */
	public void deleteReq(String reqKey) throws IOException {

		project.DeleteRequirement(reqKey, 1);
	}

	public void deleteReqWithHierarchy(String reqKey) throws IOException {

		// The key must be numeric.
		Integer aReqKey = new Integer(reqKey);
		project.DeleteRequirementHierarchy(aReqKey, 1, 0, null, 0);
	}

	public void deleteTlog(String aGuid) throws Exception {
		project.DeleteTransaction(aGuid);
	}

	// deletes the tlog map entry of an object
	public void deleteTlogMap(String aObjectType, String aObjectId) throws IOException {
		project.DeleteTlogMap(aObjectType, aObjectId);
	}

	// project multiget
	public String checkTlogEntries(InputStream servletInputStream, BeanLogin beanloginobj)
			throws org.xml.sax.SAXException, IOException, javax.xml.parsers.ParserConfigurationException,
			org.w3c.dom.DOMException, javax.xml.transform.TransformerException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] projectNodes = Deserializer.findNodes("//Projects/Project", doc);

		return checkProjects(projectNodes, beanloginobj);
	}

	private String checkProjects(Node[] projectNodes, BeanLogin beanloginobj)
			throws org.xml.sax.SAXException, IOException, javax.xml.parsers.ParserConfigurationException,
			org.w3c.dom.DOMException, javax.xml.transform.TransformerException {

		String projects = ""; // to pass to SOPI
		LinkedHashMap<String, String> allproject = new LinkedHashMap<String, String>();
		String retval = "";

		LinkedHashMap projguidList = beanloginobj.getProjectGUIDList();

		
		for (int i = 0; i < projectNodes.length; i++) {
			Element element = (Element) projectNodes[i];
			String projectName = element.getAttribute("Name");
			// Names missing from the login's GUID list are skipped. They never enter allproject,
			// so they are neither counted nor reported as not found.
			String projguid = (String) projguidList.get(projectName);
			if (projguid == null || projguid.length() == 0) {
				System.out.println("MultigetTLOG Project not found in ReqWeb catalog= " + projectName);
				continue;
			}
			// add the requested project to SOPI request
			projects = projects + projguid + ","; // $NON-NLS-1$
			// "-1" marks a project whose count is not known yet.
			allproject.put(projectName, "-1"); // $NON-NLS-1$
		}
		// remove last comma
		if (projects.endsWith(",")) // $NON-NLS-1$
			projects = projects.substring(0, projects.length() - 1);
		// fetch the pending TLOG counts of the listed projects
		String summary = this.project.getAllPendingTLogCount(projects);
		updateListProjects(summary, allproject);

		Set keys = allproject.keySet(); // to get the key

		for (Iterator i = keys.iterator(); i.hasNext();) {
			String projectkey = (String) i.next();
			// check all projects with record not found '-1'
			if (Integer.parseInt(allproject.get(projectkey)) < 0) {

				// open the project and check its pending TLOG
				Element element = Deserializer.findElement(projectNodes, "Name",projectkey); // $NON-NLS-1$
				String apath = beanloginobj.getProjPathFromProjName(projectkey);
				String userID = element.getAttribute("Username"); // $NON-NLS-1$
				String ppassword = element.getAttribute("Password"); // $NON-NLS-1$

				Project p = null;
				RPXInstance rpxI = null;
				try {
					rpxI = createRPXInstance(apath);
					p = this.openProject(rpxI, "HostName", apath, userID, ppassword);
				} catch (Exception e) {
					// A project that fails to open is skipped and stays at -1, so it is logged as
					// not found below.
					System.out.println("Project " + apath + " not opened: " + e.getMessage());
					returnRPXInstance(apath, rpxI);
					continue;
				}

				// Read pending transactions
				summary = "";
				try {
					summary = p.getAllPendingTLogCount(projects);
					updateListProjects(summary, allproject);
				} finally {
					returnRPXInstance(apath, rpxI);
				}
			}

		} // for

		// format ReqWeb response
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String projectkey = (String) i.next();
			String count = allproject.get(projectkey);
			if (Integer.parseInt(count) >= 0) {
				// include only projects with entries pending to upload
				if (Integer.parseInt(count) > 0) {
					String projectID = projectkey + "=" + count;
					retval = retval + projectID + ",";
				}
			}else {
				System.out.println("MultigetTLOG Project ["+ projectkey +"] not found in DB");	
			}
		}
		return new Serializer().getProjectsWithTLOGEntries(projectNodes, retval);
	}

	private void updateListProjects(String summary, LinkedHashMap<String, String> allproject) {
		String splitString = null;
		// For example, "A=3,B=-1" sets A to "3" and leaves B unchanged, since negative counts
		// never overwrite. A name not asked for is still added. Every token must contain '='
		// followed by an integer.
		StringTokenizer st1 = new StringTokenizer(summary, ",");
		while (st1.hasMoreTokens()) { // $NON-NLS-1$
			splitString = st1.nextToken();
			String[] tookens;
			tookens = splitString.split("\\=");
			if (Integer.parseInt(tookens[1]) >= 0) {
				allproject.put(tookens[0], tookens[1]);
			}
		}
	}

	/**
	 * Creates a ReqPro requirement.
	 *
	 * @param servletInputStream the InputStream detailing information about the
	 *                           requirement
	 * @return the created requirement
	 * @throws org.xml.sax.SAXException
	 * @throws TransformerException
	 * @throws javax.xml.parsers.ParserConfigurationException
	 */
	public String createReq(InputStream servletInputStream) throws org.xml.sax.SAXException, IOException,
			javax.xml.parsers.ParserConfigurationException, org.w3c.dom.DOMException,
			javax.xml.transform.TransformerException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] reqNodes = Deserializer.findNodes("//Requirements/Requirement", doc);
		_Requirement[] reqs = createReqs(reqNodes);

		return new Serializer().getRequirementData(reqs, false, false, false);
	}

	/**
	 * Creates one or more new requirements.
	 *
	 * @param reqNodes nodes containing information for requirements to be created
	 * @return the created requirements
	 */
	private _Requirement[] createReqs(Node[] reqNodes) throws IOException {
		ArrayList<_Requirement> reqs = new ArrayList<_Requirement>();

		for (int reqInx = 0; reqInx < reqNodes.length; reqInx++) {
			Element reqElement = (Element) reqNodes[reqInx];
			_Requirement req = null;

			String name = reqElement.getAttribute("FullName");
			String text = reqElement.getAttribute("FullText");
			String type = reqElement.getAttribute("RequirementType");
			String richText = reqElement.getAttribute("hasRichText");
			String externalID = reqElement.getAttribute("ExternalID");
			boolean rrmSyncOn = project.isRRMSyncOn();
			int countExternaID = 0;

			if (rrmSyncOn) {
				// With sync on, the ExternalID must not be mapped yet. Otherwise a ComException
				// with code 100 is thrown before this requirement is created, while requirements
				// already created by this request stay saved.
				countExternaID = Integer.parseInt(project.getTLogMapCount(new String[] { externalID}, new String[] { project.getGUID()}));
			}

			if (rrmSyncOn && countExternaID != 0) {
				throw new com.bravoria.rjcb.ComException(100, "RPXOperations.createReq", "");
			}

			if (reqElement.getAttribute("parentReqKey").length() > 0) {

				req = project.CreateRequirement(name, text, type, 2, "", "",
						new Integer(reqElement.getAttribute("parentReqKey")), 1);
			} else {
				req = project.CreateRequirement(name, text, type, 4, "", "", new Integer(0),
						0);
			}

			if ("1".equals(richText)) {
				NodeList richTextNodes = reqElement.getElementsByTagName("RichText");
				if (richTextNodes.getLength() > 0) {
					req.setRichText(((Text) (richTextNodes.item(0).getFirstChild())).getNodeValue());
					req.setTableFlag(2);
				}
			}

			setAttributeValues(reqElement, req);

			// Only top-level requirements are placed in a package. PkgKey wins over a Package
			// path.
			if ((reqElement.getAttribute("parentReqKey").length() == 0)) {
				if (reqElement.getAttribute("PkgKey").length() > 0) {
					setPackagebyId(reqElement.getAttribute("PkgKey"), req);
				} else {
					setPackage(reqElement.getAttribute("Package"), req);
				}
			}
			// The version label is always set here; an absent attribute sets "".
			req.setVersionLabel(reqElement.getAttribute("VersionLabel"));
			req.Save();
			// The map entry is written only after the requirement has been saved.
			if (project.isRRMSyncOn()) {
				project.SetTLogMap(new String[] { "RQREQUIREMENTS" }, new String[] { req.getGUID()},
						new String[] { externalID });
			}
			setResources(reqElement, req);
			reqs.add(req);
		}
		return reqs.toArray(new _Requirement[0]);
	}

	private void setPackage(String packagePath, _Requirement req) throws IOException {
		if (packagePath.length() > 0) {
			// The path is split on "/"; "A/B/C" walks root, A, B, C and creates any level that is
			// missing. A leading "/" yields an empty first name.
			String[] pkgNames = packagePath.split("/");
			com.bravoria.reqpro.rpx._RootPackage rootPkg = project.GetRootPackage(false);
			com.bravoria.reqpro.rpx.Package pkg = null;
			iPackage lParentPkg = new iPackage(rootPkg);

			// walk the path, creating missing packages
			for (int i = 0; i < pkgNames.length; i++) {
				Object lPackage = null;
				String pkgName = pkgNames[i];
				// The parent's elements are loaded before each lookup by name.
				lParentPkg.LoadElements(1);
				lPackage = lParentPkg.getItem(pkgName, 10, 1);
				if (lPackage != null) {
					pkg = new com.bravoria.reqpro.rpx.Package(lPackage);
				} else {
					pkg = new com.bravoria.reqpro.rpx.Package(
							lParentPkg.CreatePackage(pkgName, "", 0));
				}

				// The package found or created becomes the parent for the next name.
				lParentPkg = new iPackage(pkg);
			}

			// add the requirement to the last package of the path
			pkg.AddElement(req, 5, 8);
		}
	}

	private void setPackagebyId(String pkgId, _Requirement req) throws IOException {
		if (pkgId.length() > 0) {

			int lPkgId = Integer.parseInt(pkgId);
			com.bravoria.reqpro.rpx._RootPackage rootPkg = project.GetRootPackage(false);

			if (rootPkg.getKey() == lPkgId) {
				rootPkg.AddElement(req, 5, 8);
			} else {
				project.GetPackage(lPkgId, 0).AddElement(req, 5, 8);
			}

		}
	}

	/**
	 * Sets a requirement's resources.
	 *
	 * @param reqElement the requirement element containing resource nodes
	 * @param req        the requirement
	 * @throws IOException on any error
	 */
	private void setResources(Element reqElement, _Requirement req) throws IOException {
		Node[] resNodes = Deserializer.findNodes("//Resources/Resource", reqElement);

		for (int resInx = 0; resInx < resNodes.length; resInx++) {
			Element resElement = (Element) resNodes[resInx];
			String name = resElement.getAttribute("Name");
			String target = resElement.getAttribute("Link");
			String flag = resElement.getAttribute("Flag");
			String mimeType = resElement.getAttribute("Type");

			// The link is URL-decoded as UTF-8 first, so "a%20b" becomes "a b".
			target = java.net.URLDecoder.decode(target, "UTF-8");

			// make sure the string length is even
			if ((target.length() % 2) != 0) {
				final int space = 0x20;
				StringBuffer b = new StringBuffer();
				b.append(target);
				b.append((char) space);
				target = b.toString();
			}
			// getBytes uses the platform default charset, so for non-ASCII text the byte count can
			// differ from the character count.
			byte[] bytes = target.getBytes();
			// The resource takes a one-row two-dimensional buffer; the allocated row is replaced
			// by the bytes.
			byte[][] buffer = new byte[1][bytes.length];
			buffer[0] = bytes;

			com.bravoria.reqpro.rpx._Resource res = req.getApplication().CreateResource();
			// Flag must be an integer string; an absent Flag throws NumberFormatException.
			res.Initialize(name, mimeType, new Integer(req.getKey()), buffer, req.getProject(),
					new Integer(flag).intValue());

			res.Save();
		}
	}

	/**
	 * Sets a requirement's attributes values.
	 *
	 * @param reqElement the requirement element containing attribute value nodes
	 * @param req        the requirement
	 * @throws IOException on any error
	 */
	private void setAttributeValues(Element reqElement, _Requirement req) throws IOException {
		Node[] fvNodes = Deserializer.findNodes("//FVs/FV", reqElement);

		for (int attrInx = 0; attrInx < fvNodes.length; attrInx++) {
			Element attrElement = (Element) fvNodes[attrInx];
			String label = attrElement.getAttribute("FLbl");
			String text = attrElement.getAttribute("FTxt");

			// An unknown label throws IOException and is skipped, so the other values still get
			// set.
			try {
				com.bravoria.reqpro.rpx._AttrValue attrValue = req.getAttrValue(label, 4);

				attrValue.setText(text);
			} catch (IOException e) {
			}
		}

		Node[] lvNodes = Deserializer.findNodes("//LVs/LV", reqElement);

		for (int lvInx = 0; lvInx < lvNodes.length; lvInx++) {
			Element attrElement = (Element) lvNodes[lvInx];
			String label = attrElement.getAttribute("LLbl");
			String text = attrElement.getAttribute("LITxt");

			try {
				com.bravoria.reqpro.rpx._AttrValue attrValue = req.getAttrValue(label, 4);

				// An empty LITxt clears the current selection. Any failure on list values, such as
				// nothing being selected, is ignored.
				if (text.length() == 0) {
					attrValue.getSelectedListItemValue().setSelected(false);
				} else {
					com.bravoria.reqpro.rpx._ListItemValue listItemValue = attrValue.getListItemValue(text, 4);
					listItemValue.setSelected(true);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Updates the project properties.
	 *
	 * @param servletInputStream the XML stream with the project properties
	 *
	 * @return XML-formatted string
	 *
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 */
	public String updateProject(InputStream servletInputStream) throws org.xml.sax.SAXException, IOException,
			javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] projectNodes = Deserializer.findNodes("//Projects/Project", doc);
		Element projElement = (Element) projectNodes[0];

		String composerName = projElement.getAttribute("ComposerName");
		String composerServer = projElement.getAttribute("ComposerServer");
		String shadowing = projElement.getAttribute("Shadowing");
		String rrmSync = projElement.getAttribute("RRMSync");
		String rrmSyncUser = projElement.getAttribute("RRMSyncUser");

		// Boolean.valueOf gives true only for "true" in any case, so "1" means false.
		boolean shadow[] = { Boolean.valueOf(shadowing).booleanValue() };
		boolean rrm[] = { Boolean.valueOf(rrmSync).booleanValue() };

		// Only non-empty fields are applied, and one Save covers them all.
		if (composerName.length() > 0) {
			project.SetMetadataProperty(new String[] { "RequisitePro Composer" }, new String[] { "Name"},
					new String[] { composerName });
		}
		if (composerServer.length() > 0) {
			project.SetMetadataProperty(new String[] { "RequisitePro Composer" }, new String[] { "Server"},
					new String[] { composerServer });
		}
		if (shadowing.length() > 0) {
			project.setDBShadowingOn_(shadow);
		}
		if (rrmSync.length() > 0) {
			project.setRRMSync_(rrm);
		}
		if (rrmSyncUser.length() > 0) {
			project.setRRMSyncUser_(new String[] { rrmSyncUser });
		}
		project.Save();

		return readProject();
	}

	/**
	 * @return XML-formatted string with the project properties
	 *
	 * @throws TransformerException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public String readProject() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		return new Serializer().getProjectData(project);
	}

	public String readProject(boolean showTRACONSETTINGS)
			throws java.io.IOException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		return new Serializer().getProjectData(project, showTRACONSETTINGS);
	}

// ---------------------------------------------
	/**
	 * Returns all attributes that belong to a given requirement type.
	 *
	 * @param reqTypeName a String representing the name of the requirement type for
	 *                    which information is to be returned
	 * @return XML-formatted string
	 *
	 * @throws TransformerException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public String readAttributes(String reqTypeName)
			throws IOException, javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException {

		_ReqType reqType = (_ReqType) project.getReqTypes().getItem(reqTypeName, 4);

		Serializer newXML = new Serializer();

		return newXML.getAttributeData(reqType);
	}

	/**
	 * Returns the attribute for the given label and requirement type.
	 *
	 * @param reqTypeName    a String representing the name of the requirement type
	 *                       for which information is to be returned
	 * @param attributeLabel a String representing the label for the attribute
	 *                       that is returned
	 * @return XML-formatted string
	 *
	 * @throws TransformerException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public String readAttributeByLabel(String reqTypeName, String attributeLabel)
			throws IOException, javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException {
		_Attr attribute = ((_ReqType) project.getReqTypes().getItem(reqTypeName, 4)).getAttr(attributeLabel, 4);

		_Attr[] set = { attribute };
		Serializer newXML = new Serializer();

		return newXML.getAttributeData(set);
	}

	/**
	 * Gets available list items for an attribute.
	 *
	 * @param reqTypeName    a String representing the name of the requirement type
	 *                       for which information is to be returned
	 * @param attributeLabel a String representing the label of the attribute whose
	 *                       list items are returned
	 * @return XML-formatted string
	 *
	 * @throws TransformerException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public String readListItems(String reqTypeName, String attributeLabel)
			throws IOException, javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException {
		_ReqType reqType = (_ReqType) project.getReqTypes().getItem(reqTypeName, 4);
		_Attr attribute = reqType.getAttr(attributeLabel, 4);
		Serializer newXML = new Serializer();

		return newXML.getListItemData(attribute);
	}

	/**
	 * Returns the list item of an attribute that matches the given text.
	 *
	 * @param reqTypeName    a String representing the name of the requirement type
	 *                       for which information is to be returned
	 * @param attributeLabel a String representing the label of the attribute whose
	 *                       list items are returned
	 * @param itemText       a String representing the text of the item whose
	 *                       information is returned
	 * @return XML-formatted string
	 *
	 * @throws TransformerException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public String readListItemByText(String reqTypeName, String attributeLabel, String itemText)
			throws IOException, javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException {
		_ReqType reqType = (_ReqType) project.getReqTypes().getItem(reqTypeName, 4);
		_Attr attribute = reqType.getAttr(attributeLabel, 4);
		itemText = java.net.URLDecoder.decode(itemText, "UTF-8");
		_ListItem item = attribute.getListItem(itemText, 4);

		_ListItem[] items = { item };
		Serializer newXML = new Serializer();

		return newXML.getListItemData(items);
	}

	/**
	 * Creates attributes in a given requirement type.
	 *
	 * @param reqTypename        a String representing the name of the requirement
	 *                           type
	 * @param servletInputStream the InputStream detailing information about the
	 *                           attributes to be created
	 * @return XML-formatted string
	 *
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	public String createAttribute(String reqTypename, javax.servlet.ServletInputStream servletInputStream)
			throws IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);
		com.bravoria.reqpro.rpx._ReqType rt = (com.bravoria.reqpro.rpx._ReqType) project.getReqTypes()
				.getItem(reqTypename, 4);

		com.bravoria.reqpro.rpx._Attr[] set = setAttributes(Deserializer.findNodes("//Attributes/Attribute", doc), rt);

		project.Save();
		Serializer newXML = new Serializer();

		return newXML.getAttributeData(set);
	}

	/**
	 * Creates list items for a given attribute.
	 *
	 * @param reqTypeName    a String representing the name of the requirement type
	 * @param attributeLabel a String representing the label of the attribute
	 * @param servletInputStream the InputStream detailing information about the
	 *                       list items to be created
	 * @return XML-formatted string
	 *
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	public String createListItem(String reqTypeName, String attributeLabel,
			javax.servlet.ServletInputStream servletInputStream)
			throws IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] liNodes = Deserializer.findNodes("//ListItems/ListItem", doc);
		com.bravoria.reqpro.rpx._ReqType reqType = (com.bravoria.reqpro.rpx._ReqType) project.getReqTypes()
				.getItem(reqTypeName, 4);
		_Attr attribute = reqType.getAttr(attributeLabel, 4);

		_ListItem[] set = createListItems(attribute, liNodes);

		Serializer newXML = new Serializer();

		return newXML.getListItemData(set);
	}

	/**
	 * @param liNodes XML tags for the list items to create
	 *
	 * @return the created list items
	 *
	 * @throws IOException
	 */
	private _ListItem[] createListItems(_Attr attribute, Node[] liNodes) throws IOException {
		ArrayList<_ListItem> listItems = new ArrayList<_ListItem>();

		for (int liInx = 0; liInx < liNodes.length; liInx++) {
			Element liElement = (Element) liNodes[liInx];
			String text = liElement.getAttribute("ItemText");
			int rank = Integer.valueOf(liElement.getAttribute("ItemRank")).intValue();
			boolean def = ("1".equals(liElement.getAttribute("Default")));

			_ListItem li = (_ListItem) attribute.getListItems().Add(rank, text, def);
			// Each list item is saved as it is added.
			project.Save();
			listItems.add(li);
		}
		return listItems.toArray(new _ListItem[0]);
	}

	/**
	 * Updates an attribute.
	 *
	 * @param name       a String representing the label of the attribute that is to be
	 *                   updated
	 * @param reqTypeName the name of the requirement type
	 * @param servletInputStream the InputStream detailing updates to be made to the
	 *                   attribute
	 * @return XML-formatted string
	 *
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	public String updateAttribute(String name, String reqTypeName, InputStream servletInputStream) throws IOException,
			javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException,
			org.xml.sax.SAXException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);
		Node[] attrNodes = Deserializer.findNodes("//Attributes/Attribute", doc);
		_Attr attr = ((_ReqType) project.getReqTypes().getItem(reqTypeName, 4)).getAttr(name, 4);

		updateAttributeFields(attr, (Element) attrNodes[0]);
		project.Save();
		Serializer newXML = new Serializer();

		_Attr[] attrSet = { attr };

		return newXML.getAttributeData(attrSet);
	}

	/**
	 * Updates the fields of an attribute.
	 *
	 * @param attr        the attribute to update
	 * @param attrElement contains details on the modifications
	 *
	 * @throws IOException on any error
	 */
	private void updateAttributeFields(_Attr attr, Element attrElement) throws IOException {
		// DataType is required even for an update.
		int dataType = Integer.valueOf(attrElement.getAttribute("DataType")).intValue();

		if (attrElement.hasAttribute("Label")) {
			attr.setLabel(attrElement.getAttribute("Label"));
		}
		if (attrElement.hasAttribute("Rank")) {
			attr.setRank(Integer.valueOf(attrElement.getAttribute("Rank")));
		}
		// list attributes take no default text
		if (attrElement.hasAttribute("DefaultValue") & (dataType != 0)
				& (dataType != 10)) {
			attr.setDefText(attrElement.getAttribute("DefaultValue"));
		}
		if (attrElement.hasAttribute("AutoSuspect")) {
			attr.setAutoSuspect("1".equals(attrElement.getAttribute("AutoSuspect")));
		}
		// The map entry is added only with sync on, an ExternalID present and no entry yet.
		insertTLogMap(attrElement, "RQUSERDEFINEDFIELDS", attr.getGUID());

	}

	/**
	 * Updates a list item.
	 *
	 * @param itemText   the item text
	 * @param reqTypeName    a String representing the name of the requirement type
	 * @param attributeLabel a String representing the label of the attribute whose
	 *                       list item is updated
	 * @param servletInputStream the InputStream detailing information about what
	 *                       should be update
	 * @return XML-formatted string
	 *
	 * @throws TransformerException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public String updateListItem(String itemText, String reqTypeName, String attributeLabel, InputStream servletInputStream)
			throws org.xml.sax.SAXException, IOException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		Document doc;
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(servletInputStream);

		Node[] liNodes = Deserializer.findNodes("//ListItems/ListItem", doc);
		_ListItem listItem = ((_ReqType) project.getReqTypes().getItem(reqTypeName, 4))
				.getAttr(attributeLabel, 4).getListItem(itemText, 4);

		updateListItemFields(listItem, (Element) liNodes[0]);
		project.Save();
		Serializer newXML = new Serializer();

		_ListItem[] listItemSet = { listItem };

		return newXML.getListItemData(listItemSet);
	}

	/**
	 * Updates the fields of a list item.
	 *
	 * @param listItem  the list item to update
	 * @param liElement contains details on the modifications
	 *
	 * @throws IOException on any error
	 */
	private void updateListItemFields(_ListItem listItem, Element liElement) throws IOException {
		if (liElement.hasAttribute("ItemText")) {
			listItem.setText(liElement.getAttribute("ItemText"));
		}
		if (liElement.hasAttribute("ItemRank")) {
			listItem.setRank(Integer.valueOf(liElement.getAttribute("ItemRank")));
		}
		if (liElement.hasAttribute("Default")) {
			listItem.setDefault("1".equals(liElement.getAttribute("Default")));
		}
		insertTLogMap(liElement, "RQUSERDEFINEDLISTITEMS", listItem.getGUID());
	}

	// factory for parsing request XML without resolving external entities
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// If one feature is not supported, the ones after it are not tried, and the factory
			// keeps its defaults for them.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		return factory;
	}

	private Document parseInput(InputStream inputXMLStream)
			throws org.xml.sax.SAXException, IOException, javax.xml.parsers.ParserConfigurationException {
		Document doc;
		InputSource is = new InputSource(inputXMLStream);
		// This forces UTF-8 decoding of the byte stream.
		is.setEncoding("UTF-8");
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(is);
		return doc;
	}

	public String createTLogMap(String projectId, String projectName, InputStream inputXMLStream)
			throws org.xml.sax.SAXException, IOException, javax.xml.parsers.ParserConfigurationException,
			javax.xml.transform.TransformerException {
		Document doc = null;

		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(inputXMLStream);

		Element tlogMapElement = (Element) Deserializer.findNodes("//Objects/Object", doc)[0];

		// A new entry is added only when no entry exists for ObjectID. An empty ObjectID becomes
		// "*", so then any entry at all blocks the insert.
		if (checkTLogMap(tlogMapElement.getAttribute("ObjectID")) == 0) {
			project.SetTLogMap(new String[] { tlogMapElement.getAttribute("Type")},
					new String[] { tlogMapElement.getAttribute("ObjectID") },
					new String[] { tlogMapElement.getAttribute("ExternalID") });

			// For RQREQUIREMENTS entries the project is not saved here.
			if (!tlogMapElement.getAttribute("Type").equals("RQREQUIREMENTS")) {
				project.Save();

			}
		}

		// The map is read back whether or not an entry was added.
		return readTLogMap(tlogMapElement.getAttribute("ObjectID"));
	}

	/**
	 * Returns whether RRM sync is on, as XML.
	 */
	public String readIsRRMSyncValid() {
		String aRet = "";

		try {
			String isSyncable = String.valueOf(project.isRRMSyncOn());

			Serializer newXML = new Serializer();

			aRet = newXML.getRRMSyinc(isSyncable);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		return aRet;

	}

	/**
	 * Brings all requirement and attributes to the new revision data model.
	 */
	public int migrateRRM() throws IOException {

		int iRet = project.RRMMigration();
		// 0 maps to HTTP 409; any other result maps to 200.
		if (iRet == 0) {
			return 409; // conflict

		} else {
			return 200; // ok
		}

	}

	private _Attr getMatchingAttr(_ReqType reqType, String externalID, String attrName) throws IOException {
		com.bravoria.reqpro.rpx._Project prj = reqType.getProject();
		// Without an external ID, or with sync off, matching is by label alone.
		if ((externalID == null) | (externalID.length() == 0) | (!prj.isRRMSyncOn())) {
			return reqType.getAttr(attrName, 4);
		}

		_Attr a1 = null;
		_TLogMap m1;

		_Attrs alist = reqType.getAttrs();
		// This is a linear scan with one map lookup per attribute. Only the first map entry of
		// each attribute is compared.
		for (int i = firstitem; i <= alist.getCount(); i++) { // collections start at 1
			a1 = (_Attr) alist.getItem(new Integer(i), 3);
			m1 = null;
			com.bravoria.reqpro.rpx._TLogMaps logmaps = prj.getTLogMap(new String[] { a1.getGUID() });
			if (logmaps.getCount() > 0)
				m1 = logmaps.getItemL(firstitem); // Tlog Maps collection start at 1
			if (m1 != null) {
				if (m1.getExternalID().equals(externalID))
					return a1;
			}
		}

		// not in TRANSACTION_LOG
		return reqType.getAttr(attrName, 4);

	}

	private _ListItem getMatchingListItem(_Attr attr, String externalID, String itemText) throws IOException {

		com.bravoria.reqpro.rpx._Project prj = attr.getProject();
		if ((externalID == null) | (externalID.length() == 0) | (!prj.isRRMSyncOn())) {
			return attr.getListItem(itemText, 4);
		}
		_ListItem lItem = null;
		_TLogMap m1 = null;

		com.bravoria.reqpro.rpx._ListItems ilist = attr.getListItems();
		// This uses the same matching rule as getMatchingAttr, applied to list items.
		for (int i = firstitem; i <= ilist.getCount(); i++) { // collections start at 1
			lItem = (_ListItem) ilist.getItem(new Integer(i), 3);
			m1 = null;
			com.bravoria.reqpro.rpx._TLogMaps logmaps = prj.getTLogMap(new String[] { lItem.getGUID() });
			if (logmaps.getCount() > 0)
				m1 = logmaps.getItemL(firstitem); // Tlog Maps collection start at 1
			if (m1 != null) {
				if (m1.getExternalID().equals(externalID))
					return lItem;
			}
		}
		// not in TRANSACTION_LOG
		return attr.getListItem(itemText, 4);
	}

	private void insertTLogMap(Element element, String type, String Id) throws IOException {
		if (project.isRRMSyncOn()) {
			String externaID = null;
			// An existing map entry is never overwritten. An ExternalID that is present but empty
			// is mapped as "".
			if (element.hasAttribute("ExternalID")) {
				externaID = element.getAttribute("ExternalID");
			}
			if (externaID != null) {
				_TLogMap m1 = null;
				com.bravoria.reqpro.rpx._TLogMaps logmaps = project.getTLogMap(new String[] { Id });
				if (logmaps.getCount() > 0) {
					m1 = logmaps.getItemL(firstitem); // Tlog Maps collection start at 1
				}
				if (m1 == null) {
					project.SetTLogMap(new String[] { type }, new String[] { Id }, new String[] { externaID });
				}
			}
		}
	}

//-------------------------------------------------------------------------
	/**
	 * Determines if the RPX instance from the ReqPro proxy pool will be used or
	 * create an instance by force.
	 *
	 * @return boolean, a value of true or false (default) if the RPX instance will
	 *         be used or forced
	 */
	public boolean getNotReuseRqProxyRest() {
		return sNotReuseRqProxyRest;
	}

	/**
	 * Specifies to use an existing RPX instance from the ReqPro proxy pools or to
	 * forced create new instances.
	 * 
	 * @param flag if set to true, the session will not reuse the RPX for a
	 *             specific project
	 */
	public void setNotReuseRqProxyRest(boolean flag) {
		sNotReuseRqProxyRest = flag;
	}

	/**
	 * Gets the value used as ping interval of the RPX pool.
	 *
	 * @return RESTRPXTimeOut : Integer value for the number of seconds
	 */
	public int getRESTRPXTimeOut() {
		return iRESTRPXTimeOut;
	}

	/**
	 * Defines the ping interval of the RPX pool.
	 * 
	 * @param timeOut The time out value to be used
	 */
	public void setRESTRPXTimeOut(int timeOut) {
		iRESTRPXTimeOut = timeOut;
	}

// --------------------------------------------------------------------------------------------------------
// Return requirements associated with Matrix View 

	public String getViewData(int currentViewKey, boolean includeTraces, boolean includeAttrs, boolean includeResources,
			boolean useCache, boolean includeRichText, int minVersionForRichText) throws Exception {

		_Requirements reqs;
		_Requirement[] reqsArray;

		View aView = null;
		aView = new View(project.getView(new Integer(currentViewKey), 1));
		// Only view type 1 is served; any other type throws.
		if (aView.getViewType() != 1) {
			throw new Exception("Requested Information is not for a Attribute Matrix View");
		}

		aView.Refresh();

		ViewKeyCache oViewKeyCache;
		SOPI iposAdapter;

		iposAdapter = rpxInstance.getBeanRPX().getSOPI();
		oViewKeyCache = iposAdapter.getReqViewKeys(aView, 1, 1);
		// Page size and page number are given to the key cache, which picks the keys for that
		// page.
		oViewKeyCache.setPageSize(getpageSize());
		oViewKeyCache.setCurrentPage(getpageOffset());
		int[] pageKeys = oViewKeyCache.getPageKeys();
		reqs = project.GetRequirements(pageKeys, 12,
				getRequirementWeight2(includeTraces, includeAttrs, useCache), 0, 1000, 2);

		reqs.Refresh(getRequirementWeight2(includeTraces, includeAttrs, useCache));
		reqsArray = RPXUtils.collectionToArray(reqs);

		Serializer oSerial = new Serializer();
		// The total is the view's full key count, not the page length.
		oSerial.setTotalReqs(oViewKeyCache.getCacheKeyCount());
		// Here the page offset is a page number, not an item index as in the other paged reads.
		// The start offset is (page - 1) * pageSize, so page 3 with size 100 gives 200. If the
		// offset was never set it stays -1, which gives -200.
		oSerial.setStartOffset((getpageOffset() - 1) * getpageSize());
		oSerial.setAttrQueryStr(getQueryAttributesString());

		// Set project name and GUID
		oSerial.setProjectName(project.getName());
		oSerial.setProjectGUID(project.getGUID());

		return oSerial.getRequirementData(reqsArray, includeTraces, includeAttrs, includeResources, useCache,
				includeRichText, minVersionForRichText);

	}

// Returns view information as XML
	public String getViewInf(int currentViewKey) throws Exception {

		View aView = null;

		aView = new View(project.getView(new Integer(currentViewKey), 1));

		javax.xml.parsers.DocumentBuilderFactory docBuilderFactory = javax.xml.parsers.DocumentBuilderFactory
				.newInstance();
		javax.xml.parsers.DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		org.w3c.dom.Document doc = docBuilder.newDocument();
		org.w3c.dom.Element view = doc.createElement("View");

		view.setAttribute("ViewName", aView.getName());
		view.setAttribute("ViewTypeName", aView.getViewTypeName());
		view.setAttribute("ViewDescription", aView.getDescription());
		view.setAttribute("ViewGUID", aView.getGUID());
		view.setAttribute("ViewVersionDateTime", aView.getVersionDateTime());
		view.setAttribute("ViewVersionReason", aView.getVersionReason());
		view.setAttribute("ViewVisibilityName", aView.getViewVisibilityName());
		view.setAttribute("ViewPackageName", aView.getPackage().getName());
		view.setAttribute("ViewKey", Integer.toString(aView.getKey()));
		view.setAttribute("ReqProVersion", rpxInstance.getReqProVersion());

		view.setAttribute("ViewPrimaryReqType", aView.getPrimaryReqType().getName());
		view.setAttribute("ViewPrimaryReqTypePrefix", aView.getPrimaryReqType().getReqPrefix());

		// The requirement count is added only for type 1 views.
		if (aView.getViewType() == 1) {		

			ViewKeyCache oViewKeyCache;
			SOPI iposAdapter;
			iposAdapter = rpxInstance.getBeanRPX().getSOPI();
			oViewKeyCache = iposAdapter.getReqViewKeys(aView, 1, 1);

			view.setAttribute("ViewNumberOfRequirements", Integer.toString(oViewKeyCache.getCacheKeyCount()));

		}

		doc.appendChild(view);
		return Serializer.writeDocument(doc);
	}

}
