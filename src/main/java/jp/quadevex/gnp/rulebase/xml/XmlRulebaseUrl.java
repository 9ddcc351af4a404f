/*
 * Loads prorating rulebases of four kinds (SPA, APDP, EXTF and PART) from an HTTP server and turns
 * one chosen rule file into a tree of ProrateRulebaseElement nodes. The static initialize resolves
 * the root URL. For each kind, ruleInstall then fetches the directory listing, scrapes the rule
 * file links, reads only each file's header attributes with a SAX parser and appends an array of
 * RuleElement entries, in file-name order, to the shared rulebase list. An instance calls a select
 * method, which binary-searches that array and stores the matching file's URL. read then fetches
 * that URL, builds a JDOM document and walks it with loadFromElement and createElement, which send
 * each tag to a create method that asks the element factory for the node. initialize must finish
 * and an element factory must be set before any select or read call.
 */
package jp.quadevex.gnp.rulebase.xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.security.AccessControlException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.quadevex.gnp.prorate.export.Prorate;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElementFactory;
import jp.quadevex.gnp.rulebase.ProrateRulebaseException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * XmlRulebaseUrl reads an XML rulebase from a URL over HTTP.
 * 
 */
public class XmlRulebaseUrl extends XmlRulebase {

    private static final long serialVersionUID = 1L;

    /**
     * Initialize rulebase for SPA, APDP, EXTF and PART.
     * 
     * @param ruleUrl URL of the rule directory
     * @exception Exception if fails to initialize
     */
    public static synchronized void initialize(String ruleUrl) throws Exception {
	System.err.println("XmlRulebaseUrl.initialize()");
	// A non-null list means an earlier call finished, since a failed call resets the list to null
	// further down. The method then returns at once, and a ruleUrl passed in is ignored.
	if (getRulebaseList() != null) {
	    System.err.println("XmlRulebaseUrl.initialize(): rulebaseList != null");
	    return;
	}
	// The URL is resolved in priority order: the argument, then the GNP_RULE_URL system property,
	// then GNP_RULE_URL in a properties file, then a built-in default that points at localhost.
	if (ruleUrl == null) {
	    System.err.println("XmlRulebaseUrl.initialize(): rulebaseList == null");
	    try {
		ruleUrl = System.getProperty("GNP_RULE_URL");
		System.err.println("XmlRulebaseUrl.initialize(null): GNP_RULE_URL, ruleUrl = " + ruleUrl);
		if (ruleUrl == null) {
		    // check property file for prorate service
		    String propertyFileName = System.getProperty("PRORATE_PROPERTY_FILE");
		    // Without PRORATE_PROPERTY_FILE the file is looked up in the user's home directory;
		    // with home /home/u on a Unix-like system the name becomes
		    // /home/u/.prorate.properties.
		    if (propertyFileName == null) {
			System.err.println("user.home = " + System.getProperty("user.home"));
			propertyFileName = System.getProperty("user.home");
			System.err.println("file.separator = " + System.getProperty("file.separator"));
			propertyFileName += System.getProperty("file.separator");
			propertyFileName += ".prorate.properties";
			// on Windows the property file has no leading dot
			String separator = System.getProperty("file.separator");
			if (separator != null && separator.equals("\\")) {
			    String homeDir = System.getProperty("user.home");
			    System.err.println("user.home = " + homeDir);
			    System.err.println("file.separator = " + separator);
			    propertyFileName = homeDir + separator + "prorate.properties";
			    System.err.println("WIN: propertyFileName = " + propertyFileName);
			}
		    }
		    InputStream propertyFile = null;
		    // A missing file is not an error: the stream is left null so that the properties
		    // resource bundled on the classpath is tried next.
		    try {
			propertyFile = new FileInputStream(propertyFileName);
		    } catch (FileNotFoundException e) {
			propertyFile = null;
		    }
		    System.err.println("propertyFileName = " + propertyFileName + ", propertyFile = " + propertyFile);
		    if (propertyFile == null) {
			// The fallback resource is looked up through the class loader that loaded Prorate,
			// under the package path shown, so it comes from the library's own classpath.
			ClassLoader loader = Prorate.class.getClassLoader();
			propertyFile = loader.getResourceAsStream("jp/quadevex/gnp/prorate.properties");
		    }
		    Properties properties = new Properties();
		    try {
			// Only an IOException from loading is turned into a ProrateRulebaseException here; the
			// stream is closed in the finally block whether loading worked or not.
			properties.load(propertyFile);
		    } catch (IOException eProperty) {
			System.err.println("IOException in XmlRulebaseUrl.initialize(null):" + eProperty.getMessage());
			throw new ProrateRulebaseException("IOException in XmlRulebaseUrl.initialize(null) in reading jp/quadevex/gnp/prorate.properties: " + eProperty.getMessage(), eProperty);
		    } finally {
			if (propertyFile != null) {
			    propertyFile.close();
			}
		    }
		    // The additional stream is loaded after the main properties, so any key present in
		    // both, GNP_RULE_URL included, takes the additional stream's value.
		    if (getAdditionalPropertiesInputStream() != null) {
			try {
			    properties.load(getAdditionalPropertiesInputStream());
			} catch (IOException eAdditionalProperty) {
			    throw new ProrateRulebaseException("IOException in XmlRulebaseUrl.initialize(null) in reading additional property file: " + eAdditionalProperty.getMessage(),
				eAdditionalProperty);
			}
		    }
		    // The value from the properties wins; the second argument is used only when neither
		    // the file nor the additional stream defines GNP_RULE_URL.
		    ruleUrl = properties.getProperty("GNP_RULE_URL", "http://localhost/gnp/rulebase");
		}
		System.err.println("XmlRulebaseUrl.initialize(null): ruleUrl = " + ruleUrl);
	    } catch (AccessControlException e) {
		// ignore access control exception
		System.err.println("AccessControlException e = " + e.getMessage());
		// When a security manager forbids reading the properties or files, the error is logged and
		// an empty list is stored, and execution still goes on into the installation below with
		// whatever ruleUrl holds at that point.
		if (getRulebaseList() == null) {
		    setRulebaseList(new Vector());
		}
	    }
	}
	try {
	    // A fresh list replaces any placeholder. Each of the four steps then appends one entry, an
	    // Object[] of RuleElement or null for a skipped kind, so the entries sit in the order SPA,
	    // APDP, EXTF, PART. That order must agree with the INDEX_ constants the selectors read by.
	    setRulebaseList(new Vector());
	    // A kind named in the skip list still gets a null slot, which keeps the later kinds at
	    // their positions; getAllExtfs and getAllParts treat such a null slot as an empty result.
	    if (getSkipInitializeList().contains(INDEX_SPA)) {
		getRulebaseList().add(null);
	    } else if (!ruleInstall(SPA_DIR, ruleUrl, SPA_DIR, INDEX_SPA, SPA_EXTENT, (short) ProrateRulebaseElement.SPA_CODE)) {
		// ruleInstall returns false when the directory listing does not answer with HTTP 200, and
		// that is reported as a failure of the whole initialization.
		throw new Exception("proration service SPA rulebase initialization failed");
	    }
	    if (getSkipInitializeList().contains(INDEX_APDP)) {
		getRulebaseList().add(null);
	    } else if (!ruleInstall(APDP_DIR, ruleUrl, APDP_DIR, INDEX_APDP, APDP_EXTENT, (short) ProrateRulebaseElement.APD_P_CODE)) {
		throw new Exception("proration service APDP rulebase initialization failed");
	    }
	    if (getSkipInitializeList().contains(INDEX_EXTF)) {
		getRulebaseList().add(null);
	    } else if (!ruleInstall(EXTF_DIR, ruleUrl, EXTF_DIR, INDEX_EXTF, EXTF_EXTENT, (short) ProrateRulebaseElement.EXTF_CODE)) {
		throw new Exception("proration service EXTF rulebase initialization failed");
	    }
	    if (getSkipInitializeList().contains(INDEX_PART)) {
		getRulebaseList().add(null);
	    } else if (!ruleInstall(PART_DIR, ruleUrl, PART_DIR, INDEX_PART, PART_EXTENT, (short) ProrateRulebaseElement.PART_CODE)) {
		throw new Exception("proration service PART rulebase initialization failed");
	    }
	} catch (Exception e) {
	    // a rulebase half installed is not kept; the next initialize tries again
	    setRulebaseList(null);
	    throw e;
	}
    }

    /**
     * Install rulebase for SPA, APDP, EXTF and PART.
     * 
     * @param rule SPA, APDP, EXTF or PART
     * @param root URL of root directory
     * @param dir name of directory (spa, apdp, extf or part)
     * @param index array index in rulebaseList
     * @param extent file extent ".xml"
     * @param regist ProrateRulebaseElement registory number
     * 
     * @exception ProrateRulebaseException if fails to install rulebase
     */
    static boolean ruleInstall(String rule, String root, String dir, int index, String extent, short regist) throws ProrateRulebaseException {
	// With root R and dir spa, the listing is requested from R/spa/ and each rule file from R/spa/
	// followed by its file name.
	String dirName = root + "/" + dir;

	System.err.println("XmlRulebaseUrl.ruleInstall(" + rule + "," + root + "," + dir + "," + index + "," + extent + "," + regist + ")");

	// One HttpClient serves the listing and every rule file of this kind; each GetMethod is
	// released in a finally block so its connection goes back to the client.
	HttpClient client = new HttpClient();
	String dirUrl = dirName + "/";
	HttpMethod method = new GetMethod(dirUrl);

	String response = null;
	try {
	    // Any status other than 200 returns false before anything is appended to the rulebase
	    // list, which makes initialize throw.
	    if (client.executeMethod(method) != HttpStatus.SC_OK) {
		return false;
	    }
	    response = method.getResponseBodyAsString();
	} catch (HttpException e) {
	    System.err.println("HttpException in parse() for " + dirUrl + ":" + e.getMessage());
	    throw new ProrateRulebaseException(dirUrl + " : " + "HttpException in ruleInstall() :" + e.getMessage(), e);
	} catch (IOException e) {
	    System.err.println("IOException in parse() for " + dirUrl + ":" + e.getMessage());
	    throw new ProrateRulebaseException("IOException in ruleInstall() :" + e.getMessage(), e);
	} finally {
	    method.releaseConnection();
	}
	// The listing is handled as HTML text and scanned line by line, so a link is found only when
	// its whole anchor tag sits on one line.
	String[] lines = StringUtils.split(response, "\n");
	// pick the rule file names out of the links of the directory listing
	String patternStr = ".*<[Aa] [Hh][Rr][Ee][Ff]=\\\"(" + dir.toUpperCase() + "\\(.*\\).*\\.xml)\\\">" + dir.toUpperCase() + ".*</[Aa]>.*";
	// For dir spa the upper-cased prefix is SPA, so a line such as <a
	// href="SPA(XX,YY).xml">SPA(XX,YY).xml</a> yields group 1 SPA(XX,YY).xml. The href must start
	// with the prefix and an opening parenthesis, contain a closing one and end in .xml. The link
	// text must start with the prefix too, and only the tag letters ignore case.
	Pattern pattern = Pattern.compile(patternStr);
	List ruleFilesList = new Vector();
	for (int i = 0; i < lines.length; i++) {
	    Matcher matcher = pattern.matcher(lines[i]);
	    if (matcher.find()) {
		String ruleFile = matcher.group(1);
		ruleFilesList.add(ruleFile);
	    }
	}

	// An empty listing gives a zero-length array; the loops below then do nothing, and an empty
	// rulebase is still appended with a true result.
	String[] ruleFiles = new String[ruleFilesList.size()];
	if (ruleFiles == null) {
	    return false;
	}
	for (int i = 0; i < ruleFilesList.size(); i++) {
	    ruleFiles[i] = (String) ruleFilesList.get(i);
	}
	// Sorting by file name fixes the order of the rulebase array that the select methods later
	// binary-search.
	Arrays.sort(ruleFiles);
	List rules = new Vector();
	for (int i = 0; i < ruleFiles.length; i++) {
	    // File names are used unencoded as URL path segments, and only those built from letters,
	    // digits, parentheses and commas ahead of the extension are fetched; other names in the
	    // listing are skipped without notice.
	    if (ruleFiles[i].matches("[a-zA-Z0-9(),]*.xml")) {
		String fileUrl = dirName + "/" + ruleFiles[i];
		String name = null;
		String type = null;
		String carrier = null;
		String tkCarrier = null;
		String validStart = null;
		String validEnd = null;
		Date dateFrom = null;
		Date dateUntil = null;

		// Each rule file is downloaded in full, but only its header is parsed, because the handler
		// stops the parse by throwing as soon as the header is complete.
		method = new GetMethod(fileUrl);
		try {
		    client.executeMethod(method);
		    String ruleResponse = method.getResponseBodyAsString();
		    Reader reader = new StringReader(ruleResponse);

		    String venderParserClass = "org.apache.xerces.parsers.SAXParser";
		    // The Xerces SAX parser is requested by class name; if that class cannot be loaded,
		    // createXMLReader throws a SAXException, which ends up as a ProrateRulebaseException
		    // below.
		    XMLReader xmlReader = XMLReaderFactory.createXMLReader(venderParserClass);
		    // do not resolve external entities
		    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    // the header attributes are handed back by throwing RuleFoundException
		    ContentHandler handler = new ContentHandler() {

			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			    // Only an element whose local name equals the kind, such as spa, counts as the
			    // header. Its name, type, carrier, tkCarrier, validStart and validEnd attributes
			    // are copied into the exception object, and any other attribute is ignored.
			    if (localName.equals(rule)) {
				RuleFoundException e = new RuleFoundException();
				for (int i = 0; i < atts.getLength(); i++) {
				    if (atts.getLocalName(i).equals("name")) {
					e.name = atts.getValue(i);
				    } else if (atts.getLocalName(i).equals("type")) {
					e.type = atts.getValue(i);
				    } else if (atts.getLocalName(i).equals("carrier")) {
					e.carrier = atts.getValue(i);
				    } else if (atts.getLocalName(i).equals("tkCarrier")) {
					e.tkCarrier = atts.getValue(i);
				    } else if (atts.getLocalName(i).equals("validStart")) {
					e.validStart = atts.getValue(i);
				    } else if (atts.getLocalName(i).equals("validEnd")) {
					e.validEnd = atts.getValue(i);
				    }
				    e.extfArgs = null;
				}
				// Headers of kinds other than extf carry everything needed, so parsing stops at
				// once. An extf header is kept in ruleFoundException instead, so that its
				// extf-args can be collected before stopping.
				if (!localName.equals("extf")) {
				    throw e;
				}
				ruleFoundException = e;
			    } else if (localName.equals("extf-args")) {
				// Opening extf-args resets the shared list, and each following extf-arg appends
				// its name attribute in document order; <extf-arg name="a"/><extf-arg name="b"/>
				// gives [a, b].
				extfArgs = new Vector();
			    } else if (localName.equals("extf-arg")) {
				for (int i = 0; i < atts.getLength(); i++) {
				    if (atts.getLocalName(i).equals("name")) {
					String name = atts.getValue(i);
					extfArgs.add(name);
				    }
				}
			    }
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			    // Closing extf-args attaches the collected names to the saved header and ends the
			    // parse. If extf-args never opened, the closing extf tag ends it instead.
			    if (localName.equals("extf-args")) {
				ruleFoundException.extfArgs = extfArgs;
				throw ruleFoundException;
			    }
			    if (localName.equals("extf")) {
				// an extf with no extf-args takes no arguments
				throw ruleFoundException;
			    }
			}

			// The remaining ContentHandler callbacks are required by the interface and do nothing.
			@Override
			public void startDocument() throws SAXException {
			}

			@Override
			public void endDocument() throws SAXException {
			}

			@Override
			public void characters(char[] ch, int start, int length) throws SAXException {
			}

			@Override
			public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			}

			@Override
			public void endPrefixMapping(String prefix) throws SAXException {
			}

			@Override
			public void skippedEntity(String name) throws SAXException {
			}

			@Override
			public void setDocumentLocator(Locator locator) {
			}

			@Override
			public void processingInstruction(String target, String data) throws SAXException {
			}

			@Override
			public void startPrefixMapping(String prefix, String uri) throws SAXException {
			}

		    };
		    xmlReader.setContentHandler(handler);
		    InputSource inputSource = new InputSource(reader);
		    // Parsing normally ends through RuleFoundException; if a document contains no header
		    // element, the parse returns normally and the header fields below stay null.
		    xmlReader.parse(inputSource);
		} catch (RuleFoundException e) {
		    // The thrown exception carries the result: its fields become the attributes of the
		    // RuleElement built below.
		    name = e.name;
		    type = e.type;
		    carrier = e.carrier;
		    tkCarrier = e.tkCarrier;
		    validStart = e.validStart;
		    validEnd = e.validEnd;
		    extfArgs = e.extfArgs;
		} catch (SAXException e) {
		    // Malformed XML in any rule file stops the installation of this kind with a
		    // ProrateRulebaseException, and nothing is appended for it.
		    System.err.println("SAXException in parse() for " + fileUrl + ":" + e.getMessage());
		    throw new ProrateRulebaseException("SAXException in ruleInstall() :" + e.getMessage(), e);
		} catch (HttpException e) {
		    System.err.println("HttpException in parse() for " + fileUrl + ":" + e.getMessage());
		    throw new ProrateRulebaseException(fileUrl + " : " + "HttpException in ruleInstall() :" + e.getMessage(), e);
		} catch (IOException e) {
		    System.err.println("IOException in parse() for " + fileUrl + ":" + e.getMessage());
		    throw new ProrateRulebaseException("IOException in ruleInstall() :" + e.getMessage(), e);
		} finally {
		    method.releaseConnection();
		}
		// An absent or empty validStart leaves dateFrom null, and the same holds for validEnd and
		// dateUntil. Both strings are parsed with the shared dtFormat, and a string it cannot
		// parse stops the installation.
		if (validStart != null && !validStart.equals("")) {
		    try {
			dateFrom = dtFormat.get().parse(validStart);
		    } catch (ParseException e) {
			throw new ProrateRulebaseException(validStart + " : " + "ParseException in ruleInstall() :" + e.getMessage(), e);
		    }
		}
		if (validEnd != null && !validEnd.equals("")) {
		    try {
			dateUntil = dtFormat.get().parse(validEnd);
		    } catch (ParseException e) {
			throw new ProrateRulebaseException(validEnd + " : " + "ParseException in ruleInstall() :" + e.getMessage(), e);
		    }
		}
		// The fileUrl stored here is what a later select call passes to setUrl, and read downloads
		// that file again in full.
		RuleElement ruleElem = new RuleElement(rule, name, type, carrier, tkCarrier, dateFrom, dateUntil, fileUrl, extfArgs);
		System.err.println(
		    "XmlRulebaseUrl.ruleInstall(): new RuleElement(" + rule + "," + name + "," + type + "," + carrier + "," + tkCarrier + "," + dateFrom + "," + dateUntil + "," + fileUrl + ")");
		rules.add(ruleElem);
	    }
	}
	// The entries keep the sorted file-name order; this array becomes the kind's one entry in the
	// rulebase list.
	Object[] rulebase = rules.toArray();
	getRulebaseList().add(rulebase);

	return true;
    }

    /**
     * Return list of EXTF elements.
     * list[i].get(0) is the field_name of EXTF,
     * the following elements are the argument names of EXTF.
     *
     * @param type "action", "judge" or "value"
     * @return list of EXTF elements if any; empty if none
     */
    public static List getAllExtfs(String type) {
	// Each result entry is a list whose first item is the EXTF name, followed by its argument
	// names in header order. An EXTF Foo of the requested type with args a and b gives [Foo, a,
	// b]; one without args gives [Foo].
	List list = new Vector();
	// A list too short to reach the EXTF slot, or a null slot left by a skipped kind, yields an
	// empty result instead of an exception.
	if (getRulebaseList().size() <= INDEX_EXTF || getRulebaseList().get(INDEX_EXTF) == null) {
	    return list;
	}
	Object[] rulebase = (Object[]) getRulebaseList().get(INDEX_EXTF);

	for (int i = 0; i < rulebase.length; i++) {
	    // The type is compared exactly and case-sensitively with the header's type attribute, and
	    // matching entries keep the rulebase's file-name order.
	    if (((RuleElement) rulebase[i]).type.equals(type)) {
		List extfInfo = new Vector();
		extfInfo.add(((RuleElement) rulebase[i]).name);
		List args = ((RuleElement) rulebase[i]).args;
		if (args != null) {
		    for (int j = 0; j < args.size(); j++) {
			extfInfo.add(args.get(j));
		    }
		}
		list.add(extfInfo);
	    }
	}
	return list;
    }

    /**
     * Return list of action-statement type EXTF elements.
     *
     * @return list of action-statement type EXTF elements if any; empty if none
     */
    public static List getAllActionExtfs() {
	// Passes the value expected in the type attribute of action-type extf headers.
	return getAllExtfs("action");
    }

    /**
     * Return list of judge-statement type EXTF elements.
     *
     * @return list of judge-statement type EXTF elements if any; empty if none
     */
    public static List getAllJudgeExtfs() {
	return getAllExtfs("judge");
    }

    /**
     * Return list of value type EXTF elements.
     *
     * @return list of value type EXTF elements if any; empty if none
     */
    public static List getAllValueExtfs() {
	return getAllExtfs("value");
    }

    /**
     * Return list of PART names.
     *
     * @return list of PART names
     */
    public static List getAllParts() {
	// Names come out in the PART rulebase's file-name order, and a PART header without a name
	// attribute contributes null.
	List list = new Vector();
	if (getRulebaseList().size() <= INDEX_PART || getRulebaseList().get(INDEX_PART) == null) {
	    return list;
	}
	Object[] rulebase = (Object[]) getRulebaseList().get(INDEX_PART);
	for (int i = 0; i < rulebase.length; i++) {
	    list.add(((RuleElement) rulebase[i]).name);
	}
	return list;
    }

    /**
     * Address of the rule file that read fetches. It is set by the URL constructor or by a
     * successful select call, and it stays empty until then.
     */
    private String url = "";
    /**
     * Builds every rulebase node. It must be set through setElementFactory before read or any
     * create method runs, because each create method calls it.
     */
    protected ProrateRulebaseElementFactory elementFactory;

    /**
	 * Default constructor
	 *
	 */
	public XmlRulebaseUrl() {
    }

    /**
	 * Constructor with specified URL.
     *
	 * @param in_url URL of XML rulebase
	 */
	public XmlRulebaseUrl(String in_url) {
		// Lets read fetch a known rule file directly, without going through a select method.
		setUrl(in_url);
	}

    /**
     * Judge existence of SPA proration logic rule and set it internally.
     *
     * @param carrier 2 digit airline code of A/B
     * @param tkCarrier 2 digit airline code of TA
     * @param dateIssue Date of ticket issue
     * @return existence of SPA proration logic rule
     * @exception ProrateRulebaseException if an error occurs in reading
     */
    @Override
    public boolean selectSPA(String carrier, String tkCarrier, String dateIssue) throws ProrateRulebaseException {
	// Without an issue date no SPA can be chosen, so false is returned before the rulebase is
	// touched, and the stored URL stays as it was.
	if (dateIssue == null || dateIssue.equals("")) {
	    return false;
	}
	// The slot at INDEX_SPA holds the file-name-ordered array that initialize built, so initialize
	// must have run first.
	Object[] rulebase = (Object[]) getRulebaseList().get(INDEX_SPA);
	// The probe carries only the kind and the two carriers, with empty name and type and no dates,
	// so the search finds some entry that compareTo treats as equal on those keys. binarySearch
	// needs the array in compareTo's order and returns a negative value when nothing compares
	// equal.
	int index = Arrays.binarySearch(rulebase, new RuleElement("spa", "", "", carrier, tkCarrier, null, null, null, null), new Comparator() {
	    @Override
	    public int compare(Object o1, Object o2) {
		return ((RuleElement) o1).compareTo((RuleElement) o2);
	    }
	});

	// backword search and set the first one
	if (index < 0) {
	    return false;
	}
	// binarySearch may land on any of several equal entries, so the index walks back while the
	// carriers still match. With matching entries at 3, 4 and 5 and a hit at 4, index ends at 3.
	for (int i = index; i >= 0 && ((RuleElement) rulebase[i]).match("spa", "", carrier, tkCarrier); i--) {
	    index = i;
	}
	Date date = null;
	try {
	    // The issue date is parsed only once a candidate exists, so a malformed date raises an
	    // exception only when some rule matches the carriers.
	    date = dtFormat.get().parse(dateIssue);
	} catch (ParseException e) {
	    throw new ProrateRulebaseException(dateIssue + " : " + "ParseException in selectSPA() :" + e.getMessage(), e);
	}
	// Candidates are scanned forward from the first match. Leaving the run of matching carriers
	// returns false, and the first entry whose dated match accepts the issue date wins and has its
	// file URL stored.
	for (int i = index; i < rulebase.length; i++) {
	    if (!((RuleElement) rulebase[i]).match("spa", "", carrier, tkCarrier)) {
		return false;
	    }
	    if (((RuleElement) rulebase[i]).match("spa", "", carrier, tkCarrier, date)) {
		setUrl(((RuleElement) rulebase[i]).filename);
		return true;
	    }
	}
	return false;
    }

    /**
     * Judge existence of APDP proration logic rule and set it internally.
     *
     * @param carrier 2 digit airline code of the APDP
     * @param dateIssue Date of ticket issue
     * @return existence of APDP proration logic rule
     * @exception ProrateRulebaseException if an error occurs in reading
     */
    @Override
    public boolean selectAPDP(String carrier, String dateIssue) throws ProrateRulebaseException {
	// Works like selectSPA with a single carrier; the probe and every match use an empty
	// tkCarrier.
	if (dateIssue == null || dateIssue.equals("")) {
	    return false;
	}
	Object[] rulebase = (Object[]) getRulebaseList().get(INDEX_APDP);
	int index = Arrays.binarySearch(rulebase, new RuleElement("apdp", "", "", carrier, "", null, null, null, null), new Comparator() {
	    @Override
	    public int compare(Object o1, Object o2) {
		return ((RuleElement) o1).compareTo((RuleElement) o2);
	    }
	});

	// backword search and set the first one
	if (index < 0) {
	    return false;
	}
	// Walks back to the first entry with the same carrier, as selectSPA does.
	for (int i = index; i >= 0 && ((RuleElement) rulebase[i]).match("apdp", "", carrier, ""); i--) {
	    index = i;
	}
	Date date = null;
	try {
	    date = dtFormat.get().parse(dateIssue);
	} catch (ParseException e) {
	    throw new ProrateRulebaseException(dateIssue + " : " + "ParseException in selectAPDP() :" + e.getMessage(), e);
	}
	// Returns true at the first entry from there whose dated match accepts the issue date, and
	// false once the carrier run ends.
	for (int i = index; i < rulebase.length; i++) {
	    if (!((RuleElement) rulebase[i]).match("apdp", "", carrier, "")) {
		return false;
	    }
	    if (((RuleElement) rulebase[i]).match("apdp", "", carrier, "", date)) {
		setUrl(((RuleElement) rulebase[i]).filename);
		return true;
	    }
	}
	return false;
    }

    /**
     * Judge existence of external function and set it internally.
     *
     * @param extfName field_name of the EXTF
     * @return existence of the external function
     * @exception ProrateRulebaseException if the external function is not defined
     */
    @Override
    public boolean selectEXTF(String extfName) throws ProrateRulebaseException {
	// EXTF entries are looked up by name alone with no date check, so among entries with the same
	// name the first in array order is chosen.
	Object[] rulebase = (Object[]) getRulebaseList().get(INDEX_EXTF);
	int index = Arrays.binarySearch(rulebase, new RuleElement("extf", extfName, "", "", "", null, null, null, null), new Comparator() {
	    @Override
	    public int compare(Object o1, Object o2) {
		return ((RuleElement) o1).compareTo((RuleElement) o2);
	    }
	});

	// backword search and set the first one
	if (index < 0) {
	    return false;
	}
	for (int i = index; i >= 0 && ((RuleElement) rulebase[i]).match("extf", extfName, "", ""); i--) {
	    index = i;
	}
	// If the entry found through compareTo does not pass match, the lookup ends in an exception; a
	// name with no equal entry at all only returns false.
	if (!((RuleElement) rulebase[index]).match("extf", extfName, "", "")) {
	    throw new ProrateRulebaseException(extfName + " : " + "EXTF not found", null);
	}
	setUrl(((RuleElement) rulebase[index]).filename);
	return true;
    }

    /**
     * Judge existence of part and set it internally.
     *
     * @param name title/function name of the PART
     * @return existence of the part
     * @exception ProrateRulebaseException if the part is not defined
     */
    @Override
    public boolean selectPART(String name) throws ProrateRulebaseException {
	// Same scheme as selectEXTF: lookup by name only, the first equal entry is taken, and an
	// exception is thrown if match rejects it.
	Object[] rulebase = (Object[]) getRulebaseList().get(INDEX_PART);
	int index = Arrays.binarySearch(rulebase, new RuleElement("part", name, "", "", "", null, null, null, null), new Comparator() {
	    @Override
	    public int compare(Object o1, Object o2) {
		return ((RuleElement) o1).compareTo((RuleElement) o2);
	    }
	});

	// backword search and set the first one
	if (index < 0) {
	    return false;
	}
	for (int i = index; i >= 0 && ((RuleElement) rulebase[i]).match("part", name, "", ""); i--) {
	    index = i;
	}
	if (!((RuleElement) rulebase[index]).match("part", name, "", "")) {
	    throw new ProrateRulebaseException(name + " : " + "PART not found", null);
	}
	setUrl(((RuleElement) rulebase[index]).filename);
	return true;
    }

    /**
     * Do nothing.
     */
    @Override
    public void close() {
    }

    /**
     * Read XML rulebase and return the information as a list.
     * Each element contains earlier element as a part of its arguments.
     * The top level object is the first (index 0) element of returned list.
     *
     * @return list of Nop, If, And, Judge, Case, True, False,
     *  Return, Number, etc. objects
     * @exception ProrateRulebaseException if XML rulebase is not well formed
     *  or does not represent Prorate rulebase
     */
    @Override
    public List read() throws ProrateRulebaseException {
	List rules = null;
	try {
	    // Passes skipToActions as false, so the full tree is built, and every failure, checked or
	    // not, comes out as a single ProrateRulebaseException.
	    rules = read(false);
	} catch (Exception e) {
	    throw new ProrateRulebaseException("rulebase read error", e);
	}
	return rules;
    }

    @Override
    List read(boolean skipToActions) throws ProrateRulebaseException {
	// The body is fetched fresh on every call from the URL stored by a select call or the
	// constructor; nothing is cached between reads.
	HttpClient client = new HttpClient();
	HttpMethod method = new GetMethod(getUrl());

	try {
	    client.executeMethod(method);
	    String response = method.getResponseBodyAsString();
	    Reader reader = new StringReader(response);
	    return read(reader, skipToActions);
	} catch (IOException e) {
	    throw new ProrateRulebaseException("IOException in read() :" + e.getMessage(), e);
	} finally {
	    method.releaseConnection();
	}
    }

    /**
     * Read XML rulebase as a reader and return the information as a list.
     * Each element contains earlier element as a part of its arguments.
     * The top level object is the first (index 0) element of returned list.
     *
     * @param reader XML rulebase reader
     * @return list of Nop, If, And, Judge, Case, True, False,
     *  Return, Number, etc. objects
     * @exception ProrateRulebaseException if XML rulebase is not well formed
     *  or does not represent Prorate rulebase
     */
    @Override
    public List read(Reader reader) throws ProrateRulebaseException {
	// Entry point for callers that already hold the XML; it always builds the full tree.
	return read(reader, false);
    }

    @Override
    List read(Reader reader, boolean skipToActions) throws ProrateRulebaseException {
	List ret = null;
	try {
	    SAXBuilder builder = new SAXBuilder();
	    // do not resolve external entities
	    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    // JDOM builds the whole document in memory before any conversion starts.
	    Document doc = builder.build(reader);
	    // For a rule root, loadFromElement returns a one-item list wrapping the converted first
	    // child, so for <rule><spa>...</spa></rule> element 0 is the flat list [Nop(spa), ...].
	    ret = loadFromElement(doc.getRootElement(), skipToActions);
	    // A null result comes from a root whose tag createElement does not know; it is returned as
	    // is, and so is an empty list.
	    if (ret == null || ret.size() == 0) {
		return ret;
	    }
	    ret = (List) ret.get(0); /* List may contain only 1 element as Object (without error) */
	} catch (IOException e) {
	    throw new ProrateRulebaseException("IOException in read(" + reader.toString() + ") :" + e.getMessage(), e);
	} catch (JDOMException e) {
	    throw new ProrateRulebaseException("JDOMException in read(" + reader.toString() + ") :" + e.getMessage(), e);
	} catch (Exception e) {
	    // Runtime errors during conversion, such as a non-numeric attribute or a missing child,
	    // are wrapped here too, so callers only ever see ProrateRulebaseException.
	    throw new ProrateRulebaseException("Exception in read(" + reader.toString() + ") :" + e.getMessage(), e);
	}
	return ret;
    }

    /**
     * Read rulebase and return the information as a list.
     * Each element contains earlier element as a part of its arguments.
     * The top level object is the first (index 0) element of returned list.
     *
     * @param isSPA true if the rulebase is for SPA, false for APDP
     * @param carrier 2 digit airline code of A/B
     * @param tkCarrier 2 digit airlune code of TA
     * @param issueDate date of ticket issue
     * @return list of Nop, If, And, Judge, Case, True, False,
     *  Return, Number, etc. objects
     * @exception ProrateRulebaseException if there is no rulebase or
     *  XML rulebase is not well formed or does not represent
     *  Prorate rulebase
     */
    @Override
    public List read(boolean isSPA, String carrier, String tkCarrier, String issueDate, boolean skipToActions) throws ProrateRulebaseException {
	// When no rule applies, the method returns a one-item list holding an error object made by the
	// factory with code 8, for example with the message Apply_SPA(XX,YY,d): undefined SPA rule,
	// instead of throwing.
	List rules = new Vector();
	if (isSPA) {
	    if (!selectSPA(carrier, tkCarrier, issueDate)) {
		String str = "Apply_SPA(";
		str += carrier;
		str += ",";
		str += tkCarrier;
		str += ",";
		str += issueDate;
		str += ")";
		str += ": undefined SPA rule";
		ProrateRulebaseElement pobj = elementFactory.makeErrorObject(8, str, "");
		rules.add(pobj);
		return rules;
	    }
	} else {
	    // For APDP the tkCarrier argument is ignored; only carrier and issue date pick the rule.
	    if (!selectAPDP(carrier, issueDate)) {
		String str = "Apply_APDP(";
		str += carrier;
		str += ",";
		str += issueDate;
		str += ")";
		str += ": undefined APDP rule";
		ProrateRulebaseElement pobj = elementFactory.makeErrorObject(8, str, "");
		rules.add(pobj);
		return rules;
	    }
	}
	// The select call above has stored the file URL, so this read fetches exactly that rule file.
	rules = read(skipToActions);
	return rules;
    }

    /**
     * Load ProrateRulebaseElements.
     *
     * @param element Element to read information from
     * @return list of created ProrateRulebaseElements
     */
    @Override
    List loadFromElement(Element element, boolean skipToActions) throws ProrateRulebaseException {
	// Converts bottom-up: each child element is first turned into a list, the lists are collected
	// in document order, and createElement turns the element plus those lists into this element's
	// own list.
	List children = new Vector(); // children is a list of List
	Iterator i = element.getChildren().iterator();
	while (i.hasNext()) {
	    Element childElement = (Element) i.next();
	    // name is the tag of the element being converted, not of the child; the tests below
	    // decide, per parent, how its children are handled.
	    String name = element.getName();
	    List child = null; // child is a list of ProrateRulebaseElement
	    // Under a rule root only the first child element is converted, and the method returns
	    // right after it, so any further children of rule are ignored.
	    if (name.equals("rule")) {
		child = loadFromElement(childElement, skipToActions); /* child is list with an element => child.get(0) */
		children.add(child);
		return createElement(element, children);
	    }
	    // With skipToActions set, a spa, apdp, part or extf header keeps only its actions children
	    // and drops the others. The flag is not passed further down, so everything inside actions
	    // is converted in full.
	    if ((name.equals("spa") || name.equals("apdp") || name.equals("part") || name.equals("extf"))
		&& skipToActions) {
		String childName = childElement.getName();
		if (!childName.equals("actions")) {
		    continue;
		}
	    }
	    child = loadFromElement(childElement, false);
	    children.add(child);
	}
	// An element without child elements reaches this point with an empty children list.
	return createElement(element, children);
    }

    /**
     * Create ProrateRulebaseElement.  To choose the ProrateRulebaseElement to be created,
     * this method takes an Element containing a tag corresponding to
     * the class.
     *
     * @param element Element to read information from
     * @return list of created ProrateRulebaseElement
     * @throws ProrateRulebaseException if any
     */
    @Override
    List createElement(Element element, List children) throws ProrateRulebaseException {
	// Dispatches on the tag name. Each branch returns a list, usually holding one
	// ProrateRulebaseElement, which the parent unwraps with get(0).
	String name = element.getName();
	if (name.equals("rule")) {
	    return children;
	}
	if (name.equals("spa") || name.equals("apdp") || name.equals("extf") || name.equals("part")) {
	    return createNop(name, element, children);
	}
	// common and actions become marker Nop nodes followed by their flattened contents, the same
	// way as the headers.
	if (name.equals("common") || name.equals("actions")) {
	    return createNop(name, element, children);
	}
	// Each extf-arg child has already become a one-item list, so this unwraps them into a plain
	// list of Set nodes.
	if (name.equals("extf-args")) {
	    List childrenList = new Vector();
	    for (int i = 0; i < children.size(); i++) {
		List child = (List) children.get(i);
		Object obj = child.get(0);
		childrenList.add(obj);
	    }
	    return childrenList;
	}
	// An extf-arg becomes a Set call whose only argument is the variable the element names. The
	// variable is built first; then the name attribute is overwritten with Set so createFunc picks
	// SET_CODE, changing the JDOM element in place. <extf-arg name="$FROM"/> gives Set(FROM
	// variable).
	if (name.equals("extf-arg")) {
	    List varsList = createVar(element, children);
	    List childrenList = new Vector();
	    childrenList.add(varsList);
	    element.setAttribute("name", "Set");
	    return createFunc(element, childrenList);
	}
	if (name.equals("if")) {
	    return createIf(element, children);
	}
	// Container tags such as then, else, case-vars, branch-condition, table-vars, rows, cols and
	// amount-table pass their children's lists through unchanged, and the enclosing create method
	// unwraps them.
	if (name.equals("then")) {
	    return children;
	}
	if (name.equals("else")) {
	    return children;
	}
	if (name.equals("switch")) {
	    return createSwitch(element, children);
	}
	if (name.equals("case-vars")) {
	    return children;
	}
	if (name.equals("branch")) {
	    return createBranch(element, children);
	}
	if (name.equals("branch-condition")) {
	    return children;
	}
	if (name.equals("case")) {
	    return createCase(element, children);
	}
	if (name.equals("table")) {
	    return createTable(element, children);
	}
	if (name.equals("table-vars")) {
	    return children;
	}
	if (name.equals("table-conditions")) {
	    return children;
	}
	if (name.equals("rows")) {
	    return children;
	}
	if (name.equals("cols")) {
	    return children;
	}
	if (name.equals("amount-table")) {
	    return children;
	}
	// Both statement kinds reduce to their first child's node, with the statement's comment moved
	// onto it.
	if (name.equals("action-statement")) {
	    return createStatement(element, children);
	}
	if (name.equals("judge-statement")) {
	    return createStatement(element, children);
	}
	if (name.equals("set")) {
	    return createFunc(element, children);
	}
	if (name.equals("end")) {
	    return createEnd(element, children);
	}
	if (name.equals("return")) {
	    return createReturn(element, children);
	}
	if (name.equals("partcall")) {
	    return createPartcall(element, children);
	}
	if (name.equals("percent")) {
	    return createPercent(element, children);
	}
	if (name.equals("amount")) {
	    return createAmount(element, children);
	}
	if (name.equals("funcall")) {
	    return createFunc(element, children);
	}
	if (name.equals("and")) {
	    return createAnd(element, children);
	}
	if (name.equals("or")) {
	    return createOr(element, children);
	}
	if (name.equals("judge")) {
	    return createJudge(element, children);
	}
	if (name.equals("multival")) {
	    return createMultival(element, children);
	}
	if (name.equals("interval")) {
	    return createInterval(element, children);
	}
	if (name.equals("variable")) {
	    return createVar(element, children);
	}
	if (name.equals("true")) {
	    return createTrue(element, children);
	}
	if (name.equals("false")) {
	    return createFalse(element, children);
	}
	if (name.equals("number")) {
	    return createNumber(element, children);
	}
	if (name.equals("date")) {
	    return createDate(element, children);
	}
	if (name.equals("string")) {
	    return createString(element, children);
	}
	if (name.equals("path")) {
	    return createPath(element, children);
	}
	// An unknown tag yields null instead of an exception, and that null is stored as the parent's
	// child entry.
	return null;
    }

    @Override
    List createNop(String name, Element element, List children) {
	// The header Nop takes its attributes by position. spa passes carrier, tkCarrier, validStart,
	// validEnd, an empty type and the comment; apdp leaves tkCarrier empty; extf puts its name in
	// the carrier position and its type sixth; part uses only the name and the comment.
	ProrateRulebaseElement ret = null;
	if (name.equals("spa")) {
	    ret = elementFactory.makeNopObject((short) ProrateRulebaseElement.SPA_CODE,
					element.getAttributeValue("carrier"),
					element.getAttributeValue("tkCarrier"),
					element.getAttributeValue("validStart"),
					element.getAttributeValue("validEnd"),
					"",
					element.getAttributeValue("comment"));
	} else if (name.equals("apdp")) {
	    ret = elementFactory.makeNopObject((short) ProrateRulebaseElement.APD_P_CODE,
					element.getAttributeValue("carrier"),
					"",
					element.getAttributeValue("validStart"),
					element.getAttributeValue("validEnd"),
					"",
					element.getAttributeValue("comment"));
	} else if (name.equals("extf")) {
	    ret = elementFactory.makeNopObject((short) ProrateRulebaseElement.EXTF_CODE,
					element.getAttributeValue("name"),
					"",
					"",
					"",
					element.getAttributeValue("type"),
					element.getAttributeValue("comment"));
	} else if (name.equals("part")) {
	    ret = elementFactory.makeNopObject((short) ProrateRulebaseElement.PART_CODE,
					element.getAttributeValue("name"),
					"",
					"",
					"",
					"",
					element.getAttributeValue("comment"));
	} else if (name.equals("common")) {
	    ret = elementFactory.makeNopObject((short) ProrateRulebaseElement.COMMON_CODE, "", "", "", "", "", "");
	} else if (name.equals("actions")) {
	    ret = elementFactory.makeNopObject((short) ProrateRulebaseElement.ACTIONS_CODE, "", "", "", "", "", "");
	}
	// The result is flat: the marker Nop first, then every node of every child list in order.
	// <spa><common/><actions>a1 a2</actions></spa> gives [Nop(spa), Nop(common), Nop(actions), a1,
	// a2].
	List retList = new Vector();
	if (ret != null) {
	    retList.add(ret);
	}
	Iterator i = children.iterator();
	while (i.hasNext()) {
	    List list = (List) i.next();
	    Iterator j = list.iterator();
	    while (j.hasNext()) {
		Object pobj = j.next();
		retList.add(pobj);
	    }
	}
	return retList;
    }

    @Override
    List createEnd(Element element, List children) {
	// Child elements of end are ignored, and only the comment attribute is used.
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeEndObject(comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createIf(Element element, List children) {
	// Needs the children in the order test, then, else, and all three are required, since get(2)
	// on a shorter list throws. The first child's list is passed on as the tests; the then and
	// else lists hold one-item lists that are unwrapped.
	List tests = (List) children.get(0);
	List thens = new Vector();
	List thensPre = (List) children.get(1);
	for (Iterator i = thensPre.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    thens.add(pobj);
	}
	List elses = new Vector();
	List elsesPre = (List) children.get(2);
	for (Iterator i = elsesPre.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    elses.add(pobj);
	}
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeTestObject(tests, thens, elses, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createAnd(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// Each child contributes its single node as one operand, in document order.
	List args = new Vector();
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    args.add(pobj);
	}
	ProrateRulebaseElement ret = elementFactory.makeAndObject(args, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createOr(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// Collects operands the same way as createAnd and hands them to the Or factory method.
	List args = new Vector();
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    args.add(pobj);
	}
	ProrateRulebaseElement ret = elementFactory.makeOrObject(args, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createJudge(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// Each child's single node becomes one judge argument, in document order.
	List args = new Vector();
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    args.add(pobj);
	}
	ProrateRulebaseElement ret = elementFactory.makeJudgeObject(args, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createSwitch(Element element, List children) {
	List args = new Vector();
	// The first child, case-vars, supplies the switch variables as a list of one-item lists that
	// is unwrapped here.
	List argsPre = (List) children.get(0);
	for (Iterator i = argsPre.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    args.add(pobj);
	}
	String comment = element.getAttributeValue("comment");
	List branchacts = new Vector();
	// first keeps the case-vars entry out of the branch list. Each later child gives its first
	// node as a branch, and null or empty child lists are skipped.
	boolean first = true;
	for (Iterator i = children.iterator(); i.hasNext();) {
	    List list = (List) i.next();
	    if (list != null && list.size() >= 1) {
		Object pobj = list.get(0);
		if (!first) {
		    branchacts.add(pobj);
		}
	    }
	    first = false;
	}
	ProrateRulebaseElement ret = elementFactory.makeSwitchObject(args, branchacts, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createBranch(Element element, List children) {
	List branches = new Vector();
	// The first child, branch-condition, gives the branch's values; every later child supplies one
	// action node.
	List branchesPre = (List) children.get(0);
	for (Iterator i = branchesPre.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    branches.add(pobj);
	}
	String comment = element.getAttributeValue("comment");
	List actions = new Vector();
	boolean first = true;
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    if (!first) {
		actions.add(pobj);
	    }
	    first = false;
	}
	ProrateRulebaseElement ret = elementFactory.makeBranchObject(branches, actions, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createCase(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// Each child's single node becomes one case value, in document order.
	List values = new Vector();
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    values.add(pobj);
	}
	ProrateRulebaseElement ret = elementFactory.makeCaseObject(values, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createTrue(Element element, List children) {
	// Child elements are ignored; only the comment is kept with the boolean.
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeBoolObject(true, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createFalse(Element element, List children) {
	// Same as createTrue with the value false.
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeBoolObject(false, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createReturn(Element element, List children) {
	// The returned value is the node of the first child, which must exist; any further children
	// are ignored.
	ProrateRulebaseElement value = (ProrateRulebaseElement) ((List) children.get(0)).get(0);
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeReturnObject(value, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createPartcall(Element element, List children) throws ProrateRulebaseException {
	// The called part is given by its name attribute and is not checked against the PART rulebase
	// here.
	String name = element.getAttributeValue("name");
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makePartcallObject(name, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createMultival(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// Each child's single node becomes one of the alternative values.
	List values = new Vector();
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    values.add(pobj);
	}
	ProrateRulebaseElement ret = elementFactory.makeMultivalObject(values, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createInterval(Element element, List children) {
	// The first child is the low bound and the second the high bound, and both are required.
	ProrateRulebaseElement lowvalue = (ProrateRulebaseElement) ((List) children.get(0)).get(0);
	ProrateRulebaseElement highvalue = (ProrateRulebaseElement) ((List) children.get(1)).get(0);
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeIntervalObject(lowvalue, highvalue, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createAmount(Element element, List children) {
	String currency = element.getAttributeValue("currency");
	String valueStr = element.getAttributeValue("value");
	// value="12.50" gives 12.5; a missing or non-numeric attribute makes parseDouble throw, and
	// read wraps that in a ProrateRulebaseException.
	double value = Double.parseDouble(valueStr);
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makeAmountObject(currency, value, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createPercent(Element element, List children) {
	// The amount is the first child's node, while the number attribute holds the percentage:
	// number="50" is passed as 50.0, with no division by 100 here.
	ProrateRulebaseElement amount = (ProrateRulebaseElement) ((List) children.get(0)).get(0);
	String percentStr = element.getAttributeValue("number");
	double percent = Double.parseDouble(percentStr);
	String comment = element.getAttributeValue("comment");
	ProrateRulebaseElement ret = elementFactory.makePercentObject(percent, amount, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createVar(Element element, List children) {
	// A name from the fixed list maps to a built-in variable code; any other name, an unknown $
	// name included, becomes an auto variable that keeps its name. Matching is exact, so $from
	// does not map to FROM_VARIABLE.
	String comment = element.getAttributeValue("comment");
	String name = element.getAttributeValue("name");
	short regist = 0;
	if (name.equals("$ENDORSE")) {
	    regist = ProrateRulebaseElement.ENDORSE_VARIABLE;
	} else if (name.equals("$RESTRICT")) {
	    regist = ProrateRulebaseElement.RESTRICT_VARIABLE;
	} else if (name.equals("$ORIGIN")) {
	    regist = ProrateRulebaseElement.ORIGIN_VARIABLE;
	} else if (name.equals("$DEST")) {
	    regist = ProrateRulebaseElement.DEST_VARIABLE;
	} else if (name.equals("$ISSUE-DATE")) {
	    regist = ProrateRulebaseElement.ISSUE_DATE_VARIABLE;
	} else if (name.equals("$ISSUE-BY")) {
	    regist = ProrateRulebaseElement.ISSUE_BY_VARIABLE;
	} else if (name.equals("$ISSUE-PLACE")) {
	    regist = ProrateRulebaseElement.ISSUE_PLACE_VARIABLE;
	} else if (name.equals("$MULTI-PATH")) {
	    regist = ProrateRulebaseElement.MULTI_PATH_VARIABLE;
	} else if (name.equals("$FC-FROM")) {
	    regist = ProrateRulebaseElement.FC_FROM_VARIABLE;
	} else if (name.equals("$FC-TO")) {
	    regist = ProrateRulebaseElement.FC_TO_VARIABLE;
	} else if (name.equals("$FC-PATH")) {
	    regist = ProrateRulebaseElement.FC_PATH_VARIABLE;
	} else if (name.equals("$ISSUE-COUNTRY")) {
	    regist = ProrateRulebaseElement.ISSUE_COUNTRY_VARIABLE;
	} else if (name.equals("$ISSUE-AREA")) {
	    regist = ProrateRulebaseElement.ISSUE_AREA_VARIABLE;
	} else if (name.equals("$ISSUE-AGENT")) {
	    regist = ProrateRulebaseElement.ISSUE_AGENT_VARIABLE;
	} else if (name.equals("$TOURCODE")) {
	    regist = ProrateRulebaseElement.TOURCODE_VARIABLE;
	} else if (name.equals("$FROM")) {
	    regist = ProrateRulebaseElement.FROM_VARIABLE;
	} else if (name.equals("$TO")) {
	    regist = ProrateRulebaseElement.TO_VARIABLE;
	} else if (name.equals("$F-BASIS")) {
	    regist = ProrateRulebaseElement.F_BASIS_VARIABLE;
	} else if (name.equals("$TKDESIGN")) {
	    regist = ProrateRulebaseElement.TKDESIGN_VARIABLE;
	} else if (name.equals("$F-BASIS-ALL")) {
	    regist = ProrateRulebaseElement.F_BASIS_ALL_VARIABLE;
	} else if (name.equals("$CARRIER")) {
	    regist = ProrateRulebaseElement.CARRIER_VARIABLE;
	} else if (name.equals("$FLIGHT")) {
	    regist = ProrateRulebaseElement.FLIGHT_VARIABLE;
	} else if (name.equals("$CLASS")) {
	    regist = ProrateRulebaseElement.CLASS_VARIABLE;
	} else if (name.equals("$DATE")) {
	    regist = ProrateRulebaseElement.DATE_VARIABLE;
	} else if (name.equals("$PATH")) {
	    regist = ProrateRulebaseElement.PATH_VARIABLE;
	} else if (name.equals("$ROUTE")) {
	    regist = ProrateRulebaseElement.ROUTE_VARIABLE;
	} else if (name.equals("$FROM-A")) {
	    regist = ProrateRulebaseElement.FROM_ANY_VARIABLE;
	} else if (name.equals("$TO-A")) {
	    regist = ProrateRulebaseElement.TO_ANY_VARIABLE;
	} else if (name.equals("$F-BASIS-A")) {
	    regist = ProrateRulebaseElement.F_BASIS_ANY_VARIABLE;
	} else if (name.equals("$TKDESIGN-A")) {
	    regist = ProrateRulebaseElement.TKDESIGN_ANY_VARIABLE;
	} else if (name.equals("$F-BASIS-ALL-A")) {
	    regist = ProrateRulebaseElement.F_BASIS_ALL_ANY_VARIABLE;
	} else if (name.equals("$CARRIER-A")) {
	    regist = ProrateRulebaseElement.CARRIER_ANY_VARIABLE;
	} else if (name.equals("$FLIGHT-A")) {
	    regist = ProrateRulebaseElement.FLIGHT_ANY_VARIABLE;
	} else if (name.equals("$CLASS-A")) {
	    regist = ProrateRulebaseElement.CLASS_ANY_VARIABLE;
	} else if (name.equals("$DATE-A")) {
	    regist = ProrateRulebaseElement.DATE_ANY_VARIABLE;
	} else if (name.equals("$PATH-A")) {
	    regist = ProrateRulebaseElement.PATH_ANY_VARIABLE;
	} else if (name.equals("$ROUTE-A")) {
	    regist = ProrateRulebaseElement.ROUTE_ANY_VARIABLE;
	} else if (name.equals("$DISCOUNT")) {
	    regist = ProrateRulebaseElement.DISCOUNT_VARIABLE;
	} else {
	    regist = ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION;
	}
	ProrateRulebaseElement ret = null;
	// Only auto variables carry their name into the node; built-in ones are known by their code
	// alone.
	if (regist == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) {
	    ret = elementFactory.makeVarAutoObject(regist, name, comment);
	} else {
	    ret = elementFactory.makeVarObject(regist, comment);
	}
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createFunc(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// The name attribute picks a built-in function code by exact match. Apply_spa and Apply_apdp
	// are handed off before any arguments are collected, and any unlisted name becomes an external
	// function.
	String name = element.getAttributeValue("name");
	short regist = 0;
	if (name.equals("Set")) {
	    regist = ProrateRulebaseElement.SET_CODE;
	} else if (name.equals("=")) {
	    regist = ProrateRulebaseElement.EQUAL_CODE;
	} else if (name.equals("!=")) {
	    regist = ProrateRulebaseElement.NEQ_CODE;
	} else if (name.equals(">=")) {
	    regist = ProrateRulebaseElement.STRINC_CODE;
	} else if (name.equals("Pfm")) {
	    regist = ProrateRulebaseElement.Pfm_FUNCTION;
	} else if (name.equals("Pfm_max")) {
	    regist = ProrateRulebaseElement.Pfm_max_FUNCTION;
	} else if (name.equals("Srp")) {
	    regist = ProrateRulebaseElement.Srp_FUNCTION;
	} else if (name.equals("Np")) {
	    regist = ProrateRulebaseElement.Np_FUNCTION;
	} else if (name.equals("Apply_discount")) {
	    regist = ProrateRulebaseElement.Apply_discount_FUNCTION;
	} else if (name.equals("Country")) {
	    regist = ProrateRulebaseElement.Country_FUNCTION;
	} else if (name.equals("Area")) {
	    regist = ProrateRulebaseElement.Area_FUNCTION;
	} else if (name.equals("Route")) {
	    regist = ProrateRulebaseElement.Route_FUNCTION;
	} else if (name.equals("Via")) {
	    regist = ProrateRulebaseElement.Via_FUNCTION;
	} else if (name.equals("Via_country")) {
	    regist = ProrateRulebaseElement.Via_country_FUNCTION;
	} else if (name.equals("Gateway")) {
	    regist = ProrateRulebaseElement.Gateway_FUNCTION;
	} else if (name.equals("Gateway_country")) {
	    regist = ProrateRulebaseElement.Gateway_country_FUNCTION;
	} else if (name.equals("RoundTheWorld_p")) {
	    regist = ProrateRulebaseElement.RoundTheWorld_p_FUNCTION;
	} else if (name.equals("Mileage_p")) {
	    regist = ProrateRulebaseElement.Mileage_p_FUNCTION;
	} else if (name.equals("Route_p")) {
	    regist = ProrateRulebaseElement.Route_p_FUNCTION;
	} else if (name.equals("Sidetrip_p")) {
	    regist = ProrateRulebaseElement.Sidetrip_p_FUNCTION;
	} else if (name.equals("No_amount_p")) {
	    regist = ProrateRulebaseElement.No_amount_p_FUNCTION;
	} else if (name.equals("Special_fare_p")) {
	    regist = ProrateRulebaseElement.Special_fare_p_FUNCTION;
	} else if (name.equals("Promotional_fare_p")) {
	    regist = ProrateRulebaseElement.Promotional_fare_p_FUNCTION;
	} else if (name.equals("Normal_fare_p")) {
	    regist = ProrateRulebaseElement.Normal_fare_p_FUNCTION;
	} else if (name.equals("Tax_divid")) {
	    regist = ProrateRulebaseElement.Tax_divid_FUNCTION;
	} else if (name.equals("Via_area")) {
	    regist = ProrateRulebaseElement.Via_area_FUNCTION;
	} else if (name.equals("Discount")) {
	    regist = ProrateRulebaseElement.Discount_FUNCTION;
	} else if (name.equals("Bi_proviso")) {
	    regist = ProrateRulebaseElement.Bi_proviso_FUNCTION;
	} else if (name.equals("Multipath_amt")) {
	    regist = ProrateRulebaseElement.Multipath_amt_FUNCTION;
	} else if (name.equals("Uncertain")) {
	    regist = ProrateRulebaseElement.Uncertain_FUNCTION;
	} else if (name.equals("Number_p")) {
	    regist = ProrateRulebaseElement.Number_p_FUNCTION;
	} else if (name.equals("Date_p")) {
	    regist = ProrateRulebaseElement.Date_p_FUNCTION;
	} else if (name.equals("String_p")) {
	    regist = ProrateRulebaseElement.String_p_FUNCTION;
	} else if (name.equals("Amount_p")) {
	    regist = ProrateRulebaseElement.Amount_p_FUNCTION;
	} else if (name.equals("Path_p")) {
	    regist = ProrateRulebaseElement.Path_p_FUNCTION;
	} else if (name.equals("Error")) {
	    regist = ProrateRulebaseElement.Error_FUNCTION;
	} else if (name.equals("Within")) {
	    regist = ProrateRulebaseElement.Within_FUNCTION;
	} else if (name.equals("Within_country")) {
	    regist = ProrateRulebaseElement.Within_country_FUNCTION;
	} else if (name.equals("Within_area")) {
	    regist = ProrateRulebaseElement.Within_area_FUNCTION;
	} else if (name.equals("Intl_sector_p")) {
	    regist = ProrateRulebaseElement.Intl_sector_p_FUNCTION;
	} else if (name.equals("Between")) {
	    regist = ProrateRulebaseElement.Between_FUNCTION;
	} else if (name.equals("Between_country")) {
	    regist = ProrateRulebaseElement.Between_country_FUNCTION;
	} else if (name.equals("Between_area")) {
	    regist = ProrateRulebaseElement.Between_area_FUNCTION;
	} else if (name.equals("Between_PC")) {
	    regist = ProrateRulebaseElement.Between_PC_FUNCTION;
	} else if (name.equals("Between_PA")) {
	    regist = ProrateRulebaseElement.Between_PA_FUNCTION;
	} else if (name.equals("Between_CA")) {
	    regist = ProrateRulebaseElement.Between_CA_FUNCTION;
	} else if (name.equals("Exclusive")) {
	    regist = ProrateRulebaseElement.Exclusive_FUNCTION;
	} else if (name.equals("Another")) {
	    regist = ProrateRulebaseElement.Another_FUNCTION;
	} else if (name.equals("High_spa")) {
	    regist = ProrateRulebaseElement.High_spa_FUNCTION;
	} else if (name.equals("Low_spa")) {
	    regist = ProrateRulebaseElement.Low_spa_FUNCTION;
	} else if (name.equals("High_spa_fix")) {
	    regist = ProrateRulebaseElement.High_spa_fix_FUNCTION;
	} else if (name.equals("Low_spa_fix")) {
	    regist = ProrateRulebaseElement.Low_spa_fix_FUNCTION;
	} else if (name.equals("Net")) {
	    regist = ProrateRulebaseElement.Net_FUNCTION;
	} else if (name.equals("Srp_fix")) {
	    regist = ProrateRulebaseElement.Srp_fix_FUNCTION;
	} else if (name.equals("Sia")) {
	    regist = ProrateRulebaseElement.Sia_FUNCTION;
	} else if (name.equals("Apply_spa")) {
	    // Apply calls take no child arguments; createApply reads the carriers from attributes.
	    return createApply(true, element, children);
	} else if (name.equals("Apply_apdp")) {
	    return createApply(false, element, children);
	} else {
	    regist = ProrateRulebaseElement.EXTERNAL_FUNCTION;
	}
	List args = new Vector();
	// Each child's single node becomes one argument, in document order.
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    args.add(pobj);
	}
	ProrateRulebaseElement ret = null;
	if (regist == ProrateRulebaseElement.EXTERNAL_FUNCTION) {
	    // External functions also receive the tag of their enclosing element, for example
	    // action-statement or judge-statement, along with their name.
	    Element parent = element.getParentElement();
	    String parentName = parent.getName();
	    ret = elementFactory.makeExternObject(name, parentName, args, comment);
	} else {
	    ret = elementFactory.makeFuncObject(regist, args, comment);
	}
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createApply(boolean isSPA, Element element, List children) {
	// Child elements are ignored. The tkCarrier attribute is passed for APDP too and is null when
	// absent, as JDOM returns for a missing attribute.
	String comment = element.getAttributeValue("comment");
	String carrier = element.getAttributeValue("carrier");
	String tkCarrier = element.getAttributeValue("tkCarrier");
	ProrateRulebaseElement ret = elementFactory.makeApplyObject(isSPA, carrier, tkCarrier, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createNumber(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// value="3" gives 3.0; a missing or non-numeric value attribute makes parseDouble throw.
	String valueStr = element.getAttributeValue("value");
	double value = Double.parseDouble(valueStr);
	ProrateRulebaseElement ret = elementFactory.makeNumberObject(value, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createDate(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// Only month and day are read, with no year; month="12" and day="31" give 12 and 31 as shorts,
	// and Integer.parseInt throws on missing or non-integer values.
	String monthStr = element.getAttributeValue("month");
	short month = (short) Integer.parseInt(monthStr);
	String dayStr = element.getAttributeValue("day");
	short day = (short) Integer.parseInt(dayStr);
	ProrateRulebaseElement ret = elementFactory.makeDateObject(month, day, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createString(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// The value attribute is passed as written, null when absent.
	String value = element.getAttributeValue("value");
	ProrateRulebaseElement ret = elementFactory.makeStringObject(value, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createPath(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// The path parts are the single nodes of the children, in document order.
	List value = new Vector();
	for (Iterator i = children.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    value.add(pobj);
	}
	ProrateRulebaseElement ret = elementFactory.makePathObject(value, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createTable(Element element, List children) {
	// Needs the children in the order table-vars, table-conditions, amount-table; the table-vars
	// and amount-table entries are unwrapped to one node each.
	String comment = element.getAttributeValue("comment");
	List vars = new Vector();
	List varsPre = (List) children.get(0);
	for (Iterator i = varsPre.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    vars.add(pobj);
	}
	List conds = new Vector();
	List condsPre = (List) children.get(1);
	// Each table-conditions child is a rows or cols element whose result is a list of one-item
	// lists. It is flattened into a list of condition nodes, and null or empty ones are dropped.
	for (Iterator i = condsPre.iterator(); i.hasNext();) {
	    List list = (List) i.next();
	    if (list == null || list.size() < 1) {
		continue;
	    }
	    List objList = new Vector();
	    for (int j = 0; j < list.size(); j++) {
		Object pobj = ((List) list.get(j)).get(0);
		objList.add(pobj);
	    }
	    conds.add(objList);
	}
	List tbls = new Vector();
	List tblsPre = (List) children.get(2);
	for (Iterator i = tblsPre.iterator(); i.hasNext();) {
	    Object pobj = ((List) i.next()).get(0);
	    tbls.add(pobj);
	}
	ProrateRulebaseElement prows = null;
	ProrateRulebaseElement pcols = null;
	List rows = null;
	List cols = null;
	// Two or more variables give the row variable first and the column variable second. A single
	// variable makes a one-dimensional table with only the column variable set. Any further
	// variables are ignored.
	if (vars.size() > 1) {
	    prows = (ProrateRulebaseElement) vars.get(0);
	    pcols = (ProrateRulebaseElement) vars.get(1);
	} else if (vars.size() == 1) {
	    pcols = (ProrateRulebaseElement) vars.get(0);
	}
	// Conditions follow the same rule: two or more lists give rows then cols, one list gives cols
	// only, and none leaves both null. One variable and one cols list thus give a table with prows
	// and rows null.
	if (conds.size() > 1) {
	    rows = new Vector();
	    cols = new Vector();
	    List rowsPre = (List) conds.get(0);
	    for (Iterator i = rowsPre.iterator(); i.hasNext();) {
		Object pobj = i.next();
		rows.add(pobj);
	    }
	    List colsPre = (List) conds.get(1);
	    for (Iterator i = colsPre.iterator(); i.hasNext();) {
		Object pobj = i.next();
		cols.add(pobj);
	    }
	} else if (conds.size() == 1) {
	    cols = new Vector();
	    List colsPre = (List) conds.get(0);
	    for (Iterator i = colsPre.iterator(); i.hasNext();) {
		Object pobj = i.next();
		cols.add(pobj);
	    }
	}
	ProrateRulebaseElement ret = elementFactory.makeTableObject(prows, pcols, rows, cols, tbls, comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    @Override
    List createStatement(Element element, List children) {
	String comment = element.getAttributeValue("comment");
	// The statement's node is its first child's node. setComment is called with the statement's
	// comment attribute even when that attribute is absent, and then gets null.
	ProrateRulebaseElement ret = (ProrateRulebaseElement) ((List) children.get(0)).get(0);
	ret.setComment(comment);
	List retList = new Vector();
	retList.add(ret);
	return retList;
    }

    /**
     * Sets the url.
     * @param theUrl The url to set
     */
    public void setUrl(String theUrl) {
	// Select calls also write here, so a later successful select replaces a URL set by the
	// constructor or by this setter.
	url = theUrl;
    }

    /**
     * Returns the url.
     * @return String
     */
    public String getUrl() {
	return url;
    }

    /**
     * Sets the elementFactory.
     * @param theFactory The element factory to set
     */
    @Override
    public void setElementFactory(ProrateRulebaseElementFactory theFactory) {
	// Must be called before read, since every create method builds its nodes through this factory.
	elementFactory = theFactory;
    }


    @Override
    public ProrateRulebaseElementFactory getElementFactory() {
	return elementFactory;
    }
}
