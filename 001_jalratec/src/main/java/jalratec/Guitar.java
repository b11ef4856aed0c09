/*
 * Runs the guitar-choosing rules in guitar.clp as a Swing wizard. The state-list fact's current
 * slot names the id of the UI-state to show; nextUIState looks that fact up, builds radio buttons
 * from its odpowiedzi slot, preselects the one equal to its response slot and shows its wyswietl
 * text. Nastepne asserts (next current) or (next current answer) and then runs all rules. In the
 * final state the result flag switches the display: wyswietl is either error or a number that
 * opens a Result window, and Restart resets the rules.
 */
package jalratec;

import CLIPSJNI.Environment;
import CLIPSJNI.FactAddressValue;
import CLIPSJNI.MultifieldValue;
import CLIPSJNI.PrimitiveValue;
import CLIPSJNI.StringValue;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class Guitar implements ActionListener {
    JLabel displayLabel;
    JButton nextButton;
    JButton prevButton;
    JPanel choicesPanel;
    ButtonGroup choicesButtons;
    /**
     * Holds -1 while questions are shown and 1 once a final state has been reached; it decides how
     * nextUIState treats the wyswietl text.
     */
    int result=-1;
    List prev=null;
    Environment clips;

    Guitar() {
        JFrame mainFrame = new JFrame("Guitar_Chooser");
        mainFrame.getContentPane().setLayout(new GridLayout(3, 1));
        mainFrame.setSize(550, 300);
        mainFrame.setLocation(300, 300);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel displayPanel = new JPanel();
        displayLabel = new JLabel("<html><br>");
        displayPanel.add(displayLabel);
        choicesPanel = new JPanel();
        choicesButtons = new ButtonGroup();
        JPanel buttonsPanel = new JPanel();
        nextButton = new JButton("Nastepne");
        nextButton.setActionCommand("Nastepne");
        buttonsPanel.add(nextButton);
        nextButton.addActionListener(this);


        mainFrame.getContentPane().add(displayPanel);
        mainFrame.getContentPane().add(choicesPanel);
        mainFrame.getContentPane().add(buttonsPanel);



       clips = new Environment();
        clips.load("guitar.clp");
        clips.reset();
        // Unlike a single-step run, run() fires every activated rule before the first state is
        // read.
        clips.run();
        nextUIState();
        mainFrame.setVisible(true);
    }
/*
Ladowanie nastepnego stanu z CLIPSA
 */

    private void nextUIState() {
        MultifieldValue mv = (MultifieldValue)
            clips.eval("(find-all-facts ((?f state-list)) TRUE)");

        // With no state-list fact, the method returns and the window keeps its previous contents.
        if (mv.listValue().size() == 0)
            return;

        FactAddressValue fv = (FactAddressValue) mv.listValue().get(0);
        String current=fv.getFactSlot("current").toString();

        // The current value is spliced into the query as a bare symbol; for example, current q3
        // gives (eq ?f:id q3).
        mv = (MultifieldValue) clips.eval("(find-all-facts ((?f UI-state)) (eq ?f:id "+
                current + "))");

        if (mv.listValue().size() == 0)
            return;

        fv = (FactAddressValue) mv.listValue().get(0);
        // Reaching a final state sets result to 1, which sends the display branch below to the
        // result handling.
        if (fv.getFactSlot("state").toString().equals("final")) {
            result=1;
            nextButton.setActionCommand("Restart");
            nextButton.setText("Restart");
        }
        else if (fv.getFactSlot("state").toString().equals("initial")) {
            nextButton.setActionCommand("Nastepne");
            nextButton.setText("Nastepne");
        }
        else {
            nextButton.setActionCommand("Nastepne");
            nextButton.setText("Nastepne");
        }


        choicesPanel.removeAll();
        choicesButtons = new ButtonGroup();

        // A new group is built each time, so a selection from the previous question never carries
        // over.
        List answers = ((MultifieldValue) fv.getFactSlot("odpowiedzi")).listValue();
        //za kazdym razem wybieramy rodzaj odpowiedzi

        String response = fv.getFactSlot("response").toString();
        for (Iterator it = answers.iterator(); it.hasNext(); ) {
            PrimitiveValue pv = (PrimitiveValue) it.next();
            JRadioButton b;
            // The answer equal to the response slot starts selected, so a question revisited
            // through the rules shows its earlier answer.
            if (pv.toString().equals(response))
                b = new JRadioButton(pv.toString(), true);
            else
                b = new JRadioButton(pv.toString(), false);
            b.setActionCommand(pv.toString());
            choicesPanel.add(b);
            choicesButtons.add(b);
        }
        choicesPanel.repaint();
        String dstr;
            if (result==-1) {

            //zwykla sytuacja
                dstr = ((StringValue) fv.getFactSlot("wyswietl")).stringValue(); //zamiana na stringa

                // Clears any icon and shows the question text under a blank HTML line.
                displayLabel.setIcon(null);
                displayLabel.setText("<html><br>" + dstr);
            }
            else{

                //rozpoznana gitara
                dstr =   ((StringValue) fv.getFactSlot("wyswietl")).stringValue();
            //Nie znaleziono gitary
            if (dstr.equals("error")) {
                displayLabel.setIcon(null);
                // The literal wyswietl value error means no guitar matched.
                displayLabel.setText("<html><br>Nie znaleziono pasujacej gitary.. Sorry..");
            }
            else{
                //wyswietlamy rezultat w nowym oknie
                new Result(Integer.parseInt(dstr));
            }
        }
    }

    public void actionPerformed(ActionEvent ae) {

        // The current id is read before asserting, so the next fact names the state the user is
        // answering.
        MultifieldValue mv = (MultifieldValue)
            clips.eval("(find-all-facts ((?f state-list)) TRUE)");



        if (mv.listValue().size() == 0)
            return;

        FactAddressValue fv=(FactAddressValue)mv.listValue().get(0);

        String current=fv.getFactSlot("current").toString();


        // Any exception from asserting, running or redrawing, as when Nastepne is pressed with no
        // answer selected, is shown in a message, and the window stays as it was.
        try {
            if (ae.getActionCommand().equals("Nastepne")) {
                // A state without answers asserts (next current) with no answer; otherwise the
                // selected button's action command is appended.
                if (choicesButtons.getButtonCount()==0)
                    clips.assertString("(next "+current+")");
                else
                    clips.assertString("(next "+current+" "+
                        choicesButtons.getSelection().getActionCommand()+")");

                clips.run();
                nextUIState();

            } else if (ae.getActionCommand().equals("Restart")) {
                    // result returns to -1 before the reset, so the states that follow are shown
                    // as questions again.
                    result=-1;
                    clips.reset();
                    clips.run();
                    nextUIState();
            }
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Nie mozna przejsc dalej. Czy wybrano odpowiedz?", "Blad",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
