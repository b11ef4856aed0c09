/*
 * Runs the plant-advice rules in alsavo.clp as a step-by-step Swing wizard. Each Next click
 * asserts one fact per selected answer, under the relation named by the current UI-state fact, and
 * then fires one rule. nextUIState then redraws the question from the new UI-state, firing further
 * single rules until relation-asserted changes. The CLIPS environment, the current and previous
 * relation names and the shared choices panel carry the state between clicks. In the final state
 * the button turns into Reset, and showResults fills the panel with the recommended plants and
 * their descriptions.
 */
package alsavo;

import CLIPSJNI.Environment;
import CLIPSJNI.FactAddressValue;
import CLIPSJNI.MultifieldValue;
import CLIPSJNI.PrimitiveValue;
import CLIPSJNI.SymbolValue;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Step-by-step front end for alsavo.clp. Every CLIPS symbol shown to the user is looked up as a
 * key in AlsavoResources, and a missing key throws MissingResourceException.
 */
public class Alsavo implements ActionListener{

    /**
     * While a question is shown this holds only toggle buttons, because actionPerformed casts
     * every child to JToggleButton under the Next command; after the final state it holds the
     * results panel, and the command is then Reset.
     */
    JPanel choicesPanel;
    JButton nextButton;
    JLabel text;
    /**
     * Groups the radio buttons so that at most one answer can be chosen; it is rebuilt for each
     * state and set to null in the final state.
     */
    ButtonGroup choicesButtons;
    JFrame mainFrame;
    Environment clips;
    ResourceBundle res;
    /**
     * Relation name taken from the current UI-state; each selected answer's symbol is asserted
     * under it.
     */
    String relationAsserted;
    /**
     * Compared with relationAsserted to tell whether the UI-state has moved on to a new question;
     * a repeated value makes nextUIState fire another rule.
     */
    String lastRelationAsserted="";

     public Alsavo() {
        try {
            // Every later getString needs a key in this bundle; a missing one here jumps to the
            // catch before the window is shown.
            res = ResourceBundle.getBundle("AlsavoResources");
            mainFrame = new JFrame(res.getString("Title"));
            mainFrame.setSize(400, 300);

            mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            // The vertical BoxLayout stacks the prompt, the answers and the button row, with rigid
            // areas adding fixed gaps between them.
            mainFrame.getContentPane().setLayout(new BoxLayout(mainFrame.getContentPane(),BoxLayout.Y_AXIS));
 


            nextButton = new JButton(res.getString("Next"));
            text = new JLabel();
            choicesButtons = new ButtonGroup();
            choicesPanel = new JPanel();
            //dodaje przy kolejnym przebiegu
            //komponenty
            JPanel buttonsPanel = new JPanel();

            
            buttonsPanel.add(nextButton);
            nextButton.addActionListener(this);
            // actionPerformed compares this command, not the localized label, so the button text
            // can change without breaking dispatch.
            nextButton.setActionCommand("Next");

            text.setAlignmentX(JLabel.CENTER_ALIGNMENT);
            text.setHorizontalAlignment(JLabel.CENTER);

            mainFrame.getContentPane().add(Box.createRigidArea(new Dimension(0,20)));
            mainFrame.getContentPane().add(text);
            mainFrame.getContentPane().add(Box.createRigidArea(new Dimension(0,10)));
            mainFrame.getContentPane().add(choicesPanel);

            mainFrame.getContentPane().add(Box.createRigidArea(new Dimension(0,10)));
            mainFrame.getContentPane().add(buttonsPanel);



            // Loads the rules and resets to the initial facts; run(1) fires at most one rule
            // before nextUIState first reads a UI-state fact.
            clips = new Environment();
            clips.load("alsavo.clp");
            clips.reset();

            clips.run(1);

            mainFrame.setVisible(true);
            nextUIState();
         
        } catch (MissingResourceException mre) {
            mre.printStackTrace();
            return;
        }
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("Next")) {
            // A state with no answer buttons skips validation and only advances the rules. For
            // example, with relation r and checkboxes a and b both ticked, (r a) and (r b) are
            // asserted and checked becomes 2.
            if (choicesPanel.getComponentCount()!=0){
                int checked=0;
                for(int i=0;i<choicesPanel.getComponentCount();i++){
                    if (((JToggleButton)choicesPanel.getComponent(i)).isSelected()){
                        clips.assertString("(" + relationAsserted + " "
                            + ((JToggleButton)choicesPanel.getComponent(i)).getActionCommand() + ")");

                            // Echoes each asserted fact on standard output.
                            System.out.println("(" + relationAsserted + " "
                                 + ((JToggleButton)choicesPanel.getComponent(i)).getActionCommand() + ")");
                        checked++;
                    }
                }
                // With nothing selected, no fact is asserted and no rule fires, so the same
                // question stays on screen.
                if (checked==0){
                    JOptionPane.showMessageDialog(null, res.getString("NoInputMessage"),
                            res.getString("NoInputTitle"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            clips.run(1);
            nextUIState();
        } 
        else if(ae.getActionCommand().equals("Reset")){
            // Reset restores the initial facts and fires one rule before redrawing, just as at
            // startup.
            clips.reset();
            clips.run(1);
            nextUIState();
        }
    }

    private void nextUIState() {
        // Reads the first UI-state fact found; if none exists, get(0) throws
        // IndexOutOfBoundsException.
        MultifieldValue mv = (MultifieldValue) clips.eval("(find-all-facts ((?f UI-state)) TRUE)");

        FactAddressValue fv = (FactAddressValue) mv.listValue().get(0);

        relationAsserted = fv.getFactSlot("relation-asserted").toString();
        // An unchanged relation means no new question yet, so one more rule fires and the method
        // calls itself again, one rule per call, until the relation differs.
        if (relationAsserted.contentEquals(lastRelationAsserted)){
            clips.run(1);
            nextUIState();
            return;
        }
        lastRelationAsserted=relationAsserted;

        // In the final state the answers are cleared and the button becomes Reset; a display value
        // of Brak shows only that message, and no further rules fire.
        if (fv.getFactSlot("state").toString().equals("final")) {
            choicesPanel.removeAll();
            choicesButtons = null;
            text.setText("<html><center>"+res.getString("Wyniki")+"</center></html>");
            nextButton.setActionCommand("Reset");
            nextButton.setText(res.getString("Reset"));
            if (fv.getFactSlot("display").toString().equals("Brak")){

                text.setText("<html><center>"+res.getString("Brak")+"</center></html>");
                choicesPanel.repaint();
                return;
            }

            // run() with no limit fires all remaining rules, so the plants slot is complete before
            // showResults reads it.
            this.clips.run();
            this.showResults();
            return;
        } else if (fv.getFactSlot("state").toString().equals("initial")) {
            nextButton.setActionCommand("Next");
            nextButton.setText(res.getString("Next"));
        } else {
            nextButton.setActionCommand("Next");
            nextButton.setText(res.getString("Next"));
        }


        choicesPanel.removeAll();
        choicesButtons = new ButtonGroup();

        List answers = ((MultifieldValue) fv.getFactSlot("answers")).listValue();
        //za kazdym razem wybieramy rodzaj odpowiedzi

        String answerType = fv.getFactSlot("answer-type").toString();

        for (Iterator<PrimitiveValue> it = answers.iterator(); it.hasNext();) {
            PrimitiveValue pv = it.next();
            // An answer-type of checkbox, in any letter case, gives independent checkboxes that
            // allow several answers; any other type gives radio buttons in one group.
            if (answerType.equalsIgnoreCase("checkbox")){
                // The label is the bundle text for the symbol, while the action command keeps the
                // raw symbol that actionPerformed asserts.
                JCheckBox c=new JCheckBox(res.getString(pv.toString()));
                c.setActionCommand(pv.toString());
                choicesPanel.add(c);
            }
            else{
                JRadioButton b = new JRadioButton(res.getString(pv.toString()));
                b.setActionCommand(pv.toString());
                choicesPanel.add(b);
                choicesButtons.add(b);
            }
        }
        choicesPanel.repaint();
        // The display slot is cast to SymbolValue, and its string is used as the bundle key for
        // the prompt.
        text.setText("<html><center>"+res.getString(((SymbolValue)fv.getFactSlot("display")).stringValue())+"</center></html>");
    }

    private void showResults(){
        // Builds a two-column grid, with the plant list on the left and a wrapped, read-only
        // description on the right.
        JList listRecoms = new JList();
        JScrollPane scrollList = new JScrollPane();
        JScrollPane scrollStatus= new JScrollPane();
        JPanel listStat = new JPanel();
        JTextArea status = new JTextArea();

        scrollStatus.getViewport().add(status);
        listStat.setLayout(new GridLayout(1,2));
        listStat.add(scrollList);
        listStat.add(scrollStatus);


        status.setMaximumSize(new Dimension(150,100));



        status.setLineWrap(true);
        status.setWrapStyleWord(true);
        status.setEditable(false);
        status.setAlignmentY(JTextArea.TOP_ALIGNMENT);

        scrollStatus.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollStatus.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        

        //uzyskiwanie wyników z CLIPSA
        MultifieldValue mv = (MultifieldValue) clips.eval("(find-all-facts ((?f UI-state)) TRUE)");
        FactAddressValue fv = (FactAddressValue) mv.listValue().get(0);
        // The plants slot is a multifield; each symbol is translated through the bundle into an
        // array of the same length.
        mv = (MultifieldValue) fv.getFactSlot("plants");
        List plants = mv.listValue();
        String arrayPlants[] = new String[plants.size()];
        int i = 0;

        for (Iterator it = plants.iterator(); it.hasNext();) {
            PrimitiveValue pv = (PrimitiveValue) it.next();
            arrayPlants[i] = res.getString(pv.toString());
            i++;
        }

        listRecoms.setListData(arrayPlants);
        listRecoms.setFixedCellWidth(150);
        listRecoms.setLayoutOrientation(JList.VERTICAL);
        listRecoms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listRecoms.addListSelectionListener(new ListSelectionListener(){

            public void valueChanged(ListSelectionEvent e) {
                try{
                // The description key is the displayed, translated name with spaces turned into
                // hyphens, plus -opis; for example, Red Rose looks up Red-Rose-opis. A missing
                // key, or a null selection, falls through to BrakOpisu.
                String name = ((String) ((JList)e.getSource()).getSelectedValue()).replace(' ', '-');
                status.setText(res.getString(name + "-opis"));
                // Moving the caret to 0 shows a long description from its start.
                status.setCaretPosition(0);
                }catch(Exception ex){
                    status.setText(res.getString("BrakOpisu"));
                }


            }
        });


        //inicjalizacja okna wyswietlania listy roslin
        scrollList.getViewport().add(listRecoms);
        scrollList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
         // choicesPanel was emptied in nextUIState just before this call, so the results panel is
         // its only child.
         choicesPanel.add(listStat);

        choicesPanel.repaint();
        
    }

    public static void main(String[] args) {
        // The window and the CLIPS environment are created on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                new Alsavo();
            }
        });
    }
}
