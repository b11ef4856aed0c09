/*
 * Runs a question-and-answer wizard driven by the CLIPS rules in bridavex.clp. The constructor
 * stacks a prompt label, a choices panel and a button panel vertically, loads and resets the
 * engine, fires one rule and calls nextUIState. nextUIState reads the first UI-state fact: a
 * question state rebuilds check boxes or radio buttons from its answers slot, and the final state
 * either shows the "Brak" text or fires the remaining rules and lists the items slot through
 * showResults. actionPerformed asserts one "(relation answer)" fact per selected button and
 * refuses to advance when choices are shown but none is selected.
 */
package bridavex;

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
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class Bridavex implements ActionListener 
{    
    JPanel choicesPanel;
    
    JButton nextButton;
    JLabel text;

    ButtonGroup choicesButtons;
    
    JFrame	mainFrame;
    Environment	clips;

    ResourceBundle res;
    /**
     * Relation name taken from the current UI-state fact; it prefixes every fact asserted from the
     * selected answers.
     */
    String relationAsserted;
    /**
     * The relation value last rendered; nextUIState compares the new one against it to detect
     * whether the engine has moved on.
     */
    String lastRelationAsserted = "";

    //===========================================================
    public Bridavex() 
    {    
	try 
	{
	    // A missing bundle jumps to the catch at the end, which only prints the stack trace, so
	    // neither the window nor the engine is created.
	    res = ResourceBundle.getBundle("BridavexResources");

	    //------------------------
	    // Define the main window
	    //------------------------
       
	    mainFrame = new JFrame(res.getString("Title"));
	    mainFrame.setSize(400, 300);
	    mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    
	    // use a box layout
	    mainFrame.getContentPane().setLayout(new 
		    BoxLayout(mainFrame.getContentPane(), BoxLayout.Y_AXIS));
	
	    // add swing components to content pane
	    nextButton = new JButton(res.getString("Next"));
	    text       = new JLabel();
	    
	    choicesButtons = new ButtonGroup();
	    
	    choicesPanel = new JPanel();

	    JPanel buttonPanel = new JPanel();
	    buttonPanel.add(nextButton);
	    nextButton.addActionListener(this);
	    nextButton.setActionCommand("Next");
	    
	    // Add these in one by one with the box layout, add spacing between
	    // components
	    
	    // align text and buttons on next line
	    text.setAlignmentX(JLabel.CENTER_ALIGNMENT);
	    text.setHorizontalAlignment(JLabel.CENTER);
	    // Rigid areas add fixed vertical gaps of 20, 10 and 10 pixels between the stacked
	    // components.
	    mainFrame.getContentPane().add(Box.createRigidArea(new Dimension(0, 20)));
	    mainFrame.getContentPane().add(text);
	    mainFrame.getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
	    mainFrame.getContentPane().add(choicesPanel);
	    mainFrame.getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
	    mainFrame.getContentPane().add(buttonPanel);

	    //-----------------------------------------------------------------
	    // Create CLIPS environment and load application specific rules
	    //-----------------------------------------------------------------
	    
	    clips = new Environment();
	    clips.load("bridavex.clp");
	    clips.reset();
	    clips.run(1);
	    
	    //--------------------------------------------------
	    // Show the window and initialize choicesPanel
	    // with the first set of choices
	    //--------------------------------------------------
	    
	    mainFrame.setVisible(true);   
	    // The first UI state is read only after the window is visible and one rule has fired.
	    nextUIState();

	}
	catch (MissingResourceException e) 
	{
	    // print out the stack trace
	    e.printStackTrace();
	}

    }
    //------------------------------------------------
    // respond to button clicks on nextButton
    //------------------------------------------------
    public void actionPerformed(ActionEvent e) 
    {
		if (e.getActionCommand().equals("Next")) 
		{
		    // assert a fact for every selected choice
			int count = 0;
		    // In question states the panel holds only JCheckBox or JRadioButton components, so the
		    // cast holds; after the final state the command is Reset, so this branch never sees
		    // the results panel.
		    for (int i=0; i<choicesPanel.getComponentCount(); i++)
		   if ( ((JToggleButton)choicesPanel.getComponent(i)).isSelected())
		        {
		        	clips.assertString("("+relationAsserted+" " + ((JToggleButton)choicesPanel.getComponent(i)).getActionCommand() + ")");
					       System.out.println("("+relationAsserted+" " + ((JToggleButton)choicesPanel.getComponent(i)).getActionCommand() + ")");
		        	count++;	
		        }
		   // When answers are shown but none is selected, the error dialog is shown and the method
		   // returns before firing a rule, so the engine stays on the same question; a panel with
		   // no answers advances freely.
		   if (choicesPanel.getComponentCount() != 0 && count == 0){
			   JOptionPane.showMessageDialog(null, res.getString("NoInputMessage"), res.getString("NoInputTitle"), JOptionPane.ERROR_MESSAGE);
			   return;
		   }
		    clips.run(1);
		    nextUIState();
		}
		else if (e.getActionCommand().equals("Reset")) {
			// Reset restores the engine's initial facts and fires one rule, so nextUIState shows
			// the first question again.
			clips.reset();
		    clips.run(1);
		    nextUIState();
			
		}
    }
 
    /*
     * nextUIState - based on the current UI-state fact, sets the next UI state
     */
    private void nextUIState()
    {
		MultifieldValue mv = (MultifieldValue) clips.eval("(find-all-facts ((?f UI-state)) TRUE)");
		FactAddressValue fv = (FactAddressValue) mv.listValue().get(0);
		JCheckBox c;
		JRadioButton r;
		relationAsserted = fv.getFactSlot("relation-asserted").toString();
	    // An unchanged relation means the fired rule did not produce a new UI state, so one more
	    // rule is fired and the state re-read recursively; the return keeps this call from
	    // rendering the old state.
	    if( relationAsserted.contentEquals(lastRelationAsserted) )
	    {
	    	clips.run(1);
		    nextUIState();
	        return;
	    }
	    lastRelationAsserted = relationAsserted;
	    
		if (fv.getFactSlot("state").toString().equals("final")) 
		{
		    choicesPanel.removeAll();
		    choicesButtons = null;
		    
	        text.setText("<html><center>"+ res.getString("Wyniki") + "</center></html>");
		    //update button
		    nextButton.setActionCommand("Reset");
		    nextButton.setText(res.getString("Reset"));
		    
		    // A display slot of "Brak" means there are no results to list: its resource text is
		    // shown and no further rules are fired.
		    if (fv.getFactSlot("display").toString().equals("Brak")){
		        text.setText("<html><center>"+ res.getString("Brak") + "</center></html>");
				choicesPanel.repaint();
			    return;
		    }
		    
		    // run() without a limit fires every pending rule, so the items slot is complete before
		    // showResults reads it.
		    clips.run();
		    showResults();
		    return;
		}
		else 
		{
		    if (fv.getFactSlot("state").toString().equals("initial")) 
				// update Button
			{
				nextButton.setActionCommand("Next");
				nextButton.setText(res.getString("Next"));
			
			}
		    else {
		    	// update Button
				nextButton.setActionCommand("Next");
				nextButton.setText(res.getString("Next"));
			}
	    
			// add checkboxes or radio buttons
			choicesPanel.removeAll();
			// A fresh group for each question keeps the new radio buttons from being grouped with
			// removed ones.
			choicesButtons = new ButtonGroup();
		
			mv      = (MultifieldValue) fv.getFactSlot("answers");
			List list = mv.listValue();
			String answerType = fv.getFactSlot("answer-type").toString();
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
			    PrimitiveValue bv = (PrimitiveValue) itr.next();
			    // Any capitalisation of "checkbox" gives check boxes; every other answer type
			    // gives grouped radio buttons, allowing a single answer.
			    if (answerType.equalsIgnoreCase("checkbox")){
				    c = new JCheckBox(res.getString(bv.toString()));
				    c.setActionCommand(bv.toString());
				    choicesPanel.add(c);
			    }
			    else {
			    	r = new JRadioButton(res.getString(bv.toString()));
			    	r.setActionCommand(bv.toString());
				    choicesPanel.add(r);
				    choicesButtons.add(r);	
			    }
			}
			choicesPanel.repaint();
		
			// set the text of UI to string resource and display
			String s = ((SymbolValue) fv.getFactSlot("display")).stringValue();
			// Wrapping the text in HTML lets the label wrap long prompts and centre each line.
			text.setText("<html><center>" + res.getString(s) + "</center></html>");
		}
    }
    private void showResults()
    {
    	JList list = new JList();
    	JScrollPane listPane = new JScrollPane();
    	JPanel resultPanel = new JPanel();
    	resultPanel.setLayout(new GridLayout(1, 2));
    	resultPanel.add(listPane);
    	PrimitiveValue bv;
    	// The UI-state fact is queried again because run() above may have changed it after
    	// nextUIState read it.
    	FactAddressValue state = (FactAddressValue) ((MultifieldValue)clips.eval("(find-all-facts ((?f UI-state)) TRUE)")).listValue().get(0);
		MultifieldValue items      = (MultifieldValue) state.getFactSlot("items");
		List itemsList = items.listValue();
		String []names = new String [itemsList.size()];
		
		Iterator itr = itemsList.iterator();
		// The index and the iterator advance together, so each items symbol is translated into the
		// same position of names.
		for (int i=0; i<itemsList.size(); i++) {
		    bv = (PrimitiveValue) itr.next();
		    names[i]=res.getString(bv.toString());
		}
		list.setListData(names);
		list.setFixedCellWidth(280);
    	list.setLayoutOrientation(JList.VERTICAL);
    	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	listPane.getViewport().add(list);
    	listPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    	// The results go into choicesPanel, which the final branch cleared, so they replace the
    	// last question's answers.
    	choicesPanel.add(resultPanel);
    	choicesPanel.repaint(); 	
    }

    public static void main(String args[]) { 
		// The window is built on the Swing event thread, where all button handlers that drive the
		// engine also run.
		SwingUtilities.invokeLater(new Runnable() 
			{
			    public void run() {
				new Bridavex();
			    }
			}); 
    }
}
