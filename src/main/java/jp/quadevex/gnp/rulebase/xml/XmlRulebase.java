/*
 * Loads prorate rule files written in XML into a JVM-wide index, then finds and parses the one
 * rule file that a caller selects. The static initialize works out a rule directory from a system
 * property or a properties file. It has ruleInstall scan four category subdirectories, reading
 * only the top rule element of each file with a SAX handler that stops early, and keeps the
 * per-category arrays in the static rulebaseList. An instance's select methods binary-search those
 * arrays and store the chosen file name, and read then parses that whole file with JDOM, turning
 * its elements through loadFromElement, createElement and the create methods into objects made by
 * the instance's element factory. initialize must therefore run before any lookup, and
 * setElementFactory and a successful select must come before read.
 */
package jp.quadevex.gnp.rulebase.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.security.AccessControlException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jp.quadevex.gnp.prorate.export.Prorate;
import jp.quadevex.gnp.rulebase.ProrateRulebase;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElementFactory;
import jp.quadevex.gnp.rulebase.ProrateRulebaseException;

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
  * A prorate rulebase interface using XML rule files, to be instantiated 
  * ProrateRulebase.
  *
  * <p>The xml rule files are located:<br>
  * <pre>
  *                     GNP_RULE_DIR[/spa]
  *                     GNP_RULE_DIR[/apdp]
  *                     GNP_RULE_DIR[/extf]
  *                     GNP_RULE_DIR[/part]
  * </pre>
  * Where GNP_RULE_DIR is either the value of the system property 'GNP_RULE_DIR',
  * or if that is null, the value as defined within a prorate property file
  * (PRORATE_PROPERTY_FILE, or the one in the users home directory),
  * or finally within the resource jp/quadevex/gnp/prorate.properties.
  *
  * The xml files which are encountered under the abovementioned directory listings
  * are read into arrays of RuleElement.
  *
  * <p>The resulting list is static and is cached within the JVM session.
  *
  * <p> This object holds the file name of a single prorate rule within a given directory
  * under GNP_RULE_DIR.
  * The instance is then used within prorate algorithms to retrieve
  * and translate the rule for use within the prorate process.
  *
  * @see jp.quadevex.gnp.rulebase.ProrateRulebase
  */
public class 
XmlRulebase
implements ProrateRulebase, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Category subdirectory names under the rule directory. initialize passes each one to
     * ruleInstall both as the directory and as the top element name its SAX handler waits for, so
     * a file in the spa directory is indexed from its spa element.
     */
    static final String SPA_DIR = "spa";
    static final String APDP_DIR = "apdp";
    static final String EXTF_DIR = "extf";
    static final String PART_DIR = "part";
    static final String SPA_EXTENT = ".xml";
    static final String APDP_EXTENT = ".xml";
    static final String EXTF_EXTENT = ".xml";
    static final String PART_EXTENT = ".xml";
    /**
     * Positions in rulebaseList. initialize appends one entry per category in the order SPA, APDP,
     * EXTF, PART, so these constants index straight into the list and must stay in step with that
     * order of appends.
     */
    public static final int INDEX_SPA = 0;
    public static final int INDEX_APDP = 1;
    public static final int INDEX_EXTF = 2;
    public static final int INDEX_PART = 3;
    
    /**
     * JVM-wide rule index, null until initialize succeeds. Afterwards each entry is either an
     * Object[] of RuleElement for one category, in file-name order, or null for a category listed
     * in skipInitializeList. initialize resets it to null when installing fails, and the
     * AccessControlException path can leave it with fewer than four entries.
     */
    @SuppressWarnings("unchecked") static List rulebaseList = null;
    /**
     * Category indexes whose files are not loaded. initialize tests them with contains on an
     * autoboxed int, so the list has to hold Integer values; for example, Integer 2 leaves the
     * EXTF slot null.
     */
    @SuppressWarnings("unchecked") static List skipInitializeList = new Vector<Integer>();
    /**
     * SimpleDateFormat keeps parse state and cannot be shared between threads, so each thread gets
     * its own instance. The pattern takes eight digits, year then month then day, and is used for
     * rule validity attributes and issue dates alike.
     */
    static ThreadLocal<DateFormat> dtFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));
    /**
     * Optional extra properties that initialize loads on top of the base property file. It is read
     * only when no GNP_RULE_DIR system property is set, and it is never closed here, so whoever
     * set it keeps ownership.
     */
    private static java.io.InputStream additionalPropertiesInputStream = null;

    /**
      * Initialization of prorate rulebase
      *
      * <br>This method looks for a system property GNP_RULE_DIR. If this property is not specified,
      * then the presence of a property PRORATE_PROPERTY_FILE is looked for. If this property
      * is not present, then the default name ".prorate.properties" ("prorate.properties" on Windows)
      * is appended to the users home directory. Failing this,
      * the resource jp/quadevex/gnp/prorate.properties is referenced.
      * The prorate property file is searched for an item "GNP_RULE_DIR",
      * with "/usr/local/gnp/rulebase" as the default value.
      * <br>Next, rule files are loaded:<br>
      * <pre>
      *   GNP_RULE_DIR[/spa] : spa rules
      *   GNP_RULE_DIR[/apdp]: apdp rules
      *   GNP_RULE_DIR[/extf]: extf rules
      *   GNP_RULE_DIR[/part]: part rules
      * </pre>
      * Each of the rule files is parsed and loaded as a RuleElement.
      * <p>
      *   <b>rulebaseList for INDEX_SPA</b>
      *     contains rule elements of spa rules
      *   <b>rulebaseList for INDEX_APDP</b>
      *     contains rule elements of apdp rules
      *   <b>rulebaseList for INDEX_EXTF</b>
      *     contains rule elements of extf rules
      *   <b>rulebaseList for INDEX_PART</b>
      *     contains rule elements of part rules
      * <p>
      * If the rulebaseList already exists, nothing is done.
      * Indexes contained in the skipInitializeList get a null entry.
      * <p>
      * @throws Exception If initialization fails for any reason.
      *
      */
    @SuppressWarnings("unchecked")
    public static synchronized void
    initialize()
	throws Exception {
        System.err.println("XmlRulebase.initialize()");

        // A list built by an earlier call is reused as is. Because the method is synchronized,
        // callers racing on first use wait and then take this early return. An empty list left by
        // the AccessControlException path below also counts as built.
        if (getRulebaseList() != null) {
            System.err.println("XmlRulebase.initialize(): rulebaseList != null");
            return;
        }

        // rulebaseList == null then we try to make one.

        System.err.println("XmlRulebase.initialize(): rulebaseList == null");
        String ruleDir = null;
        try {

            // A GNP_RULE_DIR system property takes priority; when it is set, neither a property
            // file nor the additional stream is read at all.
            ruleDir = System.getProperty("GNP_RULE_DIR");
            System.err.println(
                "XmlRulebase.initialize(): GNP_RULE_DIR, ruleDir = " + ruleDir);

            if (ruleDir == null) {
                // GNP_RULE_DIR is not set as a system property;
                // read GNP_RULE_DIR from a property file.

                String propertyFileName = System.getProperty("PRORATE_PROPERTY_FILE");
                // handle the specific OS as needed; note default linux used if one is not found
                if ( propertyFileName == null ) {
                    // Without PRORATE_PROPERTY_FILE, the file defaults to a hidden
                    // .prorate.properties in the user's home directory.
                    propertyFileName = System.getProperty("user.home");
                    propertyFileName += System.getProperty("file.separator");
                    propertyFileName += ".prorate.properties";
                    String separator = System.getProperty( "file.separator" );
                    // A backslash separator is taken as Windows, where the file name loses its
                    // leading dot: with home directory H, the file becomes H\prorate.properties
                    // instead of H\.prorate.properties.
                    if (separator != null && separator.equals("\\")) {
                        // we are running Windows
                        String homeDir = System.getProperty( "user.home" );
                        System.err.println("user.home = " + homeDir);
                        System.err.println("file.separator = " + separator);
                        propertyFileName = homeDir + separator + "prorate.properties";
                        System.err.println("WIN: propertyFileName = " + propertyFileName);
                   }
                }

                java.io.InputStream propertyFile = null;
                
                // A missing file is not an error at this point; the null stream makes the code
                // below use the bundled resource instead.
                try {
                    propertyFile =
                        new FileInputStream(propertyFileName);
                } catch (FileNotFoundException nfe) {
                    propertyFile = null;
                }

                System.err.println("propertyFileName = " + propertyFileName + ", propertyFile = " + propertyFile);
                java.io.InputStream is = null;
                if ( propertyFile == null ) {
                    // Fallback to the jp/quadevex/gnp/prorate.properties resource, looked up
                    // through the class loader that loaded Prorate.
                    ClassLoader loader = Prorate.class.getClassLoader();
                    is =
                        loader.getResourceAsStream("jp/quadevex/gnp/prorate.properties");
                } else {
                    is = propertyFile;
                }

                java.util.Properties properties = new java.util.Properties();

                try {
                    // Whichever stream was chosen is closed in the finally block, whether or not
                    // loading succeeds.
                    properties.load(is);     
                } catch (java.io.IOException eProperty) {
                    System.err.println(
                        "IOException in XmlRulebase.initialize():"
                            + eProperty.getMessage());
                    throw
                        new ProrateRulebaseException(
                            new StringBuilder()
                            .append("IOException in XmlRulebase.initialize()")
                            .append(" in reading jp/quadevex/gnp/prorate.properties: ")
                            .append(eProperty.getMessage())
                            .toString(),
                            eProperty);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }

                // Anything in additionalPropertiesInputStream overrides any default
                // but has not altered an externally defined GNP_RULE_DIR.
                if (getAdditionalPropertiesInputStream() != null) {
                    try {
                        // Loaded after the base file so that its keys replace the same keys read
                        // above. The stream is consumed by this call but left open.
                        properties.load(getAdditionalPropertiesInputStream());
                    } catch (java.io.IOException eAdditionalProperty) {
                        throw
                            new ProrateRulebaseException(
                                new StringBuilder()
                                    .append("IOException in XmlRulebase.initialize()")
                                    .append(" in reading additional property file: ")
                                    .append(eAdditionalProperty.getMessage())
                                    .toString(),
                                eAdditionalProperty);
                    }
                }
                // When neither source defines GNP_RULE_DIR, the fixed default directory is used.
                ruleDir =
                    properties.getProperty("GNP_RULE_DIR", "/usr/local/gnp/rulebase");
            }

            System.err.println("XmlRulebase.initialize(): ruleDir = " + ruleDir);

            // A fresh list must exist before the ruleInstall calls, because each of them appends
            // its category array to getRulebaseList instead of returning it.
            setRulebaseList(new Vector<List>());

            // A skipped category still appends a null, which keeps later categories at their
            // INDEX_ positions; without it the APDP array would land at INDEX_SPA.
            if (getSkipInitializeList().contains(INDEX_SPA)) {
                getRulebaseList().add(null);
            } else if (
                !
                ruleInstall(
                    SPA_DIR,
                    ruleDir,
                    SPA_DIR,
                    INDEX_SPA,
                    SPA_EXTENT,
                    (short) ProrateRulebaseElement.SPA_CODE)) {
                // ruleInstall returns false only when the category directory cannot be listed, for
                // example when it does not exist. The catch below then clears the list, so the
                // next initialize starts over.
                throw new Exception(
                    "proration service SPA rulebase initialization failed");
            }
                
            // Same pattern for APDP. The four blocks must keep this order, because a category's
            // list position comes only from the order of appends.
            if (getSkipInitializeList().contains(INDEX_APDP)) {
                getRulebaseList().add(null);
            } else if (
                !
                ruleInstall(
                    APDP_DIR,
                    ruleDir,
                    APDP_DIR,
                    INDEX_APDP,
                    APDP_EXTENT,
                    (short) ProrateRulebaseElement.APD_P_CODE)) {
                throw new Exception(
                    "proration service APDP rulebase initialization failed");
            }

            // EXTF entries also carry each function's argument names, which ruleInstall reads past
            // the extf element.
            if (getSkipInitializeList().contains(INDEX_EXTF)) {
                getRulebaseList().add(null);
            } else if (
                !
                ruleInstall(
                    EXTF_DIR,
                    ruleDir,
                    EXTF_DIR,
                    INDEX_EXTF,
                    EXTF_EXTENT,
                    (short) ProrateRulebaseElement.EXTF_CODE)) {
                throw new Exception(
                    "proration service EXTF rulebase initialization failed");
            }
                
            // PART is appended last, at INDEX_PART.
            if (getSkipInitializeList().contains(INDEX_PART)) {
                getRulebaseList().add(null);
            } else if (
                !
                ruleInstall(
                    PART_DIR,
                    ruleDir,
                    PART_DIR,
                    INDEX_PART,
                    PART_EXTENT,
                    (short) ProrateRulebaseElement.PART_CODE)) {
                throw new Exception(
                    "proration service PART rulebase initialization failed");
            }
                
        } catch (AccessControlException ace) {
            // Lacking permission to read properties or files keeps whatever was built so far,
            // creating an empty list if none existed. Later initialize calls then return early
            // instead of retrying, and getAllExtfs and getAllParts fall back to empty results
            // through their size checks.
            if (getRulebaseList() == null) {
                setRulebaseList(new Vector<List>());
            }
        } catch (Exception e) {
            // a rulebase half installed is not kept; the next initialize tries again
            setRulebaseList(null);
            throw e;
        }
    }

    /**
     * Indexes one category. It lists the directory and keeps the file names that match the pattern
     * below. For each file it parses only up to the top element to record name, type, carriers,
     * validity dates and, for extf rules, argument names, then appends the resulting RuleElement
     * array to rulebaseList. It returns false only when the directory cannot be listed; parse, I/O
     * and date errors throw ProrateRulebaseException, which makes initialize clear the list.
     */
    @SuppressWarnings("unchecked")
    static boolean
    ruleInstall(
	String rule,
	String root,
	String dir,
	int index,
	String extent,
	short regist)
	throws ProrateRulebaseException {
        
            // With root /r and dir spa on a system whose separator is a slash, dirName is /r/spa.
            String dirName = root + System.getProperty("file.separator") + dir;
            
            File directory = new File(dirName);
            // File.list returns null when the path is not a directory or cannot be read, and an
            // empty array for an empty directory. The empty case still appends an empty array and
            // returns true.
            String[] ruleFiles = directory.list();
            if (ruleFiles == null) {
                return false;
            }

            // Sorting by file name fixes the order of entries in the array. The select methods
            // later binary-search that array with RuleElement.compareTo, so their search depends
            // on this order agreeing with compareTo.
            Arrays.sort(ruleFiles);

            List rules = new Vector<List>();
        
            for (int i = 0; i < ruleFiles.length; i++) {
                // Only names made of letters, digits, parentheses and commas, then any single
                // character, then xml are indexed, as in a(1).xml. Other entries, such as
                // subdirectories without that suffix, are passed over without error.
                if (! ruleFiles[i].matches("[a-zA-Z0-9(),]*.xml")) {
                    continue;
                }

                String fileName =
                    dirName + System.getProperty("file.separator") + ruleFiles[i];
                String name = null;
                String type = null;
                String carrier = null;
                String tkCarrier = null;
                String validStart = null;
                String validEnd = null;

                Date dateFrom = null;
                Date dateUntil = null;
                
                // The reader and its stream are closed after each file, including when the handler
                // stops the parse by throwing.
                try (Reader reader =
                        new InputStreamReader(new FileInputStream(fileName))) {

                    String venderParserClass =
                        "org.apache.xerces.parsers.SAXParser";

                    // The Xerces SAX parser is loaded by class name. If it is not on the class
                    // path, createXMLReader throws SAXException, which is reported below as a
                    // ProrateRulebaseException.
                    XMLReader xmlReader =
                        XMLReaderFactory.createXMLReader(venderParserClass);
                    // External general and parameter entities are switched off, so parsing a rule
                    // file does not pull in other files or resources named in its DTD.
                    xmlReader.setFeature(
                        "http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities", false);
                    
                    // Only startElement and endElement do work; the other callbacks are empty
                    // because the index needs nothing but attributes. Results leave the handler by
                    // throwing RuleFoundException, which ends the parse at once.
                    ContentHandler handler =
                        new ContentHandler() {

                            public void
                            startDocument()
                                throws SAXException {
                            }

                            public void
                            endDocument()
                                throws SAXException {
                            }

                            public void
                            characters(
                                char[] ch,
                                int start,
                                int length)
                                throws SAXException {
                            }

                            public void
                            ignorableWhitespace(
                                char[] ch,
                                int start,
                                int length)
                                throws SAXException {
                            }

                            public void
                            endPrefixMapping(String prefix)
                                throws SAXException {
                            }

                            public void
                            skippedEntity(String name)
                                throws SAXException {
                            }

                            public void
                            setDocumentLocator(Locator locator) {
                            }

                            public void
                            processingInstruction(String target, String data)
                                throws SAXException {
                            }

                            public void
                            startPrefixMapping(String prefix, String uri)
                                throws SAXException {
                            }

                            public void
                            startElement(
                                String namespaceURI,
                                String localName,
                                String qName,
                                Attributes atts)
                                throws SAXException {

                                // The first element whose local name equals the category name is
                                // taken as the rule. Its attributes are copied into a fresh
                                // RuleFoundException, and attributes with any other name are
                                // ignored.
                                if (localName.equals(rule)) {
                                    RuleFoundException e =
                                        new RuleFoundException();

                                    for (int i = 0; i < atts.getLength(); i++) {
                                        if (atts
                                            .getLocalName(i)
                                            .equals("name")) {
                                            e.name = atts.getValue(i);
                                        } else if (
                                            atts.getLocalName(i).equals("type")) {
                                            e.type = atts.getValue(i);
                                        } else if (
                                            atts
                                                .getLocalName(i)
                                                .equals("carrier")) {
                                            e.carrier = atts.getValue(i);
                                        } else if (
                                            atts.getLocalName(i).equals(
                                                "tkCarrier")) {
                                            e.tkCarrier = atts.getValue(i);
                                        } else if (
                                            atts.getLocalName(i).equals(
                                                "validStart")) {
                                            e.validStart = atts.getValue(i);
                                        } else if (
                                            atts.getLocalName(i).equals(
                                                "validEnd")) {
                                            e.validEnd = atts.getValue(i);
                                        }
                                        e.extfArgs = null;
                                    }
                                    
                                    // stop parsing at the rule element, except for
                                    // 'extf's, whose argument signature is read as well
                                    if (
                                        !localName.equals("extf")) {
                                        // For spa, apdp and part rules the attributes are all that
                                        // is needed, so parsing stops here, before the rule body
                                        // is read.
                                        throw e;
                                    }

                                    // An extf rule is kept in the shared static field while
                                    // parsing continues, so its argument list can be attached when
                                    // extf-args or the extf element closes.
                                    ruleFoundException = e;
                                } else if (
                                    localName.equals("extf-args")) {
                                    // Opening extf-args starts a new argument list in the shared
                                    // static field, replacing any list left from an earlier file.
                                    extfArgs = new Vector<String>();
                                } else if (localName.equals("extf-arg")) {
                                    // collect the argument names
                                    for (int i = 0;
                                        i < atts.getLength();
                                        i++) {
                                        if (
                                            atts
                                                .getLocalName(i)
                                                .equals("name")) {
                                            // Each extf-arg contributes its name attribute, in
                                            // document order; an extf-arg without a name attribute
                                            // adds nothing.
                                            String name = atts.getValue(i);
                                            extfArgs.add(name);
                                        }
                                    }
                                }
                            }

                            public void endElement(String namespaceURI, String localName, String qName) throws SAXException {                   
                                // Closing extf-args completes the argument list: for an extf with
                                // arguments a and b, the thrown exception carries the list [a, b].
                                if (localName.equals("extf-args")) {
                                    // all arguments collected; stop parsing
                                    ruleFoundException.extfArgs = extfArgs;
                                    throw ruleFoundException;
                                }
                                if (localName.equals("extf")) {
                                    // an extf with no extf-args takes no arguments
                                    throw ruleFoundException;
                                }
                            }
                        };

                    xmlReader.setContentHandler(handler);

                    InputSource inputSource = new InputSource(reader);
                    // parse returns normally only when the file holds no element named after the
                    // category; the local fields then stay null.
                    xmlReader.parse(inputSource);
                } catch (RuleFoundException e) {
                    // Reaching this catch is the normal outcome, since the exception carries the
                    // rule attributes out of the handler. It is handled ahead of the error clauses
                    // below, so it is not treated as a failure.
                    name = e.name;
                    type = e.type;
                    carrier = e.carrier;
                    tkCarrier = e.tkCarrier;
                    validStart = e.validStart;
                    validEnd = e.validEnd;
                    extfArgs = e.extfArgs;
                } catch (org.xml.sax.SAXException s) {
                    // Any other SAX failure, such as malformed XML, aborts indexing of the whole
                    // category.
                    throw new ProrateRulebaseException(
                        "SAXException in ruleInstall() :" + s.getMessage(),
                        s);
                } catch (FileNotFoundException e) {
                    throw new ProrateRulebaseException(
					  new StringBuilder()
					  .append(fileName)
					  .append(" : ")
					  .append("file not found in ruleInstall() :")
					  .append(e.getMessage())
					  .toString(),
					  e);
                } catch (IOException e) {
                    throw new ProrateRulebaseException(
                        "IOException in ruleInstall() :" + e.getMessage(),
                        e);
                }

            // A missing or empty validStart leaves dateFrom null. A value not in the eight-digit
            // form throws, and the message names the bad text.
            if (validStart != null && !validStart.equals("")) {

                try {
                    dateFrom = dtFormat.get().parse(validStart);
                } catch (ParseException e) {
                    throw
                        new ProrateRulebaseException(
                            new StringBuilder()
                                .append(validStart)
                                .append(" : ")
                                .append("ParseException in ruleInstall() :")
                                .append(e.getMessage())
                                .toString(),
                            e);
                }
            }

            // The same rule applies to validEnd and dateUntil.
            if (validEnd != null && !validEnd.equals("")) {

                try {
                    dateUntil = dtFormat.get().parse(validEnd);
                } catch (ParseException e) {
                    throw
                        new ProrateRulebaseException(
                            new StringBuilder()
                                .append(validEnd)
                                .append(" : ")
                                .append("ParseException in ruleInstall() :")
                                .append(e.getMessage())
                                .toString(),
                            e);
                }
            }

            // An entry is created even for a file whose rule element was not found, with its name,
            // type, carrier and date fields null. The file name is kept so that a select call can
            // later hand it to read.
            RuleElement ruleElem =
                new RuleElement(
                    rule,
                    name,
                    type,
                    carrier,
                    tkCarrier,
                    dateFrom,
                    dateUntil,
                    fileName,
                    extfArgs);

               
                rules.add(ruleElem);
		
	    }

        // The array keeps the sorted file order, which is the order the select methods search.
        Object[] rulebase = rules.toArray();

        // The array's position in rulebaseList is simply the next free slot, so the caller's order
        // of calls decides which INDEX_ constant reaches it.
        getRulebaseList().add(rulebase);

        return true;   
    }

	/**
	 * fetch all extf names of the given type, each with its argument names.
     */
    @SuppressWarnings("unchecked")
    public static List
    getAllExtfs(String type) {
        // Each matching extf yields a list of its name followed by its argument names: an extf
        // named F with arguments a and b gives [F, a, b], and an extf without arguments gives [F].
        List list = new Vector<List>();

        // Returns an empty list when EXTF was skipped or never appended. rulebaseList itself must
        // not be null, so initialize has to have run first.
        if (getRulebaseList().size() <= INDEX_EXTF || getRulebaseList().get(INDEX_EXTF) == null) {
            return list;
        }

        Object[] rulebase = (Object[])getRulebaseList().get(INDEX_EXTF);

        for (int i = 0; i < rulebase.length; i++) {
            // Compares the rule's type attribute with the requested type, such as action, judge or
            // value as passed by the three methods below.
            if (((RuleElement)rulebase[i]).type.equals(type)) {
                List extfInfo = new Vector<String>();
				extfInfo.add(((RuleElement)rulebase[i]).name);
                List args = ((RuleElement)rulebase[i]).args;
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
	 * fetch all action extf names
	 */
    public static List
    getAllActionExtfs() {
        return(getAllExtfs("action"));
    }

	/**
	 * fetch all judge extf names
	 */
    public static List
    getAllJudgeExtfs() {
        return(getAllExtfs("judge"));
    }

	/**
	 * fetch all value extf names
	 */
    public static List
    getAllValueExtfs() {
        return(getAllExtfs("value"));
    }

	/**
	 * fetch all part names
	 */
    @SuppressWarnings("unchecked")
    public static List
    getAllParts() {
        List list = new Vector<List>();

        // Same guard as in getAllExtfs: an empty list when PART was skipped or never appended.
        if (getRulebaseList().size() <= INDEX_PART || getRulebaseList().get(INDEX_PART) == null) {
            return list;
        }

        Object[] rulebase = (Object[])getRulebaseList().get(INDEX_PART);

        for (int i = 0; i < rulebase.length; i++) {
            // Names come out in sorted file order, and a file whose part element was not found
            // adds null.
            list.add(((RuleElement)rulebase[i]).name);
        }
        return list;
    }

    /**
     * Path of the rule file this instance reads; the select methods set it on a match and
     * read(boolean) opens it. It starts empty, so calling read before a successful select fails to
     * open any file.
     */
    private String filename = "";
    /**
     * Builds the rule objects that the create methods return. It must be set through
     * setElementFactory before any read, because each create method calls it directly.
     */
    protected ProrateRulebaseElementFactory elementFactory;
	
	/**
	  * Empty constructor. The filename is assumed blank to start with.
	  */
    public XmlRulebase() {
    }
	
	/** 
	  * Constructor requires a filename for the internal representation of the rule via a String.
	  * <br>The getFilename will then return that name.
	  * <br>The setFilename then resets the instance name.
	  */
    public XmlRulebase(String in_filename) {
        setFilename(in_filename);
    }
	
    /**
     * Finds the SPA file for a carrier pair that is valid on an issue date and stores its path in
     * filename. The binary search lands on some entry that compares equal to the probe. The first
     * loop then steps back to the first entry of that group, and the forward scan returns the
     * first entry in the group that also matches with the parsed date. False means no issue date,
     * no carrier match or no date match. Requires initialize to have run with SPA not skipped.
     */
    @SuppressWarnings("unchecked")
    @Override
	public boolean
    selectSPA(String carrier, String tkCarrier, String dateIssue)
        throws ProrateRulebaseException {

        // An absent or empty issue date returns false before the index or the date format is
        // touched.
        if (dateIssue == null || dateIssue.equals("")) {
            return false;
        }

        // The SPA array built by ruleInstall; it must exist, so the category cannot have been
        // skipped.
        final Object[] rulebase = (Object[])getRulebaseList().get(INDEX_SPA);

        // search rulebase for carrier and tkCarrier

        int index =
            Arrays.binarySearch(
                rulebase,
                new RuleElement("spa", "", "", carrier, tkCarrier, null, null, null, null),
                new java.util.Comparator() {
                    public int
                    compare(Object o1, Object o2) {
                        // The comparator delegates to RuleElement.compareTo, and the probe is
                        // built from carrier and tkCarrier with blank name and type. Entries are
                        // therefore ordered and matched by whatever fields compareTo uses.
                        return ((RuleElement)o1).compareTo((RuleElement)o2);
                    }
                });

        // A negative result means no entry compares equal to the probe.
        if (index < 0) {
            return false;
        }

        // to find the smallest index
        for (int i = index; i >= 0; i--) {
            // binarySearch may return any one of several equal entries, so this loop walks toward
            // index 0 until an entry no longer matches. For example, with matches at 3, 4 and 5
            // and a hit at 4, index ends at 3.
            if (!((RuleElement)rulebase[i]).match("spa", "", carrier, tkCarrier)) {
                break;
            }
            index = i;
        }        

        Date date = null;
        try {
            // The issue date must be eight digits, year then month then day; anything else throws,
            // with the bad text in the message.
            date = dtFormat.get().parse(dateIssue);
        } catch (ParseException e) {
            throw
                new ProrateRulebaseException(
                    new StringBuilder()
                        .append(dateIssue)
                        .append(" : ")
                        .append("ParseException in selectSPA() :")
                        .append(e.getMessage())
                        .toString(),
                    e);
        }

        // search from the smallest index
        for (int i = index; (i < rulebase.length); i++) {
            // Leaving the group of carrier matches ends the search with false.
            if (!((RuleElement)rulebase[i]).match("spa", "", carrier, tkCarrier)) {
                // not found
                return false;
            }
            // Within the group, the first entry that also matches the issue date wins, so when
            // validity periods overlap, the file that sorts earlier takes precedence.
            if (((RuleElement)rulebase[i]).match("spa", "", carrier, tkCarrier, date)) {
                // found
                setFilename(((RuleElement)rulebase[i]).filename);
                // filename now names the chosen rule file for a following read.
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as selectSPA, keyed on carrier alone, with tkCarrier blank in the probe and in
     * every match call. On success it stores the APDP file path in filename.
     */
    @SuppressWarnings("unchecked")
    @Override
	public boolean
    selectAPDP(String carrier, String dateIssue)
        throws ProrateRulebaseException {

        if (dateIssue == null || dateIssue.equals("")) {
            return false;
        }

        final Object[] rulebase = (Object[])getRulebaseList().get(INDEX_APDP);

        // search rulebase for carrier

        int index =
            Arrays.binarySearch(
                rulebase,
                new RuleElement("apdp", "", "", carrier, "", null, null, null, null),
                new java.util.Comparator() {
                    public int
                    compare(Object o1, Object o2) {
                        return ((RuleElement)o1).compareTo((RuleElement)o2);
                    }
                });

        if (index < 0) {
            return false;
        }

        // to find the smallest index
        for (int i = index; i >= 0; i--) {
            if (!((RuleElement)rulebase[i]).match("apdp", "", carrier, "")) {
                break;
            }
            index = i;
        }        

        Date date = null;
        try {
            date = dtFormat.get().parse(dateIssue);
        } catch (ParseException e) {
            throw
                new ProrateRulebaseException(
                    new StringBuilder()
                        .append(dateIssue)
                        .append(" : ")
                        .append("ParseException in selectAPDP() :")
                        .append(e.getMessage())
                        .toString(),
                    e);
        }

        // search from the smallest index
        for (int i = index; (i < rulebase.length); i++) {
            if (!((RuleElement)rulebase[i]).match("apdp", "", carrier, "")) {
                // not found
                return false;
            }
            // As in selectSPA, the first entry in the carrier group that matches the issue date is
            // chosen.
            if (((RuleElement)rulebase[i]).match("apdp", "", carrier, "", date)) {
                // found
                setFilename(((RuleElement)rulebase[i]).filename);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds an extf rule by name alone, without any date check, and stores its path in filename.
     * It returns false when no entry compares equal to the probe.
     */
    @SuppressWarnings("unchecked")
    @Override
	public boolean
    selectEXTF(String extfName)
        throws ProrateRulebaseException {

        final Object[] rulebase = (Object[])getRulebaseList().get(INDEX_EXTF);

        // search rulebase for the extf name

        int index =
            Arrays.binarySearch(
                rulebase,
                new RuleElement("extf", extfName, "", "", "", null, null,null,null),
                new java.util.Comparator() {
                    public int
                    compare(Object o1, Object o2) {
                        return ((RuleElement)o1).compareTo((RuleElement)o2);
                    }
                });

        if (index < 0) {
            return false;
        }

        // to find the smallest index
        for (int i = index; i >= 0; i--) {
            // Steps back to the first of several entries with the same name, so the file that
            // sorts earliest is chosen when names repeat.
            if (!((RuleElement)rulebase[i]).match("extf", extfName, "", "")) {
                break;
            }
            index = i;
        }        

        // not found
        if (!((RuleElement)rulebase[index]).match("extf", extfName, "", "")) {
            // Reached only when the entry at index does not match by name; the exception then
            // names the missing extf.
            throw
                new ProrateRulebaseException(
                new StringBuilder()
                    .append(extfName)
                    .append(" : ")
                    .append("EXTF not found")
                    .toString(),
                    null);
        }

        // found
        setFilename(((RuleElement)rulebase[index]).filename);

        return true;
    }

    /**
     * Same lookup as selectEXTF, for part rules, searching by name without a date check.
     */
    @SuppressWarnings("unchecked")
    @Override
	public boolean
    selectPART(String name)
        throws ProrateRulebaseException {

        final Object[] rulebase = (Object[])getRulebaseList().get(INDEX_PART);

        // search rulebase for the part name

        int index =
            Arrays.binarySearch(
                rulebase,
                new RuleElement("part", name, "", "", "", null, null, null, null),
                new java.util.Comparator() {
                    public int
                    compare(Object o1, Object o2) {
                        return ((RuleElement)o1).compareTo((RuleElement)o2);
                    }
                });

        if (index < 0) {
            return false;
        }

        // to find the smallest index
        for (int i = index; i >= 0; i--) {
            if (!((RuleElement)rulebase[i]).match("part", name, "", "")) {
                break;
            }
            index = i;
        }        

        // not found
        if (!((RuleElement)rulebase[index]).match("part", name, "", "")) {
            throw
                new ProrateRulebaseException(
                new StringBuilder()
                    .append(name)
                    .append(" : ")
                    .append("PART not found")
                    .toString(),
                    null);
        }

        // found
        setFilename(((RuleElement)rulebase[index]).filename);

        return true;
    }

    /**
      * Close this instance of the engine rule.
      * <p>
      *   This method does nothing.
      * <p>
      */
    @Override
	public void
    close() {
    }

    /**
      * Read the rulefile from the location as set at the handle of 'filename'.
      */
    public List
    read()
        throws ProrateRulebaseException {
            // Full read of the file named by filename. Any failure, including a
            // ProrateRulebaseException from the calls below, is wrapped once more under the
            // message rulebase read error.
            List rules = null;
        try {
                rules = read(false);
        } catch (Exception e) {
            throw new ProrateRulebaseException("rulebase read error", e);
        }
		
            return rules;
    }
    /**
      * Read the rulefile from the location as set at the handle of 'filename'.
      * @param skipToActions
      *        if true, only the actions sections of spa, apdp, part and extf rules are loaded.
      * <p>
      *        if false, then every part and section of the rule will be traversed
      * <p>
      */
    List
    read(boolean skipToActions)
        throws ProrateRulebaseException {
        // An empty or unknown filename fails here with FileNotFoundException, which is reported as
        // a ProrateRulebaseException. The try block closes the stream once parsing returns.
        try (InputStream stream = new FileInputStream(getFilename())) {
            Reader reader = new InputStreamReader(stream);
            return read(reader, skipToActions);
        } catch (IOException e) {
            throw new ProrateRulebaseException("IOException in read() :" + e.getMessage(), e);
        }
    }
    /**
      * Read the rulefile from the given Reader
      * @param reader
      *        an instance of type Reader which will enable character input for the rule which
      *        will be processed.
      * <p>
      * <br>
      *        This method specifies <b>skipToActions=false</b> and merely calls the method
      * <p>
      *        List read(Reader reader, boolean skipToActions)
      * <p>
	  */
    @Override
	public List
    read(Reader reader)
        throws ProrateRulebaseException {
        return read(reader, false);
    }
    /**
      * Read the rulefile from the given Reader
      * <br>This version is the instance method for input from the reader
      * @param reader
      *        an instance of type Reader, providing character based parsing access to the rulefile.
      * <p>
      * @param skipToActions
      *        if true, only the actions sections of spa, apdp, part and extf rules are loaded.
      * <p>
      */
    @SuppressWarnings("unchecked")
    List
    read(Reader reader, boolean skipToActions)
        throws ProrateRulebaseException {

        // Parses the whole document with JDOM and converts it from the root down. Every failure,
        // including runtime errors thrown by the create methods, leaves this method as a
        // ProrateRulebaseException that names the reader.
        List ret = null;

        try {
            SAXBuilder builder = new SAXBuilder();
            // Same entity settings as in ruleInstall, so a rule file cannot pull in external
            // content while it is read.
            builder.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);

            Document doc = builder.build(reader);

            // For a rule root, loadFromElement returns a one-element list holding the converted
            // first child.
            ret = loadFromElement(doc.getRootElement(), skipToActions);

            if (ret == null || ret.size() == 0) {
                return ret;
            }

            // The wrapper is dropped: a result of [[spaNop, commonNop, ..., actionsNop, ...]]
            // becomes the flat list inside it. A null or empty result is returned as it is.
            ret = (List)ret.get(0);
        } catch (IOException e) {
            throw
                new ProrateRulebaseException(
                    "IOException in read("
                        + reader.toString()
                        + ") :"
                        + e.getMessage(),
                    e);
        } catch (JDOMException jde) {
            throw
                new ProrateRulebaseException(
                    "JDOMException in read("
                        + reader.toString()
                        + ") :"
                        + jde.getMessage(),
                    jde);
        } catch (Exception e) {
            // Catches runtime failures such as a NumberFormatException from createNumber, or a
            // NullPointerException when no element factory was set.
            throw
                new ProrateRulebaseException(
                    "Exception in read("
                        + reader.toString()
                        + ") :"
                        + e.getMessage(),
                    e);
        }

        return ret;
    }
	
	/*
     * read main part of rule
     * @param isSPA true if SPA is applied.
     *              false if APDP is applied.
     * @param carrier carrier of the rule
     * @param tkCarrier ticketing carrier of the rule
     */
    @SuppressWarnings("unchecked")
    public List
    read(boolean isSPA,
                                                    String carrier,
                                                    String tkCarrier,
                                                    String issueDate,
                                                    boolean skipToActions)
        throws ProrateRulebaseException {

        // Selects the SPA or APDP file for the carriers and issue date, then reads it. When no
        // rule matches, the result is not an exception but a list holding one error object whose
        // text names the call, for example Apply_SPA(X,Y,D): undefined SPA rule.
        List rules = new Vector<List>();

        if (isSPA) {
            if (!selectSPA(carrier, tkCarrier, issueDate)) {
                String errorText = "Apply_SPA(";
                errorText += carrier;
                errorText += ",";
                errorText += tkCarrier;
                errorText += ",";
                errorText += issueDate;
                errorText += ")";
                errorText += ": undefined SPA rule";

                // The error object comes from the element factory, so setElementFactory must have
                // been called even on this path.
                ProrateRulebaseElement pobj =
                    elementFactory.makeErrorObject(
                        8,
                        errorText,
                        "");
                rules.add(pobj);

                return rules;
            }
        } else {
            if (!selectAPDP(carrier, issueDate)) {
                String errorText = "Apply_APDP(";
                errorText += carrier;
                errorText += ",";
                errorText += issueDate;
                errorText += ")";
                errorText += ": undefined APDP rule";

                ProrateRulebaseElement pobj =
                    elementFactory.makeErrorObject(
                        8,
                        errorText,
                        "");
                rules.add(pobj);

                return rules;
            }
        }

        // filename was set by the successful select just above, so read(boolean) opens the chosen
        // file.
        rules = read(skipToActions);

        return rules;
    }

    /**
     * Converts one element by first converting each of its children to a list and then handing
     * them all to createElement. A rule element contributes only its first child, converted with
     * skipToActions. Inside spa, apdp, part or extf with skipToActions set, children other than
     * actions are dropped, and everything under actions is converted in full.
     */
    @SuppressWarnings("unchecked")
    List
    loadFromElement(org.jdom.Element element, boolean skipToActions)
        throws ProrateRulebaseException {

        List children = new Vector<List>();
        List child = null;
        Iterator i = element.getChildren().iterator();

        while (i.hasNext()) {
            Element childElement = (Element)i.next();

            // The name tested is the parent's, which is the same on every pass; only the child
            // changes.
            String name = element.getName();

            // For rule, the first child alone is converted and the result is returned at once; any
            // later siblings are not read.
            if (name.equals("rule")) {
                child = loadFromElement(childElement, skipToActions);
                children.add(child);

                return createElement(element, children);
            } else if (
                (name.equals("spa")
                    || name.equals("apdp")
                    || name.equals("part")
                    || name.equals("extf"))
                    && skipToActions) {

                // With skipToActions, common and any other non-actions sections of the top rule
                // element are left out, so the returned list holds only the header and the
                // actions.
                String childName = childElement.getName();

                if (!childName.equals("actions")) {
                    continue;
                }
            }

            // Deeper levels always get false, because the skip applies only directly under the top
            // rule element.
            child = loadFromElement(childElement, false);
            children.add(child);
        }

        return createElement(element, children);
    }

    /**
     * Maps an element name to the method that builds its object. Most builders return a
     * one-element list holding the new object, which is why callers read child results with
     * get(0). Container names such as then, rows or table-vars return their children list
     * unchanged for the parent to unpack. Unknown names yield null, which the parent stores as a
     * child.
     */
    @SuppressWarnings("unchecked")
    List
    createElement(Element element, List children)
        throws ProrateRulebaseException {
        String name = element.getName();

        if (name.equals("rule")) {
            // rule passes its children through, so read(Reader, boolean) finds the converted top
            // element at index 0.
            return children;
        } else if (
            name.equals("spa")
                || name.equals("apdp")
                || name.equals("extf")
                || name.equals("part")) {
            // Top rule elements and their sections each become a marker object followed by their
            // flattened contents, built in createNop.
            return createNop(name, element, children);
        } else if (name.equals("common") || name.equals("actions")) {
            return createNop(name, element, children);
        } else if (name.equals("extf-args")) {
            // collect the first element of each argument
            List childrenList = new Vector<List>();

            // Each extf-arg has become a one-element list holding a Set function, so this collects
            // those functions in order. createNop later flattens them after the extf marker.
            for (int i = 0; i < children.size(); i++) {
                List child = (List)children.get(i);
                Object obj = child.get(0);
                childrenList.add(obj);
            }
            return childrenList;
        } else if (name.equals("extf-arg")) { // process the argument
            // the argument is turned into a Set function on its variable

            List varsList = createVar(element, children);
            List childrenList = new Vector<List>();
            childrenList.add(varsList);
            // The variable must be built before this line, because createVar reads the name
            // attribute that is overwritten here with Set. The JDOM element keeps the changed
            // name, which makes createFunc build a Set function whose only argument is the
            // variable.
            element.setAttribute("name", "Set");

            return createFunc(element, childrenList);

        } else if (name.equals("if")) {
            return createIf(element, children);
        } else if (name.equals("then")) {
            // then and else hand back their statement lists, which createIf unpacks.
            return children;
        } else if (name.equals("else")) {
            return children;
        } else if (name.equals("switch")) {
            return createSwitch(element, children);
        } else if (name.equals("case-vars")) {
            // case-vars is expected as the first child of switch; createSwitch unpacks its
            // variables.
            return children;
        } else if (name.equals("branch")) {
            return createBranch(element, children);
        } else if (name.equals("branch-condition")) {
            return children;
        } else if (name.equals("case")) {
            return createCase(element, children);
        } else if (name.equals("table")) {
            // table takes table-vars, table-conditions and amount-table as its first three
            // children. The container names below supply them, with rows and cols nested inside
            // table-conditions.
            return createTable(element, children);
        } else if (name.equals("table-vars")) {
            return children;
        } else if (name.equals("table-conditions")) {
            return children;
        } else if (name.equals("rows")) {
            return children;
        } else if (name.equals("cols")) {
            return children;
        } else if (name.equals("amount-table")) {
            return children;
        } else if (name.equals("action-statement")) {
            // action-statement and judge-statement wrap one inner object and only attach their
            // comment to it.
            return createStatement(element, children);
        } else if (name.equals("judge-statement")) {
            return createStatement(element, children);
        } else if (name.equals("set")) {
            // set and funcall share createFunc, which picks the operation from the name attribute.
            return createFunc(element, children);
        } else if (name.equals("end")) {
            return createEnd(element, children);
        } else if (name.equals("return")) {
            return createReturn(element, children);
        } else if (name.equals("partcall")) {
            return createPartcall(element, children);
        } else if (name.equals("percent")) {
            return createPercent(element, children);
        } else if (name.equals("amount")) {
            return createAmount(element, children);
        } else if (name.equals("funcall")) {
            return createFunc(element, children);
        } else if (name.equals("and")) {
            return createAnd(element, children);
        } else if (name.equals("or")) {
            return createOr(element, children);
        } else if (name.equals("judge")) {
            return createJudge(element, children);
        } else if (name.equals("multival")) {
            return createMultival(element, children);
        } else if (name.equals("interval")) {
            return createInterval(element, children);
        } else if (name.equals("variable")) {
            return createVar(element, children);
        } else if (name.equals("true")) {
            return createTrue(element, children);
        } else if (name.equals("false")) {
            return createFalse(element, children);
        } else if (name.equals("number")) {
            return createNumber(element, children);
        } else if (name.equals("date")) {
            return createDate(element, children);
        } else if (name.equals("string")) {
            return createString(element, children);
        } else if (name.equals("path")) {
            return createPath(element, children);
        }

        // Invalid
        return null;
    }

    /**
     * Builds the marker object for a top rule element or a section, then appends every object from
     * every child list after it, flattening one level. For example, a spa with sections common
     * [c1] and actions [a1, a2] yields [spaNop, commonNop, c1, actionsNop, a1, a2].
     */
    @SuppressWarnings("unchecked")
	List
    createNop(String name, Element element, List children) {

        ProrateRulebaseElement ret = null;

        // spa passes carrier, tkCarrier, validStart and validEnd straight from the attributes,
        // unparsed, together with the comment.
        if (name.equals("spa")) {
            ret =
                elementFactory.makeNopObject(
                    (short) ProrateRulebaseElement.SPA_CODE,
                    element.getAttributeValue("carrier"),
                    element.getAttributeValue("tkCarrier"),
                    element.getAttributeValue("validStart"),
                    element.getAttributeValue("validEnd"),
                    "",
                    element.getAttributeValue("comment"));
        } else if (name.equals("apdp")) {
            ret =
                elementFactory.makeNopObject(
                    (short) ProrateRulebaseElement.APD_P_CODE,
                    element.getAttributeValue("carrier"),
                    "",
                    element.getAttributeValue("validStart"),
                    element.getAttributeValue("validEnd"),
                    "",
                    element.getAttributeValue("comment"));
        } else if (name.equals("extf")) {
            // extf puts its name where spa puts carrier, and its type in the slot that spa fills
            // with an empty string.
            ret =
                elementFactory.makeNopObject(
                    (short) ProrateRulebaseElement.EXTF_CODE,
                    element.getAttributeValue("name"),
                    "",
                    "",
                    "",
                    element.getAttributeValue("type"),
                    element.getAttributeValue("comment"));
        } else if (name.equals("part")) {
            ret =
                elementFactory.makeNopObject(
                    (short) ProrateRulebaseElement.PART_CODE,
                    element.getAttributeValue("name"),
                    "",
                    "",
                    "",
                    "",
                    element.getAttributeValue("comment"));
        } else if (name.equals("common")) {
            // The common and actions markers carry no attributes, not even a comment.
            ret =
                elementFactory.makeNopObject(
                    (short) ProrateRulebaseElement.COMMON_CODE,
                    "",
                    "",
                    "",
                    "",
                    "",
					"");
        } else if (name.equals("actions")) {
            ret =
                elementFactory.makeNopObject(
                    (short) ProrateRulebaseElement.ACTIONS_CODE,
                    "",
                    "",
                    "",
                    "",
                    "",
					"");
        }

        List retList = new Vector<List>();

        if (ret != null) {
            retList.add(ret);
        }

        Iterator i = children.iterator();

        while (i.hasNext()) {
            List list = (List)i.next();
            Iterator j = list.iterator();

            while (j.hasNext()) {
                Object pobj = j.next();
                retList.add(pobj);
            }
        }

        return retList;
    }

    /**
     * An end marker with only a comment; children are ignored.
     */
    @SuppressWarnings("unchecked")
	List
    createEnd(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret = elementFactory.makeEndObject(comment);

        List retList = new Vector<List>();

        retList.add(ret);

        return retList;
    }

    /**
     * Expects the children in the order test, then, else. The first child's whole list is passed
     * as the test, while the then and else lists are unpacked to their single objects. An if that
     * lacks any of the three children fails with IndexOutOfBoundsException, which read reports as
     * a ProrateRulebaseException.
     */
    @SuppressWarnings("unchecked")
	List
    createIf(Element element, List children) {

        List tests = (List)children.get(0);

        List thens = new Vector<List>();
        List thensPre = (List)children.get(1);
        Iterator thensIt = thensPre.iterator();

        while (thensIt.hasNext()) {
            // Each then statement arrived as a one-element list, and get(0) takes the object.
            Object pobj = ((List)thensIt.next()).get(0);
            thens.add(pobj);
        }

        List elses = new Vector<List>();
        List elsesPre = (List)children.get(2);
        Iterator elsesIt = elsesPre.iterator();

        while (elsesIt.hasNext()) {
            Object pobj = ((List)elsesIt.next()).get(0);
            elses.add(pobj);
        }

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret =
            elementFactory.makeTestObject(tests, thens, elses, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Collects the first object of each operand's list, in document order, for a logical and; an
     * and without operands gets an empty list.
     */
    @SuppressWarnings("unchecked")
	List
    createAnd(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        List args = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            args.add(pobj);
        }

        ProrateRulebaseElement ret = elementFactory.makeAndObject(args, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Same collection as in createAnd, for or.
     */
    @SuppressWarnings("unchecked")
	List
    createOr(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        List args = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            args.add(pobj);
        }

        ProrateRulebaseElement ret = elementFactory.makeOrObject(args, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Same collection as in createAnd, for judge.
     */
    @SuppressWarnings("unchecked")
	List
    createJudge(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        List args = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            args.add(pobj);
        }

        ProrateRulebaseElement ret = elementFactory.makeJudgeObject(args, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * The first child must be case-vars, whose variables become args. Every later child is a
     * branch, whose object goes into branchacts.
     */
    @SuppressWarnings("unchecked")
	List
    createSwitch(Element element, List children) {

        List args = new Vector<List>();
        List argsPre = (List)children.get(0);
        Iterator i = argsPre.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            args.add(pobj);
        }

        String comment = element.getAttributeValue("comment");

        List branchacts = new Vector<List>();

        Iterator childIt = children.iterator();

        boolean first = true; // for skip case-vars

        while (childIt.hasNext()) {
            List list = (List)childIt.next();

            // Null or empty child results are skipped but still clear the first flag, so an empty
            // case-vars list is passed over just as a filled one is.
            if (list == null || list.size() < 1) {
                first = false;
                continue;
            }

            Object pobj = list.get(0);

            // The first non-empty child is the case-vars list, and it is left out of branchacts.
            if (!first) {
                branchacts.add(pobj);
            }

            first = false;
        }

        ProrateRulebaseElement ret =
            elementFactory.makeSwitchObject(args, branchacts, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * The first child is branch-condition, whose cases become branches. Every other child is an
     * action taken by get(0), so each must have produced at least one object.
     */
    @SuppressWarnings("unchecked")
	List
    createBranch(Element element, List children) {

        List branches = new Vector<List>();
        List branchesPre = (List)children.get(0);
        Iterator i = branchesPre.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            branches.add(pobj);
        }

        String comment = element.getAttributeValue("comment");

        List actions = new Vector<List>();

        Iterator childIt = children.iterator();

        boolean first = true; // for skip branch-conditions

        while (childIt.hasNext()) {
            Object pobj = ((List)childIt.next()).get(0);

            if (!first) {
                actions.add(pobj);
            }

            first = false;
        }

        ProrateRulebaseElement ret =
            elementFactory.makeBranchObject(branches, actions, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * A case collects the first object of each child as its values.
     */
    @SuppressWarnings("unchecked")
	List
    createCase(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        List values = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            values.add(pobj);
        }

        ProrateRulebaseElement ret =
            elementFactory.makeCaseObject(values, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createTrue(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        // Children are ignored; only the comment attribute is read. createFalse below works the
        // same way.
        ProrateRulebaseElement ret = elementFactory.makeBoolObject(true, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createFalse(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret = elementFactory.makeBoolObject(false, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createReturn(Element element, List children) {

        // The returned value is the first child's object; any further children are ignored.
        ProrateRulebaseElement value =
            (ProrateRulebaseElement)((List)children.get(0)).get(0);

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret =
            elementFactory.makeReturnObject(value, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createPartcall(Element element, List children)
        throws ProrateRulebaseException {

        // A part call refers to another part rule only by its name attribute; nothing is looked up
        // or loaded here.
        String name = element.getAttributeValue("name");

        ProrateRulebaseElement ret =

            elementFactory.makePartcallObject(name, element.getAttributeValue("comment"));

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createMultival(Element element, List children) {

        // Collects the first object of each child, in order, as the alternative values.
        String comment = element.getAttributeValue("comment");

        List values = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            values.add(pobj);
        }

        ProrateRulebaseElement ret =
            elementFactory.makeMultivalObject(values, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createInterval(Element element, List children) {

        // low and high are the first two children, in that order. A third child is ignored, and
        // fewer than two children throw.
        ProrateRulebaseElement lowvalue =
            (ProrateRulebaseElement)((List)children.get(0)).get(0);
        ProrateRulebaseElement highvalue =
            (ProrateRulebaseElement)((List)children.get(1)).get(0);

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret =
            elementFactory.makeIntervalObject(lowvalue, highvalue, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createAmount(Element element, List children) {

        String currency = element.getAttributeValue("currency");

        String valueStr = element.getAttributeValue("value");
        // The value attribute is parsed as a double, so 12.5 gives 12.5. A missing attribute
        // throws NullPointerException and a non-numeric one throws NumberFormatException;
        // read(Reader, boolean) wraps both.
        double value = Double.parseDouble(valueStr);

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret =
            elementFactory.makeAmountObject(currency, value, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createPercent(Element element, List children) {

        ProrateRulebaseElement amount =
            (ProrateRulebaseElement)((List)children.get(0)).get(0);

        // The percentage comes from the number attribute, so number 25 gives 25.0, and it applies
        // to the first child's object.
        String percentStr = element.getAttributeValue("number");
        double percent = Double.parseDouble(percentStr);

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret =
            elementFactory.makePercentObject(percent, amount, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Maps reserved names that start with a dollar sign to their predefined variable codes; every
     * other name becomes an automatic variable that keeps its name. The name attribute must be
     * present, because equals is called on it.
     */
    @SuppressWarnings("unchecked")
	List
    createVar(Element element, List children) {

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
            // Any name not in the list above, such as total, falls through to here.
            regist = ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION;
        }

        ProrateRulebaseElement ret = null;

        // variable not predefined
        if (regist == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) {
            // Only automatic variables pass their name to the factory; predefined ones are
            // identified by their code alone.
            ret =
                elementFactory.makeVarAutoObject(regist, name, comment);
        } else {
            ret =
                elementFactory.makeVarObject(regist, comment);
        }

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Picks a function code from the name attribute and builds a function whose arguments are the
     * first objects of the children, in order. Apply_spa and Apply_apdp are handed to createApply,
     * and any name not listed becomes an external function call.
     */
    @SuppressWarnings("unchecked")
	List
    createFunc(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        String name = element.getAttributeValue("name");

        short regist = 0;

        // Set is also the name that createElement writes into extf-arg elements, so each extf
        // argument turns into a Set whose only argument is the variable.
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
            // Returned before the argument loop, because createApply collects its own arguments.
            return createApply(true, element, children);
        } else if (name.equals("Apply_apdp")) {
            return createApply(false, element, children);
        } else {
            // Names not in this chain, such as calls to extf rules, fall through to an external
            // call.
            regist = ProrateRulebaseElement.EXTERNAL_FUNCTION;
        }

        List args = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            args.add(pobj);
        }

        ProrateRulebaseElement ret = null;

        // external function
        if (regist == ProrateRulebaseElement.EXTERNAL_FUNCTION) {
            // An external call is passed to the factory together with the name of the element that
            // contains it, such as action-statement or set.
            Element parent = element.getParentElement();
            String parentName = parent.getName();

            ret =
                elementFactory.makeExternObject(
                    name,
                    parentName,
                    args,
                    comment);
        } else {
            ret =
                elementFactory.makeFuncObject(regist, args, comment);
        }

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * The first two children, when present, become carrier and tkCarrier. Either one is null when
     * absent, and extra children are ignored.
     */
    @SuppressWarnings("unchecked")
	List
    createApply(boolean isSPA, Element element, List children) {

        String comment = element.getAttributeValue("comment");

        List args = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            args.add(pobj);
        }

        ProrateRulebaseElement carrier = null;
        ProrateRulebaseElement tkCarrier = null;

        if (args.size() > 0) {
            carrier = (ProrateRulebaseElement)args.get(0);
        }

        if (args.size() > 1) {
            tkCarrier = (ProrateRulebaseElement)args.get(1);
        }

        ProrateRulebaseElement ret =
            elementFactory.makeApplyObject(isSPA, carrier, tkCarrier, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createNumber(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        String valueStr = element.getAttributeValue("value");
        // Parsed as in createAmount; a missing or non-numeric value throws, and read wraps the
        // exception.
        double value = Double.parseDouble(valueStr);

        ProrateRulebaseElement ret =
            elementFactory.makeNumberObject(value, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createDate(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        String monthStr = element.getAttributeValue("month");
        // Only month and day are read, with no year, and both must be integers: month 3 and day 15
        // give (3, 15). Non-numeric text throws NumberFormatException, which read wraps.
        short month = (short)Integer.parseInt(monthStr);

        String dayStr = element.getAttributeValue("day");
        short day = (short)Integer.parseInt(dayStr);

        ProrateRulebaseElement ret =
            elementFactory.makeDateObject(month, day, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createString(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        // The value attribute is copied as is; when it is missing, JDOM returns null and null
        // reaches the factory.
        String value = element.getAttributeValue("value");

        ProrateRulebaseElement ret =
            elementFactory.makeStringObject(value, comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    @SuppressWarnings("unchecked")
	List
    createPath(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        // Collects the path's parts as the first object of each child, in document order.
        List value = new Vector<List>();

        Iterator i = children.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            value.add(pobj);
        }

        ProrateRulebaseElement ret =
            elementFactory.makePathObject(value, comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Expects table-vars, table-conditions and amount-table as the first three children. One
     * variable is the column variable, while two are the row variable and then the column
     * variable. Likewise, one non-empty condition list gives column conditions, and two give row
     * conditions and then column conditions. The amounts are the first objects of amount-table's
     * children.
     */
    @SuppressWarnings("unchecked")
	List
    createTable(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        List vars = new Vector<List>();
        List varsPre = (List)children.get(0);
        Iterator i = varsPre.iterator();

        while (i.hasNext()) {
            Object pobj = ((List)i.next()).get(0);
            vars.add(pobj);
        }

        List conds = new Vector<List>();
        List condsPre = (List)children.get(1);

        Iterator condsIt = condsPre.iterator();

        while (condsIt.hasNext()) {
            List list = (List)condsIt.next();

            // Empty rows or cols lists are dropped, so a table whose rows list is empty is treated
            // as having only column conditions.
            if (list == null || list.size() < 1) {
                continue;
            }

            List objList = new Vector<List>();

            for (int j = 0; j < list.size(); j++) {
                // Each condition arrived as a one-element list inside rows or cols, and get(0)
                // takes the object.
                Object pobj = ((List)list.get(j)).get(0);
                objList.add(pobj);
            }

            conds.add(objList);
        }

        List tbls = new Vector<List>();
        List tblsPre = (List)children.get(2);
        Iterator tblsIt = tblsPre.iterator();

        while (tblsIt.hasNext()) {
            Object pobj = ((List)tblsIt.next()).get(0);
            tbls.add(pobj);
        }

        ProrateRulebaseElement prows = null;
        ProrateRulebaseElement pcols = null;
        List rows = null;
        List cols = null;

        // With vars [v1, v2], v1 labels the rows and v2 the columns; with [v] alone, v labels the
        // columns and prows stays null.
        if (vars.size() > 1) {
            prows = (ProrateRulebaseElement)vars.get(0);
            pcols = (ProrateRulebaseElement)vars.get(1);
        } else if (vars.size() == 1) {
            pcols = (ProrateRulebaseElement)vars.get(0);
        }

        // Condition lists beyond the second are ignored; with no conditions, rows and cols both
        // stay null.
        if (conds.size() > 1) {
            rows = new Vector<List>();
            cols = new Vector<List>();

            List rowsPre = (List)conds.get(0);
            Iterator rowsIt = rowsPre.iterator();

            while (rowsIt.hasNext()) {
                Object pobj = rowsIt.next();
                rows.add(pobj);
            }

            List colsPre = (List)conds.get(1);
            Iterator colsIt = colsPre.iterator();

            while (colsIt.hasNext()) {
                Object pobj = colsIt.next();
                cols.add(pobj);
            }
        } else if (conds.size() == 1) {
            cols = new Vector<List>();

            List colsPre = (List)conds.get(0);
            Iterator colsIt = colsPre.iterator();

            while (colsIt.hasNext()) {
                Object pobj = colsIt.next();
                cols.add(pobj);
            }
        }

        ProrateRulebaseElement ret =
            elementFactory.makeTableObject(
                prows,
                pcols,
                rows,
                cols,
                tbls,
                comment);
        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
     * Takes the object built for the statement's single child and calls setComment on it with the
     * statement's comment attribute. No new object is made, so the child object itself is
     * returned.
     */
    @SuppressWarnings("unchecked")
	List
    createStatement(Element element, List children) {

        String comment = element.getAttributeValue("comment");

        ProrateRulebaseElement ret =
            (ProrateRulebaseElement)((List)children.get(0)).get(0);

        ret.setComment(comment);

        List retList = new Vector<List>();
        retList.add(ret);

        return retList;
    }

    /**
        Set the filename; this makes sense only in situations where access to the 
        rule file is made by location name, not by streams.
    */
    public void
    setFilename(String theFilename) {

        filename = theFilename;
    }

    /**
      * Return the handle of the file name if it is the location by which the rule will be read.
      */
    public String
    getFilename() {

        return filename;
    }

    /**
      * The elementFactory associated with interpreting the rule elements which are returned
      * from read.
      */
    @Override
	public void
    setElementFactory(ProrateRulebaseElementFactory theFactory) {

        elementFactory = theFactory;
    }

    /**
      * The elementFactory for this instance.
      */
    public ProrateRulebaseElementFactory
    getElementFactory() {

        return elementFactory;
    }
 

    /**
     * Shared by every instance and static method; null before initialize.
     */
    public static List getRulebaseList() {
		return rulebaseList;
	}


    /**
     * Setting null makes the next initialize rebuild the index from the rule directory.
     */
    public static void setRulebaseList(List rulebaseList) {
		XmlRulebase.rulebaseList = rulebaseList;
	}


    /**
     * Only consulted by initialize, so changes take effect at the next rebuild. Indexes are tested
     * as Integer values.
     */
    public static List getSkipInitializeList() {
		return skipInitializeList;
	}


    public static void setSkipInitializeList(List skipInitializeList) {
		XmlRulebase.skipInitializeList = skipInitializeList;
	}


    public static java.io.InputStream getAdditionalPropertiesInputStream() {
		return additionalPropertiesInputStream;
	}


    /**
     * Must be set before initialize, and it is read only when no GNP_RULE_DIR system property is
     * set.
     */
    public static void setAdditionalPropertiesInputStream(
        java.io.InputStream propertiesInputStream) {
		XmlRulebase.additionalPropertiesInputStream = propertiesInputStream;
	}

    /**
     * Hand-off between the SAX callbacks in ruleInstall: startElement stores the extf rule here
     * and endElement throws it. Anonymous classes cannot assign the enclosing method's locals, so
     * this state lives in static fields shared by all calls; because initialize is synchronized,
     * its parses do not overlap.
     */
    static RuleFoundException ruleFoundException = null;
    /**
     * Argument names gathered for the extf being parsed. ruleInstall also copies the caught
     * exception's list back here before it builds the RuleElement.
     */
    static List extfArgs = null;
}
