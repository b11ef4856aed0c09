/*
 * Runs a Swing questionnaire whose flow is decided by a CLIPS rule engine. The constructor builds
 * a three-row window, loads the rule files and the properties, and shows the first state. Each
 * button press asserts facts according to the action command set for the current state (start,
 * next or restart), fires one rule, and then nextState reads the currentState fact through
 * BaseState and rebuilds the answer panel. Because the fact can keep its name across rule firings,
 * nextState steps the engine one rule at a time until a differently named state appears. In the
 * final state, result facts are shown in a table whose headers and slots come from the properties.
 */
import CLIPSJNI.Environment;
import CLIPSJNI.FactAddressValue;
import CLIPSJNI.MultifieldValue;
import CLIPSJNI.PrimitiveValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class WristWatches implements ActionListener
{
    private JFrame mainFrame;
    private JPanel textPanel;
    private JPanel answerPanel;
    private JPanel actionPanel;
    private JTextPane textContainer;
    private ButtonGroup answerButtonGroup;
    private JButton actionButton;
    private Environment clips;
    private Properties properties;
    BaseState currentBaseState;
    BaseState lastCurrentBaseState;

    /**
     * The order is required. initMainFrames creates the panels and button, initClips creates
     * properties and currentBaseState, and nextState uses both.
     */
    public WristWatches() {
        initMainFrames();
        initClips();
        nextState();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run() {
                new WristWatches();
            }
        });
    }

    private void nextState() {
        // Clears the previous buttons or table first. If update fails, the panel stays empty and
        // the button keeps its old text and command.
        answerPanel.removeAll();

        if(!currentBaseState.update())
            return;
        System.out.println("current: " + currentBaseState.getName());
        if(lastCurrentBaseState != null)
        System.out.println("last: " + lastCurrentBaseState.getName());

        // Fires rules singly until the shown state's name differs from the last one displayed. The
        // first call skips this because the last state is null.
        while(currentBaseState.equals(lastCurrentBaseState)){
            System.out.println("Oczekuje na nowy state");
            clips.run(1);
            currentBaseState.update();
        }
        // Keeps the fact that was just shown, so the next call can compare names against it.
        lastCurrentBaseState = (BaseState) currentBaseState.clone();

        System.out.println("Stan systemu: \n" + "\tname: " + currentBaseState.getName() + "\n" + "\tstate: " + currentBaseState.getState() + "\n");

        // The command set here selects the branch taken in actionPerformed. A state other than
        // init, question or final keeps the button's previous text and command.
        if(currentBaseState.getState().equals("init")){
            actionButton.setText(properties.getProperty("BUTTON_TEXT_START"));
            actionButton.setActionCommand("start");
        }

        if(currentBaseState.getState().equals("question")){
            actionButton.setText(properties.getProperty("BUTTON_TEXT_QUESTION"));
            actionButton.setActionCommand("next");
        }

        if(currentBaseState.getState().equals("final")){
            actionButton.setText(properties.getProperty("BUTTON_TEXT_RESTART"));
            actionButton.setActionCommand("restart");
            printResults();
            answerPanel.repaint();
        }
        else {
            textContainer.setText(currentBaseState.getText());
            List<String> list = currentBaseState.getAnswersList();
            List<String> selectedAnswers= currentBaseState.getSelectedAnswersList();

            JToggleButton button;

            // A fresh group per state keeps radio buttons exclusive only among this state's
            // answers. Check boxes are never added, so several can be selected.
            answerButtonGroup = new ButtonGroup();

            for (String answer : list) {
                if (currentBaseState.getAnswerBoxType().equals("checkBox")) {
                    // The label is the property for the answer symbol. The action command keeps
                    // the raw symbol so it can be asserted back.
                    button = new JCheckBox(properties.getProperty(answer), checkSelection(selectedAnswers, answer));
                }
                else {
                    button = new JRadioButton(properties.getProperty(answer), checkSelection(selectedAnswers, answer));
                    answerButtonGroup.add(button);
                }
                button.setActionCommand(answer);
                answerPanel.add(button);
            }
            answerPanel.repaint();
        }
    }

    private void printResults() {
        // Every result fact becomes one table row.
        MultifieldValue multifieldValue = (MultifieldValue) clips.eval("(find-all-facts ((?f " +
                "result)) TRUE)");
        List<PrimitiveValue> list = multifieldValue.listValue();
        if(list.isEmpty()){
            textContainer.setText(properties.getProperty("NO_RESULTS_END_TEXT"));
        }
        else {
            textContainer.setText(properties.getProperty("RESULTS_END_TEXT"));
            // Integer.parseInt throws NumberFormatException if this key is missing or not numeric.
            int colCount = Integer.parseInt(properties.getProperty("RESULT_TABLE_COL_COUNT"));
            String colName[] = new String[colCount];
            String data[][] = new String[list.size()][colCount];
            for (int i = 0; i < colCount; i++) {
                // With a count of 3, the headers come from RESULT_TABLE_COL1_HEADER through
                // RESULT_TABLE_COL3_HEADER.
                colName[i] = properties.getProperty("RESULT_TABLE_COL" + (i + 1) + "_HEADER");
            }
            for (int i = 0; i < list.size(); i++) {
                for(int j = 0; j < colCount; j++) {
                    String factSlotName = properties.getProperty("RESULT_TABLE_COL" + (j + 1)
                            + "_FACT_SLOT_NAME");
                    // Column j reads the slot named by RESULT_TABLE_COL(j+1)_FACT_SLOT_NAME from
                    // each fact, so that slot must exist on every result fact.
                    data[i][j] = ((FactAddressValue) list.get(i)).getFactSlot(factSlotName).getValue()
                            .toString();
                }
            }
            JTable table = new JTable(data, colName);
            // Sizes the table 25 pixels smaller than the panel in each direction so it fits inside
            // it.
            table.setPreferredScrollableViewportSize(new Dimension(answerPanel.getWidth() -
                    25, answerPanel.getHeight() - 25));
            // Disabling blocks editing and selection. The row sorter still lets header clicks
            // reorder rows.
            table.setEnabled(false);
            table.setAutoCreateRowSorter(true);
            table.getColumnModel().getColumn(0).setMaxWidth(100);
            JScrollPane scrollPane = new JScrollPane(table);

            answerPanel.add(scrollPane);
        }
    }

    /**
     * True when answer is among the answers CLIPS already marks as selected, so the button starts
     * checked.
     */
    private boolean checkSelection(List<String> selectedAnswersList, String answer) {
        for(String s : selectedAnswersList)
            if(s.equals(answer))
                return true;

        return false;
    }

    public void actionPerformed(ActionEvent e) {

            if (e.getActionCommand().equals("start")) {
                clips.assertString("(start)");
                System.out.println("(start)");
            }

            if (e.getActionCommand().equals("next")) {
                // Set only when the panel holds answer buttons. A state without answers then moves
                // on with no assertions.
                int keepNext = 0;
                List<String> assertions = new ArrayList<>();
                for (Component button : answerPanel.getComponents()) {
                    if (button instanceof JToggleButton) {
                        keepNext = 1;
                        JToggleButton toggleButton = (JToggleButton) button;
                        if (toggleButton.isSelected()) {
                            String name = currentBaseState.getName();
                            // For a state named q1 and a selected answer a2, this asserts (q1 a2).
                            assertions.add("(" + name + " " + toggleButton.getActionCommand() + ")");
                        }
                    }
                }
                // Returning here skips clips.run and nextState, so the same question stays on
                // screen.
                if (assertions.isEmpty() && keepNext != 0) {
                    JOptionPane.showConfirmDialog(null, "Please select at " +
                            "least one field!", "Selection error", JOptionPane
                            .DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                for( String p : assertions) {
                    clips.assertString(p);
                    System.out.println(p);
                }
            }

            if(e.getActionCommand().equals("restart")){
                // Reset brings the engine back to its initial facts, so the next run starts the
                // questionnaire over.
                clips.reset();

                System.out.println("clips.reset");
            }

            // Every command path, including an unmatched one, fires one rule and then refreshes
            // the display.
            clips.run(1);
            nextState();
    }



    private void initMainFrames() {
        mainFrame = new JFrame("Wrist Watches Expert System");
        // Three equal rows hold the question text, the answers and the action button.
        GridLayout gridLayout = new GridLayout(3, 1);
        mainFrame.getContentPane().setLayout(gridLayout);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.setSize(400, 450);
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setResizable(false);

        textPanel = new JPanel();
        textContainer = new JTextPane();
        textContainer.setMargin(new Insets(30, 10, 10, 10));
        textContainer.setOpaque(false);
        textContainer.setAutoscrolls(false);
        textContainer.setEditable(false);
        textPanel.add(textContainer);
        mainFrame.add(textPanel);

        answerPanel = new JPanel();
        answerButtonGroup = new ButtonGroup();
        mainFrame.add(answerPanel);

        actionPanel = new JPanel();
        actionPanel.setSize(400, 100);
        actionButton = new JButton();
        actionButton.addActionListener(this);
        actionPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // Default constraints centre the single button in its panel.
        actionPanel.add(actionButton, gridBagConstraints);
        mainFrame.add(actionPanel);
        mainFrame.setVisible(true);
    }

    private void initClips() {
        clips = new Environment();
        // Both rule files are read from the working directory. Reset then asserts the initial
        // facts, and one rule fires so that a currentState fact can exist before the first
        // nextState.
        clips.load("control.clp");
        clips.load("knowledgeBase.clp");
        clips.reset();
        clips.run(1);
        properties = new Properties();
        // The properties hold both UI strings and the labels for CLIPS symbols. A missing or
        // unreadable file is reported and ends the program.
        loadProperties(new File("properties"));
        lastCurrentBaseState = null;
        currentBaseState = new BaseState(clips, properties);
    }

    private void loadProperties(File file){
        try (FileInputStream configFileStream = new FileInputStream(file)) {
            // Properties.load reads key=value lines in ISO 8859-1.
            properties.load(configFileStream);
        }catch (FileNotFoundException f){
            JOptionPane.showMessageDialog(null, "Cannot find configuration file.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }catch(IOException e) {
            JOptionPane.showMessageDialog(null, "Some problems with configuration file.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
}
