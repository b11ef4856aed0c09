/*
 * Runs a question-and-answer wizard whose steps come from a CLIPS rule engine. The constructor
 * loads the text resources, lays out three rows (prompt, choices, buttons), loads two rule files,
 * resets the engine, fires one rule and calls nextState. nextState reads the first currentState
 * fact and rebuilds the window for the state it names: "start" shows the welcome text, "final"
 * gathers result facts into a table in a separate ResultsWindow, and any other state shows its
 * choices as check boxes or radio buttons. actionPerformed asserts a fact for each selected
 * choice, fires one rule and calls nextState again. The fields state and lastState carry the
 * current step between these calls.
 */
import CLIPSJNI.Environment;
import CLIPSJNI.FactAddressValue;
import CLIPSJNI.MultifieldValue;
import CLIPSJNI.PrimitiveValue;
import CLIPSJNI.SymbolValue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/** Okienko główne systemu reguł */
public class LightExpert implements ActionListener {

    private JFrame window;
    private JPanel textPanel;
    private JPanel choicesPanel;
    private JPanel buttonsPanel;
    
    private JLabel textArea;
    private ButtonGroup choicesGroup;
    private JButton nextButton;
    private JButton restButton;
    
    
    private Environment clips;
    private ResourceBundle lightsResources;
    
    /**
     * Holds the state slot of the shown currentState fact; actionPerformed uses it as the relation
     * name of asserted facts, so state "color" with choice "red" becomes "(color red)".
     */
    private String state = "";
    /**
     * Holds the state that was last rendered; nextState compares against it to tell whether a rule
     * firing actually moved the engine to a new step.
     */
    private String lastState = "";
    
	/**
	 * Prefix for image names; the full path goes through getClass().getResource, so it is looked
	 * up on the classpath relative to this class, not on the file system.
	 */
	private String imageDir = "./images/";
	
	/** Konstruktor okna programu */
    public LightExpert() {    
    	try {
    		lightsResources = ResourceBundle.getBundle("LightExpert");
    	} catch (MissingResourceException e) {
    		JOptionPane.showMessageDialog(null, "Resources file not found.", "Error", JOptionPane.ERROR_MESSAGE);
    		// Returning here leaves the window unbuilt and the engine uncreated, since every label
    		// below needs the bundle.
    		return;
    	}
    	
    	window = new JFrame("Light Expert");
    	window.setBounds(200, 200, 800, 400);
    	window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	
    	// Obszar widzący w którym nastąpi zmiana
    	textPanel = new JPanel();
    	textArea = new JLabel(lightsResources.getString("WELCOME"));
    	textPanel.add(textArea);
    	
    	choicesPanel = new JPanel();
    	
    	buttonsPanel = new JPanel();
    	
    	// Następny/Start
    	nextButton = new JButton(lightsResources.getString("START"));
    	// actionPerformed branches on this command string, not on the button label, so the label
    	// can be translated freely.
    	nextButton.setActionCommand("start");
    	nextButton.addActionListener(this);
    	
    	// Reset
    	restButton = new JButton(lightsResources.getString("RESTART"));
    	restButton.setActionCommand("restart");
    	restButton.addActionListener(this);
    	// Restart stays hidden in the start state; nextState shows it once a question or the final
    	// state is reached.
    	restButton.setVisible(false);
    	
    	buttonsPanel.add(restButton);
    	buttonsPanel.add(nextButton);
    	
    	// Rozłożenie komponentów
    	Container contentPane = window.getContentPane();
    	// One column of three rows gives the prompt, choices and buttons panels equal height.
    	contentPane.setLayout(new GridLayout(3, 1));
    	contentPane.add(textPanel);
    	contentPane.add(choicesPanel);
    	contentPane.add(buttonsPanel);
    	
    	window.setVisible(true);
    	
    	clips = new Environment();
    	
    	clips.load("controler.clp");
    	clips.load("lightsBase.clp");
    	
    	// reset restores the initial facts and run(1) fires at most one rule, so the engine
    	// advances one rule per step and nextState reads the state that rule produced.
    	clips.reset();
    	clips.run(1);
    	nextState();
    }
    
    /** Zmienia stan programu w zależności od stanu silnika regułowego */    
    @SuppressWarnings("unchecked")
	private void nextState() {
    	// Dodajemy odpowiednie opcje
    	choicesPanel.removeAll();
    
    	
    	MultifieldValue currentStateFacts = (MultifieldValue) clips.eval("(find-all-facts ((?f currentState)) TRUE)");
    	List<FactAddressValue> stateFacts = currentStateFacts.listValue();
    	if(stateFacts.isEmpty()) {
    		JOptionPane.showMessageDialog(window, "Błąd przetwarzania.", "Błąd nr 666",  JOptionPane.ERROR_MESSAGE);
    	}
    	FactAddressValue currentStateFact = stateFacts.get(0);
	    state = currentStateFact.getFactSlot("state").toString();
	    // When the state has not changed, one more rule is fired and nextState re-reads
	    // recursively until it does; the return stops this call from rebuilding a stale state on
	    // top of the newer one.
	    if(state.contentEquals(lastState)) {
	    	clips.run(1);
		    nextState();
	        return;
	    }
	    lastState = state;
	    // Final state: the main button becomes Quit and the result facts decide whether a results
	    // table or the no-results text is shown.
	    if (currentStateFact.getFactSlot("state").toString().equals("final")) {
	    	nextButton.setActionCommand("quit");
	    	nextButton.setText(lightsResources.getString("QUIT"));
	    	restButton.setVisible(true);
	    	
	    	choicesPanel.removeAll();
	    	
	    	// Zbieramy rezultaty
	    	MultifieldValue resultFact = (MultifieldValue) clips.eval("(find-all-facts ((?f result)) TRUE)");
	    	List<FactAddressValue> results = resultFact.listValue();
	    	if (!results.isEmpty()) {
	    		textArea.setText(lightsResources.getString("END"));
	    			    		
	    		String title = lightsResources.getString("RESULTS");
	    		// ResultsWindow makes itself visible in its constructor, so no reference to it is
	    		// kept.
	    		new ResultsWindow(title, createResultsTable(results));
	    		
	    	} else {
	    		textArea.setText(lightsResources.getString("NO_RESULTS"));
	    	}
    	} else if (currentStateFact.getFactSlot("state").toString().equals("start")) {
    		
    		restButton.setVisible(false);
    		nextButton.setActionCommand("start");
    		nextButton.setText(lightsResources.getString("START"));
    		
    		textArea.setText(lightsResources.getString("WELCOME"));
    		
    	} else {
	        // Aktualizacja przycisku
	        nextButton.setActionCommand("next");
	        nextButton.setText(lightsResources.getString("NEXT"));
	        restButton.setVisible(true);
	        
	        // The text slot is a symbol used as a resource key for the question prompt.
	        String text = ((SymbolValue)currentStateFact.getFactSlot("text")).stringValue();
	        textArea.setText(lightsResources.getString(text));

	        
	        boolean check = false;
	        
	        // Only the exact value "checkBox" gives check boxes; any other value gives radio
	        // buttons in a ButtonGroup, which allows one selection.
	        if(currentStateFact.getFactSlot("choiceType").toString().equals("checkBox"))
	        	check = true;
	        
	        choicesPanel.removeAll();
	        // Check boxes get no group; the !check test further down keeps the null group from
	        // being used.
	        choicesGroup = (check ? null : new ButtonGroup());
	        
	        MultifieldValue choicesValue = (MultifieldValue)currentStateFact.getFactSlot("choices"); 
	        List<PrimitiveValue> choices = choicesValue.listValue();
	        
	        // The selected slot lists choices to pre-select; a button is selected when its
	        // symbol's text equals an entry's text.
	        MultifieldValue selectedVector = (MultifieldValue)currentStateFact.getFactSlot("selected");
       	 	List<PrimitiveValue> selected = selectedVector.listValue();

	        
	        for (PrimitiveValue v : choices) {
	        	JToggleButton btn;
	            
	            if (check) {
	            	btn = new JCheckBox(lightsResources.getString(v.toString()), false);
	            } else {
	            	btn = new JRadioButton(lightsResources.getString(v.toString()), false);
	            }
	            for (PrimitiveValue p : selected) {
	            	if(v.toString().equals(p.toString())) {
	            		btn.setSelected(true);
	            		break;
	            	}
	            }
	            
	            // The raw engine symbol, not the translated label, becomes the action command, so
	            // asserted facts use the names the rules expect.
	            btn.setActionCommand(v.toString());
	            
	            choicesPanel.add(btn);
	            if (!check) {
	                choicesGroup.add(btn);
	            }
	        }
	        
	        
	    }
	    // Components were removed and added above, so the panel is repainted to show the new set.
	    choicesPanel.repaint();
    }
    
    /** Tworzenie tabeli wyników na podstawie listy wynikowych faktów */
    private JTable createResultsTable(List<FactAddressValue> results) {
    	Object rowData[][] = new Object[results.size()][2];
        String columnNames[] = {lightsResources.getString("TABLE_HEADER1"),
        lightsResources.getString("TABLE_HEADER2")};
        
        int i = 0;
        for (FactAddressValue v : results) {
        	// The image slot is a resource key whose value is a file name under imageDir. A
        	// missing file leaves a null cell, which IconRenderer shows empty.
        	rowData[i][0] = createImageIcon(imageDir + lightsResources.getString(v.getFactSlot("image").getValue().toString()));
            rowData[i][1] = lightsResources.getString(v.getFactSlot("description").getValue().toString());
            i++;
        }
    	
        JTable tabela = new JTable(rowData, columnNames);
    	// Column 0 holds ImageIcon values, and IconRenderer draws them as images instead of their
    	// text form.
    	tabela.getColumnModel().getColumn(0).setCellRenderer(new IconRenderer());
    	// Disabling the table prevents cell editing and selection in the results view.
    	tabela.setEnabled(false);
        tabela.setFillsViewportHeight(true);
        
        return tabela;
    }
    
    /** Wczytywanie obrazu zapisanego w wskazanej ścieżce */
    private ImageIcon createImageIcon(String path) {
    	// getResource returns null for a missing image; the message goes to standard error and the
    	// null icon later shows as an empty cell.
    	URL imgURL = getClass().getResource(path);
    	if (imgURL != null) {
    		return new ImageIcon(imgURL);
    	} else {
    		System.err.println("Couldn't find file: " + path);
    		return null;
        }
    }
    
	/** Uruchamianie programu */
    public static void main(String[] args) {
        // The window is built on the Swing event thread, where all later engine calls from button
        // clicks also run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new LightExpert();
            }
        }); 
    }
    
    /** Akcja która ma wykonać się po kliknięciu przycisku */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if(command.equals("next")) {
			// One fact is asserted per selected toggle button; with nothing selected no fact is
			// asserted, yet one rule is still fired and the view refreshed.
			for(Component choice : choicesPanel.getComponents()) {
				if(choice instanceof JToggleButton) {
					JToggleButton b = (JToggleButton) choice;
					if(b.isSelected()) {
						String fact = "(" + state + " " + b.getActionCommand() + ")";
						clips.assertString(fact);
						System.out.println(fact);
					}
				}
			}
			clips.run(1);
			nextState();
		} else if(command.equals("start")) {
			// The "(start)" fact is what moves the rules out of the start state.
			clips.assertString("(start)");
			System.out.println("(start)");
			clips.run(1);
			nextState();
		} else if(command.equals("restart")) {
			// reset drops every fact asserted during the session and restores the initial ones
			// before one rule fires.
			clips.reset();
			System.out.println("clips.reset");
			clips.run(1);
			nextState();
		} else if(command.equals("quit")) {
			window.dispose();
		}
		
	}
}
