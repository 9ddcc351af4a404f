/*
 * Runs a Swing editor for prorate rule bases: the constructor loads four function tables from the
 * tables.lisp resource and wires the reader and writer back to the editor, and main opens the
 * window on the event thread once the reader is initialized. When a rule is opened through
 * setRule, the value and variable tables are extended with the rule's auto variables and the rule
 * base's value EXTFs, and a JTree of the rule's models is built; the selected model's view is then
 * shown in the main panel. Edits move from a view to its model only through update(), which
 * display, refresh, check, save and upload all reach before they act.
 */
package jp.quadevex.gnp.prubae;

import gnu.lists.LList;
import gnu.math.IntNum;
import gnu.text.SyntaxException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.quadevex.glj.lisp.Lisp;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseException;
import jp.quadevex.gnp.rulebase.xml.XmlRulebaseWriter;

/**
 * PRUBAE: ルールベースエディタ。
 * ルールのモデルのツリー, 選んだモデルの編集パネル, メッセージ欄と, 関数表を持つ。
 * ウィンドウはshow()で作るので, 関数表とモデルはウィンドウなしでも動く。
 */
public class Prubae
	implements ActionListener, TreeSelectionListener
{

	/** 起動: 環境変数のGNP_RULE_DIR, GNP_RULE_URLをシステムプロパティとして渡し, ルールベースを初期化してウィンドウを開く */
	public static void main(String[] args) throws Exception {
		// A value given with -D wins; the environment is copied only when the property is unset
		// and the variable exists.
		for (String key : new String[] { "GNP_RULE_DIR", "GNP_RULE_URL" }) {
			if (System.getProperty(key) == null && System.getenv(key) != null) {
				System.setProperty(key, System.getenv(key));
			}
		}
		final Prubae editor = new Prubae();
		// The reader is initialized on the main thread before any window exists, so a failure here
		// ends main with the exception.
		editor.getReader().initialize();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editor.show();
			}
		});
	}

	/** 関数表を読み, ツリー, パネル, リーダとライタを作る */
	public Prubae() throws IOException, SyntaxException {
		// The resource must sit beside this class; it is read as UTF-8 and must hold at least four
		// lists, in the order values, variables, constants, settable variables.
		LList tables = Lisp.read(new InputStreamReader(
			Prubae.class.getResourceAsStream("tables.lisp"), "UTF-8"));
		// The base copies stay fixed so that setRule rebuilds the working lists from them for each
		// rule instead of appending to the previous rule's additions.
		this.baseValueList = this.valueList = (LList) tables.get(0);
		this.baseVarList = this.varList = (LList) tables.get(1);
		this.constList = (LList) tables.get(2);
		this.settablevarList = (LList) tables.get(3);
		this.reader.setEditor(this);
		this.writer.setEditor(this);
		this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
		this.messageArea.setEditable(false);
		this.tree.addTreeSelectionListener(this);
		// Both press and release are checked because platforms differ in which of the two is the
		// popup trigger.
		this.tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
	}

	/** ウィンドウを作って表示する */
	void show() {
		// Each menu item's text is also its action command, so actionPerformed matches these exact
		// strings; renaming an item needs the same change there.
		this.frame = new JFrame("PRUBAE");
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("File");
		String[] items = { "Open SPA", "Open APDP", "Open EXTF", "Open PART", "Open File", "Check",
			"Save", "Save As", "Upload" };
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = new JMenuItem(items[i]);
			item.addActionListener(this);
			menu.add(item);
		}
		bar.add(menu);
		this.frame.setJMenuBar(bar);
		JPanel top = new JPanel(new BorderLayout());
		top.add(this.mainPanel, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.tree),
			new JScrollPane(top));
		split.setDividerLocation(320);
		this.frame.getContentPane().add(split, BorderLayout.CENTER);
		this.frame.getContentPane().add(new JScrollPane(this.messageArea), BorderLayout.SOUTH);
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.setSize(1000, 650);
		this.frame.setVisible(true);
	}

	/** メニューの処理。エラーはメッセージ欄に出す */
	public void actionPerformed(ActionEvent e) {
		// Every branch runs inside one try, so any exception, such as a NullPointerException from
		// Check with no rule open, ends up as a line in the message area.
		String command = e.getActionCommand();
		try {
			if (command.equals("Open SPA")) {
				this.open("spa", "SPA: carrier tkCarrier issueDate(yyyyMMdd)");
			} else if (command.equals("Open APDP")) {
				this.open("apdp", "APDP: carrier issueDate(yyyyMMdd)");
			} else if (command.equals("Open EXTF") || command.equals("Open PART")) {
				List names = new Vector();
				if (command.equals("Open PART")) {
					names.addAll(this.reader.getAllParts());
				} else {
					// Each EXTF entry is a list whose first element is the name, so the choices
					// are the names of the action, judge and value EXTFs in that order; PART
					// entries are used as they are.
					List extfs = new Vector(this.reader.getAllActionExtfs());
					extfs.addAll(this.reader.getAllJudgeExtfs());
					extfs.addAll(this.reader.getAllValueExtfs());
					for (int i = 0; i < extfs.size(); i++) {
						names.add(((List) extfs.get(i)).get(0));
					}
				}
				Object name = JOptionPane.showInputDialog(this.frame, command, "PRUBAE",
					JOptionPane.QUESTION_MESSAGE, null, names.toArray(), null);
				if (name != null) {
					// substring(5) drops "Open ", so "Open EXTF" with name F reads "extf F", the
					// same kind-then-key form that open() builds.
					this.reader.read(command.substring(5).toLowerCase() + " " + name);
				}
			} else if (command.equals("Open File")) {
				JFileChooser chooser = new JFileChooser(".");
				if (chooser.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION) {
					this.openFile(chooser.getSelectedFile().getPath());
				}
			} else if (command.equals("Check")) {
				this.check();
			} else if (command.equals("Save")) {
				this.save(null);
			} else if (command.equals("Save As")) {
				JFileChooser chooser = new JFileChooser(".");
				if (chooser.showSaveDialog(this.frame) == JFileChooser.APPROVE_OPTION) {
					this.save(chooser.getSelectedFile().getPath());
				}
			} else if (command.equals("Upload")) {
				this.upload();
			}
		} catch (Exception ex) {
			this.showMessage(command + ": " + ex);
		}
	}

	/** キーを尋ねてルールベースからルールを開く */
	private void open(String kind, String prompt) {
		// Cancel gives null and nothing is read; only the ends of the key are trimmed.
		String key = JOptionPane.showInputDialog(this.frame, prompt);
		if (key != null) {
			this.reader.read(kind + " " + key.trim());
		}
	}

	/** ルールのファイルを開く */
	void openFile(String file) throws IOException {
		// The rule is compared by identity: the path becomes the file name only if read replaced
		// the rule, so a read that opens nothing leaves the old name.
		PrubaeModelFunction old = this.rule;
		this.reader.read(new FileReader(file));
		if (this.rule != old) {
			this.fileName = file;
		}
	}

	/** ルールをチェックし, エラーを表示する */
	void check() {
		// refresh runs first so that the input of the shown view is in the model; with no rule
		// open, rule.check throws NullPointerException.
		this.refresh();
		List<String> errors = new Vector<String>();
		this.rule.check(errors);
		this.showMessage(errors.isEmpty() ? "check: no errors"
			: "check:\n  " + String.join("\n  ", errors));
	}

	/** ルールをXMLにしてファイルに書く。fileがnullならルールのファイルに書く */
	void save(String file) throws ProrateRulebaseException {
		// A null file leaves fileName as it was; a chosen file replaces it before writing and
		// stays for later saves.
		if (file != null) {
			this.fileName = file;
		}
		this.writer.write(this.toXml());
		this.showMessage("saved " + this.fileName);
	}

	/** ルールをXMLにしてルールベースサーバに送る */
	void upload() throws ProrateRulebaseException {
		this.writer.upload(this.toXml());
	}

	/**
	 * Refreshing first puts pending view input into the model before XmlRulebaseWriter walks it.
	 */
	private String toXml() throws ProrateRulebaseException {
		this.refresh();
		XmlRulebaseWriter xml = new XmlRulebaseWriter();
		xml.write(this.rule);
		return xml.toString();
	}

	/** 表示中のビューの入力をモデルに戻し, そのノードの表示を直す */
	private void update() {
		// view is null before the first display and right after setRule, when there is nothing to
		// push back.
		if (this.view != null) {
			this.view.getController().update();
			this.treeModel.nodeChanged(this.view.getController().getTreeNode());
		}
	}

	/**
	 * 読んだルールを開く: ルールの自動変数とルールベースの値のEXTFを関数表に加え, ツリーを作る。
	 */
	public void setRule(PrubaeModelFunction theRule, String theFileName) {
		this.rule = theRule;
		this.fileName = theFileName;
		// Auto variables are numbered in the order they are first found: names x and y get
		// AUTO_VARIABLE_INITIAL_CODE + 0 and + 1.
		List names = new Vector();
		this.collectAutos(theRule, names);
		List autos = new Vector();
		for (int i = 0; i < names.size(); i++) {
			autos.add(this.entry(ProrateRulebaseElement.AUTO_VARIABLE_INITIAL_CODE + i, (String) names.get(i), 0));
		}
		List extfs = new Vector();
		List values = this.reader.getAllValueExtfs();
		for (int i = 0; i < values.size(); i++) {
			List extf = (List) values.get(i);
			// The first element of a value EXTF list is its name, so (F a b) becomes an entry for
			// F taking 2 arguments.
			extfs.add(this.entry(ProrateRulebaseElement.EXTERNAL_FUNCTION, (String) extf.get(0), extf.size() - 1));
		}
		// Appending to the base lists drops the auto variables and EXTFs that were added for the
		// previously opened rule.
		this.valueList = Lisp.append(this.baseValueList, LList.makeList(extfs));
		this.varList = Lisp.append(this.baseVarList, LList.makeList(autos));
		// Dropping the old view first keeps update() from writing the old rule's view back once
		// the tree shows the new rule.
		this.view = null;
		this.treeModel.setRoot(this.makeNode(theRule));
		this.expand(theRule);
		this.showView();
		this.showMessage("opened " + theRule + ((theFileName != null) ? " : " + theFileName : ""));
	}

	/** 関数表の項目 (登録番号 表示 項目名 any 引数の数) */
	private LList entry(int regist, String item, int nargs) {
		return LList.makeList(Arrays.asList(new IntNum(regist), item, item, "any", new IntNum(nargs)));
	}

	/** モデルとその子孫の自動変数の名前を集める */
	private void collectAutos(PrubaeModel model, List names) {
		// A value statement counts when its regist has every bit of AUTO_VARIABLE_SPECIFICATION
		// set; contains() keeps each name once, at its first position.
		if (model instanceof PrubaeModelValueStatement
			&& (model.getRegist() & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION) == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION
			&& !names.contains(((PrubaeModelValue) model).getStatement())) {
			names.add(((PrubaeModelValue) model).getStatement());
		}
		// Value models are walked through their values and other models through their child lists;
		// null lists are skipped, and elements that are not models are ignored.
		List[] lists = (model instanceof PrubaeModelValue)
			? new List[] { ((PrubaeModelValue) model).getValues() } : model.getChildLists();
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; lists[i] != null && j < lists[i].size(); j++) {
				if (lists[i].get(j) instanceof PrubaeModel) {
					this.collectAutos((PrubaeModel) lists[i].get(j), names);
				}
			}
		}
	}

	/** モデルのUIを開き, そのノードと子のノードを作る */
	private DefaultMutableTreeNode makeNode(PrubaeModel model) {
		// openUI runs only for a model without a controller, so rebuilding a subtree in reload
		// reuses the existing controllers and only rebinds them to the new nodes.
		if (model instanceof PrubaeModelValueStatement) {
			((PrubaeModelValueStatement) model).updateStatement();
		}
		if (model.getController() == null) {
			model.openUI();
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(model);
		model.getController().setTreeNode(node);
		this.addChildNodes(node, model);
		return node;
	}

	private void addChildNodes(DefaultMutableTreeNode node, PrubaeModel model) {
		// Unlike in collectAutos, every child list here must be non-null; non-model elements such
		// as strings get no node.
		List[] lists = model.getChildLists();
		for (int i = 0; i < lists.length; i++) {
			for (int j = 0; j < lists[i].size(); j++) {
				if (lists[i].get(j) instanceof PrubaeModel) {
					node.add(this.makeNode((PrubaeModel) lists[i].get(j)));
				}
			}
		}
	}

	/** モデルの子のリストが変わったとき, そのノードの子を作り直す */
	void reload(PrubaeModel model) {
		DefaultMutableTreeNode node = model.getController().getTreeNode();
		// The old child nodes are dropped and rebuilt from the model's current lists;
		// nodeStructureChanged then tells the JTree to reread that subtree.
		node.removeAllChildren();
		this.addChildNodes(node, model);
		this.treeModel.nodeStructureChanged(node);
		this.expand(model);
		this.showView();
	}

	private void expand(PrubaeModel model) {
		Enumeration e = model.getController().getTreeNode().breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			this.tree.expandPath(new TreePath(((DefaultMutableTreeNode) e.nextElement()).getPath()));
		}
	}

	/** ツリーでノードが選ばれたとき, そのモデルを表示する */
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
		// Selections made by setTreeSelection are ignored here, as are events that clear the
		// selection.
		if (!this.selecting && node != null) {
			this.display((PrubaeModel) node.getUserObject());
		}
	}

	/** 前のビューの入力をモデルに戻し, モデルのビューを表示する */
	void display(PrubaeModel model) {
		// The previous view's input goes into its model before the new model's view is displayed,
		// so switching nodes does not lose edits.
		this.update();
		model.getView().display();
		this.showView();
	}

	/** 右クリックでノードを選び, そのコントローラのメニューを出す */
	private void popup(MouseEvent e) {
		TreePath path = this.tree.getPathForLocation(e.getX(), e.getY());
		if (e.isPopupTrigger() && path != null) {
			// Selecting the clicked node first fires valueChanged, so the node's view is shown
			// before its menu opens.
			this.tree.setSelectionPath(path);
			PrubaeModel model = (PrubaeModel) ((DefaultMutableTreeNode) path.getLastPathComponent())
				.getUserObject();
			JPopupMenu menu = model.getController().getPopupMenu();
			if (menu != null) {
				menu.show(this.tree, e.getX(), e.getY());
			}
		}
	}

	/** 入力の変化に合わせて, 文とツリーと表示を更新する */
	public void refresh() {
		if (this.view != null) {
			this.update();
			this.view.display();
			this.showView();
		}
	}

	/** メインパネルに, ビューのコメント欄とパネルを置く */
	private void showView() {
		this.mainPanel.removeAll();
		if (this.view != null) {
			JPanel commentPanel = new JPanel();
			commentPanel.add(new JLabel("Comment : "));
			commentPanel.add(this.view.getController().getCommentField());
			this.mainPanel.add(commentPanel);
			this.mainPanel.add(this.view.getController().getPanel());
		}
		this.mainPanel.revalidate();
		this.mainPanel.repaint();
	}

	/** メッセージ欄に出す */
	public void showMessage(String message) {
		this.messageArea.append(message + "\n");
		this.messageArea.setCaretPosition(this.messageArea.getDocument().getLength());
	}

	/** ビューの表示から呼ばれる。メインパネルにはshowView()で置く */
	public void setView(PrubaeView theView) {
		this.view = theView;
	}

	/** ノードを選択する (選択による再表示はしない) */
	public void setTreeSelection(DefaultMutableTreeNode node) {
		// The flag is set only around the call because the tree fires valueChanged synchronously
		// within setSelectionPath.
		this.selecting = true;
		this.tree.setSelectionPath(new TreePath(node.getPath()));
		this.selecting = false;
	}

	public LList getValueList() {
		return this.valueList;
	}

	public LList getVarList() {
		return this.varList;
	}

	public LList getConstList() {
		return this.constList;
	}

	public LList getSettablevarList() {
		return this.settablevarList;
	}

	public JComponent getMainPanel() {
		return this.mainPanel;
	}

	public DefaultTreeModel getTreeModel() {
		return this.treeModel;
	}

	public PrubaeModelFunction getRule() {
		return this.rule;
	}

	public String getFileName() {
		return this.fileName;
	}

	public PrubaeReader getReader() {
		return this.reader;
	}

	public PrubaeModel getClipboard() {
		return this.clipboard;
	}

	public void setClipboard(PrubaeModel theClipboard) {
		this.clipboard = theClipboard;
	}

	/** 関数表: 値 (関数), 変数, 定数, 代入可能変数 */
	private LList baseValueList;

	private LList baseVarList;

	/**
	 * Working copies: the base lists plus the open rule's value EXTFs, and plus its auto
	 * variables.
	 */
	private LList valueList;

	private LList varList;

	private LList constList;

	private LList settablevarList;

	/** 開いているルールとそのファイル (またはURL) */
	private PrubaeModelFunction rule = null;

	private String fileName = null;

	/** コピーしたモデル */
	private PrubaeModel clipboard = null;

	/** 表示中のビュー */
	private PrubaeView view = null;

	private PrubaeReader reader = new PrubaeReaderXml();

	private PrubaeWriter writer = new PrubaeWriterXml();

	private JFrame frame = null;

	private DefaultTreeModel treeModel = new DefaultTreeModel(null);

	private JTree tree = new JTree(this.treeModel);

	private JPanel mainPanel = new JPanel();

	private JTextArea messageArea = new JTextArea(6, 80);

	/** setTreeSelection中はツリーの選択で再表示しない */
	private boolean selecting = false;

}
