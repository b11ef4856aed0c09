/*
 * Runs the wrist watch consultation end to end, reading its texts from a properties file named
 * properties in the working directory. The tests go from the start button through three questions
 * to an end text pane, plus a table of price, watch and movement when watches fit.
 */
import static gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WristWatchesTest {
    private final Properties text = new Properties();
    private Frame window;

    @BeforeEach
    void open() throws Exception {
        // The path is relative, so the tests must run from the directory that holds this file.
        try (FileInputStream file = new FileInputStream("properties")) {
            text.load(file);
        }
        onEdt(WristWatches::new);
        window = frame("Wrist Watches Expert System");
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /** Clicks the answers of the question shown (a pre-selected check box is unticked), then Next. */
    private void next(String... answers) throws Exception {
        answer(window, text::getProperty, "BUTTON_TEXT_QUESTION", answers);
    }

    private String shown() throws Exception {
        // The screen's text is taken from the first showing JTextPane, read on the Swing thread.
        return onEdt(() -> all(window, JTextPane.class).get(0).getText());
    }

    @Test
    void consultationEndsWithTheTableOfWatches() throws Exception {
        click(window, text.getProperty("BUTTON_TEXT_START"));
        next("sport"); // at work is ticked beforehand
        next("analog");
        next("medium");
        assertEquals(text.getProperty("RESULTS_END_TEXT"), shown());
        JTable table = all(window, JTable.class).get(0);
        assertEquals(List.of("Price", "Watch", "Movement"),
                List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
        assertEquals(1, table.getRowCount());
        // Cells are compared to strings, so the model must hold the price as the text 480.
        assertEquals(List.of("480", "Diver 200", "automatic"),
                List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
    }

    @Test
    void answersThatFitNoWatchEndOnNoResults() throws Exception {
        click(window, text.getProperty("BUTTON_TEXT_START"));
        next("swimming", "evening");
        next("smart");
        next("high");
        assertEquals(text.getProperty("NO_RESULTS_END_TEXT"), shown());
        assertTrue(all(window, JTable.class).isEmpty());
    }

    @Test
    void nextWithNothingSelectedShowsTheDialogAndTheQuestionStays() throws Exception {
        click(window, text.getProperty("BUTTON_TEXT_START"));
        // Clicking the preselected office box unticks it, leaving nothing selected, so Next must
        // show the dialog and keep the occasion question.
        click(window, text.getProperty("office"));
        assertEquals("Please select at least one field!",
                clickForDialog(window, text.getProperty("BUTTON_TEXT_QUESTION")));
        assertEquals(text.getProperty("OCCASION_TEXT"), shown());
    }

    @Test
    void restartAtTheEndStartsANewConsultation() throws Exception {
        click(window, text.getProperty("BUTTON_TEXT_START"));
        // Next with no clicks keeps the first question's preselected answer.
        next();
        next("digital");
        next("low");
        assertEquals(text.getProperty("NO_RESULTS_END_TEXT"), shown());
        click(window, text.getProperty("BUTTON_TEXT_RESTART"));
        assertEquals(text.getProperty("WELCOME_TEXT"), shown());
        click(window, text.getProperty("BUTTON_TEXT_START"));
        // The four check boxes are expected under their literal labels, not property keys.
        assertEquals(List.of("At work", "For sport", "Swimming", "In the evening"), choices(window));
    }
}
