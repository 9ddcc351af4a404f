/*
 * Drives the rule editor without a window on the sample rulebase, collecting every message it
 * shows. The tests edit models through their controllers' widgets and commands, then check the
 * results, save them and upload them.
 */
package jp.quadevex.gnp.prubae;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import com.sun.net.httpserver.HttpServer;

import jp.quadevex.gnp.rulebase.xml.XmlRulebase;
import jp.quadevex.stubs.RulebaseServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor without its window, on the sample rulebase (rulebase/). */
class PrubaeTest {

	Prubae editor;

	StringBuilder messages = new StringBuilder();

	@BeforeEach
	void start() throws Exception {
		this.editor = new Prubae() {
			public void showMessage(String message) {
				messages.append(message).append('\n');
			}
		};
		// This clears the static rulebase list, and the property is set before initialize, so each
		// test reads the list afresh.
		XmlRulebase.setRulebaseList(null);
		System.setProperty("GNP_RULE_DIR", "rulebase");
		this.editor.getReader().initialize();
	}

	PrubaeModelFunction section(int i) {
		return (PrubaeModelFunction) this.editor.getRule().getStatements().get(i);
	}

	/** J6, J7: open the SPA rule, change a value's function and constant, a comment, the count */
	@Test
	void editsAValueStatement() throws Exception {
		// A key with no SPA rule leaves no rule loaded and only reports the problem.
		this.editor.getReader().read("spa JL XX 20240601");
		assertNull(this.editor.getRule());
		assertTrue(this.messages.toString().contains("Apply_SPA(JL,XX,20240601): undefined SPA rule"));
		this.editor.getReader().read("spa JL NH 20240601");
		assertSame(this.editor.getRule(),
			((DefaultMutableTreeNode) this.editor.getTreeModel().getRoot()).getUserObject());
		PrubaeModelValueStatement set = (PrubaeModelValueStatement) section(0).getStatements().get(0);
		assertEquals("Set(base Pfm())", set.getStatement());
		// display opens the UI of the statement and of its values, so their controllers exist from
		// here on.
		this.editor.display(set);
		PrubaeControllerValueStatement pfm = (PrubaeControllerValueStatement)
			((PrubaeModel) set.getValues().get(1)).getController();
		// Picking number replaces Pfm() with 0.0. Typing in the number field and the comment field
		// then updates the model directly.
		pfm.getFunctionBox().setSelectedItem(pfm.getComboItem("number"));
		assertEquals("Set(base 0.0)", set.getStatement());
		pfm.getNumberField().setText("1.5");
		set.getController().getCommentField().setText("factor");
		this.editor.check();
		assertEquals("Set(base 1.5) factor", set.getStatement() + " " + set.getComment());
		assertTrue(this.messages.toString().endsWith("check: no errors\n"), this.messages.toString());
		PrubaeControllerValueStatement cntl = (PrubaeControllerValueStatement) set.getController();
		// Raising the count to 3 adds a third value, which check then rejects.
		cntl.getArgsCountField().setText("3");
		cntl.getArgsCountButton().doClick();
		assertEquals(3, set.getValues().size());
		this.editor.check();
		assertTrue(this.messages.toString().contains("in argument #3 of Set function"));
	}

	/** a picked variable keeps its own number; a picked function's arguments get their types */
	@Test
	void picksVariablesAndFunctions(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("PART(Rate).xml");
		// A minimal PART rule whose single set statement takes tax and rate; section 1 holds its
		// actions.
		Files.writeString(file, "<rule><part name=\"Rate\"><common /><actions><set name=\"Set\">"
			+ "<variable name=\"tax\" /><variable name=\"rate\" /></set></actions></part></rule>");
		this.editor.openFile(file.toString());
		PrubaeModelValueStatement set = (PrubaeModelValueStatement) section(1).getStatements().get(0);
		this.editor.display(set);
		PrubaeControllerValueStatement tax = (PrubaeControllerValueStatement)
			((PrubaeModel) set.getValues().get(0)).getController();
		// Picking rate switches the value to rate's own registration number.
		tax.getFunctionBox().setSelectedItem(tax.getComboItem("rate"));
		assertEquals(1537, ((PrubaeModel) set.getValues().get(0)).getRegist());
		PrubaeControllerValueStatement rate = (PrubaeControllerValueStatement)
			((PrubaeModel) set.getValues().get(1)).getController();
		rate.getFunctionBox().setSelectedItem(rate.getComboItem("Error"));
		List args = ((PrubaeModelValue) set.getValues().get(1)).getValues();
		assertEquals("number", ((PrubaeModelValue) args.get(0)).getRequiredType());
		assertEquals("string", ((PrubaeModelValue) args.get(1)).getRequiredType());
	}

	/** check: the EXTF Surcharge of the rulebase takes one argument */
	@Test
	void checksArgumentCounts() throws Exception {
		this.editor.getReader().read("spa JL NH 20250601");
		// The last leaf of the rule's tree is the Surcharge call.
		PrubaeModelValue surcharge = (PrubaeModelValue) this.editor.getRule().getController()
			.getTreeNode().getLastLeaf().getUserObject();
		assertEquals("Surcharge($FROM)", surcharge.getStatement());
		this.editor.check();
		assertTrue(this.messages.toString().endsWith("check: no errors\n"));
		surcharge.getValues().clear();
		this.editor.check();
		assertTrue(this.messages.toString().contains("illegal argument count in Surcharge function"));
	}

	/** tree edits: a new table row variable blanks the rows; copy, paste and delete a statement */
	@Test
	void editsTheTree() throws Exception {
		this.editor.getReader().read("spa JL NH 20240601");
		List actions = section(1).getStatements();
		PrubaeModelTable table = (PrubaeModelTable) ((PrubaeModelIf) actions.get(0)).getElses().get(0);
		PrubaeModel row = table.getVarRow();
		this.editor.display(row);
		PrubaeControllerValueStatement cntl = (PrubaeControllerValueStatement) row.getController();
		cntl.getFunctionBox().setSelectedItem(cntl.getComboItem("$FLIGHT"));
		// After the pick, the rows are fresh value statements, and the first row is also child 2
		// of the table's tree node.
		assertEquals("[$FLIGHT, $DATE] [ValueStatement, ValueStatement]", table.getVars() + " "
			+ table.getRows());
		assertSame(table.getRows().get(0), ((DefaultMutableTreeNode) table
			.getController().getTreeNode().getChildAt(2)).getUserObject());
		PrubaeController end = ((PrubaeModel) actions.get(1)).getController();
		// Copy then Paste on End adds a second End, and the section's tree node gains a child to
		// match.
		for (String command : new String[] { "Copy", "Paste" }) {
			end.actionPerformed(new ActionEvent(this, 0, command));
		}
		assertEquals("[Tokyo to Osaka, End, End]", actions.toString());
		assertEquals(3, section(1).getController().getTreeNode().getChildCount());
		end.actionPerformed(new ActionEvent(this, 0, "Delete"));
		assertEquals("[Tokyo to Osaka, End]", actions.toString());
		assertEquals(2, section(1).getController().getTreeNode().getChildCount());
	}

	/** J8: save, open the saved file again, upload to the rulebase server */
	@Test
	void savesAndUploads(@TempDir Path dir) throws Exception {
		this.editor.getReader().read("part Tax");
		this.editor.getRule().setComment("saved");
		Path file = dir.resolve("PART(Tax).xml");
		// Saving and reopening must keep the comment and make the saved path the editor's file
		// name.
		this.editor.save(file.toString());
		this.editor.openFile(file.toString());
		assertEquals("saved", this.editor.getRule().getComment());
		assertEquals(file.toString(), this.editor.getFileName());
		// The server's real port is read from its address, and the property is cleared in finally
		// so later tests do not see it.
		HttpServer server = RulebaseServer.start(0, dir.resolve("server").toString());
		try {
			System.setProperty("GNP_RULE_URL", "http://127.0.0.1:" + server.getAddress().getPort());
			this.editor.upload();
		} finally {
			System.clearProperty("GNP_RULE_URL");
			server.stop(0);
		}
		// The upload lands under part/ with the file's base name.
		assertEquals(Files.readString(file), Files.readString(dir.resolve("server/part/PART(Tax).xml")));
	}

}
