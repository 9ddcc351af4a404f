/*
 * Checks that the XML rulebase classes read, select and write the sample rules under rulebase/.
 * XmlRulebase keeps a static rulebase list shared by every instance. Each test clears it with
 * setRulebaseList(null), points it at a source (the GNP_RULE_DIR property or the stub server's
 * URL), calls initialize, and then reads through new instances. checkRulebase holds the assertions
 * shared by the directory test and the server test, and write and count support the round-trip
 * test.
 */
package jp.quadevex.gnp.rulebase.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.sun.net.httpserver.HttpServer;

import jp.quadevex.gnp.prubae.PrubaeElementFactory;
import jp.quadevex.gnp.prubae.PrubaeModel;
import jp.quadevex.gnp.prubae.PrubaeModelFunction;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.stubs.RulebaseServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sample rulebase (rulebase/) through XmlRulebase, XmlRulebaseUrl and XmlRulebaseWriter. */
class XmlRulebaseTest {

    /**
     * One factory, built with null, serves every test; rule() uses it to turn the element list
     * that read returns into a PrubaeModelFunction.
     */
    static final PrubaeElementFactory FACTORY = new PrubaeElementFactory(null);

    @Test
    void readsTheSampleDirectory() throws Exception {
        // Clears the static list that an earlier test may have left before the rule directory is
        // set and loaded.
        XmlRulebase.setRulebaseList(null);
        System.setProperty("GNP_RULE_DIR", "rulebase");
        XmlRulebase.initialize();
        checkRulebase(new XmlRulebase());
    }

    @Test
    void readsTheSampleThroughTheServer() throws Exception {
        HttpServer server = RulebaseServer.start(0, "rulebase");
        try {
            XmlRulebase.setRulebaseList(null);
            XmlRulebaseUrl.initialize("http://127.0.0.1:" + server.getAddress().getPort());
            checkRulebase(new XmlRulebaseUrl());
        } finally {
            server.stop(0);
            // Clears the list again, so later tests do not keep reading through a stopped server.
            XmlRulebase.setRulebaseList(null);
        }
    }

    /** an EXTF rule with no extf-args takes no arguments, nor those of the file before it */
    @Test
    void readsAnExtfWithoutArguments(@TempDir Path dir) throws Exception {
        // The spa, apdp and part directories stay empty beside extf, so the two EXTF files are the
        // only rules.
        for (String rule : new String[] { "spa", "apdp", "part" }) {
            Files.createDirectories(dir.resolve(rule));
        }
        Path extf = Files.createDirectories(dir.resolve("extf"));
        Files.writeString(extf.resolve("EXTF(Area).xml"), "<rule><extf name=\"Area\" type=\"value\">"
            + "<extf-args><extf-arg name=\"city\" /></extf-args><common /><actions /></extf></rule>");
        Files.writeString(extf.resolve("EXTF(Today).xml"), "<rule><extf name=\"Today\" type=\"value\">"
            + "<common /><actions /></extf></rule>");
        try {
            XmlRulebase.setRulebaseList(null);
            System.setProperty("GNP_RULE_DIR", dir.toString());
            XmlRulebase.initialize();
            // Area keeps its one argument, city; Today must show none, and would read [Today,
            // city] if Area's arguments carried over.
            assertEquals("[[Area, city], [Today]]", "" + XmlRulebase.getAllValueExtfs());
        } finally {
            XmlRulebase.setRulebaseList(null);
        }
    }

    /** SPA and APDP rules selected in several threads at once: each thread finds the rule of its date */
    @Test
    void selectsInSeveralThreads() throws Exception {
        XmlRulebase.setRulebaseList(null);
        System.setProperty("GNP_RULE_DIR", "rulebase");
        XmlRulebase.initialize();
        // Four jobs: even t reads the 2024 date and expects SPA(JL,NH,1).xml, odd t reads 2025 and
        // expects SPA(JL,NH,2).xml.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Callable<String>> jobs = new Vector<>();
        for (int t = 0; t < 4; t++) {
            String date = (t % 2 == 0) ? "20240601" : "20250601";
            String file = (t % 2 == 0) ? "SPA(JL,NH,1).xml" : "SPA(JL,NH,2).xml";
            jobs.add(() -> {
                XmlRulebase rb = new XmlRulebase();
                for (int i = 0; i < 2000; i++) {
                    if (!rb.selectSPA("JL", "NH", date) || !rb.getFilename().endsWith(file)
                        || !rb.selectAPDP("JL", date)) {
                        // On the first wrong selection the job returns the date plus the selected
                        // file name; otherwise it returns the date alone after 2000 rounds.
                        return date + " : " + rb.getFilename();
                    }
                }
                return date;
            });
        }
        try {
            for (Future<String> result : pool.invokeAll(jobs)) {
                // A result of digits only means success; a failure string contains " : " and
                // becomes the assertion message.
                assertTrue(result.get().matches("\\d+"), result.get());
            }
        } finally {
            pool.shutdown();
        }
    }

    void checkRulebase(XmlRulebase rb) throws Exception {
        rb.setElementFactory(FACTORY);
        assertEquals("[[Notify]][[Stopover, route]][[Surcharge, origin]][Tax]",
            "" + XmlRulebase.getAllActionExtfs() + XmlRulebase.getAllJudgeExtfs()
                + XmlRulebase.getAllValueExtfs() + XmlRulebase.getAllParts());
        // JL on NH has an SPA rule for 2024 and one for 2025; the APDP rule of JL spans both
        assertEquals("20240101", rule(rb.read(true, "JL", "NH", "20240601", false)).getValidStart());
        PrubaeModelFunction spa = rule(rb.read(true, "JL", "NH", "20250601", false));
        assertEquals("JL NH 20250101 20251231", spa.getName() + " " + spa.getTkCarrier() + " "
            + spa.getValidStart() + " " + spa.getValidEnd());
        assertEquals(2, spa.getStatements().size()); // COMMON, ACTIONS
        // With false and an empty second carrier, read returns JL's APDP rule, and the 2025 date
        // still finds the rule that starts in 2024.
        assertEquals("20240101", rule(rb.read(false, "JL", "", "20250601", false)).getValidStart());
        // outside every window, or an unknown carrier: the error object alone
        for (List errors : List.of(rb.read(true, "JL", "NH", "20230601", false),
            rb.read(true, "XX", "NH", "20240601", false), rb.read(false, "JL", "", "20260101", false))) {
            // Each of the three failing reads returns a one-element list whose element is
            // registered as Error_FUNCTION.
            assertEquals(1, errors.size());
            assertEquals(ProrateRulebaseElement.Error_FUNCTION, ((PrubaeModel) errors.get(0)).getRegist());
        }
        // The read() with no arguments that follows returns the rule this select chose.
        assertTrue(rb.selectEXTF("Stopover"));
        PrubaeModelFunction extf = rule(rb.read());
        assertEquals("Stopover judge 3", extf.getName() + " " + extf.getExtfType() + " "
            + extf.getStatements().size()); // Set(route), COMMON, ACTIONS
        assertTrue(rb.selectPART("Tax"));
        assertEquals("Tax", rule(rb.read()).getName());
        assertFalse(rb.selectEXTF("Nothing"));
        assertFalse(rb.selectPART("Nothing"));
    }

    /** Every sample rule, written out, keeps its elements and attributes and reads back the same. */
    @Test
    void writesWhatItReads() throws Exception {
        for (File dir : new File("rulebase").listFiles()) {
            for (File file : dir.listFiles()) {
                String original = Files.readString(file.toPath());
                String xml = write(original);
                // action-statement and judge-statement hand their comment to their statement
                assertEquals(count(original, "<(?![/?]|\\w+-statement)"), count(xml, "<(?![/?])"), xml);
                assertEquals(count(original, "=\""), count(xml, "=\""), xml);
                // Writing the written text a second time must give the same string, so the
                // writer's output is stable.
                assertEquals(xml, write(xml));
            }
        }
    }

    static PrubaeModelFunction rule(List elements) {
        return FACTORY.makeRuleObject(elements);
    }

    static String write(String xml) throws Exception {
        XmlRulebase rb = new XmlRulebase();
        rb.setElementFactory(FACTORY);
        XmlRulebaseWriter writer = new XmlRulebaseWriter();
        // The cast picks the read overload that parses the given text instead of a selected rule.
        writer.write(rule(rb.read((Reader) new StringReader(xml))));
        return writer.toString();
    }

    static int count(String text, String regex) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
        // "x<" split on "<" gives "x" and "", so one match.
        return text.split(regex, -1).length - 1;
    }
}
