/*
 * Builds and drives the Swing editing panel for one value-statement node of a rule model. A combo
 * box lists the editor's functions, variables, constants and settable variables whose type fits
 * the node, and small hidden entry panels take literal numbers, dates, strings and amounts.
 * Choosing a combo item goes through actionPerformed to select, which clears the model's children,
 * records the new code and calls constset to show the matching entry panel and reserve value
 * slots. update later copies that panel's text back into those same slots at index 0 and 1.
 * createPanel recurses into child values and gives each a required type from the editor's entry
 * for this node, and for variable-argument functions the count field and INPUT button go to
 * updateArgsCount, which adds or removes children at the end of the values list.
 */
package jp.quadevex.gnp.prubae;

import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.math.IntNum;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.quadevex.glj.lisp.Lisp;
import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;

/**
 * Every method that touches the model casts getModel() to PrubaeModelValueStatement, so this
 * controller works only with that model type; its Swing components exist from createButtons until
 * destroyPanel, and most methods use them without null checks.
 */
public class PrubaeControllerValueStatement extends PrubaeController {

    /**
     * Read-only field beside the "Value : " label; nothing in this class sets its text.
     */
    private JTextField statementField;
    /**
     * Combo box of PrubaeComboItem entries; its action command is switched between "select
     * function" and "nop" to turn selection handling on or off.
     */
    private JComboBox functionBox;
    /**
     * Each entry panel below stays hidden until constset shows the one matching the chosen type,
     * and update reads the fields of a panel only while it is visible.
     */
    private JPanel numberPanel;
    private JTextField numberField;
    private JPanel datePanel;
    private JTextField monthField;
    private JTextField dayField;
    private JPanel stringPanel;
    private JTextField stringField;
    private JPanel amountPanel;
    private JTextField currencyField;
    private JTextField amountField;
    private JPanel argsCountPanel;
    private JLabel argsCountLabel;
    private JTextField argsCountField;
    private JButton argsCountButton;
    /**
     * Number of variable arguments added so far through the count field; updateArgsCount hands the
     * span between the old and new count to addArguments or removeArguments, and select resets it
     * to 0 after clearing the children.
     */
    private int argsCount = 0;

    /**
     * Mirrors the combo box contents in the same order, starting with the empty placeholder item,
     * so getComboItem can find items by item string.
     */
    private List<PrubaeComboItem> comboItems;

    /**
     * Creates every component and adds it to the base panel in display order: value row, function
     * combo box, then the number, date, string, amount and argument-count panels, all hidden. The
     * combo box gets no listener here; createPanel adds it after filling the items. The INPUT
     * button is wired at once and sends "set args" into actionPerformed.
     */
    protected void createButtons() {
setStatementField( new JTextField( "", 16 ) );
getStatementField().setEditable( false );
JPanel valuePanel = new JPanel();
valuePanel.setLayout( new BoxLayout( valuePanel, BoxLayout.X_AXIS ) );
JLabel valueLabel = new JLabel( "Value : " );
valuePanel.add( valueLabel );
valuePanel.add( getStatementField() );
getPanel().add( valuePanel );
setFunctionBox( new JComboBox<PrubaeComboItem>() );
getFunctionBox().setMaximumRowCount( 4 );
// Starts with the same command that activateSelection sets, so selection is handled by default.
getFunctionBox().setActionCommand( "select function" );
getPanel().add( getFunctionBox() );
// 数値定数用GUI
setNumberPanel( new JPanel() );
setNumberField( new JTextField( "", 4 ) );
JLabel numberLabel = new JLabel( "NUMBER" );
getNumberPanel().setLayout( new BoxLayout( getNumberPanel(), BoxLayout.X_AXIS ) );
getNumberPanel().add( numberLabel );
getNumberPanel().add( getNumberField() );
getNumberPanel().setVisible( false );
getPanel().add( getNumberPanel() );
// 日付定数用GUI
setDatePanel( new JPanel() );
setMonthField( new JTextField( "", 4 ) );
setDayField( new JTextField( "", 4 ) );
JLabel dateLabel = new JLabel( "DATE" );
JLabel date2Label = new JLabel( "/" );
getDatePanel().setLayout( new BoxLayout( getDatePanel(), BoxLayout.X_AXIS ) );
getDatePanel().add( dateLabel );
getDatePanel().add( getMonthField() );
getDatePanel().add( date2Label );
getDatePanel().add( getDayField() );
getDatePanel().setVisible( false );
getPanel().add( getDatePanel() );
// 文字列定数用GUI
setStringPanel( new JPanel() );
setStringField( new JTextField( "", 4 ) );
JLabel stringLabel = new JLabel( "STRING" );
getStringPanel().setLayout( new BoxLayout( getStringPanel(), BoxLayout.X_AXIS ) );
getStringPanel().add( stringLabel );
getStringPanel().add( getStringField() );
getStringPanel().setVisible( false );
getPanel().add( getStringPanel() );
// 金額定数用GUI
setAmountPanel( new JPanel() );
setCurrencyField( new JTextField( "", 4 ) );
setAmountField( new JTextField( "", 4 ) );
JLabel amountLabel = new JLabel( "AMOUNT" );
getAmountPanel().setLayout( new BoxLayout( getAmountPanel(), BoxLayout.X_AXIS ) );
getAmountPanel().add( amountLabel );
getAmountPanel().add( getCurrencyField() );
getAmountPanel().add( getAmountField() );
getAmountPanel().setVisible( false );
getPanel().add( getAmountPanel() );
// 可変引数用GUI
setArgsCountPanel( new JPanel() );
setArgsCountLabel( new JLabel( "COUNT" ) );
setArgsCountField( new JTextField( "", 4 ) );
setArgsCountButton( new JButton( "INPUT" ) );
getArgsCountButton().setActionCommand( "set args" );
getArgsCountButton().addActionListener( this );
getArgsCountPanel().setLayout( new BoxLayout( getArgsCountPanel(), BoxLayout.X_AXIS ) );
getArgsCountPanel().add( argsCountLabel );
getArgsCountPanel().add( getArgsCountField() );
getArgsCountPanel().add( argsCountButton );
getArgsCountPanel().setVisible( false );
getPanel().add( getArgsCountPanel() );
getPanel().setBorder( BorderFactory.createEmptyBorder( 5, 20, 0, 0 ) );
    }

    /*
     * 初期化
     */
    @Override
    public void initialize() {
        // Does nothing; the components are built in createPanel instead.
        ;
    }

    /**
     * 入力欄の値をモデルに反映
     */
    @Override
    public void update() {
        // Only visible entry panels are read, and the indexes match those constset appended:
        // number and string use index 0, date uses 0 for month and 1 for day, amount uses 0 for
        // currency and 1 for the amount. set() replaces rather than appends, so the values list
        // must already hold those slots or an index error follows.
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        // 数値定数
        if ( getNumberPanel().isVisible() ) {
            if ( getNumberField().isVisible() ) {
                double value = 0.0;
                try {
                    // Unparsable text, including an empty field, stores 0.0 instead of failing;
                    // for example "12a" is saved as 0.0.
                    value = Double.parseDouble( getNumberField().getText() );
                } catch ( NumberFormatException nfe ) {
                    value = 0.0;
                }
                model.getValues().set( 0, new Double( value ) );
            }
        }
        // 日付定数
        if ( getDatePanel().isVisible() ) {
            if ( getMonthField().isVisible() && getDayField().isVisible() ) {
                short month = 0;
                try {
                    // Month and day are parsed separately, each falling back to 0; "70000" is
                    // outside the short range, throws NumberFormatException and is also stored as
                    // 0.
                    month = Short.parseShort( getMonthField().getText() );
                } catch ( NumberFormatException nfe ) {
                    month = 0;
                }
                short day = 0;
                try {
                    day = Short.parseShort( getDayField().getText() );
                } catch ( NumberFormatException nfe ) {
                    day = 0;
                }
                model.getValues().set( 0, new Short( month ) );
                model.getValues().set( 1, new Short( day ) );
            }
        }
        // 文字列定数
        if ( getStringPanel().isVisible() ) {
            if ( getStringField().isVisible() ) {
                // The string is stored exactly as typed, with no trimming or quoting.
                String string = getStringField().getText();
                model.getValues().set( 0, string );
            }
        }
        // 金額定数
        if ( getAmountPanel().isVisible() ) {
            if ( getCurrencyField().isVisible() && getAmountField().isVisible() ) {
                // The currency text is kept unparsed at index 0; only the amount for index 1 is
                // converted, defaulting to 0.0.
                String currency = getCurrencyField().getText();
                double value = 0.0;
                try {
                    value = Double.parseDouble( getAmountField().getText() );
                } catch ( NumberFormatException nfe ) {
                    value = 0.0;
                }
                model.getValues().set( 0, currency );
                model.getValues().set( 1, new Double( value ) );
            }
        }
        // All fields are written into the model before its statement is updated and before the
        // base class update runs.
        model.updateStatement();
        super.update();
    }

    /**
     * パネルの作成
     */
    @Override
    public void createPanel() {
        // Builds this node's components, configures and builds panels for every child value, then
        // fills the function combo box once. Each entry in the editor lists is itself a list:
        // element 0 an IntNum code, 1 the display text, 2 the item string, 3 the type, 4 an
        // argument count, and from 5 on one type per argument.
        super.createPanel();
        createButtons();
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        System.err.println( "prubae.varList nthCdr 35 = " + Lisp.nthCdr( 35, getEditor().getVarList() ) );
        // Concatenates the value, variable, constant and settable-variable lists in that order;
        // assoc and the walks below stop at the first match, so a code found in several lists
        // resolves to the earliest one.
        LList list = Lisp.append(
            Lisp.append(
                Lisp.append(
                    getEditor().getValueList(),
                    getEditor().getVarList() ),
                getEditor().getConstList() ),
            getEditor().getSettablevarList() );
        // モデルの子孫GUIの作成
        if ( model.getValues() != null ) {
            LList valueList = null;
            LList autoList = null;
            // The current child count decides how many argument types are read from the entry.
            int numArgs = model.getValues().size();
            // Auto-variable codes are shared by many entries: assoc finds the first entry with
            // exactly this code, member gives the tail starting there, and the walk goes on while
            // entries keep the flag, choosing the one whose item string equals the model's
            // statement. If none matches, valueList stays null and no child is configured.
            if ( ( model.getRegist() & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) {
                LList top = Lisp.assoc( new IntNum( model.getRegist() ), list );
                autoList = Lisp.member( top, list );
                while ( !Lisp.isNil( autoList ) ) {
                    IntNum registNum = (IntNum)Lisp.car( Lisp.car( autoList ) );
                    int regist = registNum.intValue();
                    if ( ( regist & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) != ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) {
                        break;
                    }
                    if ( Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.car( autoList ) ) ) ).equals( model.getStatement() ) ) {
                        valueList = (LList)Lisp.car( autoList );
                        break;
                    }
                    autoList = (LList)Lisp.cdr( autoList );
                }
            } else if ( model.getRegist() == ProrateRulebaseElement.EXTERNAL_FUNCTION ) {
                LList top = Lisp.assoc( new IntNum( model.getRegist() ), list );
                autoList = Lisp.member( top, list );
                while ( !Lisp.isNil( autoList ) ) {
                    IntNum registNum = (IntNum)Lisp.car( Lisp.car( autoList ) );
                    int regist = registNum.intValue();
                    if ( regist != ProrateRulebaseElement.EXTERNAL_FUNCTION ) {
                        break;
                    }
                    String item = model.getName();
                    int index = item.indexOf( "(" );
                    if ( index >= 0 ) {
                        item = item.substring( 0, index );
                    }
                    String itemStr = Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.car( autoList ) ) ) ).toString();
                    if ( itemStr.equals( item ) ) {
                        valueList = (LList)Lisp.car( autoList );
                        break;
                    }
                    autoList = (LList)Lisp.cdr( autoList );
                }
            } else {
                // Any other code names a single entry, so the first entry with that code is used.
                valueList = Lisp.assoc( new IntNum( model.getRegist() ), list );
            }
            if ( valueList != null ) {
                // Skips elements 0 to 4 to reach the per-argument type specifications.
                Object largs = Lisp.cdr( Lisp.cdr( Lisp.cdr( Lisp.cdr( Lisp.cdr( valueList ) ) ) ) );
                Object[] targs = new Object[numArgs];
                for ( int i = 0;
                            i < numArgs;
                            i++ ) {
                    // Argument types are taken position by position, one per existing child.
                    targs[i] = Lisp.car( largs );
                    largs = Lisp.cdr( largs );
                }
                for ( int i = 0;
                            i < model.getValues().size();
                            i++ ) {
                    // Only model children get panels; literal values such as the Double or Short
                    // entries that constset stores are skipped.
                    if ( model.getValues().get( i ) instanceof PrubaeModel ) {
                        PrubaeModelValue child = (PrubaeModelValue)model.getValues().get( i );
                        if ( child instanceof PrubaeModelValueStatement ) {
                            // 子の要求型を決める
                            if ( ( model.getRegist() == ProrateRulebaseElement.MULTIVAL_CODE ) && ( model.getRequiredType() != null ) ) {
                                child.setRequiredType( model.getRequiredType() );
                            } else if ( ( model.getRegist() == ProrateRulebaseElement.MULTIVAL_CODE ) && ( model.getType() != null ) ) {
                                child.setRequiredType( model.getType() );
                            } else if ( ( model.getRegist() == ProrateRulebaseElement.INTERVAL_CODE ) && ( model.getRequiredType() != null ) ) {
                                child.setRequiredType( model.getRequiredType() );
                            } else if ( ( model.getRegist() == ProrateRulebaseElement.INTERVAL_CODE ) && ( model.getType() != null ) ) {
                                child.setRequiredType( model.getType() );
                            } else if ( ( i > 0 ) && ( targs[i] != null ) && targs[i].equals( "first" ) ) {
                                // 先頭の値と同じ型を要求する
                                child.setRequiredType( ( (PrubaeModelValue)model.getValues().get( 0 ) ).getType() );
                            } else if ( targs[i] != null ) {
                                child.setRequiredType( targs[i] );
                            }
                        }
                        // A child with no controller gets openUI() first; createPanel then
                        // recurses through the child's own controller, so the whole subtree is
                        // built.
                        if ( child.getController() == null ) {
                            child.openUI();
                        }
                        child.getController().createPanel();
                    }
                }
            }
        }
        {
            // The combo box is filled only once per set of components; on a later createPanel with
            // items already present the method returns here, which also skips adding the listener
            // again.
            if ( getFunctionBox().getItemCount() > 0 ) {
                return;
            }
            // 関数選択用comboboxアイテムの作成
            setComboItems( new Vector<PrubaeComboItem>() );
            // The empty first item lets the box show no choice, and getComboItem falls back to it.
            PrubaeComboItem item = new PrubaeComboItem( "", "" );
            getComboItems().add( item );
            getFunctionBox().addItem( item );
            // Filtering uses the required type, or the node's own type when none was required;
            // when both are null, matchType accepts every entry.
            Object requiredType = model.getRequiredType();
            if ( requiredType == null ) {
                requiredType = model.getType();
            }
            while ( !Lisp.isNil( list ) ) {
                LList valueList = (LList)Lisp.car( list );
                String dispStr = Lisp.car( Lisp.cdr( valueList ) ).toString();
                String itemStr = Lisp.car( Lisp.cdr( Lisp.cdr( valueList ) ) ).toString();
                Object type = Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.cdr( valueList ) ) ) );
                // 要求型に合うものだけを追加する
                if ( matchType( requiredType, type ) ) {
                    item = new PrubaeComboItem( dispStr, itemStr );
                    getComboItems().add( item );
                    getFunctionBox().addItem( item );
                }
                list = (LList)Lisp.cdr( list );
            }
            // The listener is attached only after all addItem calls, so the selection event Swing
            // fires when the first item enters an empty box does not reach select.
            getFunctionBox().addActionListener( this );
            // Adds the combo box only if it is not already inside the panel; createButtons
            // normally placed it there.
            if ( getPanel() != null && getFunctionBox() != null && !getPanel().isAncestorOf( getFunctionBox() ) ) {
                getPanel().add( getFunctionBox() );
            }
        }
    }

    /**
     * パネルの解放
     */
    @Override
    public void destroyPanel() {
        // Drops every component reference before the base class releases the panel; until
        // createButtons runs again, update, select and constset have no components to work on.
        // comboItems is left as it is, and the new empty combo box from createButtons makes
        // createPanel rebuild it.
        setStatementField( null );
        setFunctionBox( null );
        setNumberPanel( null );
        setNumberField( null );
        setDatePanel( null );
        setMonthField( null );
        setDayField( null );
        setStringPanel( null );
        setStringField( null );
        setAmountPanel( null );
        setCurrencyField( null );
        setAmountField( null );
        setArgsCountPanel( null );
        setArgsCountLabel( null );
        setArgsCountField( null );
        setArgsCountButton( null );
        super.destroyPanel();
    }

    /**
     * パネルの削除
     */
    public void removePanel() {
        // 親が文の中の値なら, その文のパネルから外す
        PrubaeModel parent = getModel().getParent();
        // Finds the container holding this panel: normally the parent's controller, but when the
        // parent is a plain value (not a value statement) inside a value, do or judge statement,
        // the grandparent's panel is used instead.
        if ( ( parent instanceof PrubaeModelValue ) && !( parent instanceof PrubaeModelValueStatement ) ) {
            if ( ( ( parent.getParent() instanceof PrubaeModelValueStatement )
                || ( parent.getParent() instanceof PrubaeModelDoStatement )
                || ( parent.getParent() instanceof PrubaeModelJudgeStatement ) ) ) {
                parent = parent.getParent();
            }
        }
        PrubaeController parentCtl = parent.getController();
        if ( ( parentCtl != null ) && ( parentCtl.getPanel() != null ) ) {
            // Removes the panel only if that container holds it, so a second call does nothing.
            if ( parentCtl.getPanel().isAncestorOf( getPanel() ) ) {
                parentCtl.getPanel().remove( this.getPanel() );
            }
        }
    }

    /**
     * 適正変数型チェック
     * @param requiredType 要求される型
     * @param valueType 値の型
     * @return 成功ならtrue, 失敗ならfalse
     */
    protected boolean matchType( Object requiredType, Object valueType ) {
        // A list of required types is a conjunction: valueType must satisfy every element in turn,
        // and the first failure returns false. A "set"-prefixed valueType is also tried with the
        // prefix removed, and a hit there returns true at once. Example: required ("number"
        // "amount") with valueType "number" passes the first element and fails at "amount", giving
        // false.
        if ( requiredType instanceof Pair ) {
            for ( LList l = (LList)requiredType; !Lisp.isNil( l ); l = (LList)Lisp.cdr( l ) ) {
                String type = (String)Lisp.car( l );
                if ( valueType instanceof String ) {
                    if ( ((String)valueType).startsWith( "set" ) ) {
                        if ( matchTypeRequired( type, ((String)valueType).substring( 3 ) ) ) {
                            return true;
                        }
                    }
                }
                if ( !matchTypeRequired( type, valueType ) ) {
                    return false;
                }
            }
            return true;
        } else {
            // A single required type: required "date" and value type "setdate" match through the
            // stripped suffix "date"; a required type that is null or not a String accepts every
            // value type.
            if ( valueType instanceof String ) {
                if ( ((String)valueType).startsWith( "set" ) ) {
                    if ( ( requiredType instanceof String ) && matchTypeRequired( (String)requiredType, ((String)valueType).substring( 3 ) ) ) {
                        return true;
                    }
                }
            }
            if ( requiredType instanceof String ) {
                return matchTypeRequired( (String)requiredType, valueType );
            } else {
                return true;
            }
        }
    }

    /*
     * マッチチェックの本体:
     */
    protected boolean matchTypeRequired( String requiredType, Object valueType ) {
        // Compares one required type with one value type: "any" on either side matches, and a list
        // value type matches when any element is "any" or equals the required type. For example
        // required "number" against ("string" "number") returns true on the second element.
        if ( requiredType.equals( "any" ) ) {
            return true;
        } else if ( valueType instanceof Pair ) {
            for ( LList l = (LList)valueType; !Lisp.isNil( l ); l = (LList)Lisp.cdr( l ) ) {
                String type = (String)Lisp.car( l );
                if ( type.equals( "any" ) ) {
                    return true;
                } else if ( type.equals( requiredType ) ) {
                    return true;
                }
            }
            return false;
        } else if ( requiredType instanceof String ) {
            if ( valueType.equals( "any" ) ) {
                return true;
            } else if ( valueType.equals( requiredType ) ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 関数選択
     * @param selected 選択された項目の文字列
     */
    protected void select( String selected ) {
        // Applies a combo choice given by its item string: finds the first entry in the combined
        // value, variable, constant and settable-variable lists with that item string and, only if
        // it differs from what the model holds, rebuilds the model around it. An item string that
        // no entry carries changes nothing.
        System.err.println( "PrubaeControllerValueStatement().select([" + selected + "])" );
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        // Kept to check, after the change, whether a table's row or column variable really
        // switched code.
        short oldRegist = model.getRegist();
        System.err.println( "PrubaeControllerValueStatement().select() : before updateStatement() 1" );
        // Runs before the comparison below reads getStatement().
        model.updateStatement();
        System.err.println( "PrubaeControllerValueStatement().select() : after updateStatement() 1" );
        // 既定関数, 変数, 定数, 代入可能変数のリストを取得.
        LList list = Lisp.append(
            Lisp.append(
                Lisp.append(
                    getEditor().getValueList(),
                    getEditor().getVarList() ),
                getEditor().getConstList() ),
            getEditor().getSettablevarList() );
        while ( !Lisp.isNil( list ) ) {
            LList valueList = (LList)Lisp.car( list );
            String itemStr = Lisp.car( Lisp.cdr( Lisp.cdr( valueList ) ) ).toString();
            if ( selected.equals( itemStr ) ) {
                System.err.println( "PrubaeControllerValueStatement().select() : " + "selected = " + selected + ", valueList = " + valueList );
                short regist = (short)( (IntNum)Lisp.car( valueList ) ).intValue();
                Object type = Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.cdr( valueList ) ) ) );
                System.err.println( "PrubaeControllerValueStatement().select() : " + String.format( "regist = %d, model.regist = %d", regist, model.getRegist() ) );
                // A change is detected three ways: a different code; the same auto-variable code
                // but an item string other than the statement; or the same external-function code
                // but another name. Reselecting the current item leaves children and values
                // untouched.
                if ( ( model.getRegist() != regist )
                    || ( ( ( regist & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) && !selected.equals( model.getStatement() ) )
                    || ( ( regist == ProrateRulebaseElement.EXTERNAL_FUNCTION ) && !selected.equals( model.getName() ) ) ) {
                    System.err.println( "PrubaeControllerValueStatement().select() change : "
                        + String.format( "regist = %d, model.regist = %d", regist, model.getRegist() ) );
                    // 子供の解放
                    if ( model.getValues() != null ) {
                        for ( int i = 0;
                                    i < model.getValues().size();
                                    i++ ) {
                            if ( model.getValues().get( i ) instanceof PrubaeModel ) {
                                ( (PrubaeModel)model.getValues().get( i ) ).closeUI();
                            }
                        }
                        model.getValues().clear();
                    }
                    // Resets the variable-argument count so the next INPUT adds arguments from
                    // index 0.
                    setArgsCount( 0 );
                    System.err.println( "PrubaeControllerValueStatement().select() : "
                        + String.format( "before change regist = %d, model.regist = %d, model.name = %s",
                        regist, model.getRegist(), model.getName() ) );
                    // 選択された項目をモデルに設定
                    model.setRegist( regist );
                    // Auto variables keep the choice in the statement and external functions in
                    // the name; other codes are identified by the code alone.
                    if ( ( regist & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) {
                        model.setStatement( selected );
                    } else if ( regist == ProrateRulebaseElement.EXTERNAL_FUNCTION ) {
                        model.setName( selected );
                    }
                    System.err.println( "PrubaeControllerValueStatement().select() : "
                        + String.format( "after change regist = %d, model.regist = %d, model.statement = %s, model.name = %s",
                        regist, model.getRegist(), model.getStatement(), model.getName() ) );
                    // "any" は型未定, setxxx は xxx として扱う
                    if ( type.equals( "any" ) ) {
                        type = null;
                    } else if ( type instanceof String ) {
                        if ( ( ( (String)type ).length() > 3 ) && ( ( (String)type ).substring( 0, 3 ).equals( "set" ) ) ) {
                            type = ( (String)type ).substring( 3 );
                        }
                    }
                    if ( type != null ) {
                        model.setType( type );
                    }
                    // The parent takes this node's type only when the parent's type is still null
                    // and this node is the parent's first value; for example choosing a "number"
                    // variable as the first value of an untyped parent types that parent as
                    // "number".
                    PrubaeModel parent = model.getParent();
                    // 親の型が未定で自分が先頭の値なら, 親の型も決める
                    if ( ( type != null ) && ( parent instanceof PrubaeModelValue ) && ( ( (PrubaeModelValue)parent ).getType() == null ) ) {
                        if ( ( (PrubaeModelValue)parent ).getValues().get( 0 ) == model ) {
                            ( (PrubaeModelValue)parent ).setType( type );
                        }
                    }
                    // 表の行・列変数が変わったら行・列を作り直す
                    if ( parent instanceof PrubaeModelTable ) {
                        // Table rows or columns are rebuilt only when the row or column variable's
                        // code actually changed; switching between two items with the same code
                        // keeps them.
                        if ( model == ( (PrubaeModelTable)parent ).getVarRow() ) {
                            if ( model.getRegist() != oldRegist ) {
                                ( (PrubaeControllerTable)parent.getController() ).resetRows();
                            }
                        }
                        if ( model == ( (PrubaeModelTable)parent ).getVarCol() ) {
                            if ( model.getRegist() != oldRegist ) {
                                ( (PrubaeControllerTable)parent.getController() ).resetCols();
                            }
                        }
                    }
                    // 定数入力GUIの設定
                    constset( type );
                    System.err.println( "PrubaeControllerValueStatement().select() : before updateStatement() 2" );
                    // The statement is refreshed again once the new code, name and constant values
                    // are in place, and the editor then redraws.
                    model.updateStatement();
                    System.err.println( "PrubaeControllerValueStatement().select() : after updateStatement() 2" );
                    // 再表示
                    getEditor().refresh();
                }
                // Stops at the first entry with this item string whether or not anything changed.
                break;
            }
            list = (LList)Lisp.cdr( list );
        }
    }

    /**
     * 定数入力GUI生成
     * @param type 型
     */
    private void constset( Object type ) {
        // Shows the entry panel for a literal type and appends its defaults to the model: number
        // gives 0.0; date two zero shorts for month and day; string ""; amount a currency "" then
        // 0.0. Each "setX" form behaves like "X". Values are appended, not set, so the list should
        // be empty or new; a null list is created first.
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        // いったん全て非表示
        getNumberPanel().setVisible( false );
        getDatePanel().setVisible( false );
        getStringPanel().setVisible( false );
        getAmountPanel().setVisible( false );
        // フレーム追加、項追加
        if ( type != null && !( type instanceof LList ) ) {
            if ( type.equals( "setnumber" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( new Double( 0.0 ) );
                getNumberPanel().setVisible( true );
            } else if ( type.equals( "setdate" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( new Short( (short)0 ) );
                model.getValues().add( new Short( (short)0 ) );
                getDatePanel().setVisible( true );
            } else if ( type.equals( "setstring" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( "" );
                getStringPanel().setVisible( true );
            } else if ( type.equals( "setamount" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( "" );
                model.getValues().add( new Double( 0.0 ) );
                getAmountPanel().setVisible( true );
            } else if ( type.equals( "number" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( new Double( 0.0 ) );
                getNumberPanel().setVisible( true );
            } else if ( type.equals( "date" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( new Short( (short)0 ) );
                model.getValues().add( new Short( (short)0 ) );
                getDatePanel().setVisible( true );
            } else if ( type.equals( "string" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( "" );
                getStringPanel().setVisible( true );
            } else if ( type.equals( "amount" ) ) {
                if ( model.getValues() == null ) {
                    model.setValues( new Vector<Object>() );
                }
                model.getValues().add( "" );
                model.getValues().add( new Double( 0.0 ) );
                getAmountPanel().setVisible( true );
            }
        }
    }

    /**
     * 引数追加（可変引数用）
     * @param valueList 基本関数リストの項
     * @param n まだ足してない分の最初のインデックス
     * @param args 追加後の項数
     */
    private void addArguments( LList valueList, int n, int args ) {
        // Appends child values for argument positions n to args-1 of a variable-argument entry,
        // with types from element 5 onward. When the entry lists fewer types than args, the walk
        // stays on the last one, so it repeats: types (a b) with args 4 give a, b, b, b.
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        Object largs = Lisp.cdr( Lisp.cdr( Lisp.cdr( Lisp.cdr( Lisp.cdr( valueList ) ) ) ) );
        Object[] targs = new Object[args];
        for ( int i = 0;
                    i < args;
                    i++ ) {
            if ( !Lisp.isNil( largs ) ) {
                targs[i] = Lisp.car( largs );
            } else {
                targs[i] = null;
            }
            if ( !Lisp.isNil( Lisp.cdr( largs ) ) ) {
                largs = Lisp.cdr( largs );
            }
        }
        if ( model.getValues() == null ) {
            model.setValues( new Vector<Object>() );
        }
        for ( int i = n;
                    i < args;
                    i++ ) {
            // A list spec contributes its first element as the type name; null or nil specs mean
            // "any".
            String type;
            if ( targs[i] == null ) {
                type = "any";
            } else if ( targs[i] instanceof Pair ) {
                type = (String)Lisp.car( targs[i] );
            } else if ( Lisp.isNil( targs[i] ) ) {
                type = "any";
            } else {
                type = (String)targs[i];
            }
            // Settable literal types get a ready child with a fixed code and default values, for
            // example "setdate" gives statement "0/0" and two zero shorts; the full spec, not the
            // extracted name, is stored as its type.
            if ( type.equals( "setnumber" ) ) {
                PrubaeModelValue child = new PrubaeModelValueStatement();
                child.setRegist( (short)ProrateRulebaseElement.NUMBER_CODE );
                child.setComment( "" );
                child.setStatement( "0" );
                child.getValues().add( new Double( 0.0 ) );
                child.setType( targs[i] );
                // initialize gets the editor, this model as parent and this model's values list;
                // openUI follows, and only then is the child appended at the end of that list.
                child.initialize( getEditor(), model, model.getValues() );
                child.openUI();
                model.getValues().add( child );
            } else if ( type.equals( "setdate" ) ) {
                PrubaeModelValue child = new PrubaeModelValueStatement();
                child.setRegist( (short)ProrateRulebaseElement.DATE_CODE );
                child.setComment( "" );
                child.setStatement( "0/0" );
                child.getValues().add( new Short( (short)0 ) );
                child.getValues().add( new Short( (short)0 ) );
                child.setType( targs[i] );
                child.initialize( getEditor(), model, model.getValues() );
                child.openUI();
                model.getValues().add( child );
            } else if ( type.equals( "setstring" ) ) {
                PrubaeModelValue child = new PrubaeModelValueStatement();
                child.setRegist( (short)ProrateRulebaseElement.STRING_CODE );
                child.setComment( "" );
                child.setStatement( "\"\"" );
                child.getValues().add( "" );
                child.setType( targs[i] );
                child.initialize( getEditor(), model, model.getValues() );
                child.openUI();
                model.getValues().add( child );
            } else if ( type.equals( "setamount" ) ) {
                PrubaeModelValue child = new PrubaeModelValueStatement();
                child.setRegist( (short)ProrateRulebaseElement.AMOUNT_CODE );
                child.setComment( "" );
                child.getValues().add( "" );
                child.getValues().add( new Double( 0.0 ) );
                child.setType( targs[i] );
                child.initialize( getEditor(), model, model.getValues() );
                child.openUI();
                model.getValues().add( child );
            } else {
                // Any other type yields a blank child whose required type follows this node under
                // MULTIVAL_CODE or INTERVAL_CODE, here preferring this node's own type over its
                // required type, the reverse of the order in createPanel; otherwise the spec
                // itself is used.
                PrubaeModelValue child = new PrubaeModelValueStatement();
                child.setComment( "" );
                child.setStatement( "" );
                child.setType( targs[i] );
                child.initialize( getEditor(), model, model.getValues() );
                // 子の要求型を決める
                if ( ( model.getRegist() == ProrateRulebaseElement.MULTIVAL_CODE ) && ( model.getType() != null ) ) {
                    child.setRequiredType( model.getType() );
                } else if ( ( model.getRegist() == ProrateRulebaseElement.MULTIVAL_CODE ) && ( model.getRequiredType() != null ) ) {
                    child.setRequiredType( model.getRequiredType() );
                } else if ( ( model.getRegist() == ProrateRulebaseElement.INTERVAL_CODE ) && ( model.getType() != null ) ) {
                    child.setRequiredType( model.getType() );
                } else if ( ( model.getRegist() == ProrateRulebaseElement.INTERVAL_CODE ) && ( model.getRequiredType() != null ) ) {
                    child.setRequiredType( model.getRequiredType() );
                } else if ( targs[i] != null ) {
                    child.setRequiredType( targs[i] );
                }
                // openUI must come first because constset runs on the child's controller; a plain
                // literal name such as "number" shows that child's entry panel and adds its
                // default value, while "any" shows nothing.
                child.openUI();
                ( (PrubaeControllerValueStatement)child.getController() ).constset( type );
                model.getValues().add( child );
            }
        }
    }

    /*
     * 項数を更新
     */
    private void updateArgsCount() {
        // Handles the INPUT button: finds this node's entry as createPanel does, but searching
        // only the value, variable and constant lists, and acts only when element 4 is a negative
        // IntNum. The count field is then parsed; text that is not an integer or is negative is
        // ignored. Example: count 1 and field "3" call addArguments(valueList, 1, 3), adding
        // positions 1 and 2; field "1" afterwards removes positions 2 and 1.
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        model.updateStatement();
        LList list = Lisp.append(
            Lisp.append(
                getEditor().getValueList(),
                getEditor().getVarList() ),
            getEditor().getConstList() );
        LList valueList = null;
        LList autoList = null;
        if ( ( model.getRegist() & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) == ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) {
            LList top = Lisp.assoc( new IntNum( model.getRegist() ), list );
            autoList = Lisp.member( top, list );
            while ( !Lisp.isNil( autoList ) ) {
                IntNum registNum = (IntNum)Lisp.car( Lisp.car( autoList ) );
                int regist = registNum.intValue();
                if ( ( regist & ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) != ProrateRulebaseElement.AUTO_VARIABLE_SPECIFICATION ) {
                    break;
                }
                if ( Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.car( autoList ) ) ) ).equals( model.getStatement() ) ) {
                    valueList = (LList)Lisp.car( autoList );
                    break;
                }
                autoList = (LList)Lisp.cdr( autoList );
            }
        } else if ( model.getRegist() == ProrateRulebaseElement.EXTERNAL_FUNCTION ) {
            LList top = Lisp.assoc( new IntNum( model.getRegist() ), list );
            autoList = Lisp.member( top, list );
            while ( !Lisp.isNil( autoList ) ) {
                IntNum registNum = (IntNum)Lisp.car( Lisp.car( autoList ) );
                int regist = registNum.intValue();
                if ( regist != ProrateRulebaseElement.EXTERNAL_FUNCTION ) {
                    break;
                }
                String item = model.getName();
                int index = item.indexOf( "(" );
                if ( index >= 0 ) {
                    item = item.substring( 0, index );
                }
                String itemStr = Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.car( autoList ) ) ) ).toString();
                if ( itemStr.equals( item ) ) {
                    valueList = (LList)Lisp.car( autoList );
                    break;
                }
                autoList = (LList)Lisp.cdr( autoList );
            }
        } else {
            valueList = Lisp.assoc( new IntNum( model.getRegist() ), list );
        }
        // No matching entry means no argument count is known, so nothing changes.
        if ( valueList == null ) {
            return;
        }
        // 関数リストの引数の数の指定を調べる.
        Object isArgs = Lisp.car( Lisp.cdr( Lisp.cdr( Lisp.cdr( Lisp.cdr( valueList ) ) ) ) );
        if ( isArgs == null ) {
            return;
        }
        if ( !( isArgs instanceof IntNum ) ) {
            return;
        }
        // 指定が負(可変引数)の場合のみ, 入力欄の数に合わせて引数を増減する. 数字として不正なら何もしない.
        int numArgs = ( (IntNum)isArgs ).intValue();
        if ( numArgs >= 0 ) {
            return;
        }
        try {
            numArgs = Integer.parseInt( getArgsCountField().getText() );
        } catch ( NumberFormatException nfe ) {
            return;
        }
        if ( numArgs < 0 ) {
            return;
        }
        // The editor is refreshed only when the count really changed; entering the same number
        // again does nothing.
        int oldArgsCount = getArgsCount();
        setArgsCount( numArgs );
        if ( numArgs > oldArgsCount ) {
            addArguments( valueList, oldArgsCount, numArgs );
            getEditor().refresh();
        } else if ( numArgs < oldArgsCount ) {
            removeArguments( valueList, numArgs, oldArgsCount );
            getEditor().refresh();
        }
    }

    /**
     * 引数削除（可変引数用）
     * @param valueList 基本関数リストの項
     * @param n 残す項数
     * @param args 減らす前の項数
     */
    private void removeArguments( LList valueList, int n, int args ) {
        // Removes children from the end down to index n, so indexes still to be visited stay valid
        // while the list shrinks; each child's panel leaves this panel before its UI is closed.
        // Example: n 1 and args 3 remove the children at 2 and then 1.
        PrubaeModelValueStatement model = (PrubaeModelValueStatement)getModel();
        for ( int i = args - 1;
                    i >= n;
                    i-- ) {
            PrubaeModelValue ret = (PrubaeModelValue)model.getValues().get( i );
            getPanel().remove( ret.getController().getPanel() );
            ret.closeUI();
            model.getValues().remove( ret );
        }
    }

    /**
     * 関数選択を有効にする.
     */
    public void activateSelection() {
        // Restores the command that actionPerformed routes to select.
        getFunctionBox().setActionCommand( "select function" );
    }

    /**
     * 関数選択を無効にする.
     */
    public void inactivateSelection() {
        // While set, combo events reach actionPerformed as "nop" and are ignored.
        getFunctionBox().setActionCommand( "nop" );
    }

    /**
     * 各種GUIの処理
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        // The combo box sends "select function" or "nop" and the INPUT button sends "set args";
        // select matches the chosen item's item string, not its display text, against the entries.
        if ( e.getActionCommand().equals( "select function" ) ) {
            PrubaeComboItem selected = (PrubaeComboItem)( (JComboBox)e.getSource() ).getSelectedItem();
            select( selected.getItemString() );
        } else if ( e.getActionCommand().equals( "set args" ) ) {
            updateArgsCount();
        } else if ( e.getActionCommand().equals( "nop" ) ) {
            ;
        }
    }

    /**
     * ポップアップメニューの作成
     */
    @Override
    void createPopupMenu() {
        // Builds no popup menu for this node.
        ;
    }

    /**
     * クローンの作成
     */
    @Override
    public Object clone() {
        // Gives the copy a fresh, empty component in place of each non-null one listed below, so
        // copy and original do not share those Swing objects; the label, button and comboItems
        // keep whatever super.clone() set.
        PrubaeControllerValueStatement clone = (PrubaeControllerValueStatement)super.clone();
        if ( getStatementField() != null ) {
            clone.setStatementField( new JTextField() );
        }
        if ( getFunctionBox() != null ) {
            // The new combo box starts with no items and without the listener that createPanel
            // adds.
            clone.setFunctionBox( new JComboBox<Object>() );
            clone.getFunctionBox().setSelectedItem( getFunctionBox().getSelectedItem() );
        }
        if ( getNumberPanel() != null ) {
            clone.setNumberPanel( new JPanel() );
        }
        if ( getNumberField() != null ) {
            clone.setNumberField( new JTextField() );
        }
        if ( getDatePanel() != null ) {
            clone.setDatePanel( new JPanel() );
        }
        if ( getMonthField() != null ) {
            clone.setMonthField( new JTextField() );
        }
        if ( getDayField() != null ) {
            clone.setDayField( new JTextField() );
        }
        if ( getStringPanel() != null ) {
            clone.setStringPanel( new JPanel() );
        }
        if ( getStringField() != null ) {
            clone.setStringField( new JTextField() );
        }
        if ( getAmountPanel() != null ) {
            clone.setAmountPanel( new JPanel() );
        }
        if ( getCurrencyField() != null ) {
            clone.setCurrencyField( new JTextField() );
        }
        if ( getAmountField() != null ) {
            clone.setAmountField( new JTextField() );
        }
        if ( getArgsCountPanel() != null ) {
            clone.setArgsCountPanel( new JPanel() );
        }
        if ( getArgsCountField() != null ) {
            clone.setArgsCountField( new JTextField() );
        }
        return clone;
    }

    //-----------------
    //- Accessors     -
    //-----------------
    public void setStatementField( JTextField theStatementField ) {
        statementField = theStatementField;
    }

    public JTextField getStatementField() {
        return statementField;
    }

    public void setFunctionBox( JComboBox theFunctionBox ) {
        functionBox = theFunctionBox;
    }

    public JComboBox getFunctionBox() {
        return functionBox;
    }

    public void setNumberPanel( JPanel theNumberPanel ) {
        numberPanel = theNumberPanel;
    }

    public JPanel getNumberPanel() {
        return numberPanel;
    }

    public void setNumberField( JTextField theNumberField ) {
        numberField = theNumberField;
    }

    public JTextField getNumberField() {
        return numberField;
    }

    public void setDatePanel( JPanel theDatePanel ) {
        datePanel = theDatePanel;
    }

    public JPanel getDatePanel() {
        return datePanel;
    }

    public void setMonthField( JTextField theMonthField ) {
        monthField = theMonthField;
    }

    public JTextField getMonthField() {
        return monthField;
    }

    public void setDayField( JTextField theDayField ) {
        dayField = theDayField;
    }

    public JTextField getDayField() {
        return dayField;
    }

    public void setStringPanel( JPanel theStringPanel ) {
        stringPanel = theStringPanel;
    }

    public JPanel getStringPanel() {
        return stringPanel;
    }

    public void setStringField( JTextField theStringField ) {
        stringField = theStringField;
    }

    public JTextField getStringField() {
        return stringField;
    }

    public void setAmountPanel( JPanel theAmountPanel ) {
        amountPanel = theAmountPanel;
    }

    public JPanel getAmountPanel() {
        return amountPanel;
    }

    public void setCurrencyField( JTextField theCurrencyField ) {
        currencyField = theCurrencyField;
    }

    public JTextField getCurrencyField() {
        return currencyField;
    }

    public void setAmountField( JTextField theAmountField ) {
        amountField = theAmountField;
    }

    public JTextField getAmountField() {
        return amountField;
    }

    public void setArgsCountPanel( JPanel theArgsCountPanel ) {
        argsCountPanel = theArgsCountPanel;
    }

    public JPanel getArgsCountPanel() {
        return argsCountPanel;
    }

    public void setArgsCountLabel( JLabel theArgsCountLabel ) {
        argsCountLabel = theArgsCountLabel;
    }

    public JLabel getArgsCountLabel() {
        return argsCountLabel;
    }

    public void setArgsCountField( JTextField theArgsCountField ) {
        argsCountField = theArgsCountField;
    }

    public JTextField getArgsCountField() {
        return argsCountField;
    }

    public void setArgsCountButton( JButton theArgsCountButton ) {
        argsCountButton = theArgsCountButton;
    }

    public JButton getArgsCountButton() {
        return argsCountButton;
    }

    /**
     * Stores the count only; adding or removing children is left to updateArgsCount.
     */
    public void setArgsCount( int theArgsCount ) {
        argsCount = theArgsCount;
    }

    public int getArgsCount() {
        return argsCount;
    }

    public List getComboItems() {
        return comboItems;
    }

    public void setComboItems( List comboItems ) {
        this.comboItems = comboItems;
    }

    /**
     * Linear search for the combo item with the given item string; when none matches, the first
     * item, which createPanel makes the empty placeholder, is returned, so createPanel must have
     * filled the list beforehand.
     */
    public PrubaeComboItem getComboItem( String itemStr ) {
        for ( int i = 0;
                    i < getComboItems().size();
                    i++ ) {
            PrubaeComboItem ret = (PrubaeComboItem)getComboItems().get( i );
            if ( itemStr.equals( ret.getItemString() ) ) {
                return ret;
            }
        }
        return (PrubaeComboItem)getComboItems().get( 0 );
    }
}
